/*
 * Two constants, Favorite and Head, for the state of an image upload. ShowPhotoDialog sets Head
 * before it asks the activity to upload.
 */
package org.cocos2dx.cpp;

enum UploadImageState {
	Favorite, Head
	
}
