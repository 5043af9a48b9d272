/*
 * Maps one list entry from JSON through Gson, matching the snake_case keys named in each
 * SerializedName; an absent key leaves its field null.
 */
package com.beltavex.wifianalyser.sdk.model.adslist;

import com.google.gson.annotations.SerializedName;

/** A video or promotion. */
public class AdsListDataModel {
    @SerializedName("title")
    private String title;
    /**
     * Public as well as having accessors, so it can be changed directly without going through the
     * setter, while title stays private.
     */
    @SerializedName("thumbnail_url")
    public String thumbnail_url;
    @SerializedName("video_id")
    public String video_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
