/*
 * Reads the current orientation from the resource configuration, which changes when the device
 * rotates.
 */
package com.quadavan.utils;

import android.content.Context;

/** Facts about the screen the SDK's views are laid out on. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
