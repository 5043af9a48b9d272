/*
 * Pairs a channel number with an access point count and a band label, with no validation; the ints
 * read 0 and band reads null until set.
 */
package com.beltavex.wifianalyser.sdk.model;

/** A channel and the number of access points on it. */
public class ActWaChannelRatingModel {
    private int channelNum;
    /**
     * A plain count; nothing here keeps it non-negative.
     */
    private int accessPoint;
    private String band;

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(int accessPoint) {
        this.accessPoint = accessPoint;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }
}
