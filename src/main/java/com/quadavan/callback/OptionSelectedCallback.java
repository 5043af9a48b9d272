package com.quadavan.callback;

/**
 * Told when the user has answered a question (an option picked or a rating given).
 */
public interface OptionSelectedCallback {
    void onResponseReceived();
}
