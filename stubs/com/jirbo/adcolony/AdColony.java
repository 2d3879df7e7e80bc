// Stand-in for the AdColony SDK, which this build cannot have: ads "play" at once, with no screen.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    static final String TAG = "AdColony";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();
    private static String readyZone;

    /** With an app id and a zone id, that zone has an ad ready; listeners hear of it from the main looper. */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        // Only the first zone id counts here, while the real SDK configures every zone listed.
        String zoneId = zoneIds.length > 0 ? zoneIds[0] : null;
        readyZone = TextUtils.isEmpty(appId) || TextUtils.isEmpty(zoneId) ? null : zoneId;
        setAvailable(zoneId, readyZone != null);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
    }

    static boolean isReady(String zoneId) {
        return zoneId != null && zoneId.equals(readyZone);
    }

    static void setAvailable(final String zoneId, final boolean available) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AdColonyAdAvailabilityListener listener : new ArrayList<>(listeners)) {
                    listener.onAdColonyAdAvailabilityChange(available, zoneId);
                }
            }
        });
    }

    public static void pause() {
        Log.d(TAG, "paused");
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "resumed");
    }
}
