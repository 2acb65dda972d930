package com.game.framework.java;

import java.util.Map;

/**
 * One argument of a plugin function, as callFunction(name, GameParam...) takes them; it keeps
 * the type it was made from along with the value, so the native side knows how to read it.
 */
public class GameParam {
	/**
	 * The native side reads these numbers back from getType, so renumbering one changes how its
	 * values are read.
	 */
	public static final int PARAM_TYPE_INT = 1;
	public static final int PARAM_TYPE_FLOAT = 2;
	public static final int PARAM_TYPE_BOOL = 3;
	public static final int PARAM_TYPE_STRING = 4;
	public static final int PARAM_TYPE_MAP = 5;

	private final int _type;
	private final Object _value;

	public GameParam(int value) {
		_type = PARAM_TYPE_INT;
		_value = value;
	}

	/**
	 * There is no long constructor, so a long argument widens to this one. For example, new
	 * GameParam(5L) becomes PARAM_TYPE_FLOAT.
	 */
	public GameParam(float value) {
		_type = PARAM_TYPE_FLOAT;
		_value = value;
	}

	public GameParam(boolean value) {
		_type = PARAM_TYPE_BOOL;
		_value = value;
	}

	public GameParam(String value) {
		_type = PARAM_TYPE_STRING;
		_value = value;
	}

	public GameParam(Map<String, String> value) {
		_type = PARAM_TYPE_MAP;
		// The map is kept by reference, so later changes to it show in this parameter.
		_value = value;
	}

	/**
	 * one of the PARAM_TYPE_ values.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * the value as given: an Integer, Float, Boolean, String or Map of Strings, by type.
	 */
	public Object getValue() {
		return _value;
	}
}
