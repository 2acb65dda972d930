package com.game.framework;

import android.app.Activity;

/**
 * Java-side holder the plugins run on: the activity given at init, and the bridge of the Cocos
 * Play runtime when the game runs inside that host.
 */
public class PluginWrapper {
	/**
	 * Class the Cocos Play host provides to the games it runs; absent when the game runs on its
	 * own, as here.
	 */
	private static final String COCOS_PLAY_BRIDGE = "com.cocos.play.CocosPlayBridge";

	/**
	 * Only init writes this, so it stays null until init runs.
	 */
	private static Activity sActivity = null;

	/**
	 * keeps the activity the plugins run on; must run before the native side starts.
	 */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	/**
	 * the bridge of the Cocos Play runtime when the game runs inside that host, null otherwise.
	 */
	public static Object getCocosPlayBridge() {
		// The host's class is loaded by name, so the game builds and runs without it.
		// ClassNotFoundException means there is no host, and the answer is null. When the class is
		// found, the Class object itself is returned.
		try {
			return Class.forName(COCOS_PLAY_BRIDGE);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
