/*
 * One FAQ entry, read by Gson from the lowercase keys title and description, unlike the
 * capitalised keys of the reply envelopes; a missing key leaves its field null.
 */
package com.beltavex.wifianalyser.sdk.model.wifianswered;

import com.google.gson.annotations.SerializedName;

/** A question and answer of the FAQ. */
public class WifiAnsweredDataModel {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
