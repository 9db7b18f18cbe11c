/*
 * Both getters delegate to ScreenUtils and return the same pixel width and height from the display
 * metrics.
 */
package com.ixrolor.android.ixrolor.util;

import android.content.Context;

/**
 * 屏幕宽高，取自 ScreenUtils
 */
public class SystemAttribute {

    public static int getWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
