// Stand-in for the Vungle SDK, which this build cannot have: ads "play" at once, with no screen.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "VunglePub";
    private static final int VIDEO_LENGTH_SECONDS = 15;
    private static final VunglePub INSTANCE = new VunglePub();
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private boolean cached;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /** An app id caches an ad; without one nothing is cached. */
    public void init(Context context, String appId) {
        cached = !TextUtils.isEmpty(appId);
        if (cached) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCachedAdAvailable();
                }
            });
        }
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean isCachedAdAvailable() {
        return cached;
    }

    /** Plays the cached ad to its end at once, then caches the next one. */
    public void playAd(AdConfig config) {
        // The config is ignored here, while the real SDK applies its options to playback.
        if (!cached) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdUnavailable("no cached ad");
                }
            });
            return;
        }
        cached = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStart();
                listener.onVideoView(true, VIDEO_LENGTH_SECONDS, VIDEO_LENGTH_SECONDS);
                listener.onAdEnd(false);
                // Re-cached at once here, with no download.
                cached = true;
                listener.onCachedAdAvailable();
            }
        });
    }

    private void post(final Runnable callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }

    public void onPause() {
        Log.d(TAG, "paused");
    }

    public void onResume() {
        Log.d(TAG, "resumed");
    }
}
