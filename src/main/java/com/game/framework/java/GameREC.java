/*
 * Controls a native recording plugin through a singleton that is created on first use, and each
 * public method forwards to one static native method. startRecording and stopRecording control
 * recording, and share passes a string map describing what to share. A GameListener registered
 * through setListener receives asynchronous results via the static onCallBack hook. Named plugin
 * functions can be invoked with the call*Function overloads, which bundle GameParam arguments into
 * a Vector and return void, boolean, int, float or String.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameREC {
	/**
	 * Created the first time getInstance runs and returned unchanged afterward.
	 */
	private static GameREC _instance = null;

	/**
	 * Static because onCallBack is static; remains null until setListener is called.
	 */
	private static GameListener _listener = null;

	public static GameREC getInstance(){
		if( _instance == null )
			_instance = new GameREC();
		return _instance;
	}

	public void startRecording(){
		nativeStartRecording();
	}

	public void stopRecording(){
		nativeStopRecording();
	}
	
	/**
	 * Hands the caller's map to native code as is; Java does not inspect its keys or values.
	 */
	public void share(Map<String, String> info){
		nativeShare(info);
	}
	
	/**
	 * The field is set before native registration, so callbacks fired as registration completes
	 * are not lost to the null check in onCallBack.
	 */
	public void setListener(GameListener listener){
		_listener = listener;
		nativeSetListener();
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
	 * Copies params into a Vector in order. Zero params yields an empty Vector passed to the
	 * WithParam native method, and a null array makes the loop throw NullPointerException.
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
	 * Forwards id and info to the listener when one is set; otherwise the callback is ignored.
	 */
	private static void onCallBack(int cbId, String info){
		if (_listener != null)
			_listener.onCallBack(cbId, info);
	}

	private static native void nativeSetListener();

	private static native void nativeShare(Map<String, String> info);
	
	private static native void nativeStartRecording();

	private static native void nativeStopRecording();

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
	 * Reports from native code whether the recording plugin implements the named function.
	 */
	public boolean isFunctionSupported(String functionName){
		return nativeIsFunctionSupported(functionName);
	}
}
