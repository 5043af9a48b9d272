/*
 * Package-private helpers: sizes come from the context's resource display metrics, and rotation
 * comes from the default display. Width and height swap when the device turns.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.view.WindowManager;

/** The display's size in pixels and its rotation (Surface.ROTATION_*). */
final class DisplayUtils {

    private DisplayUtils() {
    }

    static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static int getDisplayRotation(Context context) {
        // The rotation is counted from the display's natural orientation, which is not always
        // portrait.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }
}
