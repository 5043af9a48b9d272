/*
 * Gson target for an SSID reply that carries status fields and one getSSID NW object for each of
 * the keys NW1 and NW2. Each is a single object, not a list as in ConnectedDevices, and is null
 * when its key is absent. Callers must therefore check it before reading a name or password.
 */
package com.beltavex.wifianalyser.sdk.model.getSSID;

import com.google.gson.annotations.SerializedName;

/** Reply to GET_SSID: the 2.4 GHz (NW1) and 5 GHz (NW2) names and passwords. */
public class GetSSID {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("NW1")
    private NW NW1;
    @SerializedName("NW2")
    private NW NW2;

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

    public NW getNW1() {
        return NW1;
    }

    public void setNW1(NW NW1) {
        this.NW1 = NW1;
    }

    public NW getNW2() {
        return NW2;
    }

    public void setNW2(NW NW2) {
        this.NW2 = NW2;
    }
}
