/*
 * Picks a fixed width value from the screen's density bucket; the method reads nothing but the
 * display metrics of the given context.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int getDensityDimen(Context context)
    {
        int width = 0;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                width = 150;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                width = 150;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                width = 150;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                width = 215;
                break;

            // Any density not matched exactly lands here and gets 275, the largest width; XXHIGH
            // and in-between values such as 400 dpi are examples.
            default:
                width = 275;
                break;
        }
        return width;
    }
}
