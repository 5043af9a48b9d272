/*
 * Gson reply envelope for the connected-devices update, with the same IsSuccess, Code and Message
 * keys as the list replies.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

import com.google.gson.annotations.SerializedName;

/** Reply to UPDATE_ACS_CONNECTED_DEVICES. */
public class UpdateDevicesResModal {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Data is a plain string here, so a reply whose Data is a JSON object or array makes Gson
     * throw instead of filling this field.
     */
    @SerializedName("Data")
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
