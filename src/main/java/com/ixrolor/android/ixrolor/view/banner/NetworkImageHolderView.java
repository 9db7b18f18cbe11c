/*
 * Builds one banner page that shows an ad's image and message. createView inflates the page and
 * keeps its image and text views in fields, so UpdateUI must run after createView on the same
 * holder, and it fills only the view that holder made. A layout listener sets the image width to
 * its measured height, which makes the image square. UpdateUI loads the ad image from its URL and
 * sets the text.
 */
package com.ixrolor.android.ixrolor.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.bean.LibraryAdBean;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.ixrolor.android.ixrolor.view.banner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements Holder<LibraryAdBean> {
    /**
     * Both views are set by createView and stay null until it runs.
     */
    private ImageView imageView;
    private TextView textView;

    @Override
    public View createView(final Context context) {
        View view = View.inflate(context, R.layout.adaper_library_bottom, null);
        imageView = (ImageView) view.findViewById(R.id.iv_show);
        // This constructor copies only the width and height, so margins from the layout file are
        // dropped and the margins are set again below.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams());
        // once laid out, make the image square (width = height) with small vertical margins
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed; the params are set only when the width is not yet
                // the height, so setting them does not start another layout pass.
                int h = imageView.getHeight();
                if (layoutParams.width == h) {
                    return;
                }
                // For example, a measured height of 120 px sets the width to 120; on the next pass
                // the check above sees 120 and returns.
                layoutParams.width = h;
                layoutParams.topMargin = ScreenUtils.Dp2Px(context, 1.5f);
                layoutParams.bottomMargin = ScreenUtils.Dp2Px(context, 1.5f);
                imageView.setLayoutParams(layoutParams);
            }
        });
        textView = (TextView) view.findViewById(R.id.tv_msg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, LibraryAdBean data) {
        ImageLoader.getInstance().displayImage(data.getImg_url(), imageView, Options.getListOptions());
        textView.setText(data.getContent());
    }
}
