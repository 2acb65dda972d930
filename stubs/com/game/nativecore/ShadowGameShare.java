/*
 * Stand-in for the plugin framework's native core (libPluginProtocol) behind GameShare's natives:
 * each call goes to PluginCore, which logs it and answers value calls (see PluginCore).
 */
package com.game.nativecore;

import com.game.framework.java.GameParam;
import com.game.framework.java.GameShare;

import java.util.Map;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these static methods replace GameShare's natives, so no native library is
 * loaded. Each one passes the tag C, its own method name and its arguments to PluginCore. Void
 * methods use call, and value methods use ask with a leading "", false, 0 or 0f that matches the
 * return type.
 */
@Implements(GameShare.class)
public class ShadowGameShare {
    private static final String C = "GameShare";

    @Implementation
    protected static void nativeSetListener() {
        PluginCore.call(C, "nativeSetListener");
    }

    @Implementation
    protected static void nativeShare(Map<String, String> datas) {
        PluginCore.call(C, "nativeShare", datas);
    }

    @Implementation
    protected static void nativeSetDebugMode(boolean bDebug) {
        PluginCore.call(C, "nativeSetDebugMode", bDebug);
    }

    @Implementation
    protected static String nativeGetPluginName() {
        return PluginCore.ask("", C, "nativeGetPluginName");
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
    protected static void nativeCallFunction(String functionName) {
        PluginCore.call(C, "nativeCallFunction", functionName);
    }

    @Implementation
    protected static void nativeCallFunctionWithParam(String functionName, Vector<GameParam> v) {
        PluginCore.call(C, "nativeCallFunctionWithParam", functionName, v);
    }

    @Implementation
    protected static boolean nativeCallBoolFunction(String functionName) {
        return PluginCore.ask(false, C, "nativeCallBoolFunction", functionName);
    }

    @Implementation
    protected static boolean nativeCallBoolFunctionWithParam(String functionName, Vector<GameParam> v) {
        return PluginCore.ask(false, C, "nativeCallBoolFunctionWithParam", functionName, v);
    }

    @Implementation
    protected static int nativeCallIntFunction(String functionName) {
        return PluginCore.ask(0, C, "nativeCallIntFunction", functionName);
    }

    @Implementation
    protected static int nativeCallIntFunctionWithParam(String functionName, Vector<GameParam> v) {
        return PluginCore.ask(0, C, "nativeCallIntFunctionWithParam", functionName, v);
    }

    @Implementation
    protected static float nativeCallFloatFunction(String functionName) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunction", functionName);
    }

    @Implementation
    protected static float nativeCallFloatFunctionWithParam(String functionName, Vector<GameParam> v) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunctionWithParam", functionName, v);
    }

    @Implementation
    protected static String nativeCallStringFunction(String functionName) {
        return PluginCore.ask("", C, "nativeCallStringFunction", functionName);
    }

    @Implementation
    protected static String nativeCallStringFunctionWithParam(String functionName, Vector<GameParam> v) {
        return PluginCore.ask("", C, "nativeCallStringFunctionWithParam", functionName, v);
    }

    @Implementation
    protected static boolean nativeIsFunctionSupported(String functionName) {
        return PluginCore.ask(false, C, "nativeIsFunctionSupported", functionName);
    }
}
