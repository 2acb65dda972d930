package com.game.framework;

import android.util.Log;

/**
 * Helpers of the plugin framework.
 */
public class PluginHelper {
	/**
	 * the framework's debug log.
	 */
	public static void LogD(String tag, String msg) {
		// Goes straight to Log.d, so the caller's tag is used unchanged.
		Log.d(tag, msg);
	}
}
