/*
 * Shop screen where users spend Tapjoy points to hide ads for a week, open the Tapjoy offer wall
 * to earn points, or turn ads back on early. It caches the coin balance in its own
 * SharedPreferences, and checkCoins refreshes it from Tapjoy. AdsManager.adsEnabled decides
 * whether the screen shows the buy button or a countdown. Purchases go through
 * AdsManager.disableAdsForWeek, and its callbacks are posted with runOnUiThread before they touch
 * any views. The countdown runs to the end of the seven-day window and switches the views back
 * when it finishes.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentavio.admanager.AdsManager;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import java.util.Date;

public class ShopActivity extends ActionBarActivity {

    Button hideAdsButton;
    Button getCoinsButton;
    TextView scoreTextView;
    TextView timerTextView;
    View timerContainer;

    /**
     * Countdown to the end of the ad-free week. It is cancelled when ads are re-enabled or the
     * activity is destroyed.
     */
    CountDownTimer timer;
    private static final String PREF_COINS = "coins";
    private static final String PREFS_SHOP_COINS = "prefs_shop";
    /**
     * Cached point balance. It is loaded from preferences in onCreate and replaced when checkCoins
     * receives a different total. The hide-ads button compares it with the price.
     */
    private int coins = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop);

        hideAdsButton = (Button) findViewById(R.id.act_shop_hide_ads_btn);
        getCoinsButton = (Button) findViewById(R.id.act_shop_get_coins_btn);
        scoreTextView = (TextView) findViewById(R.id.act_shop_score_text_view);
        timerTextView = (TextView) findViewById(R.id.act_shop_time_till_ads_back);
        timerContainer = findViewById(R.id.act_shop_timer_container);

        // Requests the current Tapjoy balance. The notifier updates coins, the preferences and the
        // label only if the total has changed.
        checkCoins();

        setupViews();

        hideAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance below the price opens the dialog offering the offer wall. Otherwise
                // the spend goes to Tapjoy, and a failed spend also ends in that dialog.
                if (coins < AdsManager.DISABLE_ADS_PRICE) {
                    showNotEnoughCoinsDialog();
                } else {
                    AdsManager.disableAdsForWeek(new AdsManager.RemoveAdsListener() {
                        @Override
                        public void adsRemoved() {
                            // On success the dialog appears, the views switch to the countdown and
                            // the balance is fetched again.
                            ShopActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAdsBoughtDialog();
                                    setViewsAdDisabled();
                                    checkCoins();
                                }
                            });
                        }

                        @Override
                        public void error(String error) {
                            ShopActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotEnoughCoinsDialog();
                                    checkCoins();
                                }
                            });
                        }
                    });
                }
            }
        });

        getCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Tapjoy offer wall where points can be earned.
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        });

        // Appends the price to the button label, so the label ends in " (99)".
        String hideAdsText = getString(R.string.act_shop_hide_ads_btn) + " (" + AdsManager.DISABLE_ADS_PRICE + ")";
        hideAdsButton.setText(hideAdsText);

        // checkCoins stores the balance as a long, and it is narrowed back to int here. The value
        // is 0 until a balance has been saved.
        coins = (int) getSharedPreferences(PREFS_SHOP_COINS, Context.MODE_PRIVATE)
                .getLong(PREF_COINS, 0);

        scoreTextView.setText("" + coins);

        // Re-enables ads at once by zeroing the purchase timestamp, brings back the buy button and
        // stops the countdown.
        findViewById(R.id.enable_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsManager.enableAds();
                setViewsAdEnabled();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks against this activity's views once it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void setViewsAdEnabled() {
        if (hideAdsButton != null) {
            hideAdsButton.setVisibility(View.VISIBLE);
            timerContainer.setVisibility(View.GONE);
        }
    }

    private void setViewsAdDisabled() {
        // Hides the buy button, shows the countdown container and starts a new timer for the rest
        // of the window.
        if (hideAdsButton != null) {
            hideAdsButton.setVisibility(View.GONE);
            timerContainer.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    private void setupViews() {
        if (AdsManager.adsEnabled()) {
            setViewsAdEnabled();
        } else {
            setViewsAdDisabled();
        }
    }

    /**
     * The remaining time is the seven-day window minus the time since purchase. A purchase one day
     * ago gives 604,800,000 - 86,400,000 = 518,400,000 ms, and the timer ticks once per second.
     */
    private void startTimer() {
        long timeLeft = AdsManager.DISABLE_ADS_TIME
                - (new Date().getTime() - AdsManager.getLastTimeBought());
        timer = new CountDownTimer(timeLeft, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into days:hours:minutes:seconds without zero padding.
                // For example, 90,061,000 ms gives sec 90061, min 1501 and hour 25, and the label
                // shows 1:1:1:1.
                int sec = (int) (millisUntilFinished / 1000);
                int min = sec / 60;
                int hour = min / 60;
                int days = hour / 24;
                if (timerTextView != null) {
                    timerTextView.setText("" + days
                            + ":" + (hour % 24)
                            + ":" + (min % 60)
                            + ":" + (sec % 60));
                }
            }

            // Shows the buy button again once the ad-free window has run out.
            public void onFinish() {
                setViewsAdEnabled();
            }
        }.start();
    }

    /**
     * Fetches the Tapjoy balance. Only when it differs from the cached coins does it save the
     * value under the coins key and update the label. A failed fetch keeps the old value.
     */
    private void checkCoins() {
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
            @Override
            public void getUpdatePoints(String currencyName, int pointTotal) {
                if (coins != pointTotal) {
                    coins = pointTotal;
                    getSharedPreferences(PREFS_SHOP_COINS, Context.MODE_PRIVATE)
                            .edit()
                            .putLong(PREF_COINS, pointTotal)
                            .commit();
                    if (scoreTextView != null) {
                        scoreTextView.setText("" + pointTotal);
                    }
                }
            }

            @Override
            public void getUpdatePointsFailed(String s) {
                //couldn't update points
            }
        });

    }

    /**
     * Yes opens the offer wall to earn points; No only cancels the dialog.
     */
    private void showNotEnoughCoinsDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.not_enough_coins)
                .positiveText(R.string.yes)
                .negativeText(R.string.no_thanks)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        TapjoyConnect.getTapjoyConnectInstance().showOffers();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void showAdsBoughtDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.act_shop_gratz)
                .content(R.string.act_shop_gratz_message)
                .positiveText(R.string.ok).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.shop_help:
                new MaterialDialog.Builder(this)
                        .content(R.string.ads_help_info)
                        .positiveText(R.string.ok).show();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
