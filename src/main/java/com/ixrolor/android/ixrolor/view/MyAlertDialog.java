/*
 * A builder-style wrapper around a Dialog inflated from view_alertdialog. builder must be called
 * right after construction, because it inflates the views and creates the dialog that every setter
 * and show use; a setter called first would hit null fields. Setters fill in text and record which
 * buttons were asked for. show makes only those parts visible and falls back to one OK button when
 * no button was set.
 */
package com.ixrolor.android.ixrolor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮；按钮先关闭对话框再执行监听
 */
public class MyAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout alert_bg;
    private TextView alert_title, alert_msg;
    private Button alert_btn_neg, alert_btn_pos;
    private Display display;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public MyAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here and used by builder to size the dialog.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 先调用它，再设置标题、内容和按钮
     */
    public MyAlertDialog builder() {
        // Each call inflates a new view and creates a new Dialog, so settings made before a second
        // builder call are lost.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        alert_bg = (LinearLayout) view.findViewById(R.id.alert_bg);
        alert_title = (TextView) view.findViewById(R.id.alert_title);
        alert_msg = (TextView) view.findViewById(R.id.alert_msg);
        alert_btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
        alert_btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
        // 未设置的部分都隐藏
        alert_title.setVisibility(View.GONE);
        alert_msg.setVisibility(View.GONE);
        alert_btn_neg.setVisibility(View.GONE);
        alert_btn_pos.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕的85%
        alert_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        // The title and message stay hidden unless their setter runs, and nothing hides them
        // again.
        alert_title.setText(title);
        alert_title.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        alert_msg.setText(msg);
        alert_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setPositiveButton(View.OnClickListener listener) {
        showPosBtn = true;
        // Calling this again replaces the listener; the button is made visible only in show, not
        // here.
        alert_btn_pos.setOnClickListener(dismissThen(listener));
        return this;
    }

    public MyAlertDialog setNegativeButton(View.OnClickListener listener) {
        showNegBtn = true;
        alert_btn_neg.setOnClickListener(dismissThen(listener));
        return this;
    }

    //按钮先关闭对话框，再执行它的事件
    private View.OnClickListener dismissThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed first, the listener runs with the dialog already
                // closed, and a null listener makes the button a plain close button.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public void show() {
        if (!showPosBtn && !showNegBtn) {
            // 没有设置按钮时显示一个只关闭对话框的确定按钮
            setPositiveButton(null);
        }
        if (showPosBtn) {
            alert_btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            alert_btn_neg.setVisibility(View.VISIBLE);
        }
        // Visibility is applied only here, so buttons set after show stay hidden until show is
        // called again.
        dialog.show();
    }
}
