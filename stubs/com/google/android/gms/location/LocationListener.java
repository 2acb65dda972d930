/*
 * Stand-in for Google Play services' location LocationListener (not served here): told each fix
 * the fused location provider delivers.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
