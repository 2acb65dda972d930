/*
 * Robolectric tests of browsing a virtual place. Each test sets values on the NativeEngine stub
 * and sends the map to Taipei 101. It then checks the browse countdown, the dialog that returns to
 * the real location, and the dialog that buys more time, against the native calls the stub
 * records. FramesHost advances the clock in 16 ms frames, so the countdown text after each idle is
 * exact to the second. GL-thread work only runs on settle(), which also lets posts back to the UI
 * thread land.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BrowseTest extends FramesHost {
    private static final LatLng TAIPEI_101 = new LatLng(25.0340, 121.5645);

    /**
     * Reads the view's field named text by reflection, so any View works without a cast; the
     * result type comes from the caller.
     */
    private static String text(View v) {
        return ReflectionHelpers.getField(v, "text");
    }

    private String countdown() {
        return text(activity.findViewById(R.id.tv_browseTime));
    }

    private View timerLayout() {
        return activity.findViewById(R.id.layout_browseTimerDown);
    }

    private String notice() {
        return ((TextView) activity.findViewById(R.id.text_notice)).getText().toString();
    }


    /** The engine sends the player to browse Taipei 101 with this much browse time. */
    private void browse(long secondsLeft) {
        // Set before the move, because the countdown shown on arrival starts from this value.
        NativeEngine.set("virtualTimeLeft", secondsLeft);
        map().gotoVirtualPosition(TAIPEI_101.latitude, TAIPEI_101.longitude);
        // One second of frames, so browse(90) leaves 89 seconds and the clock reads 1:29.
        idle(1000);
    }

    /**
     * Scan, then OK on the newest dialog, then settle so the engine call queued on the GL thread
     * and its reply to the UI thread both run. Returns the dialog so a caller can check it.
     */
    private Dialog tapScanAndBuy() throws InterruptedException {
        hud().btn_scan.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_ok).performClick();
        settle();
        return ask;
    }

    @Test
    public void browseShowsMarkerAndCountdownAndReturnDialogGoesBackToRealLocation() {
        browse(90);
        assertEquals(MapState.MAP_BROWSE, map().mapState);
        assertEquals(TAIPEI_101, map().getBrowseCity().getMarker().getPosition());
        assertEquals(View.VISIBLE, timerLayout().getVisibility());
        assertEquals("1:29", countdown());
        // 89 − 30 = 59 seconds, so the clock reads 0:59.
        idle(30_000);
        assertEquals("0:59", countdown());

        activity.findViewById(R.id.btn_return).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定返回真实位置吗？", text(ask.findViewById(R.id.tv_ask_place)));
        ask.findViewById(R.id.btn_ok).performClick();
        idle(1000);

        assertFalse(ask.isShowing());
        // Exactly one cancel reaches the engine, and the map leaves browse state and hides the
        // timer.
        assertEquals(1, NativeEngine.count("nativeCancelBrowse"));
        assertEquals(MapState.MAP_NORMAL, map().mapState);
        assertEquals(View.INVISIBLE, timerLayout().getVisibility());
    }

    @Test
    public void cancellingTheReturnDialogKeepsBrowsing() {
        browse(90);
        activity.findViewById(R.id.btn_return).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel).performClick();
        idle(1000);

        assertFalse(ask.isShowing());
        assertEquals(0, NativeEngine.count("nativeCancelBrowse"));
        assertEquals(MapState.MAP_BROWSE, map().mapState);
        // 90 − 1 (in browse) − 1 (after Cancel) = 88 seconds, so the clock kept running behind the
        // dialog.
        assertEquals("1:28", countdown());
        activity.findViewById(R.id.btn_return).performClick();
        // Each tap on return builds a new dialog rather than reshowing the cancelled one.
        assertNotSame(ask, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Browse time over: a scan tap asks to buy more; OK buys only when the engine says it is affordable, once for a double tap. */
    @Test
    public void buyTimeDialogChecksTheCostBeforeBuying() throws Exception {
        NativeEngine.set("energy", 5);
        NativeEngine.set("costString", "20金幣");
        // Browse time is already over, so a scan tap asks to buy time instead of scanning.
        browse(0);
        assertEquals("0:00", countdown());

        hud().btn_scan.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("漫遊結束，是否重新漫遊到這個位置？", text(ask.findViewById(R.id.tv_ask_place)));
        assertEquals("20金幣", text(ask.findViewById(R.id.tv_ask_cost)));

        // A negative cost gives the ticket notice. A cost of 20 without buyTimeCostOk gives the
        // gold notice. In both cases the dialog stays open and nothing is bought.
        NativeEngine.set("addTimeCost", -1);
        ask.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("机票不足，无法传输", notice());

        NativeEngine.set("addTimeCost", 20);
        ask.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("金币不足，无法传输", notice());
        assertTrue(ask.isShowing());
        assertEquals(0, NativeEngine.count("nativeBuyTime"));

        NativeEngine.set("buyTimeCostOk", true);
        ask.findViewById(R.id.btn_ok).performClick();
        // Two clicks before settle still yield one buy, with the browsed position and the cost of
        // 20.
        ask.findViewById(R.id.btn_ok).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertEquals(1, NativeEngine.count("nativeBuyTime"));
        assertArrayEquals(new Object[] {TAIPEI_101, 20}, NativeEngine.last("nativeBuyTime"));
        // No scan call is made while time is over.
        assertEquals(0, NativeEngine.count("saoMiao"));
    }

    /** A second buy waits for the engine's answer; confirmBrowse restarts the countdown, even a running one, and allows the next buy. */
    @Test
    public void confirmBrowseRestartsTheCountdownAndAllowsTheNextBuy() throws Exception {
        NativeEngine.set("energy", 5);
        NativeEngine.set("buyTimeCostOk", true);
        browse(0);
        tapScanAndBuy();
        // The first buy has had no engine answer yet, so the second only shows the wait toast.
        tapScanAndBuy();
        assertEquals(1, NativeEngine.count("nativeBuyTime"));
        assertEquals("网络延迟,请稍等", ShadowToast.getTextOfLatestToast());

        MapViewFlying flying = map().getMapFlying();
        NativeEngine.set("virtualTimeLeft", 300L);
        // confirmBrowse runs on the GL thread as the engine would call it; 300 seconds shows as
        // 5:00.
        activity.mGLSurfaceView.queueEvent(flying::confirmBrowse);
        settle();
        assertEquals("5:00", countdown());

        idle(10_000);
        NativeEngine.set("virtualTimeLeft", 120L);
        // The countdown is running at 4:50 here; confirmBrowse with 120 seconds restarts it at
        // 2:00.
        activity.mGLSurfaceView.queueEvent(flying::confirmBrowse);
        settle();
        assertEquals("2:00", countdown());

        NativeEngine.set("virtualTimeLeft", 0L);
        // The earlier confirmBrowse cleared the pending buy, so this one reaches the engine.
        tapScanAndBuy();
        assertEquals(2, NativeEngine.count("nativeBuyTime"));
    }
}
