/*
 * Serializable description of one ad creative within a campaign. It records where the image comes
 * from (a remote URL, or a file name under the campaign folder), the text shown with it, and its
 * ordering data (index, position, priority).
 */
package com.quadavan.activity.ads.pojos;

import java.io.Serializable;

public class AdItem implements Serializable {

    private com.quadavan.activity.ads.MediaType data;
    /**
     * Remote source that BKInterstitialAdView loads when the local file for fileName does not
     * exist.
     */
    private String imageUrl;
    /**
     * Bare file name, not a path; views prefix it with the campaign folder and "/" to find the
     * downloaded copy.
     */
    private String fileName;
    private String name;
    private String description;
    private String label;
    private String caption;
    private com.quadavan.activity.ads.AdActionType campaign;
    /**
     * Defaults to false until setActive is called.
     */
    private boolean active;
    private int index;
    private int position;
    /**
     * Defaults to 5 unless setPriority overrides it.
     */
    private int priority = 5;


    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stored as given; the interstitial view passes it straight to its image loader.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public com.quadavan.activity.ads.MediaType getData() {
        return data;
    }

    public boolean isActive() {
        return active;
    }

    public void setData(com.quadavan.activity.ads.MediaType data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setCampaign(com.quadavan.activity.ads.AdActionType campaign) {
        this.campaign = campaign;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Changing this changes which local file both ad views look for.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public com.quadavan.activity.ads.AdActionType getCampaign() {
        return campaign;
    }
}
