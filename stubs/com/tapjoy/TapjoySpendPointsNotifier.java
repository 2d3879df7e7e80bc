// Stand-in for the TapJoy SDK, which this build cannot have: a local points account that starts unpaid.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);

    void getSpendPointsResponseFailed(String error);
}
