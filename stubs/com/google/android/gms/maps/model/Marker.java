/*
 * Stand-in for Google Play services' Marker (not served here): an icon placed on a GoogleMap.
 * Changes redraw the map view; remove takes it (and its info window) off the map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private float zIndex;
    private boolean visible = true;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    /** Called by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.zIndex = options.zIndex;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        // The title is not kept, so no default info window can show it as Play services does.
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.redraw();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public void remove() {
        map.removeMarker(this);
    }

    /** Asks the map's InfoWindowAdapter for a view and shows it above this marker. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /** The icon, read by the map view when it draws and hit-tests markers. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
