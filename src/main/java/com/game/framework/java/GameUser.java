/*
 * Exposes a native login and plugin SDK to Java: a single shared instance forwards each call
 * straight to a static native method and returns its result unchanged. The variadic callFunction
 * overloads first copy their GameParam arguments into a Vector, the container type the native side
 * accepts. Results flow back through onCallBack, which hands a code and message to whatever
 * listener setListener stored. Since every native method is static, the instance carries no state
 * of its own; only the static listener field is shared between calls.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameUser {
	/**
	 * Created lazily on the first getInstance call and reused afterwards; the check has no
	 * locking.
	 */
	private static GameUser _instance = null;
	public static GameUser getInstance() {
		if (_instance == null) {
			_instance = new GameUser();
		}
		return _instance;
	}

	public void login() {
		this.nativeLogin();
	}

	@Deprecated
	public void login(String serverID) {
		this.nativeLoginParam(serverID);
	}

	public void login(Map<String, String> info) {
		this.nativeLoginParamMap(info);
	}

	@Deprecated
	public void login(String serverID, String oauthLoginServer) {
		this.nativeLoginParamTwo(serverID, oauthLoginServer);
	}

	public boolean isLogined() {
		return this.nativeIsLogined();
	}

	/**
	 * Static, so it is shared by every caller and read by onCallBack; a later setListener call
	 * replaces the earlier listener.
	 */
	private static GameListener _listener = null;
	public void setListener(GameListener listener) {
		_listener = listener;
		// The listener is stored before the native registration, so a callback fired during or
		// right after registration already finds it.
		this.nativeSetListener();
	}
	public String getUserID() {
		return this.nativeGetUserID();
	}
	public String getPluginId() {
		return this.nativeGetPluginId();
	}
	public String getPluginVersion() {
		return this.nativeGetPluginVersion();
	}
	public String getSDKVersion() {
		return this.nativeGetSDKVersion();
	}
	@Deprecated
	public void setDebugMode(boolean bDebug) {
		this.nativeSetDebugMode(bDebug);
	}
	public boolean isFunctionSupported(String functionName) {
		return this.nativeIsFunctionSupported(functionName);
	}
	public void callFunction(String functionName) {
		this.nativeCallFunction(functionName);
	}
	/**
	 * The varargs array is copied element by element into a Vector in argument order; calling with
	 * no params sends an empty Vector, not null.
	 */
	public void callFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		this.nativeCallFunctionWithParam(functionName, vector);
	}
	public boolean callBoolFunction(String functionName) {
		return this.nativeCallBoolFunction(functionName);
	}
	/**
	 * Same copy as callFunction, but the native result is returned; the int, float and String
	 * variants below follow the identical pattern.
	 */
	public boolean callBoolFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return this.nativeCallBoolFunctionWithParam(functionName, vector);
	}

	public int callIntFunction(String functionName) {
		return this.nativeCallIntFunction(functionName);
	}
	public int callIntFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return this.nativeCallIntFunctionWithParam(functionName, vector);
	}

	public float callFloatFunction(String functionName) {
		return this.nativeCallFloatFunction(functionName);
	}
	public float callFloatFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return this.nativeCallFloatFunctionWithParam(functionName, vector);
	}
	public String callStringFunction(String functionName) {
		return this.nativeCallStringFunction(functionName);
	}
	public String callStringFunction(String functionName, GameParam... params) {
		Vector<GameParam> vector = new Vector<GameParam>();
		for (GameParam param : params) {
			vector.add(param);
		}
		return this.nativeCallStringFunctionWithParam(functionName, vector);
	}

	private static native boolean nativeCallBoolFunction(String functionName);
	private static native boolean nativeCallBoolFunctionWithParam(String functionName, Vector<GameParam> vector);
	private static native float nativeCallFloatFunction(String functionName);
	private static native float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> vector);
	private static native void nativeCallFunction(String functionName);
	private static native void nativeCallFunctionWithParam(String functionName, Vector<GameParam> vector);
	private static native int nativeCallIntFunction(String functionName);
	private static native int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> vector);
	private static native String nativeCallStringFunction(String functionName);
	private static native String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> vector);
	private static native String nativeGetPluginId();
	private static native String nativeGetPluginName();
	private static native String nativeGetPluginVersion();
	private static native String nativeGetSDKVersion();
	private static native String nativeGetUserID();
	private static native boolean nativeIsFunctionSupported(String functionName);
	private static native boolean nativeIsLogined();

	private static native void nativeLogin();
	private static native void nativeLoginParam(String serverID);
	private static native void nativeLoginParamMap(Map<String, String> info);
	private static native void nativeLoginParamTwo(String serverID,	String oauthLoginServer);
	private static native void nativeSetDebugMode(boolean debug);

	private static native void nativeSetListener();

	/**
	 * Forwards the code and message unchanged to the listener from setListener and silently drops
	 * them while no listener is set.
	 */
	private static void onCallBack(int code, String msg) {
		if (_listener != null) {
			_listener.onCallBack(code, msg);
		}
	}
}
