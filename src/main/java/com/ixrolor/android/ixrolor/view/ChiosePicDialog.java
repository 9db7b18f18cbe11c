/*
 * Bottom sheet offering take-photo, pick-photo and cancel actions, each of which forwards its view
 * id to one caller-supplied listener. The constructor caches the display. builder() inflates the
 * layout, creates and sizes the Dialog and attaches the click handlers, so it must run before the
 * setters or show. The setters return this for chaining.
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
public class ChiosePicDialog {

	private Activity context;
	private TextView btn_take_photo,btn_pick_photo,btn_cancel;
	private Display display;
	/**
	 * Null until builder() creates it; public so callers can dismiss it after handling a choice.
	 */
	public Dialog dialog;
	private OnClickDialogListenerSure onClickDialogListenerSure;

	public ChiosePicDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}



	public ChiosePicDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_chiosepic, null);
		btn_take_photo = (TextView) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (TextView) view.findViewById(R.id.btn_pick_photo);
		// All three views must exist in dialog_chiosepic, otherwise initEvent fails on a null
		// view.
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ChiosePicDialogStyle);
		dialog.setContentView(view);

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 获取Dialog布局参数
		WindowManager.LayoutParams lp =dialog.getWindow().getAttributes();
		lp.dimAmount=0.4f;
		lp.width = LayoutParams.MATCH_PARENT; 
		// The sheet is 60% of the screen height, e.g. 1920 px gives 1152 px, and full width.
		lp.height = (int) (display.getHeight() * 0.6);
		dialog.getWindow().setAttributes(lp);
		// The handlers read the listener only at tap time, so setOnClickListenerSure just has to
		// come before the first tap.
		initEvent();

		return this;
	}

	public ChiosePicDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ChiosePicDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	private void initEvent() {
		btn_take_photo.setOnClickListener(new OnClickListener() {								
				@Override
				public void onClick(View v) {
					//把点击事件传到实现类中
					onClickDialogListenerSure
							.onClick(v.getId());
				}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {
				//把点击事件传到实现类中
				onClickDialogListenerSure
						.onClick(v.getId());
			}
	});
		// Cancel does not close the dialog here; the listener receives btn_cancel's id, and
		// closing is left to it.
		btn_cancel.setOnClickListener(new OnClickListener() {								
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

	public void setOnClickListenerSure(OnClickDialogListenerSure onClickDialogListenerSure) {
		//把实现接口赋值给本地类，这样点击事件处理完毕后，还能把事件传递回实现类。
		this.onClickDialogListenerSure = onClickDialogListenerSure;
	}
		
	
	public void show() {
		dialog.show();
	}
}
