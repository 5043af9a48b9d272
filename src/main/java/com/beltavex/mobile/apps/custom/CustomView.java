/*
 * Builds a dialog with no title around the caller's view and sizes its window to the given width
 * and height.
 */
package com.beltavex.mobile.apps.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows the given view at the given size in pixels (the callers pass the screen
 * less a margin); the last argument says whether a touch outside closes it.
 */
public class CustomView extends Dialog {

    public CustomView(Context context, View view, int width, int height, boolean cancelOnTouchOutside) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // Copying the current window attributes first keeps the window's other settings, so
            // only width and height change.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }
}
