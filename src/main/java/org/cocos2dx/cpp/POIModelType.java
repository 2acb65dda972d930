/*
 * Names the point-of-interest kinds, Unknown first and Treasure last.
 */
package org.cocos2dx.cpp;

enum POIModelType {
	Unknown,Pet,Event,Nest,Mall,Resource,Market,Mission,MissionFinish,PetTrain,Work,Boss,Treasure
}
