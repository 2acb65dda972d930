/*
 * Stand-in for the game's C++ (cocos2d-x) side of CocosActivity's native methods: messages to the
 * game, leaving the map and the head picture upload, recorded in NativeEngine's log.
 * It extends Robolectric's ShadowActivity because a shadow of an Activity subclass must (the
 * Activity's own shadowed methods run on this object).
 */
package org.cocos2dx.engine;

import org.cocos2dx.cpp.CocosActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CocosActivity.class)
public class ShadowCocosActivity extends ShadowActivity {

    @Implementation
    protected void nativePostMessage(String msg, String param) {
        NativeEngine.record("nativePostMessage", msg, param);
    }

    @Implementation
    protected void nativeExitMap() {
        NativeEngine.record("nativeExitMap");
    }

    @Implementation
    protected void nativeUploadHead(String imagePath) {
        NativeEngine.record("nativeUploadHead", imagePath);
    }
}
