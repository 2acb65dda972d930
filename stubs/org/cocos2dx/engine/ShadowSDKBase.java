/*
 * Stand-in for the game's C++ (cocos2d-x) side of SDKBase's native methods (for every SDK adapter,
 * FacebookSDK among them): login, logout and payment results recorded in NativeEngine's log;
 * server id, server URL and pay-callback URL answered from NativeEngine.
 */
package org.cocos2dx.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sdk.SDKBase;

@Implements(SDKBase.class)
public class ShadowSDKBase {

    @Implementation
    protected void nativeLoginSuccess(String name) {
        NativeEngine.record("nativeLoginSuccess", name);
    }

    @Implementation
    protected void nativeSwitchUserSuccess(String name) {
        NativeEngine.record("nativeSwitchUserSuccess", name);
    }

    @Implementation
    protected String nativeGetServerId() {
        return NativeEngine.stringValue("serverId");
    }

    @Implementation
    protected String nativeGetServerUrl() {
        return NativeEngine.stringValue("serverUrl");
    }

    @Implementation
    protected String nativeGetPayCallbackUrl() {
        return NativeEngine.stringValue("payCallbackUrl");
    }

    @Implementation
    protected void nativeLogoutSuccess() {
        NativeEngine.record("nativeLogoutSuccess");
    }

    @Implementation
    protected void nativeLoginFail() {
        NativeEngine.record("nativeLoginFail");
    }

    @Implementation
    protected void nativeLoginCancel() {
        NativeEngine.record("nativeLoginCancel");
    }

    @Implementation
    protected void nativeSwitchUserFail() {
        NativeEngine.record("nativeSwitchUserFail");
    }

    @Implementation
    protected void nativePaySuccess() {
        NativeEngine.record("nativePaySuccess");
    }
}
