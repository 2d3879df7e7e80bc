/*
 * Robolectric tests of the drawing screen: opening a drawing from the grid, stepping forward and
 * back, the grid background switch, pinch zoom and drag on the step image, and the rate dialog on
 * the second-to-last step. Step images are compared pixel by pixel with the asset files, which
 * needs native graphics mode. touch builds multi-pointer MotionEvents and matrix reads the image
 * matrix, so the zoom test can check scale and translation. rateDialogs, pick and landAgain let
 * the rate test drive the dialog repeatedly, while preferences decide whether it appears.
 */
package com.rentavio.howtodraw_ninjaturtles;

import static com.rentavio.howtodraw_ninjaturtles.AppDriver.asset;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.click;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.openDrawing;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.shown;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.start;
import static com.rentavio.howtodraw_ninjaturtles.AppDriver.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.common.TouchImageView;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.DrawingActivity;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingScreenTest {

    /**
     * The asset path is folder/step.png, so Raphael with step 3 gives Raphael/3.png; a folder name
     * can differ from the shown name, as April_ONeil does.
     */
    private static void assertStep(DrawingActivity screen, String name, int step) {
        assertTrue(name + "/" + step, asset(name + "/" + step + ".png")
                .sameAs(shown((ImageView) screen.findViewById(R.id.instruction_image_view))));
    }

    @Test
    public void aTapOpensTheDrawingOnStepOne() {
        DrawingActivity screen = openDrawing(start(), 0);
        assertEquals("Donatello", ((TextView) screen.findViewById(R.id.hero_name_tv)).getText().toString());
        assertStep(screen, "Donatello", 1);
        // Step one has no previous step, so back is hidden.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.back_image_button));
        assertEquals(View.VISIBLE, visibility(screen, R.id.forward_image_button));

        screen = openDrawing(start(), 12);
        assertEquals("April O'Neil", ((TextView) screen.findViewById(R.id.hero_name_tv)).getText().toString());
        assertStep(screen, "April_ONeil", 1);
    }

    @Test
    public void forwardAndBackTurnTheStepsUpToTheEdges() throws Exception {
        DrawingActivity screen = openDrawing(start(), 3);
        // Back on step one changes nothing.
        click(screen, R.id.back_image_button);
        assertStep(screen, "Raphael", 1);
        // Raphael has 11 steps: ten forward taps from step 1 reach step 11, and on that last step
        // forward is hidden.
        for (int step = 2; step <= 11; step++) {
            click(screen, R.id.forward_image_button);
            assertStep(screen, "Raphael", step);
            assertEquals(View.VISIBLE, visibility(screen, R.id.back_image_button));
        }
        assertEquals(View.INVISIBLE, visibility(screen, R.id.forward_image_button));
        // A tap on the hidden forward button still performs its click, and the step must stay at
        // 11.
        click(screen, R.id.forward_image_button);
        assertStep(screen, "Raphael", 11);
        click(screen, R.id.back_image_button);
        assertStep(screen, "Raphael", 10);
        assertEquals(View.VISIBLE, visibility(screen, R.id.forward_image_button));

        // Checks that every step image of every drawing exists: open throws IOException for a
        // missing asset, which fails the test.
        for (Drawing drawing : AppData.getDrawingList()) {
            for (int step = 1; step <= drawing.getCount(); step++) {
                screen.getAssets().open(drawing.getName() + "/" + step + ".png").close();
            }
        }
    }

    @Test
    public void theGridSwitchTogglesTheCellBackground() {
        DrawingActivity screen = openDrawing(start(), 0);
        ImageView background = (ImageView) screen.findViewById(R.id.background_image_view);
        ImageView switchButton = (ImageView) screen.findViewById(R.id.background_switch_btn);
        // getCreatedFromResId tells which resource the switch's drawable came from, because the
        // Drawables themselves can't be compared.
        assertEquals(R.drawable.cell_squared, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) background.getBackground()).getColor());

        // Each tap flips both the switch icon and the background between a transparent color and a
        // repeating tiled bitmap, so two taps return to the start.
        click(screen, R.id.background_switch_btn);
        assertEquals(R.drawable.action_btn_white, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) background.getBackground()).getTileModeX());

        click(screen, R.id.background_switch_btn);
        assertEquals(R.drawable.cell_squared, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) background.getBackground()).getColor());
    }

    /**
     * xy holds one x,y pair per pointer, so touch(ACTION_MOVE, 130, 120) is one finger and four
     * numbers are two; pointer ids follow their order.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is 0 and event time is now; the two ones are x and y precision, and the source
        // marks it as a touchscreen event.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float[] matrix(ImageView view) {
        // Returns the nine Matrix values, indexed by constants such as Matrix.MSCALE_X and
        // MTRANS_X.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void aPinchZoomsTheStepAndADragMovesIt() {
        DrawingActivity screen = openDrawing(start(), 0);
        TouchImageView image = (TouchImageView) screen.findViewById(R.id.instruction_image_view);
        // Read before any touch: this is the fit the view gave the image, which TouchImageView
        // copies on the first touch.
        float[] fitted = matrix(image);

        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 300, 300));
        // The fingers start 200 px apart on each axis and spread by 40 px per move up to 600 px,
        // so the span triples; the assertion asks only for more than twice the fitted scale.
        for (int spread = 20; spread <= 200; spread += 20) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - spread, 100 - spread, 300 + spread, 300 + spread));
        }
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, -100, -100, 500, 500));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -100, -100));
        float[] zoomed = matrix(image);
        assertTrue(zoomed[Matrix.MSCALE_X] > 2 * fitted[Matrix.MSCALE_X]);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A one-finger move of (30,20) from the DOWN point must shift the translation by exactly
        // that and leave the scale unchanged.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
        float[] moved = matrix(image);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);
        assertEquals(zoomed[Matrix.MSCALE_X], moved[Matrix.MSCALE_X], 0.01);
    }

    /** The rate dialogs shown so far. */
    private static List<MaterialDialog> rateDialogs() {
        List<MaterialDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (((MaterialDialog) dialog).getTitleView().getText().toString().equals("Do you like this app?")) {
                found.add((MaterialDialog) dialog);
            }
        }
        return found;
    }

    /** Picks an item of the newest rate dialog, which must be showing. */
    private static void pick(int position) {
        MaterialDialog dialog = rateDialogs().get(rateDialogs().size() - 1);
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        // performItemClick needs a view for the row, so one is made from the adapter; the position
        // is also passed as the row id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        AppDriver.idle();
        // Picking any item must close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Leaves the second-to-last step and lands on it again. */
    private static void landAgain(DrawingActivity screen) {
        click(screen, R.id.forward_image_button);
        click(screen, R.id.back_image_button);
    }

    @Test
    public void theRateDialogOnTheSecondToLastStep() {
        // Raphael has 11 steps, so the second-to-last is step 10: eight taps reach step 9 with no
        // rate dialog, and the ninth lands on step 10 and shows it.
        DrawingActivity screen = openDrawing(start(), 3);
        for (int turn = 1; turn < 9; turn++) {
            click(screen, R.id.forward_image_button);
        }
        assertEquals(0, rateDialogs().size());
        click(screen, R.id.forward_image_button);
        assertEquals(1, rateDialogs().size());
        ListView items = rateDialogs().get(0).getListView();
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("Rate it in the store", items.getAdapter().getItem(0).toString());

        // Item 2 only dismisses, so landing on step 10 again shows a second dialog.
        pick(2);
        landAgain(screen);
        assertEquals(2, rateDialogs().size());
        // Item 1 opens an email chooser with a fixed subject, and after it the dialog stays away:
        // landing again still counts 2.
        pick(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("What I don't like in the app", email.getStringExtra(Intent.EXTRA_SUBJECT));
        landAgain(screen);
        assertEquals(2, rateDialogs().size());

        // Clearing these preferences forgets the earlier answer, so the dialog shows once more.
        screen.getSharedPreferences("DrawingFragment.Prefs", 0).edit().clear().commit();
        landAgain(screen);
        // Item 0 opens the store page through the market scheme, and it too stops further dialogs,
        // so the count stays at 3.
        pick(0);
        assertEquals("market://details?id=com.rentavio.howtodraw_ninjaturtles",
                shadowOf(screen).getNextStartedActivity().getData().toString());
        landAgain(screen);
        assertEquals(3, rateDialogs().size());

        // Without a store app the same page opens in the browser.
        screen.getSharedPreferences("DrawingFragment.Prefs", 0).edit().clear().commit();
        // checkActivities makes starting an Intent that nothing resolves fail, so the market
        // Intent can't open and the app must fall back to the web Intent registered below.
        shadowOf(screen.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.rentavio.howtodraw_ninjaturtles"));
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        landAgain(screen);
        pick(0);
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }
}
