/*
 * Checks the dialog that asks whether to switch trading partner. The engine runs the hud's show
 * call, the newest dialog is taken from Robolectric, and OK or Cancel decides which engine call
 * follows. A third test reads the market countdown label before and after a switch.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.citypet.taiwan.R;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

public class MarketDialogTest extends FramesHost {

    /**
     * ShadowDialog.getLatestDialog returns the last dialog shown, here the ask dialog.
     */
    private Dialog ask() throws InterruptedException {
        engine(hud()::showAskMarketDialogByHandler);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void okSwitchesToTheNewMarket() throws Exception {
        Dialog ask = ask();
        assertTrue(ask.isShowing());
        // Dialog text is read from the view's text field through reflection.
        assertEquals("當前正在和另一個商人貿易，是否切換貿易對象?", ReflectionHelpers.getField(ask.findViewById(R.id.tv_ask_cost), "text"));

        ask.findViewById(R.id.btn_ok).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertEquals(1, NativeEngine.count("nativeShowNewMarket"));
        // OK and Cancel each lead to exactly one of the two engine calls, never both.
        assertEquals(0, NativeEngine.count("nativeHideCocos"));
    }

    @Test
    public void cancelKeepsTheMarketAndHidesTheEngineLayer() throws Exception {
        Dialog ask = ask();
        ask.findViewById(R.id.btn_cancel).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertEquals(1, NativeEngine.count("nativeHideCocos"));
        assertEquals(0, NativeEngine.count("nativeShowNewMarket"));
    }

    /** The old market's countdown stops on OK, so the new market's closing time is shown. */
    @Test
    public void switchingRestartsTheMarketCountdown() throws Exception {
        NativeEngine.set("level", 10);
        NativeEngine.set("marketVisible", true);
        // marketTime is a closing time in seconds since the epoch; 600 s from now shows as
        // "10:00", in minutes and seconds.
        NativeEngine.set("marketTime", (int) (ShadowSystem.currentTimeMillis() / 1000 + 600));
        hud().marketVisible();
        idle(50);
        assertEquals("10:00", ReflectionHelpers.getField(activity.findViewById(R.id.text_market), "text"));

        ask().findViewById(R.id.btn_ok).performClick();
        settle();
        // After the switch, the new closing time 1800 s ahead must show as "30:00" in place of the
        // old ten-minute countdown.
        NativeEngine.set("marketTime", (int) (ShadowSystem.currentTimeMillis() / 1000 + 1800));
        hud().marketVisible();
        idle(50);
        assertEquals("30:00", ReflectionHelpers.getField(activity.findViewById(R.id.text_market), "text"));
    }
}
