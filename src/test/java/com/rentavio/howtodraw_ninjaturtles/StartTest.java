/*
 * Tests of the start screen: the title, a two-column grid of fifteen drawings, and each cell's
 * name and preview. One test checks that a recycled cell is not overwritten by a preview that
 * finishes loading late. The three arrays run in grid order and line up by index as asset folder,
 * step count and shown name, so the preview of cell i is FOLDERS[i]/COUNTS[i].png, the last step
 * of that drawing. Previews load on a worker thread, so the tests wait with idleUntil before
 * reading the image.
 */
package com.rentavio.howtodraw_ninjaturtles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavio.howtodraw_ninjaturtles.ui.activity.MainActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.adapter.DrawingsAdapter;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static final String[] FOLDERS = {"Donatello", "Leonardo", "Michelangelo", "Raphael", "Bebop",
            "Casey_Jones", "Splinter", "Krang", "Rocksteady", "Shredder", "KrangBig", "FootNinga",
            "April_ONeil", "Rat_king", "88_pedestrian"};
    /**
     * Raphael at index 3 has 11 steps, matching the stepping test, so its preview is
     * Raphael/11.png.
     */
    private static final int[] COUNTS = {14, 15, 13, 11, 15, 13, 12, 13, 13, 12, 11, 13, 13, 14, 13};
    private static final String[] NAMES = {"Donatello", "Leonardo", "Michelangelo", "Raphael", "Bebop",
            "Casey Jones", "Splinter", "Krang", "Rocksteady", "Shredder", "Krang's Body", "Foot Ninja",
            "April O'Neil", "Rat King", "Pedestrian"};

    @Test
    public void startShowsTheFifteenDrawings() throws Exception {
        MainActivity main = AppDriver.start();
        assertEquals("How to Draw Ninja Turtles", main.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.drawings_recycle_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        DrawingsAdapter adapter = (DrawingsAdapter) grid.getAdapter();
        assertEquals(15, adapter.getItemCount());

        for (int i = 0; i < 15; i++) {
            // Cells are created and bound directly rather than scrolled to, so every position is
            // checked without layout.
            DrawingsAdapter.ViewHolder cell = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(cell, i);
            ImageView image = (ImageView) cell.itemView.findViewById(R.id.drawing_preview_image_view);
            TextView name = (TextView) cell.itemView.findViewById(R.id.drawing_name_text_view);
            // The preview loads on a worker thread and is set from the main looper.
            AppDriver.idleUntil(() -> image.getDrawable() != null);
            assertEquals(NAMES[i], name.getText().toString());
            String preview = FOLDERS[i] + "/" + COUNTS[i] + ".png";
            assertTrue(preview, AppDriver.asset(preview).sameAs(AppDriver.shown(image)));
        }
    }

    @Test
    public void aRecycledCellKeepsItsNewPreviewWhenTheOldOneLoadsLate() throws Exception {
        MainActivity main = AppDriver.start();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.drawings_recycle_view);
        DrawingsAdapter adapter = (DrawingsAdapter) grid.getAdapter();
        // The shared preview cache is keyed by asset path; clearing it and adding only
        // Pedestrian's preview leaves Rat King's to load from assets.
        HashMap<String, Drawable> cache = AppData.getInstance().drawableHashMap;
        cache.clear();
        Drawable pedestrian = AppData.getImageDrawableFromAssets(main, "88_pedestrian/13.png");
        cache.put("88_pedestrian/13.png", pedestrian);
        DrawingsAdapter.ViewHolder cell = adapter.createViewHolder(grid, 0);
        // Position 13 is Rat King, whose preview isn't cached, so its load starts on a worker
        // thread.
        adapter.bindViewHolder(cell, 13);
        // Scrolled on before Rat King's preview has loaded: the cell now shows the cached Pedestrian.
        adapter.bindViewHolder(cell, 14);
        // Rat King's path entering the cache means the late load has finished and has had its
        // chance to set the image.
        AppDriver.idleUntil(() -> cache.containsKey("Rat_king/14.png"));
        ImageView image = (ImageView) cell.itemView.findViewById(R.id.drawing_preview_image_view);
        assertSame(pedestrian, image.getDrawable());
    }
}
