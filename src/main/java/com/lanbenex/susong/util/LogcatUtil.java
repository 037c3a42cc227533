/*
 * Wraps android.util.Log; String.valueOf turns a null message into the text "null" before it
 * reaches Log.
 */
package com.lanbenex.susong.util;

import android.util.Log;

/**
 * The app's logging, through logcat.
 */
public class LogcatUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
