package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The map as its user and the device see it: touches on the screen at map points, location fixes
 * from the platform, the reverse geocoder's answers and what the map view draws.
 */
public abstract class MapHost extends ProgramHost {

    /** The local geocoder (the one a fix and a long press in normal mode ask) answers this place. */
    protected void answerGeocode(String province, String city, String road) {
        Address address = new Address(Locale.TAIWAN);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setThoroughfare(road);
        // The geocoder is a private field of localGeocoder and is reached by reflection. Renaming
        // that field breaks every geocoding test.
        Geocoder geocoder = ReflectionHelpers.getField(map().localGeocoder, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** The GPS delivers a fix. */
    protected void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // The fix is delivered by running the main looper.
        idle(10);
    }

    /** Runs the main looper and the GL thread until done holds or 3 s have passed (the geocoder answers off the main thread). */
    protected void until(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of a 10 ms sleep plus idling give the 3 s limit. On timeout it returns
        // quietly, and the caller's assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
            gl();
        }
    }

    /**
     * This counts every call of that name recorded so far, including ones made before the wait.
     */
    protected void awaitCall(String name, int n) throws InterruptedException {
        until(() -> NativeEngine.count(name) >= n);
    }

    /** The map point under the map view's pixel (x, y). */
    protected LatLng at(int x, int y) {
        return map().getProjection().fromScreenLocation(new Point(x, y));
    }

    protected Point screen(LatLng point) {
        return map().getProjection().toScreenLocation(point);
    }

    /** The middle of a marker's icon on the map view (markers are anchored at their bottom centre unless told otherwise). */
    protected Point iconCentre(Marker marker, float anchorU, float anchorV) {
        Bitmap icon = marker.getIcon().getBitmap(activity);
        Point p = screen(marker.getPosition());
        // This offsets from the anchor to the icon middle. With the default (0.5, 1) and a 40x60
        // icon, the middle is (0, -30) from the marker's screen point.
        return new Point(Math.round(p.x + (0.5f - anchorU) * icon.getWidth()), Math.round(p.y + (0.5f - anchorV) * icon.getHeight()));
    }

    protected Point iconCentre(Marker marker) {
        return iconCentre(marker, 0.5f, 1f);
    }

    /** The colour the map view shows at its point p. */
    protected int pixel(Point p) {
        View view = map().getMap();
        // The whole view is redrawn into a fresh bitmap on every call, so the result shows the
        // current state.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(p.x, p.y);
    }

    /** Whether the map view's picture shows the marker's icon at its place. */
    protected boolean shown(Marker marker, float anchorU, float anchorV) {
        Bitmap icon = marker.getIcon().getBitmap(activity);
        // Only one pixel is compared: the icon's own middle against the view at the computed
        // centre.
        return pixel(iconCentre(marker, anchorU, anchorV)) == icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    protected boolean shown(Marker marker) {
        return shown(marker, 0.5f, 1f);
    }

    /** A finger on the screen at the map view's point p, lifted at once. */
    protected void tap(Point p) {
        touch(p, 0);
    }

    /** A finger held on the map view's point p past the long-press time. */
    protected void longPress(Point p) {
        // Held 100 ms past the platform's long-press timeout so the press surely counts as long.
        touch(p, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void touch(Point p, long holdMillis) {
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        // Points are in map view coordinates, but events go to the decor view, so the view's
        // window offset is added.
        map().getMap().getLocationInWindow(at);
        // Down and up share the down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x + at[0], p.y + at[1], 0);
        root.dispatchTouchEvent(e);
        // The looper runs while the finger is down, so long-press callbacks fire before the lift.
        idle(holdMillis);
        e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x + at[0], p.y + at[1], 0);
        root.dispatchTouchEvent(e);
        idle(10);
    }

    /** What a TextViewStroke draws (it keeps its text to itself). */
    protected static String text(View textViewStroke) {
        // This is null until text is set, which the no-address check relies on.
        return ReflectionHelpers.getField(textViewStroke, "text");
    }
}
