/*
 * Stand-in for Google Play services' ConnectionResult (not served here): why a GoogleApiClient
 * could not connect.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    /** The service the client needs is not on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
