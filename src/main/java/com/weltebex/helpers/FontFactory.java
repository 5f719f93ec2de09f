/*
 * Keeps one process-wide cache of typefaces, keyed by file name under the assets folder "fonts". A
 * name is read from assets the first time it is asked for, and later calls get the same Typeface
 * object.
 */
package com.weltebex.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets "fonts" folder once and keeps them by name. A font that can't be
 * loaded gives null.
 */
public class FontFactory {

    private static FontFactory instance = new FontFactory();

    private Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontFactory() {
    }

    public static FontFactory getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent callers share the map safely and a font already cached is not
     * loaded twice. For example, "a.ttf" is read from "fonts/a.ttf".
     */
    public synchronized Typeface getTypeface(Context context, String typefaceName) {
        Typeface typeface = typefaces.get(typefaceName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
                typefaces.put(typefaceName, typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}
