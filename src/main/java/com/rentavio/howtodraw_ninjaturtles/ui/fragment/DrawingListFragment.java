/*
 * Lists every drawing from AppData in a grid whose column count comes from an integer resource,
 * with DrawingsAdapter binding each cell. It also fills the options menu with help and a shop
 * entry for disabling ads, and it sets the action bar title to the app name on each resume.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.HelpActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.ShopActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.adapter.DrawingsAdapter;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

import java.util.List;

public class DrawingListFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * The list given to the adapter, which reads it by reference.
     */
    List<Drawing> drawingList;

    public static DrawingListFragment newInstance() {
        DrawingListFragment drawingListFragment = new DrawingListFragment();
        Bundle args = new Bundle();
        drawingListFragment.setArguments(args);
        return drawingListFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu below is never called for this fragment.
        this.setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.drawings_recycle_view);
        recyclerView.setHasFixedSize(true);
        drawingList = AppData.getDrawingList();
        // The activity is passed as the adapter's context, and DrawingsAdapter casts it to
        // MainActivity when it posts loaded previews, so this fragment must be hosted by
        // MainActivity.
        adapter = new DrawingsAdapter(getActivity(), drawingList);
        // Read from resources, so it can differ by screen configuration.
        int columnCount = getResources().getInteger(R.integer.column_count);
        layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_drawings_list_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the help and shop items; any other item is left to the superclass to decide.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.main_help:
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.disable_ads:
                Intent i = new Intent(getActivity(), ShopActivity.class);
                startActivity(i);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
