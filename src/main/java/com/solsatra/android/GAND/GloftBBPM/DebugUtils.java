/*
 * Debug hooks: the three log methods do nothing, isDebugBuild always returns false, and
 * isOnMainThread is the one working check.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.os.Looper;

public final class DebugUtils {

	private static int logFilter = 65535;

	private static boolean loggingEnabled = false;
	private static RenderSurface logWriter = null;

	private static boolean mainThreadCheckEnabled = true;

	public static void logError(String msg) {
	}

	public static void logInfo(String msg) {
	}

	public static void logDebug(String msg) {
	}

	public static boolean isDebugBuild() {
		return false;
	}

	/**
	 * Threads without a Looper get false, since myLooper() is null there.
	 */
	public static boolean isOnMainThread() {
		if (Looper.myLooper() != null) {
			return (Looper.myLooper() == Looper.getMainLooper());
		}

		return false;
	}
}
