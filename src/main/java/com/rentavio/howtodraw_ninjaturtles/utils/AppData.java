/*
 * Builds the catalog of drawings from two parallel static arrays, loads images from the app's
 * assets at half resolution, and maps drawing ids to localized display names. The ids that
 * getDrawingList assigns (1 to 15) are the same ids getName switches on, so both depend on the
 * order of the names array. The class is also a lazily created singleton that carries a public map
 * from strings to drawables.
 */
package com.rentavio.howtodraw_ninjaturtles.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppData {
    private static AppData instance;
    private static String[] names = {
            "Donatello",
            "Leonardo",
            "Michelangelo",
            "Raphael",
            "Bebop",
            "Casey_Jones",
            "Splinter",
            "Krang",
            "Rocksteady",
            "Shredder",
            "KrangBig",
            "FootNinga",
            "April_ONeil",
            "Rat_king",
            "88_pedestrian"};

    /**
     * Read by index alongside names, so both arrays must keep the same length and order; if this
     * one were shorter, getDrawingList would throw ArrayIndexOutOfBoundsException.
     */
    private static int[] instructionCount = {14, 15, 13, 11, 15, 13, 12, 13, 13, 12, 11, 13, 13, 14, 13};

    public HashMap<String, Drawable> drawableHashMap = new HashMap<>();

    private AppData() {
    }

    /**
     * The single instance is created on the first call and returned on every later call.
     */
    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }

        return instance;
    }

    /**
     * Returns null when the asset cannot be opened or read, because the IOException is caught and
     * img keeps its initial value.
     */
    public static Drawable getImageDrawableFromAssets(Context ctx, String filepath) {
        AssetManager assetManager = ctx.getAssets();
        Drawable img = null;
        try {
            InputStream ims = assetManager.open(filepath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes every second pixel in each direction, so an 800x600 image
            // becomes 400x300, a quarter of the memory.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
            ims.close();
            img = new BitmapDrawable(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    public static List<Drawing> getDrawingList() {
        List<Drawing> drawings = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            int instCount = instructionCount[i];

            // Ids are 1-based to line up with getName's cases, and the file name comes from the
            // instruction count. For example, index 0 gives id 1, Donatello, count 14 and
            // "14.png", and drawings with equal counts share one file name.
            Drawing drawing = new Drawing((i + 1), name, instCount, instCount + ".png");
            drawings.add(drawing);
        }
        return drawings;
    }

    /**
     * Ids 1 to 15 follow the order of names; any other id returns the empty string.
     */
    public static String getName(Context mContext, int id){
        String name="";
        switch(id){
            case 1: name = mContext.getString(R.string.donatello);
            break;
            case 2: name = mContext.getString(R.string.leonardo);
                break;
            case 3: name = mContext.getString(R.string.michelangelo);
                break;
            case 4: name = mContext.getString(R.string.raphael);
                break;
            case 5: name = mContext.getString(R.string.bebop);
                break;case 6: name = mContext.getString(R.string.casey_jones);
            break;
            case 7: name = mContext.getString(R.string.splinter);
                break;
            case 8: name = mContext.getString(R.string.krang);
                break;
            case 9: name = mContext.getString(R.string.rocksteady);
                break;
            case 10: name = mContext.getString(R.string.shredder);
                break;case 11: name = mContext.getString(R.string.krang_big);
                break;
            case 12: name = mContext.getString(R.string.foot_ninja);
                break;
            case 13: name = mContext.getString(R.string.april);
                break;
            case 14: name = mContext.getString(R.string.rat_king);
                break;
            case 15: name = mContext.getString(R.string.pedestrian);
                break;
        }

        return name;
    }
}
