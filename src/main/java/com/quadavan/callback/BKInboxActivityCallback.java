package com.quadavan.callback;

/**
 * Told when an activity opened from the inbox is shown.
 */
public interface BKInboxActivityCallback {
    void onActivityOpened();
}
