/*
 * Draws the drawable as a circle in place of ImageView's own drawing, which onDraw never calls, so
 * scaleType is ignored. onDraw takes the box inside the padding and gets a bitmap from getBitmap.
 * It scales the bitmap to cover the box, centres it through the shader's matrix and fills a circle
 * as wide as the box's shorter side. Non-bitmap drawables are rendered once into cachedBitmap,
 * which is reused while the same drawable stays set.
 */
package com.ixrolor.android.ixrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在一个圆里
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    // 非位图的drawable转成的位图，同一个drawable只转一次
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = getBitmap(getDrawable(), w, h);
        // Nothing is drawn when there is no drawable or the box has no area, for example when the
        // padding is wider than the view.
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // 中心裁剪：按较大的缩放比铺满，再居中
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Example: a 200x100 bitmap in a 100x100 box gets scale max(0.5, 1) = 1, so it shifts left
        // by (100 - 200) / 2 = 50 and its middle 100 px fill the box.
        matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the shorter side, so a non-square box shows a centred circle with
        // empty space at the sides.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
    }

    /**
     * 取drawable的位图；不是BitmapDrawable时画到一张新位图上
     */
    private Bitmap getBitmap(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A cache hit needs the very same drawable object, so a drawable that changes in place
        // keeps serving its old bitmap.
        if (drawable == cachedDrawable && cachedBitmap != null) {
            return cachedBitmap;
        }
        // 没有固有尺寸的（如纯色）按控件大小来画
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        if (bw <= 0 || bh <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        return bitmap;
    }
}
