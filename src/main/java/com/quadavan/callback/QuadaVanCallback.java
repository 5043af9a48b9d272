package com.quadavan.callback;

import android.view.View;

import com.quadavan.pushnotifications.BKNotificationsCountResponseListener;
import com.quadavan.pushnotifications.BKNotificationsResponseListener;

/**
 * The host's one callback for everything the SDK reports when no call-specific callback was
 * given (setQuadavanCallback).
 */
public interface QuadaVanCallback extends BKAuthCallback, BKUserInfoCallback, BKActivityCallback,
        BKBannerAdCallback, BKInboxAccessListener, BKBadgeAccessListener, QuadaVanUserStateCompletion,
        BKCampaignDetailsLoadedCallback, BKNotificationsResponseListener, BKNotificationsCountResponseListener {

    /** A banner view loaded for the given placement, for the host to place. */
    void getBannerView(View bannerView, String placementId);

    /** The interactive tutorial's details (JSON) for a plugin host to show. */
    void quadaVanInteractiveTutorialInfoForPlugin(String tutorialInfo);
}
