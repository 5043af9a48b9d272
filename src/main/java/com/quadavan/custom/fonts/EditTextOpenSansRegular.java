/*
 * An EditText that uses the OpenSans regular font from the app's assets, applied in each of its
 * three constructors.
 */
package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextOpenSansRegular extends EditText {
    public EditTextOpenSansRegular(Context context) {
        super(context);
        // The font is skipped while isInEditMode() reports a layout-editor preview.
        if (!isInEditMode()) applyFont();
    }

    /**
     * The path is relative to the app's assets folder.
     */
    private void applyFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf"));
    }

    public EditTextOpenSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) applyFont();
    }

    public EditTextOpenSansRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) applyFont();
    }
}
