/*
 * Manages banner and custom ad views through two shared collections in QuadaVanState. The first is
 * the bannerPagers map, keyed by strings from buildKey. The second is the bannerAdItems list of
 * BannerConfig entries. Lookup filters the list by activity type and location key, then picks one
 * entry at random. Removal stops a pager's ads before dropping its map entry and list items. The
 * key prefix and the activity type are expected to agree: "Banner_" goes with ACTIVITY_BANNER_AD
 * and "Custom_" with ACTIVITY_CUSTOM_AD, because removeBannerAds and removeCustomAds filter the
 * map by prefix and the list by type.
 */
package com.quadavan.activity.ads;

import android.view.View;

import com.quadavan.QuadaVanState;
import com.quadavan.activity.ads.pojos.BannerConfig;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/*
keys that are used for mapping BKViews are Banner_*<placeholderor locationKey identifier>* for banner ads and
 Custom_*<custom placeholder identifier>* for custom created ads.

ex:
        banner ads key: Banner_MYBANNER

        custom ads key = Custom_CUSTOMBANNERKEY
 */

public class AdViewManager {
    /**
     * Builds the map key by prefixing the location key with the type. For example,
     * (ACTIVITY_BANNER_AD, "MYBANNER") gives "Banner_MYBANNER". Any other activity type logs a
     * message and returns an empty string.
     */
    public static String buildKey(BKActivityTypes activityType, String locationKey) {
        BKActivityTypes banner = BKActivityTypes.ACTIVITY_BANNER_AD;
        BKActivityTypes custom = BKActivityTypes.ACTIVITY_CUSTOM_AD;

        if (activityType == banner || activityType == custom) {
            String type = activityType == banner ? "Banner_" : "Custom_";
            return type + locationKey;
        }

        BKUtilLogger.showDebugLog("bk_test", "Invalid activity type, should be ACTIVITY_BANNER_AD or ACTIVITY_BANNER_AD.");

        return "";
    }

    /**
     * A config matches only when its activity type is the same and its key list contains the
     * location key. Results keep list order, and an empty list means no match.
     */
    public static ArrayList<BannerConfig> getMatchingAds(BKActivityTypes activityType, String locationKey) {
        ArrayList<BannerConfig> matchingAds = new ArrayList<>();
        for (BannerConfig itemInfo : QuadaVanState.getInstance().bannerAdItems) {
            ArrayList<String> keys = itemInfo.getKeys();
            if (itemInfo.getActivityType() == activityType && keys.contains(locationKey)) {
                matchingAds.add(itemInfo);
            }
        }

        return matchingAds;
    }

    /**
     * Iterator.remove is used in both loops so that entries can be deleted while iterating without
     * a ConcurrentModificationException.
     */
    public static void removeCustomAds() {
        Iterator<Map.Entry<String, BKBannerPagerView>> iterator = QuadaVanState.getInstance().bannerPagers.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, BKBannerPagerView> entry = iterator.next();
            if (entry.getKey().startsWith("Custom_")) {
                entry.getValue().stopAds();
                // Ads are stopped before the entry is removed, because after removal the pager is
                // no longer reachable through the shared map.
                iterator.remove();
            }
        }

        //now lets clear out from list

        Iterator<BannerConfig> itemsIter = QuadaVanState.getInstance().bannerAdItems.iterator();
        while (itemsIter.hasNext()) {
            BannerConfig itemInfo = itemsIter.next();
            if (itemInfo.getActivityType() == BKActivityTypes.ACTIVITY_CUSTOM_AD) {
                itemsIter.remove();
            }
        }
    }

    /**
     * Mirrors removeCustomAds, but uses the "Banner_" prefix for the map and ACTIVITY_BANNER_AD
     * for the list.
     */
    public static void removeBannerAds() {
        Iterator<Map.Entry<String, BKBannerPagerView>> iterator = QuadaVanState.getInstance().bannerPagers.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, BKBannerPagerView> entry = iterator.next();
            if (entry.getKey().startsWith("Banner_")) {
                entry.getValue().stopAds();
                iterator.remove();
            }
        }

        // now lets clear out from list
        Iterator<BannerConfig> itemsIter = QuadaVanState.getInstance().bannerAdItems.iterator();

        while (itemsIter.hasNext()) {
            BannerConfig itemInfo = itemsIter.next();
            if (itemInfo.getActivityType() == BKActivityTypes.ACTIVITY_BANNER_AD) {
                itemsIter.remove();
            }
        }
    }

    /**
     * Returns the pager view of a randomly chosen matching config. It returns null when the shared
     * list is empty or when nothing matches the type and key.
     */
    public static BKBannerPagerView pickRandomBanner(BKActivityTypes activityType, String locationKey, BKBannerAdCallback bannerAdCallback) {
        if(QuadaVanState.getInstance().bannerAdItems.size() == 0) {
            return null;
        }
        ArrayList<BannerConfig> matchingAds = getMatchingAds(activityType, locationKey);
        if (matchingAds.size() == 0) {
            return null;
        }

        // The index comes from ChartMath.randomBetween over the bounds 0 and the match count, and
        // is then used directly with get on the match list.
        int pickedIndex = ChartMath.randomBetween(0, matchingAds.size());
        BannerConfig itemInfo = matchingAds.get(pickedIndex);
        return itemInfo.getPagerView();

    }

    /**
     * Views are matched by reference, not by equals. If several map entries or configs hold the
     * same view, each loop keeps the last match, so only that one is removed.
     */
    public static void removeView(View view) {
        String keyToRemove = null;
        for (Map.Entry<String, BKBannerPagerView> entry : QuadaVanState.getInstance().bannerPagers.entrySet()) {
            if (entry.getValue() == view) {
                keyToRemove = entry.getKey();
            }
        }
        if (keyToRemove != null) {
            // The pager's ads are stopped before its key is dropped from the map. A view that is
            // absent from the map is still removed from the config list.
            QuadaVanState.getInstance().bannerPagers.get(keyToRemove).stopAds();
            QuadaVanState.getInstance().bannerPagers.remove(keyToRemove);
        }
        BannerConfig infoToRemove = null;

        for (BannerConfig itemInfo : QuadaVanState.getInstance().bannerAdItems) {
            if (itemInfo.getPagerView() == view) {
                infoToRemove = itemInfo;
            }
        }
        if (infoToRemove != null) {
            QuadaVanState.getInstance().bannerAdItems.remove(infoToRemove);
        }
    }

    /**
     * Stops every pager before clearing, and clears both collections so that no config is left
     * pointing at a stopped view.
     */
    public static void clearAll() {
        for (BKBannerPagerView pagerView : QuadaVanState.getInstance().bannerPagers.values()) {
            pagerView.stopAds();
        }

        QuadaVanState.getInstance().bannerPagers.clear();
        QuadaVanState.getInstance().bannerAdItems.clear();
    }
}
