/*
 * Serializable holder for one ad campaign: its identity, its display text, the folder where its
 * downloaded images are stored, and its list of AdItem entries. The views in this package read
 * only the folder and the ad list. They join the folder with "/" and an item's file name to find a
 * local image, and they treat the list's order and size as the banner page order and page count.
 */
package com.quadavan.activity.ads.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class AdCampaign implements Serializable {
    private String title;
    private String campaignId;
    private com.quadavan.activity.ads.MediaType adData;
    private String locale;
    private String type;
    /**
     * Starts as an empty string, not null, until a setter replaces it; the same holds for label.
     */
    private String description = "";
    private String label = "";
    /**
     * Directory path that views join with "/" and each item's file name to build image paths.
     */
    private String folder;
    private int count;
    /**
     * Defaults to 5 unless setLimit is called.
     */
    private int limit = 5;
    private boolean closable;
    private boolean rotating;
    /**
     * BannerPagerAdapter indexes this list by page position and uses its size as the page count,
     * so it must be non-null before an adapter reads it.
     */
    private ArrayList<AdItem> ads;
    private ArrayList<String> tags;

    public String getTitle() {
        return title;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public int getCount() {
        return count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setAdData(com.quadavan.activity.ads.MediaType adData) {
        this.adData = adData;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by any adapter built on
     * this campaign.
     */
    public ArrayList<AdItem> getAds() {
        return ads;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setAds(ArrayList<AdItem> ads) {
        this.ads = ads;
    }

}
