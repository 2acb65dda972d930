/*
 * Connects the Java side of a plugin framework to a native library. A lazily created singleton
 * loads that library, and every public method passes straight through to a static native method
 * where the real state lives. Callers get the instance first, because only its construction loads
 * the library. They then call init with the top activity and credentials, which prepares the Java
 * wrapper, initialises native code and loads plugins, in that order. The plugin-existence queries,
 * the channel and version getters and the analytics switch read native state, and release unloads
 * the plugins.
 */
package com.game.framework.java;

import android.app.Activity;

import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;

public final class Game {
	private static final String TAG = "Game";

	/**
	 * Set on the first getInstance call and returned on every later call; the private constructor
	 * means this is the only instance.
	 */
	private static Game _instance = null;

	private Game() {
		// the native library is only loaded when no cocos play bridge is present
		if (PluginWrapper.getCocosPlayBridge() == null) {
			System.loadLibrary("PluginProtocol");
		}
	}

	/**
	 * get the singleton of the class Game.
	 */
	public static Game getInstance() {
		// Construction is what runs the library load below, so getInstance has to run before any
		// native method here is called in the case where the load happens.
		if (_instance == null) {
			_instance = new Game();
		}
		return _instance;
	}

	/**
	 * @deprecated please use {@link #init(Activity, String, String, String, String)}
	 * init plugin system.
	 * 
	 * @param activity
	 *            the top activity.
	 */
	@Deprecated
	public void initPluginSystem(Activity activity, String appKey, String appSecret,
			String privateKey, String authLoginServer) {
		// Performs the same three steps in the same order as init, so a change to one needs the
		// same change in the other.
		PluginHelper.LogD(TAG, "initPluginSystem...");

		// The wrapper gets the activity before native initialisation starts. Plugins are loaded
		// only after nativeInit has received the app key, secret, private key and login server.
		PluginWrapper.init(activity);
		nativeInit(appKey, appSecret, privateKey, authLoginServer);
		nativeLoadPlugins();
	}

	/**
	 * init plugin system.
	 *
	 * @param activity
	 *            the top activity.
	 */
	public void init(Activity activity, String appKey, String appSecret,
					 String privateKey, String authLoginServer) {
		PluginHelper.LogD(TAG, "initPluginSystem...");

		// Order matters as in initPluginSystem: first the wrapper setup, then native init with the
		// credentials, then plugin loading.
		PluginWrapper.init(activity);
		nativeInit(appKey, appSecret, privateKey, authLoginServer);
		nativeLoadPlugins();
	}

	public void release() {
		// Only unloads the plugins; the singleton instance stays in place.
		nativeUnLoadPlugins();
	}

	public String getChannelId() {
		return nativeGetChannelId();
	}

	public String getCustomParam() {
		return nativeGetCustomParam();
	}

	public String getFrameworkVersion() {
		return nativeGetFrameworkVersion();
	}

	public boolean isUserPluginExist() {
		return nativeIsUserPluginExist();
	}

	public boolean isAdsPluginExist() {
		return nativeIsAdsPluginExist();
	}

	public boolean isIAPPluginExist() {
		return nativeIsIAPPluginExist();
	}

	public boolean isAnalyticsPluginExist() {
		return nativeIsAnalyticsPluginExist();
	}

	public boolean isSharePluginExist() {
		return nativeIsSharePluginExist();
	}

	public boolean isSocialPluginExist() {
		return nativeIsSocialPluginExist();
	}

	public boolean isPushPluginExist() {
		return nativeIsPushPluginExist();
	}

	public void setIsAnaylticsEnabled(boolean isEnabled) {
		nativeSetIsAnaylticsEnabled(isEnabled);
	}

	public boolean isAnaylticsEnabled() {
		return nativeIsAnaylticsEnabled();
	}

	/**
	 * Each native declaration is static and bound to the native library by its name and signature,
	 * so renaming one breaks that binding.
	 */
	private static native void nativeInit(String appKey, String appSecret,
			String privateKey, String authLoginServer);

	private static native void nativeLoadPlugins();

	private static native void nativeUnLoadPlugins();

	private static native String nativeGetChannelId();

	private static native String nativeGetCustomParam();
	
	private static native String nativeGetFrameworkVersion();

	private static native boolean nativeIsUserPluginExist();

	private static native boolean nativeIsAdsPluginExist();

	private static native boolean nativeIsIAPPluginExist();

	private static native boolean nativeIsAnalyticsPluginExist();

	private static native boolean nativeIsSharePluginExist();

	private static native boolean nativeIsSocialPluginExist();

	private static native boolean nativeIsPushPluginExist();

	private static native void nativeSetIsAnaylticsEnabled(boolean isEnabled);

	private static native boolean nativeIsAnaylticsEnabled();
}
