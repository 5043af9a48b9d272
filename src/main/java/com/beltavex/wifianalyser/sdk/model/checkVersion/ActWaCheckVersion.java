/*
 * Gson target for a version reply: a success flag, a code, a message and a Version string. The
 * version is kept as text and is not parsed or compared here, so callers decide how to compare it.
 */
package com.beltavex.wifianalyser.sdk.model.checkVersion;

import com.google.gson.annotations.SerializedName;

/** Reply to CHECK_VERSION: the version of the label strings. */
public class ActWaCheckVersion {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Null when the key is absent, whatever IsSuccess says.
     */
    @SerializedName("Version")
    private String version;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
