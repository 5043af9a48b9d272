/*
 * Gson target for the configuration reply, which carries Name/Value settings as Datum entries.
 * Unlike most replies here, its flag is read through isSuccess() and written through setSuccess,
 * so code written for getIsSuccess will not compile against it.
 */
package com.beltavex.wifianalyser.sdk.model.configuration;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to ALL_CONFIGURATION. */
public class ConfigurationResModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Null, not empty, when the Data key is absent.
     */
    @SerializedName("Data")
    private List<Datum> data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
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

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
