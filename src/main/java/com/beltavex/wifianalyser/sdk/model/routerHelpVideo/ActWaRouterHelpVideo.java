/*
 * Gson target for the help video reply: status fields and a list of Name/Value settings as
 * ActWaVideoDataModel. Like ConfigurationResModel, its flag uses isSuccess and setSuccess rather
 * than getIsSuccess. Data is null when the key is absent.
 */
package com.beltavex.wifianalyser.sdk.model.routerHelpVideo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to ROUTER_VIDEO_URL. */
public class ActWaRouterHelpVideo {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<ActWaVideoDataModel> data;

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

    public List<ActWaVideoDataModel> getData() {
        return data;
    }

    public void setData(List<ActWaVideoDataModel> data) {
        this.data = data;
    }
}
