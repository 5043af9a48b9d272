/*
 * Gson reply envelope for the FAQ request: success flag, code, message and the list of
 * question-and-answer entries under Data.
 */
package com.beltavex.wifianalyser.sdk.model.wifianswered;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to GET_FAQ_LIST. */
public class WifiAnswerResModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Left null when the reply lacks Data; otherwise Gson builds the list in the order the entries
     * appear in the reply.
     */
    @SerializedName("Data")
    private List<WifiAnsweredDataModel> data;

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

    public List<WifiAnsweredDataModel> getData() {
        return data;
    }

    public void setData(List<WifiAnsweredDataModel> data) {
        this.data = data;
    }
}
