/*
 * Hosts a DrawingFragment for one Drawing. Callers build the launching Intent with the static
 * getIntent factory, which carries the Drawing as a Parcelable extra.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.ui.fragment.DrawingFragment;

public class DrawingActivity extends ActionBarActivity {

    private static final String EXTRA_DRAWING =
            "DrawingActivity.Drawing.Item";

    /**
     * This static overload builds the launching Intent. It is separate from the inherited instance
     * getIntent that onCreate calls.
     */
    public static Intent getIntent(@NonNull Context context, @NonNull Drawing item) {
        Intent intent = new Intent(context, DrawingActivity.class);
        intent.putExtra(EXTRA_DRAWING, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_single_fragment);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Drawing drawing = getIntent()
                    .getParcelableExtra(EXTRA_DRAWING);
            Fragment fragment = DrawingFragment.newInstance(drawing);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_container, fragment).commit();
        }

    }

}
