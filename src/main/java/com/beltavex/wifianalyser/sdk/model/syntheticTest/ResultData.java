/*
 * Holds the Id the server returns for an uploaded synthetic test; it is null if the key is
 * missing.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

import com.google.gson.annotations.SerializedName;

/** The id the server gave a synthetic test. */
public class ResultData {
    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
