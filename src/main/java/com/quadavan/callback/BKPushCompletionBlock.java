package com.quadavan.callback;

/**
 * Told whether sendPushDetails reached the server.
 */
public interface BKPushCompletionBlock {
    void onBkPushSent(boolean success);
}
