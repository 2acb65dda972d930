// Stand-in for the Facebook SDK's ProfileTracker: tracks from construction on and is told, right away
// on the caller's thread, whenever Profile.setCurrentProfile changes the profile.
package com.facebook;

import java.util.ArrayList;

public abstract class ProfileTracker {
    private static final ArrayList<ProfileTracker> trackers = new ArrayList<>();

    /**
     * There is no stopTracking here, so a tracker stays registered for good, unlike in the SDK.
     */
    public ProfileTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
