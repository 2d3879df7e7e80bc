// Stand-in for the AdColony SDK, which this build cannot have: ads "play" at once, with no screen.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /** A ready zone plays its ad (started, then finished) and readies the next; otherwise the attempt just finishes. */
    public void show() {
        final boolean ready = AdColony.isReady(zoneId);
        if (ready) {
            AdColony.setAvailable(zoneId, false);
        }
        AdColony.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (ready) {
                        listener.onAdColonyAdStarted(AdColonyVideoAd.this);
                    }
                    listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
                }
            }
        });
        if (ready) {
            AdColony.setAvailable(zoneId, true);
        }
    }
}
