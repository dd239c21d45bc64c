/*
 * Shows short toasts through one shared Toast, reposting calls from other threads onto the main
 * looper.
 */
package com.example.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。只用一个 Toast，新消息替换旧消息；在其他线程调用时转到主线程显示
 */
public class MyToast {
	private static Toast toast;
	private static Context toastContext;

	public static void showTextToast(final Context context, final String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showTextToast(context, msg);
				}
			});
			return;
		}
		Context appContext = context.getApplicationContext();
		// A new Toast is built only on first use or when the application context differs;
		// otherwise setText replaces the message shown.
		if (toast == null || toastContext != appContext) {
			toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
			toastContext = appContext;
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
