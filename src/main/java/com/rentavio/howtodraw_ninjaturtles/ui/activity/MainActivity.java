/*
 * Entry screen. It configures AdsManager from string resources, forwards pause and resume to it,
 * and shows the drawing list fragment. onCreate runs the ad setup before inflating the layout. It
 * opens the list only on first creation, because the fragment manager restores it after that.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.rentavio.admanager.AdsManager;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.ui.fragment.DrawingListFragment;

public class MainActivity extends ActionBarActivity {

    private final static String DRAWINGS_FRAGMENT = "drawings_fragment";

    /**
     * Every ID setter must run before initAds, because initAds reads the stored IDs when it
     * configures each network.
     */
    private void initAdManager() {
        Resources res = getResources();

        AdsManager.setInMobiAppId(res.getString(R.string.inMobiAppId));
        AdsManager.setVungleId(res.getString(R.string.vungleAppId));
        AdsManager.setMoPubAppId(res.getString(R.string.moPubAppId));
        AdsManager.setUpAdColonyIds(
                res.getString(R.string.adColonyAppId),
                res.getString(R.string.adColonyZoneId),
                res.getString(R.string.adColonyClientOptions));
        AdsManager.setTapJoyIds(
                res.getString(R.string.tapJoyAppId),
                res.getString(R.string.tapJoyAppSecretKey));
        AdsManager.initAds(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAdManager();

        setContentView(R.layout.act_single_fragment);

        if (savedInstanceState == null) {
            openDrawingsFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume keep the ad SDKs in step with this activity. Both rely on initAds
        // having run in onCreate.
        AdsManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.resume(this);
    }

    /**
     * Finds the list by its tag and replaces the container only when the list is missing or not
     * visible, so a call while it is shown changes nothing.
     */
    public void openDrawingsFragment(){

        DrawingListFragment fragment = (DrawingListFragment) getSupportFragmentManager()
                .findFragmentByTag(DRAWINGS_FRAGMENT);
        if (fragment == null || !fragment.isVisible()) {
            Fragment newFragment = DrawingListFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.detail_container, newFragment, DRAWINGS_FRAGMENT);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commit();
        }
    }

}
