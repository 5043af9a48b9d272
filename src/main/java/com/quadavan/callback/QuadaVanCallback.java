package com.quadavan.callback;

import com.quadavan.pushnotifications.BKNotificationsCountResponseListener;
import com.quadavan.pushnotifications.BKNotificationsResponseListener;

/**
 * The host's one callback for everything the SDK reports when no call-specific callback was
 * given (setQuadavanCallback).
 */
public interface QuadaVanCallback extends BKAuthCallback, BKUserInfoCallback, BKActivityCallback,
        BKBannerAdCallback, BKInboxAccessListener, BKBadgeAccessListener, QuadaVanUserStateCompletion,
        BKCampaignDetailsLoadedCallback, BKNotificationsResponseListener, BKNotificationsCountResponseListener {

    /** The interactive tutorial's details (JSON) for a plugin host to show. */
    void quadaVanInteractiveTutorialInfoForPlugin(String tutorialInfo);
}
