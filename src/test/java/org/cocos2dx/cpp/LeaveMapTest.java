/*
 * Tests the two ways of leaving the map, through MapHost's helpers for location fixes, geocoder
 * answers and marker taps. Leaving for home removes the map fragment, its markers and its view, so
 * the next entry initialises again and shows the newly geocoded address. Leaving for the mark
 * screen only hides the map: markers, energy recharges and the nest countdown carry on, and the
 * next entry shows the same markers without a new init. Fine location permission is granted before
 * start so fixes reach the map.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.citypet.taiwan.R;

public class LeaveMapTest extends MapHost {
    @Override
    protected void beforeStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void leavingForHomeClearsTheMapAndEnteringAgainIsAFirstEntryThatShowsTheAddress() throws Exception {
        // The geocoder answer is queued before the fix so the address lookup for that fix gets it.
        answerGeocode("台灣", "台北市", "中山路");
        fix(25.04, 121.56);
        awaitCall("nativeUpdateLocalCity", 1);
        map().setEventPOI(25.03, 121.56, 1);
        idle(100);
        assertEquals(1, map().getMarkerList().size());

        map().exitMapForHome();
        idle(100);
        assertFalse(map().isAdded());
        assertFalse(map().isOnMap);
        assertTrue(map().getMarkerList().isEmpty());
        // Leaving for home takes the map view out of the activity along with every marker.
        assertNull(activity.findViewById(R.id.map_view_normal));

        activity.enterMap();
        idle(1000);
        gl();
        assertTrue(map().isAdded());
        assertTrue(map().isOnMap);
        assertNotNull(hud().btn_scan);
        // A second nativeInitMap call shows the new entry is a first entry again.
        assertEquals(2, NativeEngine.count("nativeInitMap"));

        answerGeocode("臺灣", "臺南市", "民族路二段");
        fix(22.99, 120.20);
        awaitCall("nativeUpdateLocalCity", 2);
        // The address is shown as country, city, a hyphen, the road, then 附近.
        assertEquals("臺灣臺南市-民族路二段附近", text(activity.findViewById(R.id.text_adress)));
    }

    @Test
    public void leavingForMarkKeepsTheMapAndEnteringAgainShowsItWithItsMarkersAndCountdowns() throws Exception {
        // Energy is 4 of 8 with 10 seconds to the next recharge, and the nest has 46 seconds left.
        NativeEngine.set("energy", 4);
        NativeEngine.set("energyMax", 8);
        NativeEngine.set("energyCD", 10);
        NativeEngine.set("energyCDMax", 60);
        NativeEngine.set("nestTime", 46.0);
        hud().refreshUI();
        idle(100);
        // at() turns screen points into map positions, placing the two markers on screen.
        LatLng a = at(95, 470), b = at(227, 470);
        map().setEventPOI(a.latitude, a.longitude, 1);
        map().setEventPOI(b.latitude, b.longitude, 2);
        idle(10);
        List<Marker> markers = new ArrayList<>(map().getMarkerList());
        tap(iconCentre(markers.get(0)));
        gl();
        assertEquals(1, NativeEngine.count("onMarkClick"));

        map().exitMapForMark();
        idle(100);
        assertFalse(map().getView().isShown());
        assertFalse(map().isOnMap);
        idle(50_000);  // the nest countdown ends and one recharge is done while the mark screen is up
        gl();
        // The recharge at 10 seconds gives 5; the next is not due until 70 seconds.
        assertEquals(5, NativeEngine.intValue("energy"));

        activity.enterMap();
        idle(1000);
        gl();
        hud().refreshUI();
        idle(100);
        assertTrue(map().getView().isShown());
        assertTrue(map().isOnMap);
        // Still one init, and the same marker list, so the kept map was reused.
        assertEquals(1, NativeEngine.count("nativeInitMap"));
        assertEquals(markers, map().getMarkerList());
        for (Marker m : markers) {
            assertTrue(shown(m));
        }
        // About 111 seconds have now passed, so the recharge at 70 seconds gives 6, with two
        // energy updates in all.
        idle(60_000);
        gl();
        assertEquals(6, NativeEngine.intValue("energy"));
        assertEquals(2, NativeEngine.count("nativeSetEnergyCount"));

        tap(iconCentre(markers.get(1)));
        gl();
        // The second marker still answers taps after re-entry, passing its event id of 2.
        assertArrayEquals(new Object[] {2}, NativeEngine.last("onMarkClick"));
    }
}
