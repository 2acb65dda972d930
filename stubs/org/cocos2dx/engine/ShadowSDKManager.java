/*
 * Stand-in for the game's C++ (cocos2d-x) side of SDKManager's native method: the SDK start
 * (nativeInitSDK) recorded in NativeEngine's log.
 */
package org.cocos2dx.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sdk.SDKManager;

@Implements(SDKManager.class)
public class ShadowSDKManager {

    @Implementation
    protected void nativeInitSDK() {
        NativeEngine.record("nativeInitSDK");
    }
}
