/*
 * Gson reply to the public-address lookup: success flag, code and message, plus a Data object with
 * the public address and a flag from the IsAct key.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest.pulicip;

import com.google.gson.annotations.SerializedName;

/** Reply to GET_PUBLIC_IP. */
public class ActPublicIpModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Null when the reply has no Data key, so getData() must be checked before reading the address
     * or the flag.
     */
    @SerializedName("Data")
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
