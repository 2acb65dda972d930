/*
 * Stand-in for Google Play services' LatLngBounds (not served here): the south-west and
 * north-east corners of a rectangle on the map.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
