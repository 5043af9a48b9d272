package com.quadavan.callback;

/**
 * Told when the end time of every open event has been written.
 */
public interface BKUpdateEndTimeCallback {
    void onEndTimeUpdatedForAllEvents();
}
