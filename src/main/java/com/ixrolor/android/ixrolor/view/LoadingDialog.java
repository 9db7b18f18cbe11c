/*
 * Modal waiting dialog with an optional message; the constructor sets the layout, blocks
 * outside-touch dismissal and keeps the message view.
 */
package com.ixrolor.android.ixrolor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;

/**
 * 等待对话框
 */
public class LoadingDialog extends Dialog {
    private TextView content;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.setContentView(R.layout.dialog_loading);
        this.setCanceledOnTouchOutside(false);
        content = (TextView) this.findViewById(R.id.dialog_loading_tv);
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.dialog_loading_linearlayout);
        // Alpha 255 makes the container background fully opaque.
        linearLayout.getBackground().setAlpha(255);
    }

    public void ShowDialog() {
        this.show();
    }

    public void ShowDialog(String content) {
        // Concatenating with "" shows a null argument as the text "null" instead of throwing.
        this.content.setText("" + content);
        this.show();
    }
}
