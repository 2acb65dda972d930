package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.engine.NativeEngine;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

public class GuideTest extends FramesHost {

    /** The guide is one object for the whole process: each test starts and ends without one. */
    @Override
    protected void beforeStart() {
        super.beforeStart();
        ReflectionHelpers.setStaticField(GuideView.class, "guideView", null);
    }

    /** A line still being typed (at most 11 characters, 50 ms each) ends first: its timer thread then reaches for the guide. */
    @After
    public void dropGuide() throws InterruptedException {
        // 11 characters at 50 ms each take 550 ms, so one second leaves room.
        Thread.sleep(1000);
        ReflectionHelpers.setStaticField(GuideView.class, "guideView", null);
    }

    private void tap(float[] at) {
        press(at[0], at[1], 50);
    }

    /** The user drags the map up from the middle of the screen, in this many moves. */
    private void drag(int moves) {
        // Starts at the screen centre and moves up 20 px per move.
        float x = activity.getWidth() / 2f;
        float y = activity.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= moves; i++) {
            // One frame between moves, as a finger would give.
            idle(16);
            touch(MotionEvent.ACTION_MOVE, x, y - 20 * i, down);
        }
        touch(MotionEvent.ACTION_UP, x, y - 20 * moves, down);
        idle(50);
    }

    private LatLng mapCentre() {
        return map().getProjection().fromScreenLocation(new Point(activity.getWidth() / 2, activity.getHeight() / 2));
    }

    /** Runs the clock until the condition holds: the guide's text is typed on a timer thread of its own. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // Wall time, not the shadowed clock: the typing thread runs on real time. After 10 s the
        // assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping lets the typing thread type; idle then runs what it posted to the UI
            // thread.
            Thread.sleep(20);
            idle(16);
        }
        assertTrue(done.getAsBoolean());
    }

    private View guide(int id) {
        return map().map_view_normal.findViewById(id);
    }

    private float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private int typed(GuideTextView text) {
        return ReflectionHelpers.getField(text, "currentLength");
    }

    private void openGuide(String id, String... lines) {
        // What the engine answers for this guide id: open, its lines, a circle at half width and
        // half height, direction 1.
        NativeEngine.set("guideOpen", id, true);
        NativeEngine.set("guideMessage", id, lines);
        NativeEngine.set("guidePercentX", id, 0.5);
        NativeEngine.set("guidePercentY", id, 0.5);
        NativeEngine.set("guideDirection", id, 1);
    }

    @Test
    public void guideTypesItsLinesThenPointsTheHandAndATapInTheCircleFinishesIt() throws Exception {
        openGuide("106", "歡迎來到城市寵物的地圖", "點這裡掃描");
        // A drag moves the map, after which the open step is shown.
        drag(1);
        final GuideTextView text = (GuideTextView) guide(R.id.guide_text);
        final View hand = guide(R.id.guide_hand);
        assertEquals(View.INVISIBLE, hand.getVisibility());
        until(() -> !text.getRunning() && GuideView.getInstance().guideTextIndex == 1);
        // The first line has 11 characters, all typed before the hand shows.
        assertEquals(11, typed(text));

        // A tap in the upper quarter, away from the circle, moves on to the next line.
        tap(new float[] {activity.getWidth() / 2f, activity.getHeight() / 4f});
        until(() -> !text.getRunning() && hand.getVisibility() == View.VISIBLE);
        idle(100);
        assertEquals("點這裡掃描", ReflectionHelpers.getField(text, "str"));
        // The second line has 5 characters, typed in full.
        assertEquals(5, typed(text));
        View circle = guide(R.id.guide_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        float[] c = centre(circle);
        int[] scan = new int[2];
        hud().btn_scan.getLocationInWindow(scan);
        // The circle's centre lies within the scan button.
        assertTrue(c[0] > scan[0] && c[0] < scan[0] + hud().btn_scan.getWidth()
                && c[1] > scan[1] && c[1] < scan[1] + hud().btn_scan.getHeight());

        tap(c);
        // await waits up to 2000 ms for the call.
        assertTrue(NativeEngine.await("nativeFinishGuide", 1, 2000));
        assertArrayEquals(new Object[] {"106"}, NativeEngine.last("nativeFinishGuide"));
        assertNull(guide(R.id.guide_hand));
        // The tap in the circle also reached the scan button beneath it, which answered with this
        // toast.
        assertEquals("請等待定位完成", ShadowToast.getTextOfLatestToast());

        drag(1);
        // A finished step does not come back on the next drag.
        assertNull(guide(R.id.guide_hand));
    }

    /** A step still open when the map is left shows again on the map screen entered next. */
    @Test
    public void openStepShowsAgainAfterLeavingAndEnteringTheMap() throws Exception {
        openGuide("106");
        drag(1);
        assertEquals(View.VISIBLE, guide(R.id.guide_hand).getVisibility());

        map().exitMapForHome();
        idle(100);
        activity.enterMap();
        idle(1000);
        // Runs what the new map entry queued on the GL thread before the drag.
        gl();
        drag(1);
        assertEquals(View.VISIBLE, guide(R.id.guide_hand).getVisibility());
    }

    /** Off the circle a forced step keeps the touch from the map; an unforced one lets it through. */
    @Test
    public void forcedStepHoldsTheMapAndUnforcedLetsItMove() throws Exception {
        openGuide("106");
        NativeEngine.set("guideForced", "106", true);
        drag(1);
        assertEquals(View.VISIBLE, guide(R.id.guide_hand).getVisibility());

        LatLng before = mapCentre();
        drag(3);
        // Three moves of 20 px off the circle leave the map centre where it was.
        assertEquals(before, mapCentre());

        NativeEngine.set("guideForced", "106", false);
        drag(3);
        assertNotEquals(before, mapCentre());
        // Drags off the circle never finish the step, forced or not.
        assertEquals(0, NativeEngine.count("nativeFinishGuide"));
    }

    /** A guide on a pet marker: the circle sits on the marker, and a tap in it finishes the guide and opens the pet. */
    @Test
    public void markerGuideFinishesWithTheTapThatOpensThePet() throws Exception {
        openGuide("308");
        // The pet is put at screen point (60, 420), so its circle has a known place.
        LatLng pet = map().getProjection().fromScreenLocation(new Point(60, 420));
        // engine() queues the call on the GL thread, as the engine makes it.
        engine(() -> map().setPetPOI(pet.latitude, pet.longitude, 2, "pet001.png", 0, "", false, 7));
        View circle = guide(R.id.guide_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());

        tap(centre(circle));
        assertTrue(NativeEngine.await("nativeFinishGuide", 1, 2000));
        assertArrayEquals(new Object[] {"308"}, NativeEngine.last("nativeFinishGuide"));
        assertTrue(NativeEngine.await("onMarkClick", 1, 2000));
        assertArrayEquals(new Object[] {7}, NativeEngine.last("onMarkClick"));
    }

    /** A tap on a marker in the frame its guide appears finishes the guide before the guide's own layout step runs. */
    @Test
    public void markerGuideFinishedInTheFrameItAppears() throws Exception {
        openGuide("308");
        LatLng pet = map().getProjection().fromScreenLocation(new Point(60, 420));
        map().setPetPOI(pet.latitude, pet.longitude, 2, "pet001.png", 0, "", false, 7);
        // One main-looper task at a time, stopping as soon as the circle exists, so the click
        // below lands in that same frame.
        while (guide(R.id.guide_circle) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The click goes straight to the map, not through a touch on the circle.
        map().onMarkerClick(map().getMarkerList().get(0));
        idle(50);

        // The circle is gone, though the guide's own layout step had not yet run.
        assertNull(guide(R.id.guide_circle));
        assertTrue(NativeEngine.await("nativeFinishGuide", 1, 2000));
        assertTrue(NativeEngine.await("onMarkClick", 1, 2000));
    }

    /** The OK step (2608) on an ask dialog circles its OK button: the return dialog and the scan's check dialog. */
    @Test
    public void askDialogGuideCirclesItsOkButton() throws Exception {
        openGuide("2608");
        NativeEngine.set("virtualTimeLeft", 90L);
        map().gotoVirtualPosition(25.0340, 121.5645);
        idle(1000);
        activity.findViewById(R.id.btn_return).performClick();
        idle(100);
        assertOkCircled(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanCheckDialogGuideCirclesItsOkButton() throws Exception {
        openGuide("2608");
        NativeEngine.set("energy", 3);
        NativeEngine.set("checkPOIString", "是否掃描 寵物店 附近？");
        map().gotoPhysicalPosition(25.0330, 121.5654);
        idle(1000);
        hud().btn_scan.performClick();
        idle(100);
        assertOkCircled(ShadowDialog.getLatestDialog());
    }

    /**
     * The failure message gives the circle's centre.
     */
    private void assertOkCircled(Dialog dialog) {
        View ok = dialog.findViewById(R.id.btn_ok);
        float[] c = centre(dialog.findViewById(R.id.guide_circle));
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        assertTrue(c[0] + "," + c[1], c[0] > at[0] && c[0] < at[0] + ok.getWidth() && c[1] > at[1] && c[1] < at[1] + ok.getHeight());
    }

    /** The drag step ends once the map has moved twice; the long-press step then shows and ends with a long press. */
    @Test
    public void dragStepEndsWhenTheMapMovesThenLongPressStepEndsWithALongPress() throws Exception {
        // Two steps open at once: 2604 comes first and 2605 waits for it.
        openGuide("2604");
        openGuide("2605");
        LatLng centre = mapCentre();
        for (int i = 1; i <= 3; i++) {
            // Each move puts the centre 0.0002 degrees further north; three moves in all.
            map().setMoveCamera(new LatLng(centre.latitude + 0.0002 * i, centre.longitude), 17f);
            idle(50);
            gl();
            if (i == 1) {
                // After one move the drag step is still pending.
                assertNotNull(ReflectionHelpers.getField(hud(), "guideTranslation"));
            }
        }
        assertNull(ReflectionHelpers.getField(hud(), "guideTranslation"));
        assertTrue(NativeEngine.await("nativeFinishGuide", 1, 2000));
        assertArrayEquals(new Object[] {"2604"}, NativeEngine.last("nativeFinishGuide"));
        // Gives the long-press step time to show after the drag step ends.
        idle(600);
        assertNotNull(hud().guideLongClick);

        // The long press is given to the map directly.
        map().onMapLongClick(centre);
        assertNull(hud().guideLongClick);
        assertTrue(NativeEngine.await("nativeFinishGuide", 2, 2000));
        assertArrayEquals(new Object[] {"2605"}, NativeEngine.last("nativeFinishGuide"));
    }

    /** Of the guides the engine shows itself, only the first open one in the list is asked for. */
    @Test
    public void engineShowsOnlyTheFirstOpenOfItsGuides() throws Exception {
        openGuide("4302");
        openGuide("4305");
        drag(1);
        gl();
        assertTrue(NativeEngine.count("nativeShowGuide") > 0);
        // Every nativeShowGuide asked for 4302 and none for 4305.
        for (NativeEngine.Call call : NativeEngine.calls()) {
            if (call.name.equals("nativeShowGuide")) {
                assertEquals("4302", call.args[0]);
            }
        }
        // These guides are shown by the engine, not by the map screen's own hand.
        assertNull(guide(R.id.guide_hand));
    }
}
