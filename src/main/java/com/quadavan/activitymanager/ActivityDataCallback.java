package com.quadavan.activitymanager;

import android.content.ContentValues;

import com.quadavan.callback.BKBannerAdCallback;

import java.util.ArrayList;

/**
 * Manages Activity Data Callback
 */
public interface ActivityDataCallback {

    /**
     * On Activity Data Ready
     *
     * @param noData        whether there is no Activity Data
     * @param activityData  ContentValues Array
     * @param activityTag   Activity Tag
     * @param bkBannerAdCallback banner ad callback
     */
    void onDataReady(boolean noData, ArrayList<ContentValues> activityData, String activityTag, BKBannerAdCallback bkBannerAdCallback);
}
