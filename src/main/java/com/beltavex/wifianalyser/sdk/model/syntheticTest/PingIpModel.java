/*
 * Plain bean for a ping-pool site kept locally, without Gson keys, so its field names, including
 * ip_address, are what any JSON mapping would use. Unlike Datum, it also carries a version string
 * on each row.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

/** A stored site of the ping pool. */
public class PingIpModel {
    private String ip_address;
    private String description;
    private String location;
    private String version;

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
