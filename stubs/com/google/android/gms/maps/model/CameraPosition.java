/*
 * Stand-in for Google Play services' CameraPosition (not served here): where the map camera looks
 * (target), its zoom level, tilt and bearing in degrees.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** UIFragment keeps a builder and never builds with it. */
    public static final class Builder {
    }
}
