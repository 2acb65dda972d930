/*
 * Exposes in-app purchase operations to Java through a singleton that is created on first use, and
 * every public method forwards to a static native counterpart, most of them keyed by a plugin id
 * string. Callers get the instance, register a GameListener, then request payments, order ids or
 * version strings. Asynchronous results come back through the static onCallBack hook, which relays
 * them to the stored listener. The call*Function overloads invoke a named plugin function and
 * return a void, boolean, int, float or String result, packing any GameParam arguments into a
 * Vector first.
 */
package com.game.framework.java;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class GameIAP {
	private static final String TAG = "GameIAP";
	/**
	 * Created by the first getInstance call and returned unchanged by later calls; getInstance is
	 * the only place that constructs it.
	 */
	private static GameIAP _instance = null;
	
	/**
	 * Static so the static onCallBack can reach it; it holds the last listener passed to
	 * setListener and stays null until then.
	 */
	private static GameListener _listener = null;

	public static GameIAP getInstance(){
		if( _instance == null )
			_instance = new GameIAP();
		return _instance;
	}

	/**
	 * The listener is stored before the native side is told to register, so a callback raised
	 * during or right after nativeSetListener already finds a non-null listener.
	 */
	public void setListener(GameListener listener){
		_listener = listener;
		nativeSetListener();
	}
	
	public String getOrderId(String pluginId){
		return nativeGetOrderId(pluginId);
	}

	public void payForProduct(String pluginId, Map<String, String> input){
		nativePayForProduct(pluginId, input);
	}
	
	public void resetPayState(){
		nativeResetPayState();
	}

	/**
	 * Returns the list built by the native layer, one string per plugin id.
	 */
	public ArrayList<String> getPluginId(){
		return nativeGetPluginId();
	}
	
	public String getPluginVersion(String pluginId){
		return nativeGetPluginVersion(pluginId);
	}
	
	public String getSDKVersion(String pluginId){
		return nativeGetSDKVersion(pluginId);
	}
	
	@Deprecated
	public void setDebugMode(boolean bDebug){
		nativeSetDebugMode(bDebug);
	}

	public void callFunction(String pluginId, String functionName){
		nativeCallFunction(pluginId, functionName);
	}

	/**
	 * Copies the varargs array into a Vector in call order, so params[0] becomes element 0. With
	 * no params the call still takes the WithParam native path with an empty Vector, and an
	 * explicit null array throws NullPointerException in the loop.
	 */
	public void callFunction(String pluginId, String functionName, GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		nativeCallFunctionWithParam(pluginId, functionName, v);
	}

	public boolean callBoolFunction(String pluginId, String functionName){
		return nativeCallBoolFunction(pluginId, functionName);
	}
	public boolean callBoolFunction(String pluginId, String functionName, GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallBoolFunctionWithParam(pluginId, functionName, v);
	}

	public int callIntFunction(String pluginId, String functionName){
		return nativeCallIntFunction(pluginId, functionName);
	}
	public int callIntFunction(String pluginId, String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallIntFunctionWithParam(pluginId, functionName, v);
	}

	public float callFloatFunction(String pluginId, String functionName){
		return nativeCallFloatFunction(pluginId, functionName);
	}
	public float callFloatFunction(String pluginId, String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallFloatFunctionWithParam(pluginId, functionName, v);
	}

	public String callStringFunction(String pluginId, String functionName){
		return nativeCallStringFunction(pluginId, functionName);
	}
	public String callStringFunction(String pluginId, String functionName,GameParam... params){
		Vector<GameParam> v = new Vector<GameParam>();
		for(GameParam param : params) {
			v.add(param);
		}
		return nativeCallStringFunctionWithParam(pluginId, functionName, v);
	}

	/**
	 * Relays the callback id and info string to the registered listener; if setListener has not
	 * been called, the event is silently dropped.
	 */
	private static void onCallBack(int cbId, String info){
		if (_listener != null)
			_listener.onCallBack(cbId, info);
	}

	private static native void nativeSetDebugMode(boolean bDebug);
	
	private static native void nativeSetListener();
	
	private static native ArrayList<String> nativeGetPluginId();

	private static native void nativePayForProduct(String pluginId, Map<String, String> input);
	
	private static native String nativeGetOrderId(String pluginId);
	
	private static native void nativeResetPayState();
	
	private static native String nativeGetPluginName(String pluginId);

	private static native String nativeGetPluginVersion(String pluginId);

	private static native String nativeGetSDKVersion(String pluginId);

	private static native void nativeCallFunction(String pluginId, String functionName);
	private static native void nativeCallFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v );

	private static native boolean nativeCallBoolFunction(String pluginId, String functionName);
	private static native boolean nativeCallBoolFunctionWithParam(String pluginId, String functionName,Vector<GameParam> v);

	private static native int nativeCallIntFunction(String pluginId, String functionName);
	private static native int nativeCallIntFunctionWithParam(String pluginId, String functionName,Vector<GameParam> v);

	private static native float nativeCallFloatFunction(String pluginId, String functionName);
	private static native float nativeCallFloatFunctionWithParam(String pluginId, String functionName,Vector<GameParam> v);

	private static native String nativeCallStringFunction(String pluginId, String functionName);
	private static native String nativeCallStringFunctionWithParam(String pluginId, String functionName,Vector<GameParam> v);

	private static native boolean nativeIsFunctionSupported(String pluginId, String functionName);
	
	/**
	 * Asks the native layer whether the named function exists on the given plugin, so callers can
	 * check before using a call*Function method.
	 */
	public boolean isFunctionSupported(String pluginId, String functionName){
		return nativeIsFunctionSupported(pluginId, functionName);
	}
}
