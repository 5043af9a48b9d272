/*
 * A RoundedButton subclass that adds the OpenSans semibold font from the app's assets, applied
 * after the parent constructor in each of its three constructors.
 */
package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.quadavan.baseclass.RoundedButton;

public class RoundedButtonOpenSansSemiBold extends RoundedButton {
    public RoundedButtonOpenSansSemiBold(Context context) {
        super(context);
        // The font is skipped while isInEditMode() reports a layout-editor preview.
        if (!isInEditMode()) applyFont();
    }

    /**
     * The path is relative to the app's assets folder.
     */
    private void applyFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold.ttf"));
    }

    public RoundedButtonOpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) applyFont();
    }

    public RoundedButtonOpenSansSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) applyFont();
    }
}
