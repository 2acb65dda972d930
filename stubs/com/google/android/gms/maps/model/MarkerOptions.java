/*
 * Stand-in for Google Play services' MarkerOptions (not served here): what GoogleMap.addMarker
 * builds a Marker from. The default anchor (0.5, 1) puts the icon's bottom centre on the point,
 * like a pin.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    /**
     * Unset, the marker is not drawn; Play services draws its default pin.
     */
    BitmapDescriptor icon;
    float zIndex;
    float anchorU = 0.5f;
    float anchorV = 1f;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** u and v are fractions of the icon's width and height; (0, 0) is its top left. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
