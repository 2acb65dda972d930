// Stand-in for the Facebook SDK's Profile: the signed-in user's profile, and the current one.
// There is no Graph server to fetch it from, so it is current only when someone sets it; setting it
// tells every ProfileTracker.
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }
}
