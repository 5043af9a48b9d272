/*
 * Gson target for a channel frequency table that holds two lists of channelFrequency NW rows under
 * the keys NW1 and NW2; either list is null when its key is absent from the JSON.
 */
package com.beltavex.wifianalyser.sdk.model.channelFrequency;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The channel frequency table of both bands (assets/channel_frequency.json). */
public class ChannelFrequencyResponse {
    @SerializedName("NW1")
    private List<NW> NW1;
    @SerializedName("NW2")
    private List<NW> NW2;

    public List<NW> getNW1() {
        return NW1;
    }

    public void setNW1(List<NW> NW1) {
        this.NW1 = NW1;
    }

    public List<NW> getNW2() {
        return NW2;
    }

    public void setNW2(List<NW> NW2) {
        this.NW2 = NW2;
    }
}
