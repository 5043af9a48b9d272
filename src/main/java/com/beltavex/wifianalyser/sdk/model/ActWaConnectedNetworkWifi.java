/*
 * Holds details of the connected network as strings that are set and read one at a time. Every
 * field, link speed included, is text, so any unit or format is whatever the caller stored.
 * Nothing is parsed, checked or derived here, and each getter returns null until its setter has
 * been called.
 */
package com.beltavex.wifianalyser.sdk.model;

/** The Wi-Fi network the phone is connected to. */
public class ActWaConnectedNetworkWifi {
    /**
     * The accessors getSSID and setSSID follow this upper-case field name.
     */
    private String SSID;
    private String gateway;
    private String ipAddress;
    private String macAddress;
    private String netMask;
    private String serverAddress;
    /**
     * Stored as a string, so a caller comparing speeds must parse it first.
     */
    private String linkSpeed;
    private String bandWidth;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }
}
