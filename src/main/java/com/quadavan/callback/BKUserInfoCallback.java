package com.quadavan.callback;

/**
 * Told whether the user info given to setUserInfoBundle was uploaded.
 */
public interface BKUserInfoCallback {
    void onUserInfoUploaded(boolean success);
}
