/*
 * Forwards ad-tracking calls to a native plugin. Each public method is a thin wrapper over a
 * static native method, so all state lives on the native side and the Java object holds none.
 * Besides the shared instance from getInstance, the public constructor lets callers make more
 * instances, and they all reach the same static natives. Generic calls pick a native entry by
 * function name and return type, with optional GameParam arguments packed into a Vector. The other
 * methods report registration, login, payment and custom events.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameAdTracking {
	/**
	 * Created on the first getInstance call. Because every method delegates to static natives, an
	 * instance made through the public constructor behaves the same as this one.
	 */
	private static GameAdTracking instance = null;

	/**
	 * get the singleton of the class GameAdTracking
	 */
	public static GameAdTracking getInstance() {
		if (instance == null) {
			instance = new GameAdTracking();
		}
		return instance;
	}

	public GameAdTracking() {};

	/**
	 * get the version of the plugin
	 */
	public String getPluginVersion(){
		return nativeGetPluginVersion();
	}

	/**
	 * get the version of the SDK
	 */
	public String getSDKVersion(){
		return nativeGetSDKVersion();
	}

	@Deprecated
	public void setDebugMode(boolean debug){
		nativeSetDebugMode(debug);
	}


	/**
	 * check whether the method is supported
	 */
	public boolean isFunctionSupported(String functionName) {
		// Lets a caller test a function name before passing it to the callFunction family, none of
		// which checks on the Java side.
		return nativeIsFunctionSupported(functionName);
	}


	/**
	 * functions API of the plugin
	 */
	public void callFunction(String functionName) {
		// A call with only a name binds to this overload rather than the varargs one, because Java
		// prefers a fixed-arity match. It reaches the native entry that takes no parameter vector.
		nativeCallFunction(functionName);
	}

	public void callFunction(String functionName, GameParam... params) {
		// Copies the varargs array into a Vector in the given order, since the native side takes a
		// Vector. With no params the vector is empty. An explicit null array makes the for-each
		// throw NullPointerException before any native call.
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
		// The typed variants differ only in which native entry they reach and the primitive or
		// String they return. The split between name-only calls and vector calls is the same as
		// for callFunction.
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

	public String callStringFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallStringFunctionWithParam(functionName, vector);
	}

	/**
	 * invoking the function while the user registers
	 */
	public void onRegister(String userID) {
		// Each event hook maps one-to-one onto a native call, and ids and maps are handed over as
		// given, with no checks here.
		nativeOnRegister(userID);
	}

	/**
	 * invoking the function while the user login
	 */
	public void onLogin(Map<String, String> userInfo) {
		nativeOnLogin(userInfo);
	}

	/**
	 * invoking the function while the user pays successfully
	 */
	public void onPay(Map<String, String> EventInfo){
		nativeOnPay(EventInfo);
	}

	/**
	 *  customized event's tracking
	 */
	public void trackEvent(String eventId, Map<String, String> paramMap) {
		// The map form reaches a separate native entry from the id-only trackEvent below; a null
		// map is passed on unchanged.
		nativeTrackEventMap(eventId, paramMap);
	}

	public void trackEvent(String eventId) {
		nativeTrackEvent(eventId);
	}


	/**
	 * methods of native
	 */
	private static native void nativeSetDebugMode(boolean debug);

	private static native String nativeGetPluginName();

	private static native boolean nativeIsFunctionSupported(String functionName);

	private static native String nativeGetPluginVersion();

	private static native String nativeGetSDKVersion();

	private static native void nativeCallFunction(String functionName);

	/**
	 * Renaming any of these static native declarations breaks its binding to the native library.
	 */
	private static native void nativeCallFunctionWithParam(String functionName, Vector<GameParam>vector);

	private static native boolean nativeCallBoolFunction(String functionName);

	private static native boolean nativeCallBoolFunctionWithParam(String functionName,Vector<GameParam> vector);

	private static native int nativeCallIntFunction(String functionName);

	private static native int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native float nativeCallFloatFunction(String functionName);

	private static native float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native String nativeCallStringFunction(String functionName);

	private static native String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> vector);


	private static native void nativeOnRegister(String userID);

	private static native void nativeOnLogin(Map<String, String> userInfo);

	private static native void nativeOnPay(Map<String, String> EventInfo);

	private static native void nativeTrackEvent(String eventId);

	private static native void nativeTrackEventMap(String eventId, Map<String, String> paramMap);

}
