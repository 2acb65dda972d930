/*
 * Drives mission displays from the engine side. A long press at the screen centre makes the map's
 * long-click view request a mission bubble, which is then filled with rows and attached. Hud calls
 * show mission tips, the nest fly-in animation, and wish and red-point state. Each call runs
 * inside engine(...), and idle advances time to check when each view leaves map_view_normal.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import cn.citypet.taiwan.R;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MissionTest extends FramesHost {
    /**
     * Head image path passed to showMissionTip.
     */
    private static final String HEAD = "resource/images/LBS/mission/mission.png";

    /** The engine answers a long press with the surrounding info and fills the mission bubble. */
    @Test
    public void aroundInfoBringsMissionBubbleWithItsRows() throws Exception {
        // Holds the centre for 1000 ms so the touch counts as a long press.
        press(activity.getWidth() / 2f, activity.getHeight() / 2f, 1_000);
        gl();
        final MapLongClick info = map().getMapLongClickView();
        engine(() -> info.setAroundInfo("附近有兩個任務"));
        // The message lands in the view's tvs_message field, read by reflection in two steps:
        // first the view, then its text.
        assertEquals("附近有兩個任務", ReflectionHelpers.getField(ReflectionHelpers.getField(info, "tvs_message"), "text"));

        // The bubble object reaches this code as the first argument of the recorded
        // nativeSetMissionQiPao call.
        final MissionQiPao bubble = (MissionQiPao) NativeEngine.last("nativeSetMissionQiPao")[0];
        engine(() -> {
            bubble.addTextViewByHandler("抓五隻精靈");
            bubble.addTextViewByHandler("送信", "300m");
            map().addMissionQiPaoByHandler();
        });
        assertSame(map().map_view_normal, bubble.getParent());
        // The bubble's first child holds one row per addTextViewByHandler call, two here.
        assertEquals(2, ((ViewGroup) bubble.getChildAt(0)).getChildCount());
        // After 3.1 s the bubble has taken itself off the map.
        idle(3_100);
        assertNull(bubble.getParent());
    }

    /** A new bubble takes the place of one still showing, and one with no missions is not shown. */
    @Test
    public void newBubbleStopsTheOldOneAndAnEmptyOneIsNotShown() throws Exception {
        press(activity.getWidth() / 2f, activity.getHeight() / 2f, 1_000);
        gl();
        final MapLongClick info = map().getMapLongClickView();
        engine(() -> info.setAroundInfo("附近有一個任務"));
        final MissionQiPao first = (MissionQiPao) NativeEngine.last("nativeSetMissionQiPao")[0];
        engine(() -> {
            first.addTextViewByHandler("抓五隻精靈");
            map().addMissionQiPaoByHandler();
        });
        assertSame(map().map_view_normal, first.getParent());

        // A second around-info request produces a new bubble that replaces the first.
        engine(() -> info.setAroundInfo("附近沒有任務"));
        final MissionQiPao second = (MissionQiPao) NativeEngine.last("nativeSetMissionQiPao")[0];
        engine(() -> {
            // A single empty row counts as no missions, so the second bubble is never attached and
            // the first is still removed.
            second.addTextViewByHandler("");
            map().addMissionQiPaoByHandler();
        });
        assertNull(first.getParent());
        assertNull(second.getParent());
    }

    /** One tip at a time: a tip arriving while another slides by is dropped; after it, the next shows. */
    @Test
    public void missionTipSlidesInOnceAndGoesAway() throws Exception {
        engine(() -> {
            hud().showMissionTip(0, "抓五隻精靈", HEAD);
            // Both tips are sent in one engine call. The second arrives while the first is showing
            // and is dropped, so the name stays the first tip's.
            hud().showMissionTip(1, "送信", HEAD);
        });
        MissionTip tip = hud().missionTip;
        assertSame(map().map_view_normal, tip.getParent());
        assertEquals("抓五隻精靈", ReflectionHelpers.getField(tip, "missionName"));
        // Type 0 uses RenWuJieQu.png; type 1 uses RenWuWanCheng1.png, as checked further down.
        assertEquals("resource/images/LBS/mission/RenWuJieQu.png", ReflectionHelpers.getField(tip, "bmTipPath"));

        // After 2.5 s the tip is gone and the hud's missionTip field is cleared, so a new tip can
        // show.
        idle(2_500);
        assertNull(tip.getParent());
        assertNull(hud().missionTip);

        engine(() -> hud().showMissionTip(1, "送信", HEAD));
        assertEquals("resource/images/LBS/mission/RenWuWanCheng1.png", ReflectionHelpers.getField(hud().missionTip, "bmTipPath"));

        idle(2_500);
        engine(() -> hud().showMissionTip(0, "走路", "icon/pet/none.png"));
        tip = hud().missionTip;
        assertSame("a head that cannot be loaded is left out", map().map_view_normal, tip.getParent());
        // Drawing into a 600 by 100 bitmap must not throw when the head picture could not be
        // loaded.
        tip.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void nestAnimationFliesToTheNestButtonAndGoesAway() throws Exception {
        int before = map().map_view_normal.getChildCount();
        engine(() -> hud().runNestAnimationByHandler("ui/images/iOS/QiPao/JingLing/Hong.png"));
        View sprite = hud().animNest.getImageView();
        assertSame(map().map_view_normal, sprite.getParent());
        // After 1.1 s the sprite sits at the nest button's on-screen position, within half a
        // pixel.
        idle(1_100);
        int[] nest = new int[2];
        hud().layout_sprite.getLocationOnScreen(nest);
        assertEquals(nest[0], sprite.getX(), 0.5f);
        assertEquals(nest[1], sprite.getY(), 0.5f);
        // After 400 ms more, the sprite is removed, animNest is cleared and the child count is
        // back to its starting value.
        idle(400);
        assertNull(sprite.getParent());
        assertNull(hud().animNest);
        assertEquals(before, map().map_view_normal.getChildCount());
    }

    @Test
    public void engineSetsWishTextAndRedPoints() throws Exception {
        // Wish text and both red points are set in one engine call; false then hides the red
        // points as INVISIBLE, not GONE.
        engine(() -> {
            hud().setWishTextByHandler("想要一隻皮卡丘");
            hud().setRedPointByHandler(true);
            hud().setFriendRedPointByHandler(true);
        });
        assertEquals("想要一隻皮卡丘", ReflectionHelpers.getField(activity.findViewById(R.id.tvs_wish), "text"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_redPoint).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.redPoint_friend).getVisibility());

        engine(() -> {
            hud().setRedPointByHandler(false);
            hud().setFriendRedPointByHandler(false);
        });
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_redPoint).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.redPoint_friend).getVisibility());
    }
}
