/*
 * Checks the POI markers the engine puts on the map. Each kind is drawn from its art and appears
 * in the rendered map view. The list keeps at most three markers, and markers near the centre are
 * pushed sideways. If the first marker is off screen once the map is ready, the list is cleared
 * and the engine is asked to reload. Screen points become map points through at and go back
 * through screen, while shown samples the icon's centre pixel in a drawn copy of the map view.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

public class PoiMarkerTest extends MapHost {
    /**
     * Icon path shared by several kinds; the boss check compares against its own pixels.
     */
    private static final String ICON = "icon/pet/pet001.png";

    private List<Marker> markers() {
        return map().getMarkerList();
    }

    @Test
    public void engineDrawsEveryKindOfPoiFromTheArt() {
        LatLng a = at(60, 440), b = at(160, 440), c = at(260, 440);
        UIFragment f = map();
        // One runnable per POI kind; the index argument of each call runs from 0 to 8 in order.
        Runnable[] kinds = {
            () -> f.setPetPOI(a.latitude, a.longitude, 2, "pet001.png", 1, "省份", true, 0),
            () -> f.setEventPOI(b.latitude, b.longitude, 1),
            () -> f.setMallPOI(c.latitude, c.longitude, 2),
            () -> f.setPetTrainPOI(ICON, a.latitude, a.longitude, 3),
            () -> f.setMissionPOI("任务", ICON, "ui/images/iOS/QiPao/JingLing/Lan", b.latitude, b.longitude, 4),
            () -> f.setMarketPOI(ICON, "ui/images/iOS/QiPao/JingLing/Huang", c.latitude, c.longitude, 5),
            () -> f.setWorkPOI(ICON, a.latitude, a.longitude, 6),
            () -> f.setBossPOI(ICON, "ui/images/iOS/QiPao/JingLing/Hong.png", b.latitude, b.longitude, 7, "ui/images/iOS/QiPao/POIYinZhang.png"),
            () -> f.setTreasurePOI(c.latitude, c.longitude, 8),
        };
        for (int i = 0; i < kinds.length; i++) {
            // The list is cleared every three kinds, so kind i is marker i % 3; for example, i = 4
            // is the second marker after the clear at i = 3.
            if (i % 3 == 0) {
                f.clearMarkers();
            }
            kinds[i].run();
            idle(10);
            Marker m = markers().get(i % 3);
            // The z-index follows the index argument, for example 4 for the mission POI.
            assertEquals(i, (int) m.getZIndex());
            assertTrue("kind " + i, shown(m));
        }
    }

    @Test
    public void atMostThreeRemovedByIndexClearedAll() {
        // Four event POIs with indices 10 to 13 at x = 60, 160, 260 and 360, of which only three
        // are kept as markers.
        for (int i = 0; i < 4; i++) {
            LatLng p = at(60 + 100 * i, 440);
            map().setEventPOI(p.latitude, p.longitude, 10 + i);
        }
        idle(10);
        assertEquals(3, markers().size());
        Marker first = markers().get(0), second = markers().get(1), third = markers().get(2);

        // Removing index 11 hides only the second marker; the other two stay drawn.
        map().removePOI(11);
        idle(10);
        assertTrue(shown(first));
        assertFalse(shown(second));
        assertTrue(shown(third));

        map().clearMarkers();
        assertTrue(markers().isEmpty());
        // clearMarkers empties the list at once, and the markers vanish from the drawn map.
        assertFalse(shown(first));
        assertFalse(shown(third));
    }

    @Test
    public void poiNearCentreIsShiftedSideways() {
        // (160, 235) is treated as the map centre. A POI there moves 150 px right to (310, 235),
        // one at (100, 200) moves 150 px left to (-50, 200), and one at (160, 420) stays where it
        // is.
        LatLng centre = at(160, 235), leftOfCentre = at(100, 200), below = at(160, 420);
        map().setEventPOI(centre.latitude, centre.longitude, 0);
        map().setEventPOI(leftOfCentre.latitude, leftOfCentre.longitude, 1);
        map().setEventPOI(below.latitude, below.longitude, 2);
        idle(10);

        assertEquals(new Point(310, 235), screen(markers().get(0).getPosition()));
        assertEquals(new Point(-50, 200), screen(markers().get(1).getPosition()));
        assertEquals(new Point(160, 420), screen(markers().get(2).getPosition()));
    }

    @Test
    public void firstMarkerOffScreenAfterMapReadyClearsAndReloads() throws Exception {
        // y = 2000 lies below the visible map, so the first marker starts off screen.
        LatLng far = at(160, 2000), near = at(160, 440);
        map().setEventPOI(far.latitude, far.longitude, 0);
        map().setEventPOI(near.latitude, near.longitude, 1);
        // Waiting 3 s lets the map-ready check run; it then empties the list and calls
        // nativeReloadMapData once.
        idle(3000);
        gl();

        assertTrue(markers().isEmpty());
        assertEquals(1, NativeEngine.count("nativeReloadMapData"));
    }

    @Test
    public void markersOnScreenAfterMapReadyStay() throws Exception {
        LatLng near = at(160, 440);
        map().setEventPOI(near.latitude, near.longitude, 0);
        idle(3000);
        gl();

        assertEquals(1, markers().size());
        // With the first marker on screen, nothing is cleared and no reload is requested.
        assertEquals(0, NativeEngine.count("nativeReloadMapData"));
    }

    /** At density 2 the stamps and exclamation marks of event, mall and pet markers stay inside the icon. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void stampsAndExclamationMarksShowAtDensityTwo() {
        // Icon pixels are read straight from each marker's bitmap at fixed points where stamp or
        // exclamation-mark art is expected, so a mark drawn outside the icon fails the check.
        LatLng a = at(120, 880), b = at(320, 880), c = at(520, 880);
        map().setEventPOI(a.latitude, a.longitude, 0);
        map().setMallPOI(b.latitude, b.longitude, 1);
        map().setPetPOI(c.latitude, c.longitude, 2, "pet001.png", 1, "省份", false, 2);
        idle(10);

        Bitmap event = markers().get(0).getIcon().getBitmap(activity);
        Bitmap mall = markers().get(1).getIcon().getBitmap(activity);
        Bitmap pet = markers().get(2).getIcon().getBitmap(activity);
        assertEquals(0xFFFFD600, event.getPixel(160, 64));
        assertEquals(0xFFF4511E, mall.getPixel(118, 32));
        assertEquals(0xFFFFEA00, mall.getPixel(148, 24));
        assertEquals(0xFFFF6F00, pet.getPixel(180, 40));
    }

    @Test
    public void bossIconIsCutRoundAndGreyPetGetsMarker() {
        LatLng a = at(60, 440), b = at(260, 440);
        map().setBossPOI(ICON, "ui/images/iOS/QiPao/JingLing/Hong.png", a.latitude, a.longitude, 0, "ui/images/iOS/QiPao/POIYinZhang.png");
        map().setPetPOI(b.latitude, b.longitude, 1, "pet001.png", 0, "", false, 1);
        idle(10);

        // The reference colour is the source icon's pixel at (32, 32).
        int iconColour = Utils.getBitMap(ICON).getPixel(32, 32);
        Bitmap boss = markers().get(0).getIcon().getBitmap(activity);
        // Near the top edge, at (60, 3), the boss icon must differ from that colour because the
        // picture is cut round, while its pixel at (32, 32) keeps it.
        assertNotEquals(iconColour, boss.getPixel(60, 3));
        assertEquals(iconColour, boss.getPixel(32, 32));
        assertEquals(2, markers().size());
        // A pet given 0 as its fifth argument and an empty province still gets a drawn marker.
        assertTrue(shown(markers().get(1)));
    }
}
