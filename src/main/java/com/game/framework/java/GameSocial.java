/*
 * Fronts a native social plugin with a singleton that is created on first use, and each operation
 * calls a static native method. signIn and signOut manage the session, submitScore and
 * showLeaderboard work on a leaderboard named by rankId, and unlockAchievement and
 * showAchievements handle achievements. A GameListener set through setListener gets asynchronous
 * results via the static onCallBack hook. Further functions are invoked by name with the
 * call*Function overloads, which pack GameParam arguments into a Vector and return void, boolean,
 * int, float or String.
 */
package com.game.framework.java;

import java.util.Map;
import java.util.Vector;

public class GameSocial {
	/**
	 * Created by the first getInstance call; every later call returns it.
	 */
	private static GameSocial _instance = null;
	
	/**
	 * Static so the static onCallBack can use it; null until setListener stores a listener.
	 */
	private static GameListener _listener = null;

	public static GameSocial getInstance(){
		if( _instance == null )
			_instance = new GameSocial();
		return _instance;
	}

	/**
	 * Assigning the field before nativeSetListener keeps a callback fired during registration from
	 * meeting a null listener.
	 */
	public void setListener(GameListener listener){
		_listener = listener;
		nativeSetListener();
	}

	public void signIn(){
		nativeSignIn();
	}

	public void signOut(){
		nativeSignOut();
	}

	/**
	 * The score is a long and goes to native code unchanged, so values beyond the int range are
	 * not truncated on the Java side.
	 */
	public void submitScore(String rankId, long score){
		nativeSubmitScore(rankId, score);
	}
	
	public void showLeaderboard(String rankId){
		nativeShowLeaderboard(rankId);
	}
	
	/**
	 * The achievement map is passed as is; Java reads none of its keys.
	 */
	public void unlockAchievement(Map<String, String> achInfo){
		nativeUnlockAchievement(achInfo);
	}
	
	public void showAchievements(){
		nativeShowAchievements();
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
	 * Arguments are appended in order. A call with no params still takes the WithParam native path
	 * with an empty Vector, and a null array throws NullPointerException in the loop.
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
	 * Forwards the callback id and info to the listener when one is set; otherwise the callback is
	 * discarded.
	 */
	private static void onCallBack(int cbId, String info){
		if (_listener != null)
			_listener.onCallBack(cbId, info);
	}

	private static native void nativeSetListener();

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
	
	private static native void nativeSignIn();
	
	private static native void nativeSignOut();
	
	private static native void nativeSubmitScore(String rankId, long score);
	
	private static native void nativeShowLeaderboard(String rankId);
	
	private static native void nativeUnlockAchievement(Map<String, String> achInfo);
	
	private static native void nativeShowAchievements();
	
	/**
	 * Checks with native code whether the social plugin supports the named function before a
	 * call*Function use.
	 */
	public boolean isFunctionSupported(String functionName){
		return nativeIsFunctionSupported(functionName);
	}
}
