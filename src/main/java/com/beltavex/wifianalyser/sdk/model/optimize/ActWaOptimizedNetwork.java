/*
 * Pairs a wifiType string with a channel number held as text. The JSON keys equal the field names,
 * so the annotations keep the mapping fixed if the fields are renamed.
 */
package com.beltavex.wifianalyser.sdk.model.optimize;

import com.google.gson.annotations.SerializedName;

/** A channel without interference, offered for optimising. */
public class ActWaOptimizedNetwork {
    @SerializedName("wifiType")
    private String wifiType;
    /**
     * Text rather than an int, so it must be parsed before it is compared with int channel
     * numbers.
     */
    @SerializedName("currentChannelNo")
    private String currentChannelNo;

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getCurrentChannelNo() {
        return currentChannelNo;
    }

    public void setCurrentChannelNo(String currentChannelNo) {
        this.currentChannelNo = currentChannelNo;
    }
}
