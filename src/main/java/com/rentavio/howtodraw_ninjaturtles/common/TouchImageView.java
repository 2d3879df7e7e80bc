/*
 * Lets the user zoom the shown image with a two-finger pinch and move it with a one-finger drag.
 * It keeps its own Matrix and pushes it to the view after each change. Every touch goes first to
 * the ScaleGestureDetector, whose listener scales the matrix about the pinch focus; only then does
 * onTouchEvent pan by the pointer's movement since the previous event. lastX and lastY carry that
 * previous position from one event to the next, so the pan must read them before they are
 * overwritten at the end of the method.
 */
package com.rentavio.howtodraw_ninjaturtles.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms and a drag moves.
 */
public class TouchImageView extends ImageView {
    /**
     * Holds the zoom and pan built up so far; postScale and postTranslate compose onto it, so each
     * gesture continues from the last one.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so two events of 1.1 leave
                // the image at 1.21 times its size, scaled about the point between the fingers.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Always returns true, so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The image starts fitted to the view; the first touch carries on from that fit.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // Pans only for a one-finger move while no pinch runs, so the fingers of a pinch don't
        // also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Updated on every event, DOWN included, so a drag measures from where the finger landed:
        // DOWN at (100,100) then MOVE to (130,120) pans by (30,20).
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
