/*
 * Sends share requests to a native sharing plugin through a singleton that is created on first
 * use, and each public method calls one static native method. The caller registers a GameListener,
 * then calls share with a string map of share data. The outcome comes back through the static
 * onCallBack hook, which passes it to the listener. Other plugin functions are reached by name
 * through the call*Function overloads, which bundle any GameParam arguments into a Vector and
 * return void, boolean, int, float or String.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameShare {
	/**
	 * Set on the first getInstance call and reused after that.
	 */
	private static GameShare _instance = null;

	/**
	 * Static slot read by the static onCallBack; null until setListener runs.
	 */
	private static GameListener _listener = null;

	public static GameShare getInstance(){
		if( _instance == null )
			_instance = new GameShare();
		return _instance;
	}

	/**
	 * Storing the listener first ensures that a callback raised by nativeSetListener already sees
	 * it.
	 */
	public void setListener(GameListener listener){
		_listener = listener;
		nativeSetListener();
	}

	/**
	 * The map goes to native code with no copying or checking on the Java side.
	 */
	public void share(Map<String, String> datas){
		nativeShare(datas);
	}
	
	public String getPluginVersion(){
		return nativeGetPluginVersion();
	}

	public String getSDKVersion(){
		return nativeGetSDKVersion();
	}

	@Deprecated
	public void setDebugMode(boolean bDebug){
		nativeSetDebugMode(bDebug);
	}

	public void callFunction(String functionName){
		nativeCallFunction(functionName);
	}
	
	/**
	 * Builds the Vector in argument order; with no params it is empty but is still routed to
	 * nativeCallFunctionWithParam.
	 */
	public void callFunction(String functionName, GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		nativeCallFunctionWithParam(functionName, v);
	}

	public boolean callBoolFunction(String functionName){
		return nativeCallBoolFunction(functionName);
	}
	public boolean callBoolFunction(String functionName, GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallBoolFunctionWithParam(functionName, v);
	}

	public int callIntFunction(String functionName){
		return nativeCallIntFunction(functionName);
	}
	public int callIntFunction(String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallIntFunctionWithParam(functionName, v);
	}

	public float callFloatFunction(String functionName){
		return nativeCallFloatFunction(functionName);
	}
	public float callFloatFunction(String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallFloatFunctionWithParam(functionName, v);
	}

	public String callStringFunction(String functionName){
		return nativeCallStringFunction(functionName);
	}
	public String callStringFunction(String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallStringFunctionWithParam(functionName, v);
	}

	/**
	 * Passes id and info to the listener; a callback arriving before setListener is dropped.
	 */
	private static void onCallBack(int cbId, String info){
		if (_listener != null)
			_listener.onCallBack(cbId, info);
	}

	private static native void nativeSetListener();

	private static native void nativeShare(Map<String, String> datas);
	
	private static native void nativeSetDebugMode(boolean bDebug);

	private static native String nativeGetPluginName();

	private static native String nativeGetPluginVersion();

	private static native String nativeGetSDKVersion();

	private static native void nativeCallFunction(String functionName);
	private static native void nativeCallFunctionWithParam(String functionName, Vector<GameParam> v );

	private static native boolean nativeCallBoolFunction(String functionName);
	private static native boolean nativeCallBoolFunctionWithParam(String functionName,Vector<GameParam> v);

	private static native int nativeCallIntFunction(String functionName);
	private static native int nativeCallIntFunctionWithParam(String functionName,Vector<GameParam> v);

	private static native float nativeCallFloatFunction(String functionName);
	private static native float nativeCallFloatFunctionWithParam(String functionName,Vector<GameParam> v);

	private static native String nativeCallStringFunction(String functionName);
	private static native String nativeCallStringFunctionWithParam(String functionName,Vector<GameParam> v);

	private static native boolean nativeIsFunctionSupported(String functionName);
	
	/**
	 * Asks the native plugin whether the named function exists, so callers can test before using
	 * call*Function.
	 */
	public boolean isFunctionSupported(String functionName){
		return nativeIsFunctionSupported(functionName);
	}
}
