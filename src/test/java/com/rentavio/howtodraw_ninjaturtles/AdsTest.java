/*
 * Robolectric tests of how the app uses AdsManager. They cover an interstitial on every fifth step
 * turn followed by a shop offer, the order in which ad networks are tried, the banner's
 * visibility, and pausing and resuming the networks with the main activity. The tests read what
 * happened from log lines that the ad code writes and ShadowLog captures, and from the latest
 * dialog. AdsManager keeps ids and the end listener in static state, so each shownAd call sets
 * every id again before showing.
 */
package com.rentavio.howtodraw_ninjaturtles;

import static com.rentavio.howtodraw_ninjaturtles.AppDriver.click;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.dialog;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.idle;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.openDrawing;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.mopub.mobileads.MoPubView;
import com.rentavio.admanager.AdsManager;
import com.rentavio.admanager.EndListener;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.DrawingActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.MainActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Collects the message text of every captured log line for tag, in the order written; the list
     * is empty when there are none.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void everyFifthTurnShowsAnAdThenOffersTheShop() {
        DrawingActivity screen = openDrawing(start(), 1);
        // Turns 1 to 4 go forward without an ad, so no dialog may exist yet; the fifth tap is the
        // one that must show the ad and then the shop offer.
        for (int turn = 1; turn < 5; turn++) {
            click(screen, R.id.forward_image_button);
        }
        assertNull(dialog());
        click(screen, R.id.forward_image_button);
        assertEquals("Tired of ads? Hide them for a week in the shop.", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Passes only if the positive button asked for ShopActivity; the assertion sits inside
        // start.
        AppDriver.start(screen, ShopActivity.class);
    }

    /** Sets the networks' ids, starts them and shows an ad; answers which network showAvailableAd picked. */
    private static String shownAd(String adColonyId, String vungleId, String inMobiId, int[] ended) {
        // The test relies on an empty id leaving that network not ready, so blanking earlier
        // networks moves the pick to the next one.
        AdsManager.setUpAdColonyIds(adColonyId, adColonyId, "");
        AdsManager.setVungleId(vungleId);
        AdsManager.setInMobiAppId(inMobiId);
        AdsManager.initAds(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        // Clearing after init drops the start-up lines, so the last AdsManager line afterwards
        // comes from showAvailableAd.
        ShadowLog.clear();
        // Reset on each call so the caller can check that exactly one end callback came from this
        // showing.
        ended[0] = 0;
        AdsManager.showAvailableAd();
        idle();
        List<String> messages = logs("AdsManager");
        return messages.get(messages.size() - 1);
    }

    @Test
    public void theAdComesFromTheFirstReadyNetwork() {
        final int[] ended = new int[1];
        AdsManager.setEndListener(new EndListener() {
            @Override
            public void onAdEnded() {
                ended[0]++;
            }
        });
        // The networks are tried in the order AdColony, Vungle, InMobi. Each later call blanks the
        // ids of the earlier networks, and with none left no ad shows and the end listener stays
        // at 0.
        assertEquals("AdColony : onAdColonyAdAttemptFinished()", shownAd("adcolony", "vungle", "inmobi", ended));
        assertEquals(1, ended[0]);
        assertEquals("Vungle : ad playability changed", shownAd("", "vungle", "inmobi", ended));
        assertEquals(1, ended[0]);
        assertEquals("InMobi interstitial loaded", shownAd("", "", "inmobi", ended));
        assertEquals(1, ended[0]);
        assertEquals("NO available ads", shownAd("", "", "", ended));
        assertEquals(0, ended[0]);
    }

    @Test
    public void theBannerShowsWhenLoadedAndHidesWhenTheLoadFails() {
        DrawingActivity screen = openDrawing(start(), 0);
        MoPubView banner = (MoPubView) screen.findViewById(R.id.mopub_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An empty banner id makes the load fail, which must hide the banner that was visible.
        AdsManager.setMoPubAppId("");
        AdsManager.showBanner(banner);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theStartingActivityPausesAndResumesTheNetworks() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start-up logs so only the pause and resume lines are compared.
        ShadowLog.clear();
        main.pause();
        assertEquals("[paused]", logs("AdColony").toString());
        assertEquals("[paused]", logs("VunglePub").toString());
        assertEquals("[stopLoading]", logs("IMInterstitial").toString());
        ShadowLog.clear();
        main.resume();
        assertEquals("[resumed]", logs("AdColony").toString());
        assertEquals("[resumed]", logs("VunglePub").toString());
        assertEquals("[loadInterstitial]", logs("IMInterstitial").toString());
    }
}
