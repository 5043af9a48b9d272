/*
 * Gson reply holding the public DNS pool: the usual success flag, code and message, plus a version
 * string and the list of DNS servers.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply to PUBLIC_DNS: the public DNS pool. */
public class ActWaPublicDNSModel {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Version")
    private String version;
    /**
     * The servers come under the key NW1 rather than Data, and the field, getter and setter keep
     * that exact name; a reply without NW1 leaves the list null.
     */
    @SerializedName("NW1")
    private List<PublicDnsServer> NW1;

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

    public List<PublicDnsServer> getNW1() {
        return NW1;
    }

    public void setNW1(List<PublicDnsServer> NW1) {
        this.NW1 = NW1;
    }
}
