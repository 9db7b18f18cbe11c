/*
 * Reads pixel sizes and density from the context's display metrics.
 */
package com.ixrolor.android.ixrolor.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    //屏幕宽度（像素）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度（像素）
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //dp 转 px
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }
}
