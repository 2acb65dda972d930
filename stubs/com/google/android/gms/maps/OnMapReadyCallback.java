/*
 * Stand-in for Google Play services' OnMapReadyCallback (not served here): told the GoogleMap of
 * a MapView once it can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
