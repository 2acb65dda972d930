/*
 * Drives the scrolling broadcast banner in fake time. A broadcast is posted on the engine thread,
 * idle advances the clock, and the layout_broadcast frame is inspected through its children's
 * private segment, colour and offset fields. Marked text such as [c:gold#小明] splits into coloured
 * segments, with the colour named in the engine's textColors table or given as r,g,b.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import cn.citypet.taiwan.R;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class BroadcastTest extends FramesHost {

    private FrameLayout banner() {
        return activity.findViewById(R.id.layout_broadcast);
    }

    /**
     * strList of the child MyTextView holds the text split at each colour mark.
     */
    private List<String> segments(int child) {
        return ReflectionHelpers.getField(banner().getChildAt(child), "strList");
    }

    private void broadcast(final String text) throws InterruptedException {
        engine(() -> hud().setBroadcastTextByHandler(text));
    }

    @Test
    public void broadcastScrollsAcrossInItsColoursAndTheBannerHidesAtTheEnd() throws Exception {
        // Registers gold as 255,215,0 so the name in the mark below resolves.
        NativeEngine.set("textColors", "gold", new int[] {255, 215, 0});
        broadcast("恭喜[c:gold#小明]抓到了[c:0,128,255#皮卡丘]!");
        // At 5.8 s nothing has shown yet; by 6.1 s the line is up.
        idle(5_800);
        assertEquals(View.INVISIBLE, banner().getVisibility());

        idle(300);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(1, banner().getChildCount());
        MyTextView line = (MyTextView) banner().getChildAt(0);
        assertEquals(Arrays.asList("恭喜", "小明", "抓到了", "皮卡丘", "!"), segments(0));
        // Unmarked segments carry -1, marked ones their resolved colour, with one entry per
        // segment.
        assertEquals(Arrays.asList(-1, Color.rgb(255, 215, 0), -1, Color.rgb(0, 128, 255), -1),
                ReflectionHelpers.getField(line, "colorList"));
        // offsetX falling over one second shows the line moving left.
        int before = ReflectionHelpers.getField(line, "offsetX");
        idle(1_000);
        int after = ReflectionHelpers.getField(line, "offsetX");
        assertTrue(after < before);

        // By about 11.1 s the line is removed and the empty banner hides.
        idle(4_000);
        assertEquals(0, banner().getChildCount());
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    /** One shows every six seconds, in order; the banner stays until the last has scrolled off and comes back for the next. */
    @Test
    public void queuedBroadcastsShowInOrderAndTheBannerHidesOnlyAfterTheLast() throws Exception {
        broadcast("[c:255,0,0#第一條]很長很長很長很長很長很長很長很長很長很長很長很長很長很長很長");
        broadcast("[c:0,255,0#第二條]很短");
        // Only the first shows at 6.1 s. By 12.1 s the second has joined it while the long first
        // line is still scrolling.
        idle(6_100);
        assertEquals(1, banner().getChildCount());
        idle(6_000);
        assertEquals(2, banner().getChildCount());
        assertEquals("第一條", segments(0).get(1));
        assertEquals("第二條", segments(1).get(1));

        // The first has left by 14 s, and the banner stays up until the second is gone at 15.1 s.
        idle(1_900);
        assertEquals(1, banner().getChildCount());
        assertEquals("第二條", segments(0).get(1));
        assertEquals(View.VISIBLE, banner().getVisibility());
        idle(1_100);
        assertEquals(0, banner().getChildCount());
        assertEquals(View.INVISIBLE, banner().getVisibility());

        // A later broadcast makes the hidden banner visible again with its own text.
        broadcast("[c:0,0,255#第三條]再來");
        idle(3_000);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals("第三條", segments(0).get(1));
    }
}
