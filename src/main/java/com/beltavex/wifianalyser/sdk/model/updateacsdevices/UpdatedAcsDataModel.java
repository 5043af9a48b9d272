/*
 * One managed device from the update reply, filled by Gson from the HostName, MACAddress and
 * DeviceType keys; any missing key leaves its field null.
 */
package com.beltavex.wifianalyser.sdk.model.updateacsdevices;

import com.google.gson.annotations.SerializedName;

/** A managed device after an update. */
public class UpdatedAcsDataModel {
    @SerializedName("HostName")
    private String hostName;
    /**
     * The field keeps the capitalised name MACAddress, so its accessors are getMACAddress and
     * setMACAddress.
     */
    @SerializedName("MACAddress")
    private String MACAddress;
    @SerializedName("DeviceType")
    private String deviceType;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
