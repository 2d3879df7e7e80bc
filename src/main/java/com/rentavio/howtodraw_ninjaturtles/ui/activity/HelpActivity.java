/*
 * Help screen: it supplies a HelpFragment to the single-fragment host activity.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.activity;

import android.support.v4.app.Fragment;

import com.rentavio.howtodraw_ninjaturtles.ui.fragment.HelpFragment;

public class HelpActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new HelpFragment();
    }

}
