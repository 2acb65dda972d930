/*
 * Two constants, Favorite and ShowCocos, that name the states of a snapshot.
 */
package org.cocos2dx.cpp;

enum SnapShotState {
	Favorite, ShowCocos
}
