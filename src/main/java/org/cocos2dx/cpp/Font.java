package org.cocos2dx.cpp;

/**
 * 自定义字体
 *
 */
enum Font {
	FONT_CCH,
	FONT_FZZYJT, //方正兰亭黑简体
	FONT_CooperBlack; //英文体
}
