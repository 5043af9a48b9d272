/*
 * Gson reply envelope for the managed-device update: success flag, code, message and a list of
 * UpdatedAcsDataModel entries under Data.
 */
package com.beltavex.wifianalyser.sdk.model.updateacsdevices;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to GET_UPDATE_ACS_DEVICES. */
public class UpdatedAcsDevicesRes {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Null, not empty, when the reply has no Data key, while an empty JSON array gives an empty
     * list, so callers should handle both cases.
     */
    @SerializedName("Data")
    private List<UpdatedAcsDataModel> data;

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

    public List<UpdatedAcsDataModel> getData() {
        return data;
    }

    public void setData(List<UpdatedAcsDataModel> data) {
        this.data = data;
    }
}
