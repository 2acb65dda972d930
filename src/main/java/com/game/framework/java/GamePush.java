/*
 * Wraps a push-notification native plugin in a singleton that is created on first use, with no
 * plugin id: each public method calls one static native method directly. Callers register a
 * GameListener, start or close push, and manage aliases and tag lists. Outcomes come back through
 * the static onCallBack hook, which forwards them to the stored listener. The call*Function
 * overloads invoke a named function and return its void, boolean, int, float or String result,
 * packing GameParam arguments into a Vector first.
 */
package com.game.framework.java;

import java.util.ArrayList;
import java.util.Vector;

public class GamePush {
	/**
	 * Built on the first getInstance call; later calls return the same object.
	 */
	private static GamePush _instance = null;
	
	/**
	 * Held statically so onCallBack, itself static, can reach it; null until setListener runs.
	 */
	private static GameListener _listener = null;

	public static GamePush getInstance(){
		if( _instance == null )
			_instance = new GamePush();
		return _instance;
	}

	/**
	 * Assigning the field before nativeSetListener means any callback triggered by registration
	 * already has a listener to reach.
	 */
	public void setListener(GameListener listener){
		_listener = listener;
		nativeSetListener();
	}

	public void startPush(){
		nativeStartPush();
	}

	public void closePush(){
		nativeClosePush();
	}
	
	public void setAlias(String alias){
		nativeSetAlias(alias);
	}
	
	public void delAlias(String alias){
		nativeDelAlias(alias);
	}
	
	/**
	 * The caller's list object is handed to native code as is; no copy is made on the Java side.
	 */
	public void setTags(ArrayList<String> tags){
		nativeSetTags(tags);
	}
	
	public void delTags(ArrayList<String> tags){
		nativeDelTags(tags);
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
	 * Each GameParam is appended in argument order. A call with no params still goes through
	 * nativeCallFunctionWithParam with an empty Vector rather than falling back to
	 * nativeCallFunction, and a null array throws NullPointerException in the loop.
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
	 * Relays the callback id and info text to the listener; with no listener set, the event is
	 * dropped.
	 */
	private static void onCallBack(int cbId, String info){
		if (_listener != null)
			_listener.onCallBack(cbId, info);
	}
	
	private static native void nativeSetListener();

	private static native void nativeStartPush();

	private static native void nativeClosePush();
	
	private static native void nativeSetAlias(String alias);
	
	private static native void nativeDelAlias(String alias);

	private static native void nativeSetTags(ArrayList<String> tags);
	
	private static native void nativeDelTags(ArrayList<String> tags);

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
	 * Lets callers check by name whether the push plugin supports a function before invoking it
	 * through a call*Function method.
	 */
	public boolean isFunctionSupported(String functionName){
		return nativeIsFunctionSupported(functionName);
	}
}
