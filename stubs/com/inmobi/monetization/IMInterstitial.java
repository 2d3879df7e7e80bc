// Stand-in for the InMobi SDK, which this build cannot have: interstitials "show" at once, with no screen.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class IMInterstitial {
    private static final String TAG = "IMInterstitial";

    public enum State { INIT, LOADING, READY, ACTIVE }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private IMInterstitialListener listener;
    private State state = State.INIT;

    /**
     * The activity is ignored here, while the real SDK uses it to show the ad.
     */
    public IMInterstitial(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    /** With an app id the load finishes READY on the main looper, unless stopLoading comes first; without one it fails. */
    public void loadInterstitial() {
        Log.d(TAG, "loadInterstitial");
        if (TextUtils.isEmpty(appId)) {
            state = State.INIT;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
                    }
                }
            });
            return;
        }
        state = State.LOADING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.LOADING) {
                    state = State.READY;
                    if (listener != null) {
                        listener.onInterstitialLoaded(IMInterstitial.this);
                    }
                }
            }
        });
    }

    public void stopLoading() {
        Log.d(TAG, "stopLoading");
        if (state == State.LOADING) {
            state = State.INIT;
        }
    }

    /** A READY interstitial shows and is dismissed at once, then the next one loads. */
    public void show() {
        if (state != State.READY) {
            return;
        }
        state = State.ACTIVE;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowInterstitialScreen(IMInterstitial.this);
                    listener.onDismissInterstitialScreen(IMInterstitial.this);
                }
                loadInterstitial();
            }
        });
    }
}
