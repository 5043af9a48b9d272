/*
 * Callback that receives the ad item behind a tapped banner page.
 */
package com.quadavan.activity.ads.bkadlisteners;

import com.quadavan.activity.ads.pojos.AdItem;

public interface BKBannerClickListener {
    void onBannerClicked(AdItem adItem);
}
