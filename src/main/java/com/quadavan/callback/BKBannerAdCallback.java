package com.quadavan.callback;

import android.view.View;

/**
 * Gets the banner view loaded for a placement, or the error code when none could be loaded
 * (e.g. -4 for no banner).
 */
public interface BKBannerAdCallback {
    void getBannerView(View bannerView, String placementId);

    void onErrorOccurred(int errorCode);
}
