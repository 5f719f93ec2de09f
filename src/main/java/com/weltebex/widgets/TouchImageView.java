/*
 * One Matrix holds the fit, zoom and pan together, and every gesture changes it in place. Fitting
 * sets it from scratch and resets the zoom to 1. Pinch and double-tap zooms scale it about a
 * point, while drags translate it. Each change is then corrected by keepInBounds and applied. The
 * zoom is clamped between 1 (fitted) and MAX_SCALE.
 */
package com.weltebex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, zooms with a pinch (up to MAX_SCALE times
 * the fitted size) or a double tap (2x, and back to fitted), and pans while zoomed. The picture is
 * kept centred on a side that is smaller than the view and covering the view on a side that is
 * larger.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * The matrix the picture is drawn with. It is changed step by step and reset only by fitImage.
     */
    private Matrix matrix = new Matrix();
    /** Zoom relative to the fitted size; 1 is fitted. */
    private float scale = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix set through setImageMatrix, not
        // with its own fitting.
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch's step factor since the last event, around the point between the
                // fingers.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between the fitted view and twice the fitted size.
                if (scale > 1f) {
                    fitImage();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The gesture reports distance as the old point minus the new one, so it is
                // negated to move the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap starts fitted and unzoomed.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is redone when the size changes. Any zoom is
        // lost.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event, and the gesture detector is held back during a
        // pinch so fingers in a pinch are not also taken as a drag.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Scales the picture to fit the view, centred, and resets the zoom. Does nothing until there
     * is a picture and the view has a size.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // For example, a 2000 x 500 picture in a 1000 x 500 view gives min(0.5, 1.0) = 0.5. The
        // picture is drawn 1000 x 250 and moved down by (500 - 250) / 2 = 125.
        float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2, (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // The requested factor is clamped so the total zoom stays within 1 to MAX_SCALE, and the
        // matrix is scaled only by what is left. For example, at 3 a factor of 2 gives min(4, 6) =
        // 4, so the matrix is scaled by 4 / 3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The picture's full rectangle mapped to where it is now drawn in the view.
        matrix.mapRect(rect);
        matrix.postTranslate(boundsOffset(rect.left, rect.right, getWidth()), boundsOffset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Shift along one axis that centres a picture side [start, end] shorter than the view, or
     * closes the gap at an edge of one that is longer.
     */
    private float boundsOffset(float start, float end, int viewSize) {
        // For example, a side from 100 to 600 in a 1000 view is 500 long. It is shifted by (1000 -
        // 500) / 2 - 100 = 150 and so spans 250 to 750. A side from 50 to 2050 is shifted by -50
        // so its start meets the edge.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
