/*
 * Watches the buy form's text fields and asks BuyNowActivity to recolour Next after every edit.
 */
package com.beltavex.mobile.apps;

import android.text.Editable;
import android.text.TextWatcher;

/** Any change on the buy form recolours Next by whether the form is complete. */
class FieldTextWatcher implements TextWatcher {

    final BuyNowActivity screen;

    FieldTextWatcher(BuyNowActivity screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs after the edit is applied, so the screen's completeness check sees the new text.
        screen.updateNextButtonColor();
    }
}
