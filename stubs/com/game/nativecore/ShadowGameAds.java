/*
 * Stand-in for the plugin framework's native core (libPluginProtocol) behind GameAds's natives:
 * each call goes to PluginCore, which logs it and answers value calls (see PluginCore).
 */
package com.game.nativecore;

import com.game.framework.java.GameAds;
import com.game.framework.java.GameParam;

import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameAds.class)
public class ShadowGameAds {
    private static final String C = "GameAds";

    @Implementation
    protected static void nativeSetDebugMode(boolean debug) {
        PluginCore.call(C, "nativeSetDebugMode", debug);
    }

    @Implementation
    protected static String nativeGetPluginVersion() {
        return PluginCore.ask("", C, "nativeGetPluginVersion");
    }

    @Implementation
    protected static String nativeGetSDKVersion() {
        return PluginCore.ask("", C, "nativeGetSDKVersion");
    }

    @Implementation
    protected static String nativeGetPluginName() {
        return PluginCore.ask("", C, "nativeGetPluginName");
    }

    @Implementation
    protected static void nativeShowAds(int adsType, int idx) {
        PluginCore.call(C, "nativeShowAds", adsType, idx);
    }

    @Implementation
    protected static void nativeHideAds(int adsType, int idx) {
        PluginCore.call(C, "nativeHideAds", adsType, idx);
    }

    @Implementation
    protected static void nativePreloadAds(int adsType, int idx) {
        PluginCore.call(C, "nativePreloadAds", adsType, idx);
    }

    @Implementation
    protected static float nativeQueryPoints() {
        return PluginCore.ask(0f, C, "nativeQueryPoints");
    }

    @Implementation
    protected static void nativeSetListener() {
        PluginCore.call(C, "nativeSetListener");
    }

    @Implementation
    protected static void nativeSpendPoints(int points) {
        PluginCore.call(C, "nativeSpendPoints", points);
    }

    @Implementation
    protected static boolean nativeIsAdTypeSupported(int adsType) {
        return PluginCore.ask(false, C, "nativeIsAdTypeSupported", adsType);
    }

    @Implementation
    protected static void nativeCallFunction(String functionName) {
        PluginCore.call(C, "nativeCallFunction", functionName);
    }

    @Implementation
    protected static boolean nativeIsFunctionSupported(String functionName) {
        return PluginCore.ask(false, C, "nativeIsFunctionSupported", functionName);
    }

    @Implementation
    protected static void nativeCallFunctionWithParam(String functionName, Vector<GameParam> vector) {
        PluginCore.call(C, "nativeCallFunctionWithParam", functionName, vector);
    }

    @Implementation
    protected static boolean nativeCallBoolFunction(String functionName) {
        return PluginCore.ask(false, C, "nativeCallBoolFunction", functionName);
    }

    @Implementation
    protected static boolean nativeCallBoolFunctionWithParam(String functionName, Vector<GameParam> vector) {
        return PluginCore.ask(false, C, "nativeCallBoolFunctionWithParam", functionName, vector);
    }

    @Implementation
    protected static int nativeCallIntFunction(String functionName) {
        return PluginCore.ask(0, C, "nativeCallIntFunction", functionName);
    }

    @Implementation
    protected static int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> vector) {
        return PluginCore.ask(0, C, "nativeCallIntFunctionWithParam", functionName, vector);
    }

    @Implementation
    protected static float nativeCallFloatFunction(String functionName) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunction", functionName);
    }

    @Implementation
    protected static float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> vector) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunctionWithParam", functionName, vector);
    }

    @Implementation
    protected static String nativeCallStringFunction(String functionName) {
        return PluginCore.ask("", C, "nativeCallStringFunction", functionName);
    }

    @Implementation
    protected static String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> vector) {
        return PluginCore.ask("", C, "nativeCallStringFunctionWithParam", functionName, vector);
    }
}
