package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location LocationListener (not served here): told each fix
 * the fused location provider delivers.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
