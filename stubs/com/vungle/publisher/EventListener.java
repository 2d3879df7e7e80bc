// Stand-in for the Vungle SDK, which this build cannot have: ads "play" at once, with no screen.
package com.vungle.publisher;

public interface EventListener {
    void onCachedAdAvailable();

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdEnd(boolean wasCallToActionClicked);

    void onVideoView(boolean isCompletedView, int secondsWatched, int videoLengthSeconds);
}
