/*
 * Snapshot of one ScanResult. The scan values are copied into final fields, and connected is fixed
 * at construction. selected is the only field changed later, by the UI through setSelected, and
 * the adapter reads it to mark the row.
 */
package com.app.wifianalyzer.models;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.app.wifianalyzer.utils.wifi.ChannelInfo;

/**
 * A scanned Wi-Fi access point.
 */
public class AccessPoint {
    private final String ssid;
    private final String bssid;
    private final String capabilities;
    private final int frequency;
    private final int rssi;
    private final ChannelInfo channel;
    private boolean connected;
    private boolean selected;

    public AccessPoint(ScanResult scanResult, boolean connected) {
        // A null SSID becomes empty, so getLabel falls back to the BSSID.
        this.ssid = scanResult.SSID == null ? "" : scanResult.SSID;
        this.bssid = scanResult.BSSID;
        // A null capabilities string becomes empty, so readers need no null check.
        this.capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        this.frequency = scanResult.frequency;
        this.rssi = scanResult.level;
        // Channel data built from the primary frequency, the centre frequency and the width in
        // MHz.
        this.channel = new ChannelInfo(scanResult.frequency, scanResult.centerFreq0,
                toBandwidth(scanResult.channelWidth));
        this.connected = connected;
    }

    /**
     * Maps the ScanResult width constant to MHz: 80+80 counts as 160, and 20 MHz or any unknown
     * value gives 20.
     */
    private static int toBandwidth(int channelWidth) {
        switch (channelWidth) {
            case ScanResult.CHANNEL_WIDTH_40MHZ:
                return 40;
            case ScanResult.CHANNEL_WIDTH_80MHZ:
                return 80;
            case ScanResult.CHANNEL_WIDTH_160MHZ:
            case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                return 160;
            default:
                return 20;
        }
    }

    public String getSsid() {
        return ssid;
    }

    /** The BSSID, which tells access points with the same name apart. */
    public String getId() {
        return bssid;
    }

    public String getLabel() {
        // A hidden network with an empty SSID is labelled by its BSSID, so a row never shows a
        // blank name.
        return ssid.isEmpty() ? bssid : ssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    /** Signal strength in dBm. */
    public int getRssi() {
        return rssi;
    }

    /** Signal level from 0 to 4. */
    public int getLevel() {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
