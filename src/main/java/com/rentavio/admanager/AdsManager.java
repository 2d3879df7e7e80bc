/*
 * Configures several ad networks (AdColony, Vungle, InMobi and a MoPub banner) plus Tapjoy points,
 * shows whichever interstitial is ready, and lets users spend points to hide ads for a week.
 * Callers set the IDs through the setters and then call initAds with an Activity. initAds keeps
 * the application context, registers the network listeners and starts loading. pause and resume
 * use the InMobi interstitial that initAds creates, so they depend on it having run. All state is
 * static: availability flags written by network callbacks, the Tapjoy balance, and one EndListener
 * told when a shown ad ends. The ad-free window is a purchase timestamp in SharedPreferences,
 * which adsEnabled compares with the current time.
 */
package com.rentavio.admanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class AdsManager {

    /**
     * Only stores the AdColony IDs and client options. initAds reads them when it configures
     * AdColony, so this must be called before initAds.
     */
    public static void setUpAdColonyIds(String appId, String zoneId, String clientOptions) {
        adColonyAppId = appId;
        adColonyZoneId = zoneId;
        adColonyClientOptions = clientOptions;
    }

    public static void setVungleId(String id) {
        vungleAppId = id;
    }

    /**
     * The MoPub ID is not used by initAds. It is read each time showBanner runs.
     */
    public static void setMoPubAppId(String id) {
        moPubAppId = id;
    }

    public static void setInMobiAppId(String id) {
        inMobiAppId = id;
    }

    /**
     * The Tapjoy app ID and secret key are passed to the connect request made at the end of
     * initAds.
     */
    public static void setTapJoyIds(String appId, String secretKey) {
        tapJoyAppId = appId;
        tapJoySecretKey = secretKey;
    }

    /**
     * Keeps the application context rather than the Activity, because the static field outlives
     * the screen. That context is used for the preference reads and writes and for the Tapjoy
     * connect request. Each network is configured and its listener registered before any ad is
     * requested.
     */
    public static void initAds(Activity activity) {
        context = activity.getApplicationContext();
        //AdColony
        AdColony.configure(activity, adColonyClientOptions, adColonyAppId, adColonyZoneId);
        // This availability listener is the only writer of adColonyAvailable, which
        // showAvailableAd checks first.
        AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
            @Override
            public void onAdColonyAdAvailabilityChange(boolean available, String zoneID) {
                adColonyAvailable = available;
            }
        });

        //Vungle
        vunglePub.init(activity, vungleAppId);
        // Every Vungle event is only logged, except onAdEnd, which also notifies the shared
        // EndListener.
        final EventListener vungleListener = new EventListener() {

            /**
             * called when the playability of a cached ad changes
             */
            @Override
            public void onCachedAdAvailable() {
                Log.d(TAG, "Vungle : ad playability changed");
            }

            /**
             * called when an ad was requested but none is available
             */
            @Override
            public void onAdUnavailable(String reason) {
                Log.d(TAG, "Vungle : VunglePub.playAd() was called but no ad is available to show to the user");
            }

            /**
             * called before playing an ad
             */
            @Override
            public void onAdStart() {
                Log.d(TAG, "Vungle : before playing an ad");
            }

            /**
             * called after playing an ad
             */
            @Override
            public void onAdEnd(boolean wasCallToActionClicked) {
                Log.d(TAG, "Vungle : User left the ad");
                // endListener stays null until setEndListener is called; until then the end
                // notification is skipped.
                if (endListener != null) {
                    endListener.onAdEnded();
                }
            }

            @Override
            public void onVideoView(boolean isCompletedView, int secondsWatched, int videoLengthSeconds) {
                Log.d(TAG, "Vungle : a video completes");
            }
        };

        vunglePub.setEventListener(vungleListener);

        //InMobi
        InMobi.initialize(activity, inMobiAppId);
        InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
        // prepareInMobi assigns the interstitial field that showAvailableAd, pause and resume use
        // later.
        prepareInMobi(activity);
        inMobiInterstitial.loadInterstitial();

        //TapJoy
        initTapJoy();
    }

    /**
     * Shows at most one ad, in fixed priority. AdColony goes first if its availability flag is
     * set, then a cached Vungle ad, then an InMobi interstitial in READY state. Nothing is shown
     * while a purchase keeps ads disabled. When no network is ready, this is only logged.
     */
    public static void showAvailableAd() {
        if (adsEnabled()) {
            if (adColonyAvailable) {
                showAdColonyAd();
                Log.d(TAG, "AdColony : available");
            } else {
                Log.d(TAG, "AdColony : not available");
                if (vunglePub.isCachedAdAvailable()) {
                    showVungleAd();
                    Log.d(TAG, "Vungle : cache available");
                } else {
                    Log.d(TAG, "Vungle : cache not available");
                    if (inMobiInterstitial.getState() == IMInterstitial.State.READY) {
                        showInmobiAd();
                        Log.d(TAG, "InMobi : available");
                    } else {
                        Log.d(TAG, "InMobi : not available");
                        Log.d(TAG, "NO available ads");
                    }
                }
            }
        }
    }

    private static void showInmobiAd() {
        inMobiInterstitial.show();
    }

    private static void showVungleAd() {
        Log.d(TAG, "Vungle : called playAd()");
        AdConfig overrideConfig = new AdConfig();
        vunglePub.playAd(overrideConfig);
    }

    private static void showAdColonyAd() {
        // The AdColony ad is built on each call for the stored zone. Its attempt-finished callback
        // is where AdColony notifies the EndListener.
        AdColonyVideoAd ad = new AdColonyVideoAd(adColonyZoneId).withListener(new AdColonyAdListener() {
            @Override
            public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
                // Ad played
                Log.d(TAG, "AdColony : onAdColonyAdAttemptFinished()");
                if (endListener != null) {
                    endListener.onAdEnded();
                }
            }

            @Override
            public void onAdColonyAdStarted(AdColonyAd ad) {
                // Ad started
                Log.d(TAG, "AdColony : onAdColonyAdStarted()");
            }
        });
        ad.show();
    }

    /**
     * In Mobi
     *
     **/
    public static void prepareInMobi(Activity activity) {
        inMobiInterstitial = new IMInterstitial(activity, inMobiAppId);
        inMobiAvailable = false;
        inMobiInterstitial
                .setIMInterstitialListener(new IMInterstitialListener() {

                    @Override
                    public void onInterstitialLoaded(IMInterstitial ad) {
                        inMobiAvailable = true;
                        Log.d(TAG, "InMobi interstitial loaded");
                    }

                    @Override
                    public void onInterstitialFailed(IMInterstitial ad,
                                                     IMErrorCode status) {
                        inMobiAvailable = false;
                        Log.d(TAG, "InMobi Error Code: " + status.name() + " " + status.toString());
                    }

                    @Override
                    public void onShowInterstitialScreen(
                            IMInterstitial ad) {
                    }

                    @Override
                    public void onLeaveApplication(IMInterstitial ad) {
                        inMobiAvailable = false;
                    }

                    @Override
                    public void onInterstitialInteraction(
                            IMInterstitial ad,
                            Map<String, String> params) {
                    }

                    @Override
                    public void onDismissInterstitialScreen(
                            IMInterstitial ad) {
                        if (endListener != null) {
                            endListener.onAdEnded();
                        }
                    }
                });
        inMobiInterstitial.loadInterstitial();
    }

    /**
     * Sets the MoPub unit ID and loads the banner only while ads are enabled. Otherwise the view
     * is left untouched and no request is made.
     */
    public static void showBanner(MoPubView adview) {
        if (adsEnabled()) {
            adview.setAdUnitId(moPubAppId);
            adview.loadAd();
        }
    }

    /**
     * Forwards the host's pause to AdColony and Vungle and stops InMobi loading.
     * inMobiInterstitial must already be set by initAds.
     */
    public static void pause() {
        AdColony.pause();
        vunglePub.onPause();
        inMobiInterstitial.stopLoading();
    }

    /**
     * Mirrors pause: resumes AdColony with the given Activity, resumes Vungle and starts a new
     * InMobi load.
     */
    public static void resume(Activity activity) {
        AdColony.resume(activity);
        vunglePub.onResume();
        inMobiInterstitial.loadInterstitial();

    }

    /**
     * Connects to Tapjoy with logging on, using the stored context and keys. On success it fetches
     * the point balance into tapJoyPoints. A failed connect or fetch leaves the balance at its
     * previous value, which is 0 at start.
     */
    private static void initTapJoy() {
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("enable_logging", "true");

        TapjoyConnect.requestTapjoyConnect(context, tapJoyAppId, tapJoySecretKey, connectFlags,
                new TapjoyConnectNotifier() {
                    public void connectSuccess() {
                        Log.i(TAG, "The Connect call succeeded ");
                        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
                            @Override
                            public void getUpdatePoints(String currencyName, int pointTotal) {
                                tapJoyPoints = pointTotal;
                            }

                            @Override
                            public void getUpdatePointsFailed(String s) {
                                //couldn't update points
                            }
                        });
                    }

                    public void connectFail() {
                        Log.i(TAG, "The connect call failed");
                    }
                }
        );
    }


    //Disable ads in app

    private static final String TAG = "AdsManager";
    /**
     * This preferences file and key hold the epoch-millisecond time when ads were last bought off.
     * A value of 0 means there is no active purchase.
     */
    private static final String AD_MANAGER_PREFS = "ad_manager_prefs";
    private static final String PREFS_AD_DISABLED_TIMESTAMP = "disabled_ads_timestamp";
    /**
     * Price in Tapjoy points of one ad-free week. ShopActivity shows it on its button and compares
     * its cached coins against it.
     */
    public static final int DISABLE_ADS_PRICE = 99;
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
     */
    public static final int DISABLE_ADS_TIME = 1000 * 60 * 60 * 24 * 7; // 7 days in mills
    private static String adColonyAppId;
    private static String adColonyZoneId;
    private static String vungleAppId;
    private static String moPubAppId;
    private static String inMobiAppId;
    private static String tapJoyAppId;
    private static String tapJoySecretKey;
    private static String adColonyClientOptions;
    /**
     * Application context set by initAds. The preference helpers below fall back to a default or
     * do nothing while it is null.
     */
    private static Context context;
    private static IMInterstitial inMobiInterstitial;
    /**
     * One listener shared by all three interstitial networks; setEndListener replaces it.
     */
    private static EndListener endListener;
    private static boolean adColonyAvailable = false;
    private static boolean inMobiAvailable = false;
    /**
     * Last known Tapjoy balance. It is set after a successful connect and after each successful
     * spend, and canBuyRemoveAds reads it.
     */
    private static int tapJoyPoints = 0;
    private static VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Ends an ad-free week early by writing 0 as the timestamp, so adsEnabled sees far more than
     * seven days elapsed. Does nothing before initAds has set the context.
     */
    public static void enableAds() {
        if (context != null) {
            context.getSharedPreferences(AD_MANAGER_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(PREFS_AD_DISABLED_TIMESTAMP, 0) // default value
                    .commit();
        }
    }

    /**
     * Returns 0 both when no purchase was stored and when called before initAds.
     */
    public static long getLastTimeBought() {
        if (context != null) {
            return context.getSharedPreferences(AD_MANAGER_PREFS, Context.MODE_PRIVATE)
                    .getLong(PREFS_AD_DISABLED_TIMESTAMP, 0);
        }
        return 0;
    }

    /**
     * Ads are on once more than seven days have passed since the stored purchase. Example: a
     * purchase 3 days ago gives 259,200,000 ms, which is not above 604,800,000, so the result is
     * false. With a stored 0, the difference is the whole current epoch time, so the result is
     * true.
     */
    public static boolean adsEnabled() {
        return (new Date().getTime() - getLastTimeBought()) > DISABLE_ADS_TIME;
    }

    /**
     * Compares the last fetched balance with the price: 120 points gives true, 98 gives false.
     */
    public static boolean canBuyRemoveAds() {
        return tapJoyPoints >= DISABLE_ADS_PRICE;
    }

    /**
     * Asks Tapjoy to spend DISABLE_ADS_PRICE points. On success it records the returned balance
     * and the current time as the purchase timestamp, then calls adsRemoved. On failure it passes
     * Tapjoy's error text to error. Because the timestamp is written first, adsEnabled already
     * returns false inside adsRemoved.
     */
    public static void disableAdsForWeek(final RemoveAdsListener listener) {
        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(DISABLE_ADS_PRICE,
                new TapjoySpendPointsNotifier() {
                    @Override
                    public void getSpendPointsResponse(String currencyName, int pointTotal) {
                        tapJoyPoints = pointTotal;
                        if (context != null) {
                            context.getSharedPreferences(AD_MANAGER_PREFS, Context.MODE_PRIVATE)
                                    .edit()
                                    .putLong(PREFS_AD_DISABLED_TIMESTAMP, new Date().getTime())
                                    .commit();
                        }
                        if (listener != null) {
                            listener.adsRemoved();
                        }
                    }

                    @Override
                    public void getSpendPointsResponseFailed(String error) {
                        Log.d(TAG, "Not enough points");
                        if (listener != null) {
                            listener.error(error);
                        }
                    }
                });
    }

    /**
     * Receives the outcome of disableAdsForWeek: adsRemoved once the timestamp is saved, or error
     * with Tapjoy's message.
     */
    public interface RemoveAdsListener {
        public void adsRemoved();

        public void error(String error);
    }

    public static void setEndListener(EndListener endListener) {
        AdsManager.endListener = endListener;
    }
}
