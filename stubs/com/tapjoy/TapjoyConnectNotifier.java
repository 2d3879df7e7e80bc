// Stand-in for the TapJoy SDK, which this build cannot have: a local points account that starts unpaid.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
