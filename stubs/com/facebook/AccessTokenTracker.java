// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction on and is told,
// right away on the caller's thread, whenever AccessToken.setCurrentAccessToken changes the token.
package com.facebook;

import java.util.ArrayList;

public abstract class AccessTokenTracker {
    private static final ArrayList<AccessTokenTracker> trackers = new ArrayList<>();

    /**
     * There is no stopTracking here, so a tracker stays registered for good, unlike in the SDK.
     */
    public AccessTokenTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
