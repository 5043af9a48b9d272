/*
 * Gson reply carrying only a success flag, a code and a message, with no Data payload.
 */
package com.beltavex.wifianalyser.sdk.model.userInfo;

import com.google.gson.annotations.SerializedName;

/** Reply to USER_INFO: code 100 means the router is managed (ACS). */
public class ActWaUserInfo {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    /**
     * The code is a primitive int, so a reply without a Code key reads as 0 rather than failing to
     * parse.
     */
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
