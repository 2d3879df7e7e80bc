/*
 * Static helpers for activities; the one here hands up-navigation to NavUtils within the current
 * task.
 */
package com.rentavio.howtodraw_ninjaturtles.utils;

import android.app.Activity;
import android.support.v4.app.NavUtils;

public class Utils {

    /**
     * Goes up to the parent activity that the manifest declares for this activity.
     */
    public static void navigateUp(Activity activity) {
        NavUtils.navigateUpFromSameTask(activity);
    }
}
