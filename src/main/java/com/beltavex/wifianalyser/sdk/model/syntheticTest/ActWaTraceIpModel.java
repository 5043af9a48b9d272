/*
 * Gson reply naming the traceroute target, which arrives as a plain string under Data; unlike the
 * other replies it has no Message key but carries both IsSuccess and IsFailure.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;

/** Reply to GET_TRACE_ROUTE_IP: the traceroute target. */
public class ActWaTraceIpModel {
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private String data;
    @SerializedName("Version")
    private String version;
    /**
     * IsSuccess and IsFailure are read separately and both default to false when missing, so
     * neither should be taken as the negation of the other.
     */
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("IsFailure")
    private boolean isFailure;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getIsFailure() {
        return isFailure;
    }

    public void setIsFailure(boolean isFailure) {
        this.isFailure = isFailure;
    }
}
