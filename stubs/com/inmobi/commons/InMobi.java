// Stand-in for the InMobi SDK, which this build cannot have: interstitials "show" at once, with no screen.
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public class InMobi {
    private static final String TAG = "InMobi";

    public enum LOG_LEVEL { DEBUG }

    /**
     * Only logs here; the real SDK initializes itself with the app id.
     */
    public static void initialize(Activity activity, String appId) {
        Log.d(TAG, "initialized");
    }

    public static void setLogLevel(LOG_LEVEL level) {
        Log.d(TAG, "log level " + level);
    }
}
