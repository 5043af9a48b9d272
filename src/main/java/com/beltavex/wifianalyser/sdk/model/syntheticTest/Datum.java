/*
 * One ping-pool entry as Gson reads it from the Ip, Description and Location keys; any key missing
 * from the reply leaves its field null.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;

/** A site of the ping pool. */
public class Datum {
    /**
     * Called ip here, while the stored PingIpModel names the same kind of value ip_address.
     */
    @SerializedName("Ip")
    private String ip;
    @SerializedName("Description")
    private String description;
    @SerializedName("Location")
    private String location;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
