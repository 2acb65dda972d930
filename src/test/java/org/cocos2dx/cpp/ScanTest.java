/*
 * Drives the scan button on the map screen and checks what reaches the stubbed NativeEngine: the
 * recorded calls and their arguments, the camera move, the rotating ring and the ripple view. Each
 * test seeds engine values with NativeEngine.set, places the player with gotoPhysicalPosition or
 * gotoVirtualPosition, and then taps scan through tapScan. The ripple ends on its own thread, so
 * untilRippleEnds waits in wall-clock time, not only on the fake clock. Counts such as one
 * nativeSetPhysicalPosition hold only because ProgramHost resets NativeEngine before each test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.citypet.taiwan.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanTest extends ProgramHost {
    /**
     * Fixed home position: the first test expects the camera target and the
     * nativeSetPhysicalPosition arguments to equal these values exactly, and the visible region to
     * contain them.
     */
    private static final double LAT = 25.0330, LNG = 121.5654;

    /**
     * Seeds the energy value the scan path reads, gives a physical fix at LAT/LNG, and lets one
     * second of fake time pass so the map has handled the fix before any tap.
     */
    private void atHomeWithEnergy(int energy) {
        NativeEngine.set("energy", energy);
        map().gotoPhysicalPosition(LAT, LNG);
        idle(1000);
    }

    /**
     * The 100 ms idle runs the click's main-thread work, and gl() then drains what the click
     * queued on the GL thread and idles the main looper again, so engine calls from either thread
     * are recorded before the caller asserts.
     */
    private void tapScan() throws InterruptedException {
        hud().btn_scan.performClick();
        idle(100);
        gl();
    }

    /**
     * Reads the view's field named text by reflection instead of calling a getter; the generic
     * result is taken as a String at the call site and is null while the field is unset.
     */
    private static String text(View view) {
        return ReflectionHelpers.getField(view, "text");
    }

    /** Runs the main looper until the scan's real-time ripple thread has ended and removed itself. */
    private void untilRippleEnds(long realMillis) throws InterruptedException {
        // The deadline is on the wall clock because the thread waited for ignores the fake clock;
        // each pass sleeps 50 ms, then runs what that thread posted to the main looper, and if
        // time runs out the assertNull below fails.
        long end = System.currentTimeMillis() + realMillis;
        while (hud().animBoView != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(hud().animBoView);
    }

    @Test
    public void scanMovesCameraSendsPositionAndRegionTurnsRingAndCallsSaoMiao() throws Exception {
        atHomeWithEnergy(3);
        // Moves the camera away first (25.2, 121.9, zoom 17, tilt 45), so the later check that the
        // target equals LAT/LNG proves the scan moved it back.
        map().gMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(25.2, 121.9), 17, 45, 0)));
        tapScan();

        // The camera is read from the map object's field named camera by reflection.
        CameraPosition camera = ReflectionHelpers.getField(map().gMap, "camera");
        assertEquals(new LatLng(LAT, LNG), camera.target);
        assertEquals(LAT, (Double) NativeEngine.last("nativeSetPhysicalPosition")[0], 1e-9);
        assertEquals(LNG, (Double) NativeEngine.last("nativeSetPhysicalPosition")[1], 1e-9);
        // The two checks below read region as lower latitude, lower longitude, latitude span and
        // longitude span; the fix must lie strictly inside both ranges.
        Object[] region = NativeEngine.last("nativeSetScreenVisible");
        assertTrue((Double) region[0] < LAT && (Double) region[0] + (Double) region[2] > LAT);
        assertTrue((Double) region[1] < LNG && (Double) region[1] + (Double) region[3] > LNG);
        assertEquals(View.VISIBLE, hud().view_rotate.getVisibility());
        assertNotNull(hud().view_rotate.getAnimation());
        assertEquals(hud().getMapViewLayout(), hud().animBoView.getParent());
        // saoMiao is checked with await, not count, because it may arrive after tapScan has
        // returned.
        assertTrue(NativeEngine.await("saoMiao", 1, 5000));

        // Reports that the response arrived; after that the ripple view must be gone within 5 s of
        // real time and the scan button must take taps again.
        hud().setIsGetResponse(true);
        untilRippleEnds(5000);
        assertTrue(hud().getCanClickScan());
    }

    @Test
    public void noFixYetOrNoEnergyStopsBeforeScanning() throws Exception {
        // No position is given here, so there is no fix yet and the tap must stop at a toast
        // without reaching the engine.
        NativeEngine.set("energy", 3);
        tapScan();
        assertEquals("請等待定位完成", ShadowToast.getTextOfLatestToast());

        // With a fix but zero energy, the tap asks the engine to buy energy once and neither sends
        // the position nor adds the ripple view.
        atHomeWithEnergy(0);
        tapScan();
        assertEquals(1, NativeEngine.count("nativeBuyEnergy"));
        assertEquals(0, NativeEngine.count("nativeSetPhysicalPosition"));
        assertNull(hud().animBoView);
    }

    @Test
    public void checkPOIStringAsksFirstAndOkScans() throws Exception {
        atHomeWithEnergy(3);
        // A non-empty checkPOIString makes the scan ask first: the dialog shows the whole string,
        // colorString holds the middle space-separated part, and nothing is sent until OK is
        // pressed.
        NativeEngine.set("checkPOIString", "是否掃描 寵物店 附近？");
        tapScan();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View place = dialog.findViewById(R.id.tv_ask_place_1);
        assertEquals("是否掃描 寵物店 附近？", text(place));
        assertEquals("寵物店", ReflectionHelpers.getField(place, "colorString"));
        assertEquals(0, NativeEngine.count("nativeSetPhysicalPosition"));

        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, NativeEngine.count("nativeSetPhysicalPosition"));
    }

    @Test
    public void browseScanAsksToBuyTimeWhenTimeIsOverElseScansBrowsePosition() throws Exception {
        NativeEngine.set("energy", 3);
        NativeEngine.set("costString", "花費 10 金幣");
        // A virtual position with no virtualTimeLeft set makes the tap ask whether to browse here
        // again, showing costString, and sends no virtual position.
        map().gotoVirtualPosition(25.1, 121.6);
        idle(1000);
        tapScan();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("漫遊結束，是否重新漫遊到這個位置？", text(dialog.findViewById(R.id.tv_ask_place)));
        assertEquals("花費 10 金幣", text(dialog.findViewById(R.id.tv_ask_cost)));
        assertEquals(0, NativeEngine.count("nativeSetVirtualPosition"));

        dialog.findViewById(R.id.btn_cancel).performClick();
        // After cancelling, a virtualTimeLeft of 60 lets the next tap scan straight away at the
        // browse position 25.1, 121.6.
        NativeEngine.set("virtualTimeLeft", 60L);
        tapScan();
        assertEquals(25.1, (Double) NativeEngine.last("nativeSetVirtualPosition")[0], 1e-9);
        assertEquals(121.6, (Double) NativeEngine.last("nativeSetVirtualPosition")[1], 1e-9);
    }

    @Test
    public void tapsWaitForTheResponseAndATimeoutFreesTheScan() throws Exception {
        atHomeWithEnergy(3);
        // The second tap comes while the first scan still waits for its response, so the position
        // is sent only once.
        tapScan();
        tapScan();
        assertEquals(1, NativeEngine.count("nativeSetPhysicalPosition"));

        // No response is reported here, so the scan must end by itself within 30 s of real time,
        // show the notice text, and let a third tap send the position a second time.
        untilRippleEnds(30_000);
        TextView notice = hud().getMapViewLayout().findViewById(R.id.text_notice);
        assertEquals("网络延迟，请稍后再试", notice.getText().toString());
        tapScan();
        assertEquals(2, NativeEngine.count("nativeSetPhysicalPosition"));
    }

    @Test
    public void leavingTheMapDuringAScanStopsTheRippleWithoutACrash() throws Exception {
        // Failures on threads other than the test thread reach only the default uncaught-exception
        // handler, so they are collected there; finally restores the old handler so later tests
        // keep it.
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            atHomeWithEnergy(3);
            tapScan();
            map().exitMapForHome();
            idle(100);
            // The real sleep gives the ripple thread time to see the exit; anything it throws
            // meanwhile lands in crashes.
            Thread.sleep(500);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
