/*
 * Groups what a banner placement needs: the placement name, a list of keys, the BKBannerPagerView
 * that displays the pages, and the activity type the banner belongs to.
 */
package com.quadavan.activity.ads.pojos;

import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.activitymanager.BKActivityTypes;

import java.util.ArrayList;

public class BannerConfig {

    private String placement;
    /**
     * The list reference is stored and returned as is, so later changes by the caller are visible
     * here.
     */
    private ArrayList<String> keys;
    /**
     * Holds a view, so this object lives as long as the view it references.
     */
    private BKBannerPagerView pagerView;
    private BKActivityTypes activityType;

    public BKBannerPagerView getPagerView() {
        return pagerView;
    }

    public BKActivityTypes getActivityType() {
        return activityType;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setPagerView(BKBannerPagerView pagerView) {
        this.pagerView = pagerView;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public void setActivityType(BKActivityTypes activityType) {
        this.activityType = activityType;
    }
}
