/*
 * Robolectric tests of the help and shop screens and of hiding ads with coins. The shop shows a
 * cached coin count from preferences, then the balance from TapjoyConnect, whose static points
 * each test sets with setTapPoints. unpaid resets those points to 0 after every test, so a balance
 * doesn't carry into the next one. Purchases are checked through AdsManager state, the shop's
 * views and the latest dialog; whether the offer wall opened is read from log lines tagged
 * TapjoyConnect.
 */
package com.rentavio.howtodraw_ninjaturtles;

import static com.rentavio.howtodraw_ninjaturtles.AppDriver.click;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.dialog;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.openDrawing;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.start;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentavio.admanager.AdsManager;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.DrawingActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.HelpActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.MainActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.ShopActivity;
import com.tapjoy.TapjoyConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void unpaid() {
        TapjoyConnect.setTapPoints(0);
    }

    private static ShopActivity openShop(MainActivity main) {
        // The disable_ads item of the main menu asks for ShopActivity, and start builds the shop
        // from that Intent.
        shadowOf(main).clickMenuItem(R.id.disable_ads);
        return AppDriver.start(main, ShopActivity.class);
    }

    private static String text(ShopActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    private static boolean offersShown() {
        // True when anything was logged under that tag since the last clear.
        return !ShadowLog.getLogsForTag("TapjoyConnect").isEmpty();
    }

    @Test
    public void helpShowsTheHelpTextAndUpGoesBackToTheList() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.main_help);
        HelpActivity help = AppDriver.start(main, HelpActivity.class);
        // The help text sits in the first child of the scroll view inside detail_container.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(R.id.detail_container)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Pinch the picture to zoom"));
        shadowOf(help).clickMenuItem(android.R.id.home);
        // Up from help leads to the parent declared for HelpActivity, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(help).getComponent().getClassName());
    }

    @Test
    public void theShopOpensFromTheMenuAndUpFinishesIt() {
        ShopActivity shop = openShop(start());
        assertEquals("Hide ads for a week (99)", text(shop, R.id.act_shop_hide_ads_btn));
        shadowOf(shop).clickMenuItem(android.R.id.home);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theShopShowsTheCachedCoinsThenTheBalanceAndAFailedSpendOffersCoins() {
        MainActivity main = start();
        // Seeds the cached balance that the shop shows before the live balance arrives.
        main.getSharedPreferences("prefs_shop", Context.MODE_PRIVATE).edit().putLong("coins", 200).commit();
        shadowOf(main).clickMenuItem(R.id.disable_ads);
        // Pausing the main looper holds back the balance answer, so create alone shows the cached
        // 200.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        ShopActivity shop = controller.get();
        assertEquals("200", text(shop, R.id.act_shop_score_text_view));
        // TapJoy has not answered yet, so the shop still counts 200 coins and asks to spend them.
        click(shop, R.id.act_shop_hide_ads_btn);
        // The failed spend leaves the real balance of 0 on screen, offers coins and keeps ads
        // enabled.
        assertEquals("0", text(shop, R.id.act_shop_score_text_view));
        assertEquals("You don't have enough coins. Get more?", dialog().getContentView().getText().toString());
        assertTrue(AdsManager.adsEnabled());
    }

    @Test
    public void tooFewCoinsOffersCoins() {
        ShopActivity shop = openShop(start());
        click(shop, R.id.act_shop_hide_ads_btn);
        MaterialDialog offer = dialog();
        assertEquals("You don't have enough coins. Get more?", offer.getContentView().getText().toString());
        // Yes opens the offer wall, which logs under TapjoyConnect.
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(offersShown());

        click(shop, R.id.act_shop_hide_ads_btn);
        // Cleared before No, so any later log line would mean the offers opened anyway.
        ShadowLog.clear();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog().isShowing());
        assertFalse(offersShown());
        assertTrue(AdsManager.adsEnabled());
    }

    /** Hides ads with just the price in coins, so none are left. */
    private static ShopActivity hideAds(MainActivity main) {
        // Callers set the points to DISABLE_ADS_PRICE, so the shop shows 99 and the spend leaves
        // 0.
        assertTrue(AdsManager.canBuyRemoveAds());
        ShopActivity shop = openShop(main);
        assertEquals("99", text(shop, R.id.act_shop_score_text_view));
        click(shop, R.id.act_shop_hide_ads_btn);
        return shop;
    }

    @Test
    public void enoughCoinsHideAdsForAWeek() {
        TapjoyConnect.setTapPoints(AdsManager.DISABLE_ADS_PRICE);
        MainActivity main = start();
        ShopActivity shop = hideAds(main);
        MaterialDialog gratz = dialog();
        assertEquals("Congratulations!", gratz.getTitleView().getText().toString());
        assertEquals("0", text(shop, R.id.act_shop_score_text_view));
        assertFalse(AdsManager.canBuyRemoveAds());
        assertEquals(View.GONE, visibility(shop, R.id.act_shop_hide_ads_btn));
        assertEquals(View.VISIBLE, visibility(shop, R.id.act_shop_timer_container));
        // Idling 3 s lets the countdown tick: a week less 3 s reads 6:23:59:57, and the pattern
        // allows two seconds of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(shop, R.id.act_shop_time_till_ads_back).matches("6:23:59:5[5-7]"));

        DrawingActivity screen = openDrawing(main, 0);
        // While ads are hidden the banner is gone, and five turns bring no new ad dialog, so the
        // latest dialog is still the congratulations.
        assertEquals(View.GONE, visibility(screen, R.id.mopub_view));
        for (int turn = 1; turn <= 5; turn++) {
            click(screen, R.id.forward_image_button);
        }
        assertSame(gratz, dialog());

        // Ads come back once the week since the purchase is over.
        long week = AdsManager.DISABLE_ADS_TIME;
        // Dating the purchase one minute less than a week ago keeps ads off; one second more than
        // a week ago turns them back on.
        main.getSharedPreferences("ad_manager_prefs", Context.MODE_PRIVATE).edit()
                .putLong("disabled_ads_timestamp", System.currentTimeMillis() - week + 60000).commit();
        assertFalse(AdsManager.adsEnabled());
        main.getSharedPreferences("ad_manager_prefs", Context.MODE_PRIVATE).edit()
                .putLong("disabled_ads_timestamp", System.currentTimeMillis() - week - 1000).commit();
        assertTrue(AdsManager.adsEnabled());
    }

    @Test
    public void enableAdsBringsTheHideAdsButtonBack() {
        TapjoyConnect.setTapPoints(AdsManager.DISABLE_ADS_PRICE);
        ShopActivity shop = hideAds(start());
        click(shop, R.id.enable_ads);
        // Enabling ads resets the purchase time to 0 and stops the countdown: after 3 more seconds
        // of idling, its text is unchanged.
        assertEquals(0, AdsManager.getLastTimeBought());
        assertTrue(AdsManager.adsEnabled());
        assertEquals(View.VISIBLE, visibility(shop, R.id.act_shop_hide_ads_btn));
        assertEquals(View.GONE, visibility(shop, R.id.act_shop_timer_container));
        String stopped = text(shop, R.id.act_shop_time_till_ads_back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, text(shop, R.id.act_shop_time_till_ads_back));
    }

    @Test
    public void getCoinsOpensTheOffers() {
        ShopActivity shop = openShop(start());
        ShadowLog.clear();
        click(shop, R.id.act_shop_get_coins_btn);
        assertTrue(offersShown());
    }

    @Test
    public void theShopMenuShowsTheAdsHelp() {
        ShopActivity shop = openShop(start());
        // A MenuBuilder gives a real Menu to fill, so the item can be found and passed to
        // onOptionsItemSelected.
        Menu menu = new MenuBuilder(shop);
        shop.onCreateOptionsMenu(menu);
        shop.onOptionsItemSelected(menu.findItem(R.id.shop_help));
        assertEquals(shop.getString(R.string.ads_help_info), dialog().getContentView().getText().toString());
    }
}
