/*
 * Maps one channel row from JSON, with capitalised keys bound through SerializedName. Every value,
 * the channel number included, is kept as a string and is never parsed here.
 */
package com.beltavex.wifianalyser.sdk.model.channelFrequency;

import com.google.gson.annotations.SerializedName;

/** A channel and its frequency range. */
public class NW {
    @SerializedName("Channel")
    private String channel;
    @SerializedName("Frequency")
    private String frequency;
    /**
     * The JSON key differs in case from the field name and Gson matches names case-sensitively, so
     * without this annotation the field would stay null.
     */
    @SerializedName("Start_range")
    private String start_range;
    /**
     * Same case mismatch as start_range; the annotation is what fills it.
     */
    @SerializedName("End_range")
    private String end_range;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStart_range() {
        return start_range;
    }

    public void setStart_range(String start_range) {
        this.start_range = start_range;
    }

    public String getEnd_range() {
        return end_range;
    }

    public void setEnd_range(String end_range) {
        this.end_range = end_range;
    }
}
