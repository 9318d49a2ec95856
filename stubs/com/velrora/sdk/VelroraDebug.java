/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): its debug log, written to android.util.Log.
 */
package com.velrora.sdk;

import android.util.Log;

public class VelroraDebug {
	private static final String TAG = "VelroraSDK";
	private static boolean enabled = true;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void log(int priority, String message) {
		if (enabled || priority >= Log.ERROR) {
			Log.println(priority, TAG, message);
		}
	}

	public static void printStackTrace(int priority, Throwable throwable) {
		log(priority, Log.getStackTraceString(throwable));
	}
}
