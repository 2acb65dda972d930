/*
 * Tests that the map HUD's feature buttons reach the NativeEngine stub, using the stub's call
 * counts and settable values. A click is counted once and then blocked until resetClickNum or a
 * fresh map entry. Locked features show their unlock level, and the work button needs a working
 * sprite. Also covers the nearby-players toggle and its camera zoom, and the return button, which
 * recentres at home or asks to end browsing. tap() clicks, idles, then runs the GL queue, so a
 * native call made there is counted before the asserts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.citypet.taiwan.R;

public class FeatureButtonsTest extends ProgramHost {
    private static final LatLng HOME = new LatLng(25.0330, 121.5654);

    private void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(100);
        gl();
    }

    private String notice() {
        // Looks the notice up inside the map view layout, where the HUD shows its notices.
        return ((TextView) hud().getMapViewLayout().findViewById(R.id.text_notice)).getText().toString();
    }

    private CameraPosition camera() {
        // Reads the map's current camera from its field by reflection.
        return ReflectionHelpers.getField(map().gMap, "camera");
    }

    private void atHome() {
        map().gotoPhysicalPosition(HOME.latitude, HOME.longitude);
        idle(1000);
    }

    @Test
    public void eachFeatureButtonReachesTheEngineOncePerMapEntry() throws Exception {
        // With one nest the sprite button calls the engine; with none, as in the next test, it
        // only shows a notice.
        NativeEngine.set("nestsSize", 1);
        hud().refreshUI();
        idle(100);
        // Buttons and native names pair up by index.
        int[] buttons = {R.id.button_task, R.id.btn_friend, R.id.button_plane, R.id.btn_resource, R.id.btn_sprite,
            R.id.btn_market, R.id.btn_boss, R.id.btn_scanTip, R.id.btn_home};
        String[] natives = {"nativeShowMission", "nativeShowNearByUser", "nativePlane", "nativeShowWork", "nativeShowNest",
            "nativeShowMarket", "nativeShowBoss", "nativeShowScanTip", "nativeExitMap"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button is clicked twice, a plain click and then tap(), yet the engine sees one
            // call.
            activity.findViewById(buttons[i]).performClick();
            tap(buttons[i]);
            assertEquals(natives[i], 1, NativeEngine.count(natives[i]));
            // Entering the map again lifts the one-click block, so the next button in the loop can
            // reach the engine.
            map().addMap();
        }
    }

    @Test
    public void oneClickIsTakenUntilTheEngineResetsItOrTheMapIsEnteredAgain() throws Exception {
        tap(R.id.btn_home);
        tap(R.id.btn_sprite);
        assertEquals("多加好友可以發現更多巢穴哦！", notice());
        tap(R.id.button_task);
        tap(R.id.button_plane);
        assertEquals(0, NativeEngine.count("nativeExitMap"));
        assertEquals(0, NativeEngine.count("nativeShowNest"));
        // Only the task click reached the engine; the home, sprite and plane taps made no call.
        assertEquals(1, NativeEngine.count("nativeShowMission"));
        assertEquals(0, NativeEngine.count("nativePlane"));

        // resetClickNum lifts the block as the engine would, so the plane tap now goes through.
        hud().resetClickNum();
        tap(R.id.button_plane);
        assertEquals(1, NativeEngine.count("nativePlane"));

        map().exitMapForHome();
        idle(100);
        activity.enterMap();
        idle(1000);
        tap(R.id.button_task);
        tap(R.id.button_task);
        // After leaving and entering the map, one more task call gets through: 1 + 1 = 2, while
        // the second tap is blocked.
        assertEquals(2, NativeEngine.count("nativeShowMission"));
    }

    @Test
    public void lockedFeaturesTellTheirUnlockLevelAndWorkNeedsAWorkingSprite() throws Exception {
        NativeEngine.set("level", 5);
        // Unlock levels are keyed by feature id: 103 is work and 1501 is boss, as the notices
        // show.
        NativeEngine.set("unlockLevel", "103", 6);
        NativeEngine.set("unlockLevel", "1501", 10);
        hud().refreshUI();
        idle(100);
        tap(R.id.layout_resource);
        assertEquals("6級解鎖", notice());
        tap(R.id.layout_boss);
        assertEquals("10級解鎖", notice());

        NativeEngine.set("level", 7);
        hud().refreshUI();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_resource).getVisibility());
        // At level 7 work is unlocked, but its button stays hidden while no sprite is working.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_resource).getVisibility());
        tap(R.id.layout_resource);
        assertEquals("你沒有精靈在打工哦", notice());

        NativeEngine.set("workNum", 2);
        hud().refreshUI();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_resource).getVisibility());
    }

    @Test
    public void nearbyPlayersToggleFollowsWhatTheEngineShows() throws Exception {
        atHome();
        View toggle = activity.findViewById(R.id.btn_FuJinWanJia);
        // The first tap selects the toggle, asks the engine for users and zooms the camera to 14.
        tap(R.id.btn_FuJinWanJia);
        assertTrue(toggle.isSelected());
        assertEquals(1, NativeEngine.count("nativeShowUsers"));
        assertEquals(14f, camera().zoom, 0f);

        // Until the engine has shown the users, a second tap neither clears them nor deselects the
        // toggle.
        tap(R.id.btn_FuJinWanJia);
        assertTrue(toggle.isSelected());
        assertEquals(0, NativeEngine.count("nativeClearUsers"));

        // Stands in for the engine's answer, so the next tap clears the users and zooms back to
        // 17.
        map().showUsersByHandler();
        idle(100);
        tap(R.id.btn_FuJinWanJia);
        assertFalse(toggle.isSelected());
        assertFalse(hud().isFuJinWanJia());
        assertEquals(1, NativeEngine.count("nativeClearUsers"));
        assertEquals(17f, camera().zoom, 0f);
        // isShowUsers drops only after a short delay, here within 300 ms.
        assertTrue(map().isShowUsers);
        idle(300);
        assertFalse(map().isShowUsers);
    }

    @Test
    public void returnToLocationMovesHomeOrAsksToEndBrowsing() throws Exception {
        atHome();
        // The camera is moved away from home with a 45° tilt; return puts the camera target back
        // on HOME.
        map().gMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(25.2, 121.9), 17, 45, 0)));
        tap(R.id.btn_return);
        assertEquals(HOME, camera().target);

        // At a virtual position, return asks to go back to the real location instead of moving.
        map().gotoVirtualPosition(25.1, 121.6);
        idle(1000);
        tap(R.id.btn_return);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定返回真实位置吗？", ReflectionHelpers.getField(dialog.findViewById(R.id.tv_ask_place), "text"));
    }
}
