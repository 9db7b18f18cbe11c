/*
 * A radial menu ViewGroup whose sub buttons are created from drawable ids and laid out either at
 * the center (closed) or on a ring (open). The main button's click listener flips the opened flag,
 * updates the sub buttons' visibility and requests layout. When opening, it offsets each sub
 * button back to the center and animates it out to its ring position. ringPoint is shared by the
 * opening animation and onLayout, so both put a button at the same spot. subBtnSize sizes the sub
 * buttons from the menu width and the number of buttons.
 */
package com.ixrolor.android.ixrolor.animationmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形菜单：点击主按钮展开或收起，子按钮均匀排在以菜单中心为圆心的圆环上。
 * 主按钮一般是菜单的兄弟控件（盖在菜单中心），也可以是菜单的子控件（此时摆在中心）。
 * 第index个添加的子按钮是 getChildAt(getChildCount() - 1 - index)。
 */
public class AnimationMenu extends ViewGroup {
    /**
     * It may live outside this ViewGroup; onMeasure and onLayout treat it specially only when it
     * is a direct child.
     */
    private ImageButton mainBtn;
    private final List<ImageButton> subBtns = new ArrayList<>();
    private AnimationMenuOnClickListener listener;
    // 圆环半径占菜单宽度的比例
    private float length = 0.3f;
    // 第0个子按钮的角度（度，从正上方顺时针）
    private int direction = 0;
    /**
     * When true, a tapped sub button jumps to 1.2x scale and shrinks back to 1x over 200 ms.
     */
    private boolean effect1Enable = true;
    /**
     * Drives both the sub button visibility and whether onLayout places them on the ring or at the
     * center.
     */
    private boolean opened = false;

    public AnimationMenu(Context context) {
        super(context);
    }

    public AnimationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置主按钮：点击展开/收起并回调onMainBtnClick
     */
    public void setMainBtn(ImageButton btn) {
        mainBtn = btn;
        mainBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (listener != null) {
                    listener.onMainBtnClick(AnimationMenu.this);
                }
            }
        });
    }

    public void setLength(float length) {
        this.length = length;
        requestLayout();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        requestLayout();
    }

    /**
     * 子按钮点击时的缩放效果开关
     */
    public void subBtnEffect1Enable(boolean enable) {
        effect1Enable = enable;
    }

    public void setAnimationMenuOnClickListener(AnimationMenuOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 添加子按钮；放在第0个子控件位置，序号为添加顺序
     */
    public void addSubBtn(int resId) {
        // Captured before the add, so the first button gets 0; the same value is its ring slot and
        // the index passed to onSubBtnClick.
        final int index = subBtns.size();
        ImageButton btn = new ImageButton(getContext());
        btn.setImageResource(resId);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setPadding(0, 0, 0, 0);
        // A button added while the menu is open appears right away.
        btn.setVisibility(opened ? VISIBLE : INVISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effect1Enable) {
                    v.setScaleX(1.2f);
                    v.setScaleY(1.2f);
                    v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                if (listener != null) {
                    listener.onSubBtnClick(AnimationMenu.this, index);
                }
            }
        });
        subBtns.add(btn);
        // Inserting at position 0 means later buttons are drawn beneath earlier ones and beneath a
        // main button that is a child.
        addView(btn, 0);
    }

    /**
     * 展开或收起；展开时子按钮从中心移到圆环上
     */
    private void toggle() {
        // Closing hides the buttons at once, with no return animation.
        opened = !opened;
        for (ImageButton btn : subBtns) {
            btn.setVisibility(opened ? VISIBLE : INVISIBLE);
        }
        // The layout places the open buttons on the ring; the translation set below first shifts
        // each one back to the center, so it slides out from there to translation 0.
        requestLayout();
        if (opened) {
            for (int i = 0; i < subBtns.size(); i++) {
                ImageButton btn = subBtns.get(i);
                float[] p = ringPoint(i);
                // For example, at 400x400 with length 0.3, button 0 at direction 0 sits at (200,
                // 80), so it starts with translationY 120, which is the center.
                btn.setTranslationX(getWidth() / 2f - p[0]);
                btn.setTranslationY(getHeight() / 2f - p[1]);
                btn.animate().translationX(0).translationY(0).setDuration(300).start();
            }
        }
    }

    /**
     * 第i个子按钮在圆环上的中心点
     */
    private float[] ringPoint(int i) {
        // The radius depends only on the width; for example, a width of 400 with length 0.3 gives
        // 120.
        float radius = length * getWidth();
        // Callers only pass an index below subBtns.size(), so the division is never by zero. With
        // 4 buttons at direction 0 the angles are 0, 90, 180 and 270; because x uses sin and y
        // uses minus cos, 0 is straight up and angles grow clockwise on screen.
        double angle = Math.toRadians(direction + 360.0 * i / subBtns.size());
        return new float[]{(float) (getWidth() / 2f + radius * Math.sin(angle)),
                (float) (getHeight() / 2f - radius * Math.cos(angle))};
    }

    /**
     * 子按钮边长：不超过宽度的1/5，且相邻按钮不重叠
     */
    private int subBtnSize(int width) {
        // The max keeps the division valid before any sub button exists.
        int n = Math.max(1, subBtns.size());
        // A ring arc per button, times 0.9. For example, width 400, length 0.3 and 4 buttons give
        // about 169.6, so the width cap of 80 wins; 12 buttons give about 56.5, so the size is 56.
        float ring = (float) (2 * Math.PI * length * width / n * 0.9f);
        return (int) Math.min(width * 0.2f, ring);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the mode, so wrap_content takes all the space the
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int size = MeasureSpec.makeMeasureSpec(subBtnSize(width), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mainBtn) {
                // The main button is measured from its own LayoutParams; every other child is
                // forced to the square sub button size.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(size, size);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // 主按钮若是子控件，放在中心
        if (mainBtn != null && mainBtn.getParent() == this) {
            int w = mainBtn.getMeasuredWidth();
            int h = mainBtn.getMeasuredHeight();
            mainBtn.layout(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
        for (int i = 0; i < subBtns.size(); i++) {
            ImageButton btn = subBtns.get(i);
            // Sub buttons are measured square, so half the width also serves as half the height.
            int half = btn.getMeasuredWidth() / 2;
            // 展开时在圆环上，收起时在中心
            float x = cx, y = cy;
            if (opened) {
                float[] p = ringPoint(i);
                x = p[0];
                y = p[1];
            }
            // The ring coordinates are truncated to int before the button is placed.
            btn.layout((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        }
    }
}
