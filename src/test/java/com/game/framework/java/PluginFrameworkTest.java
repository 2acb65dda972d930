/*
 * Tests of the plugin framework's Java facades against a recording core. Each facade call must
 * reach the core under its native method name, with its arguments in order. callFunction must pack
 * its GameParams in order and return the core's answer. Callbacks raised from the core must reach
 * only the listeners still set. Each test runs once the host base class has brought up the
 * activity, so the start-up test reads what onCreate already sent to the core.
 */
package com.game.framework.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.framework.PluginWrapper;
import com.game.nativecore.PluginCore;

import org.cocos2dx.cpp.ProgramHost;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PluginFrameworkTest extends ProgramHost {

    /**
     * Returns argument arg of the newest call the core recorded for cls.method, and fails with a
     * named message, not an index error, when there was none.
     */
    private static Object last(String cls, String method, int arg) {
        List<PluginCore.Call> calls = PluginCore.calls(cls, method);
        assertFalse(cls + "." + method + " never reached the core", calls.isEmpty());
        return calls.get(calls.size() - 1).arg(arg);
    }

    @Test
    public void startInitsFrameworkWithManifestValuesThenLoadsPlugins() {
        // The four empty strings are what getMetaData gives for each manifest key that isn't set.
        // nativeInit must be recorded once and before nativeLoadPlugins, as the index comparison
        // checks.
        List<PluginCore.Call> calls = PluginCore.calls();
        List<PluginCore.Call> init = PluginCore.calls("Game", "nativeInit");
        assertEquals(1, init.size());
        assertEquals(Arrays.asList("", "", "", ""), init.get(0).args);
        assertTrue(calls.indexOf(init.get(0))
                < calls.indexOf(PluginCore.calls("Game", "nativeLoadPlugins").get(0)));
        assertTrue(PluginCore.isLoaded());
        // PluginWrapper.init must have kept the very activity the plugins run on.
        assertSame(activity, ReflectionHelpers.getStaticField(PluginWrapper.class, "sActivity"));
    }

    @Test
    public void facadeCallsReachCoreWithTheirArguments() {
        Map<String, String> info = new HashMap<>();
        info.put("server_id", "7");
        GameUser.getInstance().login(info);
        GameIAP.getInstance().payForProduct("iap1", info);
        GameAnalytics.getInstance().logEvent("level_up", info);
        GameShare.getInstance().share(info);
        GameAdTracking.getInstance().trackEvent("buy", info);
        // 1L << 40 is 1099511627776, past the int range, so this checks that the score reaches the
        // core as a long without being cut.
        GameSocial.getInstance().submitScore("rank", 1L << 40);
        GameCrash.getInstance().reportException("net", "timeout");
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("a", "b"));
        GamePush.getInstance().setTags(tags);
        GameAds.getInstance().showAds(2);

        // assertSame checks that the very map object is handed on, not an equal copy.
        assertSame(info, last("GameUser", "nativeLoginParamMap", 0));
        assertEquals(Arrays.asList("iap1", info), PluginCore.calls("GameIAP", "nativePayForProduct").get(0).args);
        assertEquals(Arrays.asList("level_up", info), PluginCore.calls("GameAnalytics", "nativeLogEventMap").get(0).args);
        assertSame(info, last("GameShare", "nativeShare", 0));
        assertEquals(Arrays.asList("buy", info), PluginCore.calls("GameAdTracking", "nativeTrackEventMap").get(0).args);
        assertEquals(Arrays.asList("rank", 1L << 40), PluginCore.calls("GameSocial", "nativeSubmitScore").get(0).args);
        assertEquals(Arrays.asList("net", "timeout"), PluginCore.calls("GameCrash", "nativeReportException").get(0).args);
        assertSame(tags, last("GamePush", "nativeSetTags", 0));
        // showAds(2) reaches the core as (2, 1), a second argument the test never passed.
        assertEquals(Arrays.asList(2, 1), PluginCore.calls("GameAds", "nativeShowAds").get(0).args);
    }

    @Test
    public void callFunctionPacksParamsInOrderAndReturnsCoreAnswer() {
        Map<String, String> extra = new HashMap<>();
        extra.put("k", "v");
        GameParam[] params = {new GameParam(3), new GameParam(1.5f), new GameParam(true),
                new GameParam("s"), new GameParam(extra)};
        // All five param types go in as an array, and the core must receive them as a Vector in
        // the same order.
        GameAds.getInstance().callFunction("show", params);
        // With no params the call goes to nativeCallFunction, but an explicit empty array still
        // takes nativeCallFunctionWithParam with an empty Vector.
        GameIAP.getInstance().callFunction("iap1", "restore");
        GameIAP.getInstance().callFunction("iap1", "restore", new GameParam[0]);
        // Sets what the core returns for the string call, so callStringFunction's result is shown
        // to come from the core.
        PluginCore.answer("GameCustom", "nativeCallStringFunctionWithParam", "done");

        assertEquals("done", GameCustom.getInstance().callStringFunction("fn", params[3]));
        assertEquals("show", last("GameAds", "nativeCallFunctionWithParam", 0));
        assertEquals(new Vector<>(Arrays.asList(params)), last("GameAds", "nativeCallFunctionWithParam", 1));
        assertEquals(Arrays.asList("iap1", "restore"), PluginCore.calls("GameIAP", "nativeCallFunction").get(0).args);
        assertEquals(Arrays.asList("iap1", "restore", new Vector<GameParam>()),
                PluginCore.calls("GameIAP", "nativeCallFunctionWithParam").get(0).args);
        assertEquals(Arrays.asList(params[3]), last("GameCustom", "nativeCallStringFunctionWithParam", 1));
    }

    @Test
    public void releaseUnloadsThePlugins() {
        Game.getInstance().release();
        assertEquals(1, PluginCore.calls("Game", "nativeUnLoadPlugins").size());
    }

    @Test
    public void listenerGetsCoreCallbacksUntilCleared() {
        final List<String> got = new ArrayList<>();
        // Each callback is recorded as code:msg, so one list checks both order and content.
        GameListener listener = (code, msg) -> got.add(code + ":" + msg);
        GameUser.getInstance().setListener(listener);
        GameIAP.getInstance().setListener(listener);
        GameAds.getInstance().setListener(listener);
        GameShare.getInstance().setListener(listener);
        GameSocial.getInstance().setListener(listener);
        GamePush.getInstance().setListener(listener);
        GameREC.getInstance().setListener(listener);
        GameCustom.getInstance().setListener(listener);
        Class<?>[] facades = {GameUser.class, GameIAP.class, GameAds.class, GameShare.class,
                GameSocial.class, GamePush.class, GameREC.class, GameCustom.class};
        // Facade i raises code i with its own class name, so GameIAP gives "1:GameIAP". A listener
        // wired to the wrong facade would show up as a mismatched pair.
        for (int i = 0; i < facades.length; i++) {
            PluginCore.raise(facades[i], i, facades[i].getSimpleName());
        }
        assertEquals(Arrays.asList("0:GameUser", "1:GameIAP", "2:GameAds", "3:GameShare", "4:GameSocial",
                "5:GamePush", "6:GameREC", "7:GameCustom"), got);
        // Exactly one nativeSetListener is expected for GameUser, matching the one setListener
        // call made on it above.
        assertEquals(1, PluginCore.calls("GameUser", "nativeSetListener").size());

        GameUser.getInstance().setListener(null);
        GameIAP.getInstance().setListener(null);
        GameAds.getInstance().setListener(null);
        GameShare.getInstance().setListener(null);
        GameSocial.getInstance().setListener(null);
        GamePush.getInstance().setListener(null);
        GameREC.getInstance().setListener(null);
        GameCustom.getInstance().setListener(null);
        got.clear();
        // Once every listener is set to null, the same raises must reach nothing.
        for (Class<?> facade : facades) {
            PluginCore.raise(facade, 1, "late");
        }
        assertTrue(got.isEmpty());
    }
}
