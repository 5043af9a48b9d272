/*
 * Gson reply holding the ping pool: success flag, code, message, a version string and the list of
 * sites, each a Datum with its address, description and location.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to GET_PING_IP_POOL: the sites to ping. */
public class ActWaPublicIPModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Version")
    private String version;
    /**
     * Left null when the reply has no Data key, otherwise built in reply order, so callers that
     * iterate must check for null first.
     */
    @SerializedName("Data")
    private List<Datum> data;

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

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
