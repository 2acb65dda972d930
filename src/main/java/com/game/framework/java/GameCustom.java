/*
 * Exposes a custom native plugin through a lazily created singleton. A static GameListener
 * receives code-and-message callbacks through onCallBack, and the other methods forward version
 * queries and name-based generic calls to static native methods. setListener stores the listener
 * and then registers with native code. Calls that take GameParam arguments pack them into a
 * Vector, in order, before crossing into native code.
 */
package com.game.framework.java;

import java.util.Vector;

public class GameCustom {
	private static GameCustom _instance = null;
	/**
	 * Static, so one listener serves all callers. A new setListener call replaces it, and null
	 * clears it.
	 */
	private static GameListener _listener = null;

	private static void onCallBack(int code, String msg) {
		// Checked on each call, so a callback that arrives with no listener set is dropped instead
		// of throwing NullPointerException.
		if (_listener != null)
			_listener.onCallBack(code, msg);
	}

	/**
	 * @return 自定义单例对象
	 */
	public static GameCustom getInstance() {
		if (_instance == null) {
			_instance = new GameCustom();
		}
		return _instance;
	}

	/**
	 * 设置监听器，以此来接收回调的信息和错误码
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(GameListener listener) {
		// Stored before native registration, so a callback arriving through onCallBack after
		// nativeSetListener already sees it.
		_listener = listener;
		nativeSetListener();
	}

	/**
	 * 获取插件版本号
	 */
	public String getPluginVersion() {
		return nativeGetPluginVersion();
	}

	/**
	 * 获取自定义SDK版本号
	 */
	public String getSDKVersion() {
		return nativeGetSDKVersion();
	}

	/**
	 * 设置调试模式
	 */
	@Deprecated
	public void setDebugMode(boolean debug){
		nativeSetDebugMode(debug);
	}

	/**
	 * 自定义Java接口
	 */
	public void callFunction(String functionName){
		// A name-only call binds here rather than to the varargs overload, because Java prefers a
		// fixed-arity match.
		nativeCallFunction(functionName);
	}

	public void callFunction(String functionName, GameParam ... params){
		// Copies the arguments in order into the Vector the native side takes. With none the
		// vector is empty, and an explicit null array throws NullPointerException in the loop.
		Vector<GameParam> vector = new Vector<GameParam>();
		for(GameParam param: params){
			vector.add(param);
		}
		nativeCallFunctionWithParam(functionName, vector);
	}

	public boolean callBoolFunction(String functionName){
		// The typed variants differ only in which native entry they reach and the value type they
		// return.
		return nativeCallBoolFunction(functionName);
	}

	public boolean callBoolFunction(String functionName, GameParam ... params){
		Vector<GameParam> vector = new Vector<GameParam>();
		for(GameParam param: params){
			vector.add(param);
		}
		return nativeCallBoolFunctionWithParam(functionName, vector);
	}

	public int callIntFunction(String functionName){
		return nativeCallIntFunction(functionName);
	}

	public int callIntFunction(String functionName, GameParam ... params){
		Vector<GameParam> vector = new Vector<GameParam>();
		for(GameParam param: params){
			vector.add(param);
		}
		return nativeCallIntFunctionWithParam(functionName, vector);
	}

	public float callFloatFunction(String functionName){
		return nativeCallFloatFunction(functionName);
	}

	public float callFloatFunction(String functionName, GameParam ... params){
		Vector<GameParam> vector = new Vector<GameParam>();
		for(GameParam param: params){
			vector.add(param);
		}
		return nativeCallFloatFunctionWithParam(functionName, vector);
	}

	public String callStringFunction(String functionName){
		return nativeCallStringFunction(functionName);
	}

	public String callStringFunction(String functionName, GameParam ... params){
		Vector<GameParam> vector = new Vector<GameParam>();
		for(GameParam param: params){
			vector.add(param);
		}
		return nativeCallStringFunctionWithParam(functionName, vector);
	}

	/**
	 * @param functionName
	 * @return 判断是否存在相应的自定义接口
	 */
	public boolean isFunctionSupported(String functionName) {
		// The call methods check nothing themselves, so a name can be tested here before use.
		return nativeIsFunctionSupported(functionName);
	}
	
	/**
	 * Renaming any of these static native declarations breaks its binding to the native library.
	 */
	private static native void nativeSetDebugMode(boolean debug);
	
	private static native boolean nativeIsFunctionSupported(String functionName);

	private static native String nativeGetPluginName();
	
	private static native String nativeGetPluginVersion();

	private static native String nativeGetSDKVersion();

	private static native void nativeSetListener();

	private static native void nativeCallFunction(String functionName);

	private static native void nativeCallFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native boolean nativeCallBoolFunction(String functionName);

	private static native boolean nativeCallBoolFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native int nativeCallIntFunction(String functionName);

	private static native int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native float nativeCallFloatFunction(String functionName);

	private static native float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> vector);

	private static native String nativeCallStringFunction(String functionName);

	private static native String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> vector);

}
