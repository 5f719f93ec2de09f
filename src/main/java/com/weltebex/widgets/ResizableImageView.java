/*
 * Works out its measured size from the ratio of the picture it shows, instead of from the image
 * view's own rules.
 */
package com.weltebex.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose size follows its picture's aspect ratio within the space it is given, e.g. full
 * width and the matching height. Without a picture it measures like a plain ImageView.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size report -1, and a zero height would divide by zero, so
        // both fall back to normal measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // For example, a 400 x 200 picture gives a ratio of 2.0. The measurer fits that ratio into
        // the given specs.
        ViewAspectRatioMeasurer measurer = new ViewAspectRatioMeasurer((double) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        // A view's onMeasure must end by setting its measured size, so the measurer's result is
        // set here.
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }
}
