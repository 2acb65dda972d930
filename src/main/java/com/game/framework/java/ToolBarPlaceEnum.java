/*
 * Maps toolbar corner and edge positions to the integer codes 1 through 6, with kUnkown carrying
 * -1 for anything unrecognised.
 */
package com.game.framework.java;

public enum ToolBarPlaceEnum {
	kToolBarTopLeft(1),
	kToolBarTopRight(2),
	kToolBarMidLeft(3),
	kToolBarMidRight(4),
	kToolBarBottomLeft(5),
	kToolBarBottomRight(6),
	kUnkown(-1);

	private int place;
	private ToolBarPlaceEnum(int _place) {
		place = _place;
	}

	public int getPlace() {
		return place;
	}

	/**
	 * Any value outside 1–6, including 0 and -1, falls through to the default and yields kUnkown.
	 */
	public static ToolBarPlaceEnum from(int _place) {
		ToolBarPlaceEnum result = ToolBarPlaceEnum.kUnkown;
		switch (_place) {
		case 1:
			result = kToolBarTopLeft;
			break;
		case 2:
			result = kToolBarTopRight;
			break;
		case 3:
			result = kToolBarMidLeft;
			break;
		case 4:
			result = kToolBarMidRight;
			break;
		case 5:
			result = kToolBarBottomLeft;
			break;
		case 6:
			result = kToolBarBottomRight;
			break;
		default:
			break;
		}
		return result;
	}
}
