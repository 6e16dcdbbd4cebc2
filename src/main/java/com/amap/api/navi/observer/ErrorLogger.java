package com.amap.api.navi.observer;

import android.util.Log;

/**
 * Logs a failure caught in the navigation part, with the class and method it happened in.
 */
final class ErrorLogger {

	static void logError(Throwable t, String className, String method) {
		// Passing t lets Log print its stack trace after the message.
		Log.e("AMapNavi", className + "." + method, t);
	}
}
