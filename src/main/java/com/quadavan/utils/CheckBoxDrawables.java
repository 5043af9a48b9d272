/*
 * Builds StateListDrawable selectors for option rows: host-supplied bitmaps from the UI
 * preferences are tried first, and when they are absent, drawn shapes sized to 20 dp are used
 * instead. The same selected image serves both the checked and the selected state.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.BKActivityTypes;

/**
 * Checked / unchecked selectors of the option rows: square check boxes or round radio buttons,
 * with the host's images from the UI preferences when it gives them.
 */
public final class CheckBoxDrawables {

    /**
     * Selected shapes use this colour for both fill and border; unselected ones are transparent
     * with the grey border.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#50C8FF");
    private static final int BORDER_COLOR = Color.parseColor("#9E9E9E");

    private CheckBoxDrawables() {
    }

    public static StateListDrawable createCheckBoxSelector(Context context, boolean isCheckBox) {
        // Passes no activity type, so this overload always gets the drawn shapes.
        return createCheckBoxSelector(context, isCheckBox, null);
    }

    public static StateListDrawable createCheckBoxSelector(Context context, boolean isCheckBox, BKActivityTypes activityType) {
        Drawable selected = null;
        Drawable unselected = null;
        BKUIPrefComponents prefs = QuadaVanState.getInstance().uiPrefComponents;
        // Host images are used only when preferences exist, an activity type is given and both
        // images come back; a single image alone falls back to shapes.
        if (prefs != null && activityType != null) {
            BKUIPrefComponents.BKUICheckBox images = new BKUIPrefComponents.BKUICheckBox();
            prefs.setCheckBoxRadioSelectorResource(images, activityType, isCheckBox);
            if (images.getSelectedCheckBox() != null && images.getUnselectedCheckBox() != null) {
                selected = new BitmapDrawable(context.getResources(), images.getSelectedCheckBox());
                unselected = new BitmapDrawable(context.getResources(), images.getUnselectedCheckBox());
            }
        }
        if (selected == null) {
            // This is 20 dp in pixels: a density of 2.0 gives 40 px and a border of 4 px.
            int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
            selected = shape(isCheckBox, size, SELECTED_COLOR, SELECTED_COLOR);
            unselected = shape(isCheckBox, size, Color.TRANSPARENT, BORDER_COLOR);
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, selected);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches everything, so it must stay last, because StateListDrawable
        // picks the first matching entry.
        drawable.addState(new int[]{}, unselected);
        return drawable;
    }

    private static Drawable shape(boolean square, int size, int fill, int border) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(square ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
        shape.setColor(fill);
        // The border is a tenth of the size but at least 1 px; for example, a size of 15 px gives
        // a 1 px border.
        shape.setStroke(Math.max(1, size / 10), border);
        shape.setSize(size, size);
        return shape;
    }
}
