// Stand-in for the TapJoy SDK, which this build cannot have: a local points account that starts unpaid.
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    /**
     * Never called by this stub.
     */
    void getUpdatePointsFailed(String error);
}
