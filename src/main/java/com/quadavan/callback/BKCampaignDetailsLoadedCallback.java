package com.quadavan.callback;

/**
 * Told when the campaign details (inbox and activities) have been loaded into the local store.
 */
public interface BKCampaignDetailsLoadedCallback {
    void quadavanCampaignDetailsLoaded();
}
