/*
 * Gson target for a check reply with only a success flag, a code and a message. A missing
 * IsSuccess key reads as false, which looks the same as a negative answer.
 */
package com.beltavex.wifianalyser.sdk.model.checkBSSID;

import com.google.gson.annotations.SerializedName;

/** Reply to CHECK_BSSID: whether the connected router is the customer's. */
public class ActWaCheckBSSID {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;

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
}
