/*
 * Checks how taps on markers reach the engine. Event POIs are placed at screen points through at
 * and tapped at their icon centres. The recorded onMarkClick or nativeShowDaoguan calls are then
 * inspected.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;

public class MarkerTapTest extends MapHost {
    /**
     * Places an event POI under pixel (x, y) with the given index and returns the newest entry in
     * the marker list, the one just added.
     */
    private Marker poi(int x, int y, int index) {
        LatLng p = at(x, y);
        map().setEventPOI(p.latitude, p.longitude, index);
        idle(10);
        return map().getMarkerList().get(map().getMarkerList().size() - 1);
    }

    @Test
    public void tappingPoiTellsEngineOncePerMapEntry() throws Exception {
        Marker first = poi(95, 470, 7);
        Marker second = poi(227, 470, 8);
        // Two POI taps in a row yield a single onMarkClick, carrying the first marker's index, 7.
        tap(iconCentre(first));
        tap(iconCentre(second));
        gl();
        assertEquals(1, NativeEngine.count("onMarkClick"));
        assertArrayEquals(new Object[] {7}, NativeEngine.last("onMarkClick"));

        // Leaving for home and entering the map again allows one more report, so the third tap
        // brings the count to 2 with index 9.
        map().exitMapForHome();
        idle(100);
        activity.enterMap();
        idle(1000);
        tap(iconCentre(poi(227, 470, 9)));
        gl();
        assertEquals(2, NativeEngine.count("onMarkClick"));
        assertArrayEquals(new Object[] {9}, NativeEngine.last("onMarkClick"));
    }

    @Test
    public void gymMarkerTapShowsDaoguan() throws Exception {
        LatLng p = at(95, 470);
        // The head path is the text "null". The marker sits at (95, 470), and the tap at (95, 420)
        // lands 50 px higher, on the icon above its bottom anchor.
        map().addDaoguanBayHandler("null", true, "gym-3", p.latitude, p.longitude);
        idle(10);
        tap(new Point(95, 420));
        gl();

        assertArrayEquals(new Object[] {"gym-3"}, NativeEngine.last("nativeShowDaoguan"));
        assertEquals(0, NativeEngine.count("onMarkClick"));
    }

    @Test
    public void tapOnPlayersOwnMarkerLeavesTheTapForAPoi() throws Exception {
        fix(25.04, 121.56);
        Marker here = map().getLocalCity().getMarker();
        Marker m = poi(227, 470, 4);
        // The tap on the player's own marker comes first; the POI tap after it must still reach
        // the engine with index 4.
        tap(iconCentre(here));
        tap(iconCentre(m));
        gl();

        assertArrayEquals(new Object[] {4}, NativeEngine.last("onMarkClick"));
    }
}
