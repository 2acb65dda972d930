/*
 * Exercises the long-press flow on the map. A long press at PLACE reverse-geocodes the spot and
 * opens an info window with title, distance and travel cost. Tapping that window, or its more-info
 * button, hands the place to the engine. Cost and travel permission come from values stored with
 * NativeEngine.set, and results are read from its recorded calls. The info window is taken to be
 * the map view's first child, so an empty map view means no window is open.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import cn.citypet.taiwan.R;

public class LongPressTest extends MapHost {
    /**
     * Long-press point in map-view pixels; the tap at (60, 250) used below lands elsewhere on the
     * map and dismisses the place.
     */
    private static final Point PLACE = new Point(220, 235);

    @Override
    protected void beforeStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The info window the map view shows above the long-pressed place, or null. */
    private View infoWindow() {
        ViewGroup mapView = map().getMap();
        // Returns the first child, relying on the info window being the child the map view holds
        // while it is open.
        return mapView.getChildCount() == 0 ? null : mapView.getChildAt(0);
    }

    private String info(int id) {
        // Throws a NullPointerException if no info window is open.
        return text(infoWindow().findViewById(id));
    }

    private void tapInfoWindow() {
        View w = infoWindow();
        // Taps the window's middle; for example, left 100 and right 300 give x = 200.
        tap(new Point((w.getLeft() + w.getRight()) / 2, (w.getTop() + w.getBottom()) / 2));
    }

    private void pressPlace() throws InterruptedException {
        answerGeocode("台灣", "新北市", "忠孝路");
        longPress(PLACE);
        // Waits, within the 3 s limit of until, for the cost field to have text, since every test
        // here reads it.
        until(() -> infoWindow() != null && info(R.id.tvs_browseDialogCost) != null);
    }

    @Test
    public void longPressShowsPlaceDistanceAndCostThenTravels() throws Exception {
        NativeEngine.set("transferCost", 30);
        NativeEngine.set("travelCostOk", true);
        answerGeocode("台灣", "台北市", "中山路");
        fix(25.04, 121.56);
        awaitCall("nativeUpdateLocalCity", 1);
        pressPlace();
        awaitCall("nativeSetMarkerAroundInfo", 1);

        LatLng place = map().getLongClickCity().getLocation();
        float[] metres = new float[1];
        // The expected distance uses the platform's own formula between the fix and the pressed
        // place; the label truncates it to whole metres, so 1234.7 m shows as "1234m".
        Location.distanceBetween(25.04, 121.56, place.latitude, place.longitude, metres);
        assertEquals("忠孝路", info(R.id.tvs_browseDialogTitle));
        assertEquals((int) metres[0] + "m", info(R.id.tvs_browseDialogDistance));
        assertEquals("30", info(R.id.tvs_browseDialogCost));
        Object[] around = NativeEngine.last("nativeSetMarkerAroundInfo");
        double[] coords = (double[]) around[0];
        // The first argument is a double array whose first two entries are latitude and longitude,
        // compared with zero tolerance.
        assertArrayEquals(new double[] {place.latitude, place.longitude}, new double[] {coords[0], coords[1]}, 0);
        assertEquals("新北市", around[1]);
        assertEquals("台灣", around[2]);

        map().getMapLongClickView().setAroundInfo("附近有三隻精靈");
        // setAroundInfo is called straight from here, so idle lets the message reach the view.
        idle(10);
        assertEquals("附近有三隻精靈", info(R.id.tvs_browseDialogMessage));

        tapInfoWindow();
        gl();
        // The engine gets the place and the cost that was shown, 30.
        assertArrayEquals(new Object[] {place.latitude, place.longitude, 30}, NativeEngine.last("nativeToBrowse"));
    }

    @Test
    public void placeOutOfRangeCannotBeTravelledTo() throws Exception {
        // No fix is delivered and no transfer cost is set before the press. The window then shows
        // the out-of-range text, hides the travel button and sends no around-info request.
        pressPlace();

        assertEquals("超出范围, 无法传送", info(R.id.tvs_browseDialogCost));
        assertEquals(View.INVISIBLE, infoWindow().findViewById(R.id.layout_browseButton).getVisibility());
        assertEquals(0, NativeEngine.count("nativeSetMarkerAroundInfo"));
    }

    @Test
    public void travelWithoutTicketShowsMessage() throws Exception {
        // A cost of -1 still shows "1" in the cost field, and tapping the window then shows the
        // notice instead of travelling.
        NativeEngine.set("transferCost", -1);
        pressPlace();
        assertEquals("1", info(R.id.tvs_browseDialogCost));

        tapInfoWindow();
        idle(10);
        assertEquals("机票不足", ((TextView) activity.findViewById(R.id.text_notice)).getText().toString());
        assertEquals(0, NativeEngine.count("nativeToBrowse"));
    }

    @Test
    public void tapElsewhereBeforeTheAddressArrivesRemovesThePlace() throws Exception {
        List<Runnable> searches = new ArrayList<>();
        // Collects every AsyncTask run instead of executing it, so the geocode search cannot
        // finish before the tap elsewhere. Running the collected tasks afterwards checks that a
        // late answer does not bring the place back.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        answerGeocode("台灣", "新北市", "忠孝路");
        longPress(PLACE);
        tap(new Point(60, 250));
        searches.forEach(Runnable::run);
        idle(10);

        assertNull(map().getLongClickCity().getMarker());
        assertNull(infoWindow());
    }

    @Test
    public void moreInfoAsksEngineThenTapElsewhereRemovesThePlace() throws Exception {
        pressPlace();
        LatLng place = map().getLongClickCity().getLocation();
        Marker marker = map().getLongClickCity().getMarker();
        // The long-press marker is anchored at its top-left, so shown gets anchor (0, 0). A 40 by
        // 40 icon at screen (220, 235) is then sampled at (240, 255).
        assertTrue(shown(marker, 0, 0));

        infoWindow().findViewById(R.id.btn_moreInfo).performClick();
        gl();
        assertArrayEquals(new Object[] {place.latitude, place.longitude}, NativeEngine.last("nativeScanTipWithParams"));

        // The tap away clears the marker and the window, and the icon no longer appears in the
        // drawn map.
        tap(new Point(60, 250));
        assertNull(map().getLongClickCity().getMarker());
        assertNull(infoWindow());
        assertFalse(shown(marker, 0, 0));
    }
}
