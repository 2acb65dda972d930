/*
 * Stand-in for the plugin framework's native core (libPluginProtocol) behind GameIAP's natives:
 * each call goes to PluginCore, which logs it and answers value calls (see PluginCore).
 */
package com.game.nativecore;

import com.game.framework.java.GameIAP;
import com.game.framework.java.GameParam;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameIAP.class)
public class ShadowGameIAP {
    private static final String C = "GameIAP";

    @Implementation
    protected static void nativeSetDebugMode(boolean bDebug) {
        PluginCore.call(C, "nativeSetDebugMode", bDebug);
    }

    @Implementation
    protected static void nativeSetListener() {
        PluginCore.call(C, "nativeSetListener");
    }

    @Implementation
    protected static ArrayList<String> nativeGetPluginId() {
        return PluginCore.ask(new ArrayList<String>(), C, "nativeGetPluginId");
    }

    @Implementation
    protected static void nativePayForProduct(String pluginId, Map<String, String> input) {
        PluginCore.call(C, "nativePayForProduct", pluginId, input);
    }

    @Implementation
    protected static String nativeGetOrderId(String pluginId) {
        return PluginCore.ask("", C, "nativeGetOrderId", pluginId);
    }

    @Implementation
    protected static void nativeResetPayState() {
        PluginCore.call(C, "nativeResetPayState");
    }

    @Implementation
    protected static String nativeGetPluginName(String pluginId) {
        return PluginCore.ask("", C, "nativeGetPluginName", pluginId);
    }

    @Implementation
    protected static String nativeGetPluginVersion(String pluginId) {
        return PluginCore.ask("", C, "nativeGetPluginVersion", pluginId);
    }

    @Implementation
    protected static String nativeGetSDKVersion(String pluginId) {
        return PluginCore.ask("", C, "nativeGetSDKVersion", pluginId);
    }

    @Implementation
    protected static void nativeCallFunction(String pluginId, String functionName) {
        PluginCore.call(C, "nativeCallFunction", pluginId, functionName);
    }

    @Implementation
    protected static void nativeCallFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v) {
        PluginCore.call(C, "nativeCallFunctionWithParam", pluginId, functionName, v);
    }

    @Implementation
    protected static boolean nativeCallBoolFunction(String pluginId, String functionName) {
        return PluginCore.ask(false, C, "nativeCallBoolFunction", pluginId, functionName);
    }

    @Implementation
    protected static boolean nativeCallBoolFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v) {
        return PluginCore.ask(false, C, "nativeCallBoolFunctionWithParam", pluginId, functionName, v);
    }

    @Implementation
    protected static int nativeCallIntFunction(String pluginId, String functionName) {
        return PluginCore.ask(0, C, "nativeCallIntFunction", pluginId, functionName);
    }

    @Implementation
    protected static int nativeCallIntFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v) {
        return PluginCore.ask(0, C, "nativeCallIntFunctionWithParam", pluginId, functionName, v);
    }

    @Implementation
    protected static float nativeCallFloatFunction(String pluginId, String functionName) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunction", pluginId, functionName);
    }

    @Implementation
    protected static float nativeCallFloatFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v) {
        return PluginCore.ask(0f, C, "nativeCallFloatFunctionWithParam", pluginId, functionName, v);
    }

    @Implementation
    protected static String nativeCallStringFunction(String pluginId, String functionName) {
        return PluginCore.ask("", C, "nativeCallStringFunction", pluginId, functionName);
    }

    @Implementation
    protected static String nativeCallStringFunctionWithParam(String pluginId, String functionName, Vector<GameParam> v) {
        return PluginCore.ask("", C, "nativeCallStringFunctionWithParam", pluginId, functionName, v);
    }

    @Implementation
    protected static boolean nativeIsFunctionSupported(String pluginId, String functionName) {
        return PluginCore.ask(false, C, "nativeIsFunctionSupported", pluginId, functionName);
    }
}
