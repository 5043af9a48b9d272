/*
 * Captures a width factor and the density from DisplayMetrics when constructed; scale multiplies
 * by the screen width over 720, and dp multiplies by the density. The values are not updated if
 * the display changes later.
 */
package com.beltavex.mobile.apps.analytics;

import android.util.DisplayMetrics;

/** Scales sizes given for a 720 px wide screen to the device's width. */
public class DisplayScaler {
    private static final float BASE_WIDTH = 720f;
    private final float factor;
    private final float density;

    public DisplayScaler(DisplayMetrics metrics) {
        // For example, a screen 1080 px wide gives a factor of 1.5, so scale(20) is 30.
        factor = metrics.widthPixels / BASE_WIDTH;
        density = metrics.density;
    }

    /** A size in density-independent pixels, in pixels. */
    public int dp(int size) {
        // For example, a density of 2.0 makes dp(16) 32 px.
        return Math.round(size * density);
    }

    public int scale(int size) {
        return Math.round(size * factor);
    }

    public float scale(float size) {
        return size * factor;
    }

    public int scaleDimension(int size) {
        return scale(size);
    }

    public float scaleTextSize(float size) {
        return size * factor;
    }
}
