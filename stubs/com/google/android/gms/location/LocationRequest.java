/*
 * Stand-in for Google Play services' LocationRequest (not served here): how often and how exactly
 * fixes are wanted. High accuracy is served by the platform's GPS provider, other priorities by its
 * network provider.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Balanced power and accuracy, the default priority. */
    int priority = 102;
    long interval = 3600000;
    /** Below zero: not set, so a sixth of the interval. */
    long fastestInterval = -1;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Any value is kept, unlike Google Play services, which rejects an unknown priority.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
