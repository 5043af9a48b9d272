/*
 * Carries the connected network's name, RSSI text, integer signal level, channel number and
 * bandwidth text, which are set and read without checks.
 */
package com.beltavex.wifianalyser.sdk.model;

/** Signal of the connected network. */
public class ConnectedWifiStrength {
    private String SSID;
    /**
     * A string while signalLevel is an int; the class does not derive one from the other, so each
     * must be set on its own.
     */
    private String RSSI;
    private int signalLevel;
    private int channelNumber;
    private String bandWidth;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getRSSI() {
        return RSSI;
    }

    public void setRSSI(String RSSI) {
        this.RSSI = RSSI;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }
}
