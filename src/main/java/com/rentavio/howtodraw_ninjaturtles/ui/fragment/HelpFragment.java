/*
 * Fragment whose view is the frag_help layout, inflated without attaching it to the container
 * because the fragment manager adds it itself.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavio.howtodraw_ninjaturtles.R;

/**
 * Shows the app's help text.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_help, container, false);
    }
}
