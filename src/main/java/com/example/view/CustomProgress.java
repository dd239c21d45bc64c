/*
 * Builds a modal spinner-and-message dialog in code, sized from the screen density. The dialog on
 * screen is kept in a static field so dismissDialog can close it from anywhere, and show always
 * closes the previous one first, so at most one is referenced.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gpstest1.R;

/**
 * 模态的"加载中+消息"对话框, 只保留一个, 静态方法显示和关闭
 */
public class CustomProgress extends Dialog {
	/**
	 * volatile so a dismissDialog call on another thread sees the dialog most recently stored by
	 * show.
	 */
	private static volatile CustomProgress dialog;

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgress show(Context context, String msg, boolean cancelable,
			OnCancelListener cancelListener) {
		// 再次显示时先关掉前一个
		dismissDialog();
		float density = context.getResources().getDisplayMetrics().density;
		// Example at density 2: pad is 32 px, giving 64 px side padding, 32 px top and bottom, a
		// 240 px minimum width, a 16 px corner radius and a 16 px gap above the text.
		int pad = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad * 2, pad, pad * 2, pad);
		layout.setMinimumWidth((int) (120 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView message = new TextView(context);
		message.setText(msg);
		message.setTextColor(Color.WHITE);
		message.setTextSize(15);
		message.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad / 2;
		layout.addView(message, lp);

		CustomProgress progress = new CustomProgress(context, R.style.Custom_Progress);
		progress.setContentView(layout);
		progress.setCancelable(cancelable);
		// Outside touches never cancel it; only the back key does, and only when cancelable is
		// true.
		progress.setCanceledOnTouchOutside(false);
		progress.setOnCancelListener(cancelListener);
		dialog = progress;
		progress.show();
		return progress;
	}

	/**
	 * 没有对话框时什么也不做; 可在任何线程调用(Dialog.dismiss 会转到对话框的线程)
	 */
	public static void dismissDialog() {
		CustomProgress target = dialog;
		if (target != null) {
			// The field is cleared before dismiss, so a repeated call finds nothing and returns.
			dialog = null;
			target.dismiss();
		}
	}
}
