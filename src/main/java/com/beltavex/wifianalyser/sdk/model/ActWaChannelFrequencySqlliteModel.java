/*
 * Holds one row of frequency_table as plain mutable fields, written through setters and read back
 * through getters with no checks or conversion. The frequencies stay strings exactly as stored, so
 * a caller must parse centerFrequency, startRange and endRange before any arithmetic. The int
 * fields read 0 until they are set.
 */
package com.beltavex.wifianalyser.sdk.model;

/** A row of frequency_table. */
public class ActWaChannelFrequencySqlliteModel {
    private int id;
    private String band;
    private int channelNumber;
    /**
     * Kept as text, unlike the int channelNumber, so an unparsable value only shows up where a
     * caller converts it.
     */
    private String centerFrequency;
    private String startRange;
    private String endRange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getCenterFrequency() {
        return centerFrequency;
    }

    public void setCenterFrequency(String centerFrequency) {
        this.centerFrequency = centerFrequency;
    }

    public String getStartRange() {
        return startRange;
    }

    public void setStartRange(String startRange) {
        this.startRange = startRange;
    }

    public String getEndRange() {
        return endRange;
    }

    public void setEndRange(String endRange) {
        this.endRange = endRange;
    }
}
