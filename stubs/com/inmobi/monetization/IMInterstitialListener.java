// Stand-in for the InMobi SDK, which this build cannot have: interstitials "show" at once, with no screen.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
    void onInterstitialLoaded(IMInterstitial ad);

    void onInterstitialFailed(IMInterstitial ad, IMErrorCode status);

    void onShowInterstitialScreen(IMInterstitial ad);

    /**
     * Never called in these stubs, as nothing can be tapped.
     */
    void onLeaveApplication(IMInterstitial ad);

    void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);

    void onDismissInterstitialScreen(IMInterstitial ad);
}
