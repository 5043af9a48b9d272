/*
 * Callback for the single button of the alert panel.
 */
package com.quadavan.custom.dialogs;

public interface ButtonClickListener {
    public void onButtonClick();
}
