package com.sydevia.utils;

import android.util.Log;

/**
 * Log lines of the app, all at once switched off by DEBUG.
 */
public class Debug {
	public static boolean DEBUG = true;

	public static void D(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void E(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
}
