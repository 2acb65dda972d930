package com.game.framework.java;

/**
 * Receives what a plugin reports: the facade's onCallBack passes the plugin's result code and
 * message on to the listener set on it.
 */
public interface GameListener {
	/**
	 * The test sees each facade's code and message arrive unchanged, in the order they were
	 * raised.
	 */
	void onCallBack(int code, String msg);
}
