/*
 * Static helpers that let tests drive the app like a user: start MainActivity, tap views, open a
 * drawing from the grid, and read the resulting images and dialogs. Robolectric records a
 * requested activity without starting it, so after a tap the helpers take the next started Intent
 * from the shadow of the asking activity and build that activity from it. Most helpers idle the
 * main looper so that posted work has run before the caller asserts.
 */
package com.rentavio.howtodraw_ninjaturtles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.DrawingActivity;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.MainActivity;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Drives the app as a user does: MainActivity started by the launcher, then taps. */
class AppDriver {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, which worker threads post to, until done holds (at most 5 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s limit; on timeout it just returns and leaves the
        // caller's assertion to fail.
        for (int wait = 0; wait < 500 && !done.getAsBoolean(); wait++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Taps the grid cell at position and starts the activity that the tap asked for. */
    static DrawingActivity openDrawing(MainActivity main, int position) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.drawings_recycle_view);
        // Scrolling and idling first lay the row out; otherwise findViewHolderForAdapterPosition
        // returns null for an off-screen cell.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return start(main, DrawingActivity.class);
    }

    /** Starts the activity that from asked for, which must be of the given type. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // Takes the next recorded Intent and removes it, so a second call sees the one after it;
        // when nothing was started, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view shows something other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap asset(String path) {
        return ((BitmapDrawable) AppData.getImageDrawableFromAssets(
                RuntimeEnvironment.getApplication(), path)).getBitmap();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
