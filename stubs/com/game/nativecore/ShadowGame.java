/*
 * Stand-in for the plugin framework's native core (libPluginProtocol) behind Game's natives:
 * each call goes to PluginCore, which logs it and answers value calls (see PluginCore). A plugin
 * exists once nativeLoadPlugins ran if a run or test set it there, e.g.
 * PluginCore.answer("Game", "nativeIsUserPluginExist", true); nativeUnLoadPlugins drops them all.
 * nativeSetIsAnaylticsEnabled sets what nativeIsAnaylticsEnabled answers.
 */
package com.game.nativecore;

import com.game.framework.java.Game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Game.class)
public class ShadowGame {
    private static final String C = "Game";

    @Implementation
    protected static void nativeInit(String appKey, String appSecret, String privateKey, String authLoginServer) {
        PluginCore.call(C, "nativeInit", appKey, appSecret, privateKey, authLoginServer);
    }

    @Implementation
    protected static void nativeLoadPlugins() {
        PluginCore.call(C, "nativeLoadPlugins");
        PluginCore.setLoaded(true);
    }

    @Implementation
    protected static void nativeUnLoadPlugins() {
        PluginCore.call(C, "nativeUnLoadPlugins");
        PluginCore.setLoaded(false);
    }

    @Implementation
    protected static String nativeGetChannelId() {
        return PluginCore.ask("", C, "nativeGetChannelId");
    }

    @Implementation
    protected static String nativeGetCustomParam() {
        return PluginCore.ask("", C, "nativeGetCustomParam");
    }

    @Implementation
    protected static String nativeGetFrameworkVersion() {
        return PluginCore.ask("", C, "nativeGetFrameworkVersion");
    }

    @Implementation
    protected static boolean nativeIsUserPluginExist() {
        return PluginCore.ask(false, C, "nativeIsUserPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsAdsPluginExist() {
        return PluginCore.ask(false, C, "nativeIsAdsPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsIAPPluginExist() {
        return PluginCore.ask(false, C, "nativeIsIAPPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsAnalyticsPluginExist() {
        return PluginCore.ask(false, C, "nativeIsAnalyticsPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsSharePluginExist() {
        return PluginCore.ask(false, C, "nativeIsSharePluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsSocialPluginExist() {
        return PluginCore.ask(false, C, "nativeIsSocialPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static boolean nativeIsPushPluginExist() {
        return PluginCore.ask(false, C, "nativeIsPushPluginExist") && PluginCore.isLoaded();
    }

    @Implementation
    protected static void nativeSetIsAnaylticsEnabled(boolean isEnabled) {
        PluginCore.call(C, "nativeSetIsAnaylticsEnabled", isEnabled);
        PluginCore.answer(C, "nativeIsAnaylticsEnabled", isEnabled);
    }

    @Implementation
    protected static boolean nativeIsAnaylticsEnabled() {
        return PluginCore.ask(false, C, "nativeIsAnaylticsEnabled");
    }
}
