/*
 * Shows a message dialog built from a layout resource and keeps only the latest one in a static
 * field, dismissing a still-showing predecessor first. setAutoDismiss posts a delayed close on the
 * main looper for whichever dialog is current when it is called.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.gpstest1.R;

/**
 * 提示消息对话框. 和 Mydialog 一样只保留最近显示的一个, setAutoDismiss 作用于它
 */
public class CustomDialog extends Dialog {
	private static CustomDialog dialog;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * layoutRes 里 id 为 dialog_text 的 TextView 显示 msg
	 */
	public static CustomDialog show(Context context, String msg, boolean cancelable,
			OnCancelListener cancelListener, int layoutRes) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new CustomDialog(context, R.style.Custom_Progress);
		View view = View.inflate(context, layoutRes, null);
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setText(msg);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * autoDismiss 为 true 时, 当前显示的对话框在 ms 毫秒后关闭
	 */
	public static void setAutoDismiss(boolean autoDismiss, long ms) {
		// Captured now, so a dialog shown after this call is never closed by this timer.
		final CustomDialog target = dialog;
		if (!autoDismiss || target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (target.isShowing()) {
					target.dismiss();
				}
				// When a newer dialog replaced target meanwhile, the field is left pointing at the
				// newer one.
				if (dialog == target) {
					dialog = null;
				}
			}
		}, ms);
	}
}
