package com.quadavan.callback;

/**
 * Told when dispatchNow has finished sending the stored events.
 */
public interface BKDispatchCallback {
    void onDispatchComplete(boolean success);
}
