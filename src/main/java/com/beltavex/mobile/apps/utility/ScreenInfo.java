/*
 * Copies width, height and density once from the given metrics, so later changes such as a
 * rotation are not reflected.
 */
package com.beltavex.mobile.apps.utility;

import android.util.DisplayMetrics;

/** The size of the screen a legacy screen lays itself out for. */
public class ScreenInfo {
    public final int widthPixels;
    public final int heightPixels;
    public final float density;

    public ScreenInfo(DisplayMetrics metrics) {
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
    }
}
