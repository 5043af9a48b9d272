/*
 * Gson target for a connected-devices reply: status fields, a Count and three device lists keyed
 * NW1, NW2 and Ethernet, all of the connectedDevices NW type. Count is read as its own JSON value
 * and is not computed from the list sizes, so it can differ from them. Each list is null when its
 * key is absent.
 */
package com.beltavex.wifianalyser.sdk.model.connectedDevices;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to CONNECTED_DEVICES: devices per band and on Ethernet. */
public class ConnectedDevices {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Count")
    private int count;
    @SerializedName("NW1")
    private List<NW> NW1;
    @SerializedName("NW2")
    private List<NW> NW2;
    /**
     * The JSON key is capitalised while the field is not, so this annotation is needed to fill it.
     */
    @SerializedName("Ethernet")
    private List<NW> ethernet;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NW> getNW1() {
        return NW1;
    }

    public void setNW1(List<NW> NW1) {
        this.NW1 = NW1;
    }

    public List<NW> getNW2() {
        return NW2;
    }

    public void setNW2(List<NW> NW2) {
        this.NW2 = NW2;
    }

    public List<NW> getEthernet() {
        return ethernet;
    }

    public void setEthernet(List<NW> ethernet) {
        this.ethernet = ethernet;
    }
}
