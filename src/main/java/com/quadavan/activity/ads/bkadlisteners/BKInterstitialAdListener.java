/*
 * Callback that fires when the full-screen interstitial ad image is tapped.
 */
package com.quadavan.activity.ads.bkadlisteners;

public interface BKInterstitialAdListener {
    void onAdClicked();
}
