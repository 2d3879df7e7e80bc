// Stand-in for the TapJoy SDK, which this build cannot have: a local points account that starts unpaid.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
    private static final String TAG = "TapjoyConnect";
    private static final String CURRENCY = "coins";
    private static TapjoyConnect instance;
    /** The account's balance: 0, as nothing is earned here, unless a test sets it. */
    private static int points = 0;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Only a test calls this, to give the account a balance. */
    public static void setTapPoints(int balance) {
        points = balance;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
                                            Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
        // Answers at once on the calling thread, with no server contact; only an empty id or key
        // fails.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey)) {
            notifier.connectFail();
            return;
        }
        instance = new TapjoyConnect();
        notifier.connectSuccess();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(final TapjoyNotifier notifier) {
        // Never reports a failure here: the balance is read locally.
        final int balance = points;
        main.post(new Runnable() {
            @Override
            public void run() {
                notifier.getUpdatePoints(CURRENCY, balance);
            }
        });
    }

    /** Spends when the balance covers the amount and answers the new balance; otherwise fails. */
    public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
        final boolean covered = points >= amount;
        if (covered) {
            points -= amount;
        }
        final int balance = points;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (covered) {
                    notifier.getSpendPointsResponse(CURRENCY, balance);
                } else {
                    notifier.getSpendPointsResponseFailed("Not enough " + CURRENCY);
                }
            }
        });
    }

    /** Stands for the offer wall, which this build cannot show. */
    public void showOffers() {
        Log.d(TAG, "showOffers");
    }
}
