/*
 * Applies a font to the spanned text for both measuring and drawing, and adds subpixel text
 * positioning. The font is looked up once through FontFactory when the span is built.
 */
package com.weltebex.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private String typefaceName;
    private Context context;
    private Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        this.typefaceName = typefaceName;
        this.context = context;
        this.typeface = FontFactory.getInstance().getTypeface(context, typefaceName);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // When the lookup found no font, measuring leaves the paint's typeface unchanged.
        if (typeface != null){
            p.setTypeface(typeface);

            p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
