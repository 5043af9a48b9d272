/*
 * Gson target for the reboot reply. Its flag comes from the key Success, not IsSuccess as in the
 * other replies, so parsing this reply into another reply class would leave the flag false.
 */
package com.beltavex.wifianalyser.sdk.model.deviceReboot;

import com.google.gson.annotations.SerializedName;

/** Reply to DEVICE_REBOOT. */
public class ActWaDeviceReboot {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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
}
