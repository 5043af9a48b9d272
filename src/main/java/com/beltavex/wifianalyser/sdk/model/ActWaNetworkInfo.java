/*
 * Holds one scanned network as a mix of display strings and integer frequency geometry. No field
 * is derived from another here; each holds only what its setter last received. A caller that
 * changes the start, center or end frequency must therefore also update frequencyWidth,
 * graphDistance and guardBand if they depend on it. The text fields are stored as given and never
 * parsed, and interfering stays false until it is set.
 */
package com.beltavex.wifianalyser.sdk.model;

/** One scanned Wi-Fi network as the analyser shows it. */
public class ActWaNetworkInfo {
    private String SSID;
    private String macAddress;
    /**
     * Text form of the frequency, kept apart from the integer centerFrequency; setting one leaves
     * the other unchanged.
     */
    private String frequency;
    private int startFrequency;
    private int centerFrequency;
    private int endFrequency;
    /**
     * Not computed from startFrequency and endFrequency; it keeps whatever value was last set, 0
     * by default.
     */
    private int frequencyWidth;
    private int graphDistance;
    private int guardBand;
    private String bandWidth;
    /**
     * A string here, while ActWaRoomModel keeps rssi as an int, so moving a reading between the
     * two needs an explicit conversion.
     */
    private String rssi;
    private String signalLevel;
    private String signalStrength;
    private String security;
    /**
     * A string here, while ConnectedWifiStrength and ActWaChannelRatingModel hold channel numbers
     * as int, so comparing across them needs parsing.
     */
    private String channel;
    private boolean interfering;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getStartFrequency() {
        return startFrequency;
    }

    public void setStartFrequency(int startFrequency) {
        this.startFrequency = startFrequency;
    }

    public int getCenterFrequency() {
        return centerFrequency;
    }

    public void setCenterFrequency(int centerFrequency) {
        this.centerFrequency = centerFrequency;
    }

    public int getEndFrequency() {
        return endFrequency;
    }

    public void setEndFrequency(int endFrequency) {
        this.endFrequency = endFrequency;
    }

    public int getFrequencyWidth() {
        return frequencyWidth;
    }

    public void setFrequencyWidth(int frequencyWidth) {
        this.frequencyWidth = frequencyWidth;
    }

    public int getGraphDistance() {
        return graphDistance;
    }

    public void setGraphDistance(int graphDistance) {
        this.graphDistance = graphDistance;
    }

    public int getGuardBand() {
        return guardBand;
    }

    public void setGuardBand(int guardBand) {
        this.guardBand = guardBand;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(String signalLevel) {
        this.signalLevel = signalLevel;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Named getInterfering rather than the usual is-prefixed boolean accessor, so tools that look
     * for isInterfering will not find it.
     */
    public boolean getInterfering() {
        return interfering;
    }

    public void setInterfering(boolean interfering) {
        this.interfering = interfering;
    }
}
