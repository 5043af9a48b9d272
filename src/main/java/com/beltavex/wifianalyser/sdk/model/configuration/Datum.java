/*
 * One setting held as a Name and Value pair of strings; the value is untyped text, so any number
 * or flag in it must be parsed by the caller.
 */
package com.beltavex.wifianalyser.sdk.model.configuration;

import com.google.gson.annotations.SerializedName;

/** One configuration setting. */
public class Datum {
    @SerializedName("Name")
    private String name;
    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
