/*
 * Base activity that inflates the single-container layout and adds the fragment from getFragment
 * on first creation. Subclasses only supply that fragment.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.utils.Utils;

public abstract class SingleFragmentActivity extends ActionBarActivity {

    protected abstract Fragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_fragment);

        // On recreation the fragment manager restores the existing fragment, so getFragment is
        // called only when there is no saved state.
        if (savedInstanceState == null) {
            Fragment fragment = getFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation is delegated to Utils.navigateUp instead of the default handling.
                Utils.navigateUp(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
