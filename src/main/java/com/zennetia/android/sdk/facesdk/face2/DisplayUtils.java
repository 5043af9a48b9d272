/*
 * Package-private helpers: the sizes come from the context's resource display metrics, and the
 * rotation comes from the default display of the window service.
 */
package com.zennetia.android.sdk.facesdk.face2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The screen's size in pixels and its rotation (Surface.ROTATION_*). */
final class DisplayUtils {

    private DisplayUtils() {
    }

    static int getScreenWidth(Context context) {
        // The values follow the current orientation, so width and height swap when the device
        // turns.
        return metrics(context).widthPixels;
    }

    static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The rotation is counted from the display's natural orientation, which is not always
        // portrait.
        return windowManager.getDefaultDisplay().getRotation();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
