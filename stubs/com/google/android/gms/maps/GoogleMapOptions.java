/*
 * Stand-in for Google Play services' GoogleMapOptions (not served here): options for a map made in
 * code. The project builds one but hands it to no map, so the values are only kept.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean tiltGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
