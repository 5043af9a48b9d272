/*
 * One entry of the public DNS list, read by Gson from the Location and IpPrimaryDns keys; an entry
 * lacking either key leaves that field null.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;

/** A DNS server of the public DNS pool. */
public class PublicDnsServer {
    @SerializedName("Location")
    private String location;
    @SerializedName("IpPrimaryDns")
    private String ipPrimaryDns;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIpPrimaryDns() {
        return ipPrimaryDns;
    }

    public void setIpPrimaryDns(String ipPrimaryDns) {
        this.ipPrimaryDns = ipPrimaryDns;
    }
}
