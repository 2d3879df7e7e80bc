/*
 * Callback that AdsManager invokes when a shown interstitial ad ends.
 */
package com.rentavio.admanager;

public interface EndListener {
    void onAdEnded();
}
