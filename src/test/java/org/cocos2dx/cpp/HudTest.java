/*
 * Tests that refreshUI carries the NativeEngine stub's values into the HUD. This covers gold,
 * diamonds, power and energy text, and the locked or open state of each feature. It also covers
 * the order of the top-left buttons by unlock level, and the energy, market and nest countdowns.
 * Each test sets stub values, calls refreshUI, idles so posted UI work runs, and reads view text
 * by reflection and visibility directly. gl() runs calls queued on the GL thread, such as the
 * energy update, before the stub's energy is checked.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import cn.citypet.taiwan.R;

public class HudTest extends ProgramHost {

    private String text(int id) {
        return ReflectionHelpers.getField(activity.findViewById(id), "text");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Level 5 with task 3, friend 4, work 6, nest 2, market 8 and boss 10. */
    private void playerAtLevel5() {
        NativeEngine.set("level", 5);
        NativeEngine.set("unlockLevel", "111", 3);
        NativeEngine.set("unlockLevel", "105", 4);
        NativeEngine.set("unlockLevel", "103", 6);
        NativeEngine.set("unlockLevel", "104", 2);
        NativeEngine.set("unlockLevel", "112", 8);
        NativeEngine.set("unlockLevel", "1501", 10);
    }

    @Test
    public void refreshUIShowsGameDataFeatureLocksAndEnergyCountdown() throws Exception {
        NativeEngine.set("gold", 1234);
        NativeEngine.set("diamond", 56);
        NativeEngine.set("power", 7);
        NativeEngine.set("powerMax", 20);
        playerAtLevel5();
        NativeEngine.set("energy", 3);
        NativeEngine.set("energyMax", 5);
        NativeEngine.set("energyCD", 10);
        NativeEngine.set("energyCDMax", 60);
        hud().refreshUI();
        idle(100);

        assertEquals("1234", text(R.id.text_goldNum));
        assertEquals("7/20", text(R.id.text_power));
        assertEquals("56", text(R.id.text_diamondsNum));
        // Each open feature in shown is paired by index with its not-open cover in hidden, which
        // must be hidden.
        int[] shown = {R.id.button_task, R.id.layout_friend, R.id.layout_sprite};
        int[] hidden = {R.id.layout_renWu_noOpen, R.id.layout_sheJiao_noOpen, R.id.layout_chaoXue_noOpen};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(View.VISIBLE, visibility(shown[i]));
            assertEquals(View.INVISIBLE, visibility(hidden[i]));
        }
        int[] locked = {R.id.layout_daGong_noOpen, R.id.layout_heiShi_noOpen, R.id.layout_boss_noOpen};
        int[] notice = {R.id.tvs_daGong_noOpen, R.id.tvs_heiShi_noOpen, R.id.tvs_boss_noOpen};
        int[] closed = {R.id.layout_resource, R.id.layout_market, R.id.layout_boss};
        String[] texts = {"6級解鎖", "8級解鎖", "10級解鎖"};
        // Each locked feature shows its cover and an "N級解鎖" notice with its unlock level, and
        // hides its open layout.
        for (int i = 0; i < locked.length; i++) {
            assertEquals(View.VISIBLE, visibility(locked[i]));
            assertEquals(texts[i], text(notice[i]));
            assertEquals(View.INVISIBLE, visibility(closed[i]));
        }
        assertEquals("3", text(R.id.energy));
        assertEquals(View.VISIBLE, visibility(R.id.layout_linearEnergy));
        // energyCD of 10 seconds shows as 0:10.
        assertEquals("0:10", text(R.id.tvs_energyCountDown));

        // After 10.1 seconds one recharge is done: energy goes from 3 to 4 in the engine and on
        // screen, and the countdown restarts from energyCDMax, 60 seconds, shown as 1:00.
        idle(10_100);
        gl();
        assertEquals(4, NativeEngine.intValue("energy"));
        assertEquals("4", text(R.id.energy));
        assertEquals("1:00", text(R.id.tvs_energyCountDown));
    }

    @Test
    public void lastRechargeShowsMaxAndStopsCounting() throws Exception {
        NativeEngine.set("energy", 4);
        NativeEngine.set("energyMax", 5);
        NativeEngine.set("energyCD", 2);
        NativeEngine.set("energyCDMax", 60);
        hud().refreshUI();
        // From 4 of 5 with 2 seconds left, one recharge fills energy.
        idle(2_100);
        gl();

        assertEquals(5, NativeEngine.intValue("energy"));
        assertEquals("MAX", text(R.id.energy));
        assertEquals("能量已充滿", text(R.id.tvs_energyFull));
        assertEquals(View.VISIBLE, visibility(R.id.tvs_energyFull));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_linearEnergy));
        // After two more minutes there is still one nativeSetEnergyCount call, so counting stopped
        // at full.
        idle(120_000);
        gl();
        assertEquals(1, NativeEngine.count("nativeSetEnergyCount"));
    }

    @Test
    public void topLeftButtonsSortByUnlockLevelAndShowUpToTheNextOne() {
        playerAtLevel5();
        hud().refreshUI();
        idle(100);

        // Nest has the lowest unlock level (2), so it comes first, at margins 10 and 10.
        View nest = activity.findViewById(R.id.basicLayout_chaoXue);
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) nest.getLayoutParams();
        assertEquals(10, first.leftMargin);
        assertEquals(10, first.topMargin);
        // Sorted by level the order is nest 2, task 3, friend 4, work 6, market 8, boss 10. Three
        // go in each row: nest, task, friend on the first, and work below nest with market and
        // boss to its right.
        int[][] rules = {
            {R.id.basicLayout_renWu, RelativeLayout.RIGHT_OF, R.id.basicLayout_chaoXue},
            {R.id.basicLayout_sheJiao, RelativeLayout.RIGHT_OF, R.id.basicLayout_renWu},
            {R.id.basicLayout_daGong, RelativeLayout.BELOW, R.id.basicLayout_chaoXue},
            {R.id.basicLayout_heiShi, RelativeLayout.RIGHT_OF, R.id.basicLayout_daGong},
            {R.id.basicLayout_boss, RelativeLayout.RIGHT_OF, R.id.basicLayout_heiShi},
        };
        for (int[] r : rules) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.findViewById(r[0]).getLayoutParams();
            assertEquals(r[2], lp.getRules()[r[1]]);
        }
        int[] layers = {R.id.basicLayout_chaoXue, R.id.basicLayout_renWu, R.id.basicLayout_sheJiao,
            R.id.basicLayout_daGong, R.id.basicLayout_heiShi, R.id.basicLayout_boss};
        // All open features show, plus the first locked one (work, level 6); market and boss stay
        // hidden.
        int[] before = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < layers.length; i++) {
            assertEquals(before[i], visibility(layers[i]));
        }

        // At level 8 market opens, so boss (level 10) becomes the next one shown, and work's
        // layout is open too.
        NativeEngine.set("level", 8);
        hud().refreshUI();
        idle(100);
        assertEquals(View.VISIBLE, visibility(R.id.basicLayout_boss));
        assertEquals(View.VISIBLE, visibility(R.id.layout_market));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_heiShi_noOpen));
        assertEquals(View.VISIBLE, visibility(R.id.layout_resource));
    }

    @Test
    public void marketAndNestCountDownThenFollowTheEngine() {
        NativeEngine.set("marketVisible", true);
        // marketTime is an absolute time in epoch seconds, 90 seconds ahead, so it shows 1:30.
        // nestTime is seconds left, so it shows 0:30.
        NativeEngine.set("marketTime", (int) (ShadowSystem.currentTimeMillis() / 1000) + 90);
        NativeEngine.set("nestTime", 30.0);
        hud().refreshUI();
        idle(100);

        assertEquals("1:30", text(R.id.text_market));
        assertEquals("0:30", text(R.id.text_spriteTime));
        assertEquals(View.VISIBLE, visibility(R.id.text_spriteTime));

        // Set to zero so that when the nest countdown ends the HUD finds nothing left; after 30
        // seconds the nest time hides and the market, with 60 seconds left, still shows.
        NativeEngine.set("nestTime", 0.0);
        idle(30_000);
        assertEquals(View.INVISIBLE, visibility(R.id.text_spriteTime));
        assertEquals(View.VISIBLE, visibility(R.id.btn_market));

        NativeEngine.set("marketVisible", false);
        // By 90 seconds the market countdown has ended and the engine reports no market, so its
        // button and time hide.
        idle(60_000);
        assertEquals(View.INVISIBLE, visibility(R.id.btn_market));
        assertEquals(View.INVISIBLE, visibility(R.id.text_market));
    }
}
