// Stand-in for the Facebook SDK's FacebookSdk (the SDK is served only as AARs, not usable here):
// the stand-in needs no setup, so sdkInitialize has nothing to do.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing here, while the SDK's sdkInitialize sets up the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
