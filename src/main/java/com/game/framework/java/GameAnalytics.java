/*
 * Sends analytics to a native plugin through a lazily created singleton. Each method forwards to
 * one static native method, leaving all state on the native side. Session control covers start,
 * stop and the timeout. Events go out as plain ids, as an id with a map, or as timed begin/end
 * pairs, and errors and uncaught-exception capture have their own calls. Generic function calls
 * pick a native entry by name and return type and pack optional GameParam arguments into a Vector.
 * The public constructor makes further instances, but they reach the same static natives as the
 * singleton.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameAnalytics {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static GameAnalytics instance = null;

	/**
	 * get the singleton of the class GameAnalytics
	 */
	public static GameAnalytics getInstance() {
		if (instance == null) {
			instance = new GameAnalytics();
		}
		return instance;
	}

	public GameAnalytics() {
	}

	/**
	 * get the version of the plugin
	 */
	public String getPluginVersion() {
		return nativeGetPluginVersion();
	}

	/**
	 * get the version of the SDK
	 */
	public String getSDKVersion() {
		return nativeGetSDKVersion();
	}

	/**
	 * set debug mode
	 */
	@Deprecated
	public void setDebugMode(boolean isDebugMode) {
		nativeSetDebugMode(isDebugMode);
	}

	/**
	 * check whether the method being invoked is supported
	 */
	public boolean isFunctionSupported(String functionName) {
		// The callFunction family performs no check of its own, so a name can be tested here
		// before it is used.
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
		// Copies the arguments in order into the Vector the native side takes. With no params the
		// vector is empty, and an explicit null array throws NullPointerException in the for-each.
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		nativeCallFunctionWithParam(functionName, vector);
	}

	/**
	 * The typed variants differ only in which native entry they reach and which value type they
	 * return.
	 */
	public boolean callBoolFunction(String functionName) {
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
	 * start a session
	 */
	public void startSession() {
		// Nothing on the Java side tracks whether a session is open, so repeated or out-of-order
		// start and stop calls are passed to native code unchanged.
		nativeStartSession();
	}

	/**
	 * stop the session
	 */
	public void stopSession() {
		nativeStopSession();
	}

	/**
	 * change the session timeout value
	 */
	public void setSessionContinueMillis(long millis) {
		// The timeout is in milliseconds, so thirty seconds is 30000. No bounds are checked here.
		nativeSetSessionContinueMillis(millis);
	}

	/**
	 * log an error in the app
	 */
	public void logError(String errorId, String message) {
		// Both strings are forwarded as given.
		nativeLogError(errorId, message);
	}

	public void logEvent(String eventId, Map<String, String> paramMap) {
		// The map form reaches a native entry separate from the id-only logEvent below, and a null
		// map is passed on as given.
		nativeLogEventMap(eventId, paramMap);
	}

	/**
	 * log events
	 */
	public void logEvent(String eventId) {
		nativeLogEvent(eventId);
	}

	/**
	 * begin log the duration of the event, and calculate the event duration
	 * until calling logTimedEventEnd
	 */
	public void logTimedEventBegin(String eventId) {
		// This class keeps no record of open timings, so any pairing of begin and end by eventId
		// happens in native code.
		nativeLogTimedEventBegin(eventId);
	}

	/**
	 * end the duration of the event
	 */
	public void logTimedEventEnd(String eventId) {
		nativeLogTimedEventEnd(eventId);
	}

	/**
	 * enable or disable capturing the uncaught exceptions in your app
	 */
	public void setCaptureUncaughtException(boolean isEnable) {
		// The flag is forwarded as is, and the Java side does nothing else to capture exceptions.
		nativeSetCaptureUncaughtException(isEnable);
	}

	/**
	 * native methods
	 */
	private static native void nativeSetDebugMode(boolean isDebugMode);

	private static native String nativeGetPluginName();

	private static native boolean nativeIsFunctionSupported(String functionName);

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

	private static native void nativeStartSession();

	private static native void nativeStopSession();

	private static native void nativeSetSessionContinueMillis(long millis);

	private static native void nativeLogError(String errorId, String message);

	private static native void nativeLogEventMap(String eventId,
			Map<String, String> paramMap);

	private static native void nativeLogEvent(String eventId);

	private static native void nativeLogTimedEventBegin(String eventId);

	private static native void nativeLogTimedEventEnd(String eventId);

	private static native void nativeSetCaptureUncaughtException(boolean isEnable);

}
