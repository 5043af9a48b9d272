/*
 * Gson reply envelope for the selected-devices request: a success flag, a numeric code, a message
 * and the device list, each filled from the JSON key in its @SerializedName. Renaming a Java field
 * is harmless, but changing a key stops that value from being read, and a missing Data key leaves
 * the list null.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to SELECTED_DEVICE_LIST. */
public class SelectedDevicesResModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<SelectedDevicesDataModel> data;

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

    public List<SelectedDevicesDataModel> getData() {
        return data;
    }

    public void setData(List<SelectedDevicesDataModel> data) {
        this.data = data;
    }
}
