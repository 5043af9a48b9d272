/*
 * Describes one device of the connected-devices reply through ten string fields bound to
 * capitalised JSON keys. It implements Serializable and declares no serialVersionUID, so the JVM
 * computes one from the class shape; adding or removing fields makes earlier serialized forms
 * unreadable. No value is parsed or checked here, and absent keys leave fields null.
 */
package com.beltavex.wifianalyser.sdk.model.connectedDevices;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A device connected to the router. */
public class NW implements Serializable {
    @SerializedName("HostName")
    private String hostName;
    @SerializedName("IpAddress")
    private String ipAddress;
    @SerializedName("MACAddress")
    private String MACAddress;
    @SerializedName("MACvendor")
    private String MACvendor;
    /**
     * Kept as text, unlike the int signal levels elsewhere in this package; nothing here parses
     * it.
     */
    @SerializedName("SignalStrength")
    private String signalStrength;
    @SerializedName("Standard")
    private String standard;
    @SerializedName("DeviceType")
    private String deviceType;
    /**
     * A string id held beside the deviceType name; nothing here links the two, so each is exactly
     * as sent in the JSON.
     */
    @SerializedName("DeviceTypeId")
    private String deviceTypeId;
    /**
     * Holds image data as the string received, with no decoding done in this class.
     */
    @SerializedName("DeviceImage")
    private String deviceImage;
    /**
     * A separate field from deviceType, filled only from the Type key.
     */
    @SerializedName("Type")
    private String type;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    public String getMACvendor() {
        return MACvendor;
    }

    public void setMACvendor(String MACvendor) {
        this.MACvendor = MACvendor;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
