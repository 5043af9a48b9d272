package com.quadavan.callback;

/**
 * Told when a banner ad could not be loaded (error code, e.g. -4 for no banner).
 */
public interface BKBannerAdCallback {
    void onErrorOccurred(int errorCode);
}
