/*
 * Reports crash data to a native plugin through a lazily created singleton whose methods each
 * forward to a static native method. Besides version queries and name-based generic calls, whose
 * optional GameParam arguments are packed into a Vector, it sets a user identifier, reports
 * exceptions as a category and text pair, and leaves breadcrumbs. Nothing is stored on the Java
 * side, so any ordering between these calls is left to native code. The public constructor allows
 * more instances, which reach the same static natives.
 */
package com.game.framework.java;

import java.util.Vector;

public class GameCrash {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static GameCrash instance = null;

	/**
	 * return the singleton of the class GameCrash
	 */
	public static GameCrash getInstance() {
		if (instance == null) {
			instance = new GameCrash();
		}
		return instance;
	}

	public GameCrash() {
	}

	/**
	 * set the debug mode
	 */
	@Deprecated
	public void setDebugMode(boolean debug) {
		nativeSetDebugMode(debug);
	}

	/**
	 * get version of plugin
	 */
	public String getPluginVersion() {
		return nativeGetPluginVersion();
	}

	/**
	 * get the version of SDK
	 */
	public String getSDKVersion() {
		return nativeGetSDKVersion();
	}


	/**
	 * check whether the method is supported
	 */
	public boolean isFunctionSupported(String functionName) {
		// The callFunction family checks nothing itself, so a name can be tested here first.
		return nativeIsFunctionSupported(functionName);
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
		// Copies the arguments in order into the Vector the native side takes. An empty call gives
		// an empty vector, and an explicit null array throws NullPointerException before the
		// native call.
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		nativeCallFunctionWithParam(functionName, vector);
	}

	/**
	 * functions API of the plugin and plugin value type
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

	public String callStringFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return nativeCallStringFunctionWithParam(functionName, vector);
	}

	/**
	 * set user identifier
	 */
	public void setUserIdentifier(String uid) {
		// The identifier is forwarded unchanged and not kept in Java.
		nativeSetUserIdentifier(uid);
	}

	/**
	 * report the exception
	 */
	public void reportException(String category, String exception) {
		// Category and exception text are passed as two separate strings, without formatting or
		// checks.
		nativeReportException(category, exception);
	}

	/**
	 * leave a breadcrumb
	 */
	public void leaveBreadcrumb(String breadcrumb) {
		// Each call forwards a single breadcrumb and keeps no list on the Java side.
		nativeLeaveBreadcrumb(breadcrumb);
	}

	/**
	 * Renaming any of these static native declarations breaks its binding to the native library.
	 */
	private static native void nativeSetDebugMode(boolean debug);

	private static native boolean nativeIsFunctionSupported(String functionName);

	private static native String nativeGetPluginName();

	private static native String nativeGetPluginVersion();

	private static native String nativeGetSDKVersion();

	private static native void nativeCallFunction(String functionName);

	private static native void nativeCallFunctionWithParam(String functionName,
			Vector<GameParam> vector);

	private static native boolean nativeCallBoolFunction(String functionName);

	private static native boolean nativeCallBoolFunctionWithParam(
			String functionName, Vector<GameParam> vector);

	private static native int nativeCallIntFunction(String functionName);

	private static native int nativeCallIntFunctionWithParam(
			String functionName, Vector<GameParam> vector);

	private static native float nativeCallFloatFunction(String functionName);

	private static native float nativeCallFloatFunctionWithParam(
			String functionName, Vector<GameParam> vector);

	private static native String nativeCallStringFunction(String functionName);

	private static native String nativeCallStringFunctionWithParam(
			String functionName, Vector<GameParam> vector);

	private static native void nativeSetUserIdentifier(String uid);

	private static native void nativeReportException(String category,
			String exception);

	private static native void nativeLeaveBreadcrumb(String breadcrumb);

}
