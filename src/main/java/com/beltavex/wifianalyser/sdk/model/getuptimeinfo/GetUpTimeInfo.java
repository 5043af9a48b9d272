/*
 * Gson target for an uptime reply: status fields, the uptime as the string Value and a DoRestart
 * flag. Value is text, so it must be parsed before any arithmetic, and it is null when the key is
 * absent.
 */
package com.beltavex.wifianalyser.sdk.model.getuptimeinfo;

import com.google.gson.annotations.SerializedName;

/** Reply to GET_UPTIME_INFO: router uptime in seconds and whether a restart is advised. */
public class GetUpTimeInfo {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Value")
    private String value;
    /**
     * A Boolean object rather than a primitive, so an absent key reads as null instead of false.
     * Unboxing it directly, as in an if test, throws NullPointerException in that case.
     */
    @SerializedName("DoRestart")
    private Boolean doRestart;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getDoRestart() {
        return doRestart;
    }

    public void setDoRestart(Boolean doRestart) {
        this.doRestart = doRestart;
    }
}
