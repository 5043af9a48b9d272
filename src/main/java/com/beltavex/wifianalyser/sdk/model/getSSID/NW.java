/*
 * Holds a name and a password string bound to the upper-case keys SSID and PASSWORD; the getters
 * keep that same casing.
 */
package com.beltavex.wifianalyser.sdk.model.getSSID;

import com.google.gson.annotations.SerializedName;

/** Name and password of one band of the router. */
public class NW {
    @SerializedName("SSID")
    private String SSID;
    @SerializedName("PASSWORD")
    private String PASSWORD;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }
}
