/*
 * Gson target for the language reply: status fields, a Version string and the label entries as
 * ActWaLanguage. The version is kept as text and is not compared or parsed here. Absent keys leave
 * fields false, 0 or null.
 */
package com.beltavex.wifianalyser.sdk.model.languageStrings;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to GET_LANGUAGE: the label texts. */
public class ActWaLanguageRoot {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Version")
    private String version;
    /**
     * The reply key Language holds this list, while each ActWaLanguage inside it also has its own
     * Language key; the list is null when the key is absent.
     */
    @SerializedName("Language")
    private List<ActWaLanguage> language;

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

    public List<ActWaLanguage> getLanguage() {
        return language;
    }

    public void setLanguage(List<ActWaLanguage> language) {
        this.language = language;
    }
}
