/*
 * Gson reply for the details and channel updates, with code and message as in the other replies.
 */
package com.beltavex.wifianalyser.sdk.model.updateDetails;

import com.google.gson.annotations.SerializedName;

/** Reply to UPDATE_DETAILS and UPDATE_ROUTER_CHANNEL. */
public class ActWaUpdateDetails {
    /**
     * This reply uses the key Success, not IsSuccess, and the getter is getSuccess(), so a field
     * copied from another envelope would not parse.
     */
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
