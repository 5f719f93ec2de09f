/*
 * Works out a width and height that keep a given width-to-height ratio within the limits of a pair
 * of measure specs, and stores them for the getters. A caller runs measure first and then reads
 * both values. Reading before any measure throws. The ratio from the constructor is used unless
 * one is passed in directly.
 */
package com.weltebex.widgets;

import android.view.View;

public class ViewAspectRatioMeasurer {
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;
    private double aspectRatio;

    public ViewAspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measure(widthMeasureSpec, heightMeasureSpec, this.aspectRatio);
    }

    public void measure (int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        int width;
        int height;

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified dimension becomes effectively unbounded, so the other dimension decides
        // the size.
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        else {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            height = Integer.MAX_VALUE;
        }
        else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        // When both sizes are exact they are kept, and the ratio is ignored.
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = width;
            measuredHeight = height;
        }
        else if (heightMode == View.MeasureSpec.EXACTLY) {
            // With an exact height, the width follows the ratio but is capped by the width limit,
            // and the height is then recomputed, so it can end up below the exact height. For
            // example, height 100, ratio 2 and width limit 150 give 150 by 75.
            measuredWidth = (int)Math.min(width, height * aspectRatio);
            measuredHeight = (int)(measuredWidth / aspectRatio);
        }
        else if (widthMode == View.MeasureSpec.EXACTLY){
            measuredHeight = (int)Math.min(height, width / aspectRatio);
            measuredWidth = (int)(measuredHeight * aspectRatio);
        }
        else {
            // When neither size is exact, the tighter side wins. For example, width 300, height
            // 100 and ratio 2 give 300 > 200, so the result is height 100 and width 200.
            if (width > height * aspectRatio){
                //O width es demasiado grande o height demasiado pequeño para width con ese aspecto ratio,
                //entonces usamos el height por ser el menor de los dos
                measuredHeight = height;
                measuredWidth = (int)(measuredHeight * aspectRatio);
            }
            else {
                //O width es demasiado pequeño o height demasiado grande para width con ese aspect ratio,
                //usamos el width por ser el menor de los dos
                measuredWidth = width;
                measuredHeight = (int)(measuredWidth / aspectRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return measuredWidth;
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return measuredHeight;
    }
}
