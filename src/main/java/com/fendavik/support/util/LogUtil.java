package com.fendavik.support.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
