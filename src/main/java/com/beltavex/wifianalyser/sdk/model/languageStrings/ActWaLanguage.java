/*
 * One label text entry: a language code, a label key and its value, each a string bound through a
 * capitalised JSON key. Nothing here makes a label unique, so the same label can appear once per
 * language.
 */
package com.beltavex.wifianalyser.sdk.model.languageStrings;

import com.google.gson.annotations.SerializedName;

/** One label text. */
public class ActWaLanguage {
    @SerializedName("Language")
    private String language;
    @SerializedName("Label")
    private String label;
    @SerializedName("Value")
    private String value;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
