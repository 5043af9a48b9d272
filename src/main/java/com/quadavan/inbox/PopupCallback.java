package com.quadavan.inbox;

/**
 * Told which activity of an inbox row's popup list was picked, or that the popup was closed.
 */
public interface PopupCallback {
    void onItemSelected(int index);

    void onDismiss();
}
