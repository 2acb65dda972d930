// Stand-in for the Facebook SDK's AppEventsLogger: app events go nowhere here, so activateApp does nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Does nothing here, while the SDK's activateApp logs an app activation event.
     */
    public static void activateApp(Context context) {
    }
}
