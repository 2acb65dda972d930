/*
 * Drives in-game ads through a native plugin. A lazily created singleton wraps static native
 * methods for preloading, showing and hiding ads, querying and spending points, and generic
 * name-based calls. One static GameListener is shared by all callers: setListener records it and
 * then registers with the native side, and onCallBack passes each code and message to it. Ads are
 * addressed by a type and an index, and the short overloads fix the index at 1. Generic calls pack
 * optional GameParam arguments into a Vector before crossing into native code.
 */
package com.game.framework.java;

import java.util.Vector;

public class GameAds {
	private static final String TAG = "GameAds";

	private static GameAds _instance = null;

	/**
	 * Static, so only one listener exists at a time. A later setListener replaces the earlier one,
	 * and passing null clears it so callbacks are dropped.
	 */
	private static GameListener _listener = null;

	private static void onCallBack(int code, String msg) {
		// The listener is read again on each call, so an event that arrives while none is set is
		// ignored instead of throwing NullPointerException.
		if (_listener != null) {
			_listener.onCallBack(code, msg);
		}
	}

	/**
	 * get the singleton of the class GameAds.
	 */
	public static GameAds getInstance() {
		if (_instance == null) {
			_instance = new GameAds();
		}
		return _instance;
	}

	/**
	 * set listener to GameSDK. Listener object is used for listening result or
	 * error code.
	 */
	public void setListener(GameListener listener) {
		// The listener is stored before native registration, so a callback that comes through
		// onCallBack after nativeSetListener already finds it.
		_listener = listener;
		nativeSetListener();
	}

	/**
	 * preload the ads showed in game
	 */
	public void preloadAds(int adsType, int idx) {
		// adsType and idx are passed unchanged, with no range check on the Java side.
		nativePreloadAds(adsType, idx);
	}

	/**
	 * show the ads showed in game
	 */
	public void showAds(int adsType, int idx) {
		nativeShowAds(adsType, idx);
	}

	/**
	 * hide the ads showed in game
	 */
	public void hideAds(int adsType, int idx) {
		nativeHideAds(adsType, idx);
	}

	/**
	 * preload the ads showed in game
	 */
	public void preloadAds(int adsType) {
		// The one-argument forms fix idx at 1, so preloadAds(t) reaches the same native call as
		// preloadAds(t, 1). showAds and hideAds below follow the same rule.
		nativePreloadAds(adsType, 1);
	}

	/**
	 * show the ads showed in game
	 */
	public void showAds(int adsType) {
		nativeShowAds(adsType, 1);
	}

	/**
	 * hide the ads showed in game
	 */
	public void hideAds(int adsType) {
		nativeHideAds(adsType, 1);
	}

	/**
	 * query the points owned
	 */
	public float queryPoints() {
		// The balance comes back as a float, while spendPoints takes an int, so only whole points
		// can be spent. For example, with 2.5 points the caller can pass 2, not 2.5.
		return nativeQueryPoints();
	}

	/**
	 * spend points
	 */
	public void spendPoints(int points) {
		nativeSpendPoints(points);
	}

	/**
	 * check whether the way of ads is supported
	 */
	public boolean isAdTypeSupported(int adsType) {
		// showAds performs no check of its own, so callers can test an ad type here first.
		return nativeIsAdTypeSupported(adsType);
	}

	/**
	 * get the plugin version
	 */
	public String getPluginVersion(){
		return nativeGetPluginVersion();
	}

	/**
	 * get the sdk version
	 */
	public String getSDKVersion(){
		return nativeGetSDKVersion();
	}

	@Deprecated
	public void setDebugMode(boolean debug){
		nativeSetDebugMode(debug);
	}

	/**
	 * functions API of the plugin
	 */
	public void callFunction(String functionName) {
		// A name-only call binds here rather than to the varargs overload, because Java prefers a
		// fixed-arity match.
		nativeCallFunction(functionName);
	}

	public void callFunction(String functionName, GameParam... params) {
		// Copies the arguments in order into the Vector that the native side takes; an empty call
		// gives an empty vector, and an explicit null array throws NullPointerException here.
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		nativeCallFunctionWithParam(functionName, vector);
	}

	/**
	 * functions API and plugin value type
	 */
	public boolean callBoolFunction(String functionName) {
		// The typed variants differ only in the native entry they reach and the value type they
		// return.
		return nativeCallBoolFunction(functionName);
	}

	public boolean callBoolFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallBoolFunctionWithParam(functionName, vector);
	}

	public int callIntFunction(String functionName) {
		return nativeCallIntFunction(functionName);
	}

	public int callIntFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallIntFunctionWithParam(functionName, vector);
	}

	public float callFloatFunction(String functionName) {
		return nativeCallFloatFunction(functionName);
	}

	public float callFloatFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallFloatFunctionWithParam(functionName, vector);
	}

	public String callStringFunction(String functionName) {
		return nativeCallStringFunction(functionName);
	}

	public String callStringFunction(String functionName, GameParam ... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallStringFunctionWithParam(functionName, vector);
	}

	/**
	 * check whether the method is supported
	 */
	public boolean isFunctionSupported(String functionName) {
		return nativeIsFunctionSupported(functionName);
	}

	/**
	 * All natives are static and bound by name and signature, so renaming a declaration breaks its
	 * link to the native library.
	 */
	private static native void nativeSetDebugMode(boolean debug);

	private static native String nativeGetPluginVersion();

	private static native String nativeGetSDKVersion();

	private static native String nativeGetPluginName();

	private static native void nativeShowAds(int adsType, int idx);

	private static native void nativeHideAds(int adsType, int idx);

	private static native void nativePreloadAds(int adsType, int idx);

	private static native float nativeQueryPoints();

	private static native void nativeSetListener();

	private static native void nativeSpendPoints(int points);

	private static native boolean nativeIsAdTypeSupported(int adsType);

	private static native void nativeCallFunction(String functionName);

	private static native boolean nativeIsFunctionSupported(String functionName);

	private static native void nativeCallFunctionWithParam(String functionName, Vector<GameParam>vector);

	private static native boolean nativeCallBoolFunction(String functionName);

	private static native boolean nativeCallBoolFunctionWithParam(String functionName,Vector<GameParam> vector);

	private static native int nativeCallIntFunction(String functionName);

	private static native int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native float nativeCallFloatFunction(String functionName);

	private static native float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native String nativeCallStringFunction(String functionName);

	private static native String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> vector);
}
