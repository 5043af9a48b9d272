/*
 * Carries one licence record as eight mutable fields. The record is filled either through the full
 * constructor or through the no-argument constructor and the setters, and read back through the
 * matching getters. prepareData flattens the record into a single pipe-delimited line, and
 * toString renders a labelled form of the same fields. Neither method validates or parses any
 * value.
 */
package com.zennetia.android.sdk.scanid.Licence;

import androidx.annotation.Keep;

/**
 * Holds the SDK licence data.
 */

@Keep
public class SDKLicence {

    private String sdkName;
    private String type;
    private String appId;
    private String expiryDate;
    private int transactional;
    private String apiBaseURL;
    private String apiKey;
    private String apiSec;

    /**
     * Leaves every String field null and transactional at 0 until the setters are called.
     */
    public SDKLicence() {
    }

    public SDKLicence(String sdkName, String type, String appId, String expiryDate, int transactional, String apiBaseURL, String apiKey, String apiSec) {
        this.sdkName = sdkName;
        this.type = type;
        this.appId = appId;
        this.expiryDate = expiryDate;
        this.transactional = transactional;
        this.apiBaseURL = apiBaseURL;
        this.apiKey = apiKey;
        this.apiSec = apiSec;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSec() {
        return apiSec;
    }

    public void setApiSec(String apiSec) {
        this.apiSec = apiSec;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getTransactional() {
        return transactional;
    }

    public void setTransactional(int transactional) {
        this.transactional = transactional;
    }


    public String getApiBaseURL() {
        return apiBaseURL;
    }

    public void setApiBaseURL(String apiBaseURL) {
        this.apiBaseURL = apiBaseURL;
    }

    /**
     * Joins the fields in a fixed order: sdkName, type, appId, expiryDate, transactional,
     * apiBaseURL, apiKey, apiSec, giving for example "a|b|c|d|1|e|f|g". Null fields appear as the
     * text null and the int is written in decimal. A '|' inside a value is not escaped, so
     * splitting the line on '|' would then yield more than eight segments.
     */
    public String prepareData() {
        String responseString = sdkName + '|' + type + '|' + appId + '|' + expiryDate + '|' + transactional + '|' + apiBaseURL + '|'
                + apiKey + '|' + apiSec;
        return responseString;
    }

    @Override
    public String toString() {
        // Lists the same eight fields as prepareData with their names, quoting the String ones.
        return "SDKLicence{" +
                "sdkName='" + sdkName + '\'' +
                ", type='" + type + '\'' +
                ", appId='" + appId + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", transactional=" + transactional +
                ", apiBaseURL='" + apiBaseURL + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", apiSec='" + apiSec + '\'' +
                '}';
    }
}
