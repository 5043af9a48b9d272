/*
 * Gson target for the list reply: a success flag, a numeric code, a message and the entries as
 * AdsListDataModel. Absent keys give false, 0 or null, so a missing Data list reads null rather
 * than empty and must be checked before iterating.
 */
package com.beltavex.wifianalyser.sdk.model.adslist;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to GET_ADS_LIST. */
public class AdsListResModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<AdsListDataModel> data;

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

    public List<AdsListDataModel> getData() {
        return data;
    }

    public void setData(List<AdsListDataModel> data) {
        this.data = data;
    }
}
