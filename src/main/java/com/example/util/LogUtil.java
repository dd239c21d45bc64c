/*
 * Writes debug and info messages to the Android log only while DEBUG is true; i uses a fixed tag,
 * d takes the caller's, and null messages are logged as "null".
 */
package com.example.util;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class LogUtil {
	private static final boolean DEBUG = true;
	private static final String TAG = "gpstest1";

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
