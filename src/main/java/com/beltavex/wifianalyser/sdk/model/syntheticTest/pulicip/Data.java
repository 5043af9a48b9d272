/*
 * Payload of the public-address reply, filled by Gson from the PublicAddress and IsAct keys.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest.pulicip;

import com.google.gson.annotations.SerializedName;

/** The public address of the phone and whether it is on the provider's network. */
public class Data {
    @SerializedName("PublicAddress")
    private String publicAddress;
    /**
     * A primitive boolean, so a reply without IsAct reads as false rather than as unknown.
     */
    @SerializedName("IsAct")
    private boolean isAct;

    public String getPublicAddress() {
        return publicAddress;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public boolean getIsAct() {
        return isAct;
    }

    public void setIsAct(boolean isAct) {
        this.isAct = isAct;
    }
}
