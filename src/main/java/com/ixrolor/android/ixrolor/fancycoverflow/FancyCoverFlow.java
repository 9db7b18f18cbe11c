/*
 * A Gallery subclass that only forwards its three constructors to Gallery, plus a nested
 * LayoutParams type that takes a width and a height.
 */
package com.ixrolor.android.ixrolor.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 封面流：基于Gallery，子项使用本类的LayoutParams
 */
public class FancyCoverFlow extends Gallery {

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 子项的宽高
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        /**
         * Both values go straight to Gallery.LayoutParams, so MATCH_PARENT and WRAP_CONTENT work
         * here as in any ViewGroup.LayoutParams.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
