/*
 * Bottom sheet dialog with two text actions that passes the tapped view's id to one listener
 * supplied by the caller. The constructor only caches the default display. builder() inflates the
 * layout, creates the Dialog, sizes it and wires the clicks. For that reason builder() must run
 * before setTextView, setCancelable, setCanceledOnTouchOutside or show, because they use the views
 * or dialog it creates. The setters return this so they can be chained after builder().
 */
package com.ixrolor.android.ixrolor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;

@SuppressLint("InflateParams")
public class ButtomDialog {

    private Activity context;
    private TextView delete_tv, set_curr_tv;
    /**
     * Cached in the constructor so builder() can size the dialog from the screen height.
     */
    private Display display;
    /**
     * Null until builder() runs; public so callers can dismiss or query it directly.
     */
    public Dialog dialog;
    private OnClickDialogListenerSure onClickDialogListenerSure;

    public ButtomDialog(Activity context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ButtomDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_buttom, null);
        set_curr_tv = (TextView) view.findViewById(R.id.set_curr_tv);
        delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ChiosePicDialogStyle);
        dialog.setContentView(view);

        // Anchoring to the bottom edge plus MATCH_PARENT width below gives a full-width sheet
        // rising from the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 获取Dialog布局参数
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.width = LayoutParams.MATCH_PARENT;
        // 60% of the display height, truncated to int: a 1920 px tall display gives 1152 px.
        lp.height = (int) (display.getHeight() * 0.6);
        dialog.getWindow().setAttributes(lp);
        // The click handlers read onClickDialogListenerSure only when a tap happens.
        // setOnClickListenerSure may therefore come before or after builder(), as long as it comes
        // before the first tap.
        initEvent();

        return this;
    }

    public TextView getSet_curr_tv() {
        return set_curr_tv;
    }

    /**
     * Relabels the set_curr_tv action; the view exists only after builder().
     */
    public void setTextView(String str) {
        set_curr_tv.setText(str);
    }

    public ButtomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ButtomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initEvent() {
        delete_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //把点击事件传到实现类中
                onClickDialogListenerSure
                        .onClick(v.getId());
            }
        });
        set_curr_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //把点击事件传到实现类中
                onClickDialogListenerSure
                        .onClick(v.getId());
            }
        });
    }

    public interface OnClickDialogListenerSure {
        void onClick(int id);
    }

    /**
     * Both actions share this one listener, which tells them apart by the id passed in,
     * R.id.delete_tv or R.id.set_curr_tv.
     */
    public void setOnClickListenerSure(OnClickDialogListenerSure onClickDialogListenerSure) {
        //把实现接口赋值给本地类，这样点击事件处理完毕后，还能把事件传递回实现类。
        this.onClickDialogListenerSure = onClickDialogListenerSure;
    }


    public void show() {
        dialog.show();
    }
}
