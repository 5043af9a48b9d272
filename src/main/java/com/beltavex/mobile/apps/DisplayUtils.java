/*
 * Converts layout sizes from one shared DisplayMetrics that init must load first. Every other
 * method reads metrics, so calling one before init fails.
 */
package com.beltavex.mobile.apps;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes for the legacy layouts: dp and sp to pixels, and values scaled to the screen width. */
public class DisplayUtils {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // For example, 16 dp at density 2.0 gives 32 px.
        return Math.round(dp * metrics.density);
    }

    public static int toDp(int dp) {
        // Returns pixels, the same value as dpToPx.
        return dpToPx(dp);
    }

    /** A text size in sp for a size given in pixels of a 720 px wide design. */
    public static float toSp(float designPx) {
        return scaleTextSize(designPx);
    }

    public static float scaleTextSize(float designPx) {
        // For example, 30 design px on a 1080 px wide screen with scaledDensity 3 gives 30 × 1080
        // / 720 / 3 = 15 sp.
        return designPx * metrics.widthPixels / 720f / metrics.scaledDensity;
    }

    public static float getScaledSize(float designPx) {
        return scaleTextSize(designPx);
    }

    public static int scaleSize(int designPx) {
        // For example, 100 design px on a 1080 px wide screen gives 150 px.
        return Math.round(designPx * metrics.widthPixels / 720f);
    }
}
