package com.ixrolor.android.ixrolor.util;

import android.widget.Toast;

import com.ixrolor.android.ixrolor.MYApplication;

/**
 * 用 Application 的 Context 弹出 Toast
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MYApplication.application, msg, Toast.LENGTH_SHORT).show();
    }
}
