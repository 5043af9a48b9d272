/*
 * Gson reply to the synthetic-test upload: success flag, code and message, plus a ResultData
 * object whose only field is the Id the server assigned.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;

/** Reply to UPDATE_SYNTHETIC_TEST. */
public class ActWaSyntheticTestApiResultModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * An object, not a string: getData() is null when the reply carries no Data key, so reading
     * getData().getId() needs a null check first.
     */
    @SerializedName("Data")
    private ResultData data;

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

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }
}
