/*
 * Stand-in for Google Play services' FusedLocationProviderApi (not served here): hands location
 * requests on to the platform's LocationManager (GPS provider for high accuracy, else network) and
 * passes each fix it delivers on the main looper to the gms LocationListener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridges map holds one platform listener per gms listener, so a repeated request reuses it
 * and removal can find it.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> bridges =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener bridge = bridges.get(listener);
        if (bridge == null) {
            bridge = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            bridges.put(listener, bridge);
        }
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        long minTime = request.fastestInterval >= 0 ? request.fastestInterval : request.interval / 6;
        // This runs on an unconnected client too, whereas Play services throws
        // IllegalStateException in that case.
        locationManager(client).requestLocationUpdates(provider, minTime, 0f, bridge, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener bridge = bridges.remove(listener);
        if (bridge != null) {
            locationManager(client).removeUpdates(bridge);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
