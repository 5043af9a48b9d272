/*
 * Plain mutable holder for eight licence fields, filled through the constructor or the setters.
 * prepareData flattens the fields into one pipe-separated string.
 */
package com.zennetia.android.sdk.licence;

import androidx.annotation.Keep;

@Keep
public class SDKLicence {

    private String sdkName;
    private String type;
    private String appId;
    private String expiryDate;
    /**
     * Held as an int and written by prepareData as its decimal digits.
     */
    private int transactional;
    private String apiBaseURL;
    private String apiKey;
    private String apiSec;

    /**
     * All strings stay null and transactional stays 0 until the setters run.
     */
    public SDKLicence() {
    }

    /**
     * The arguments follow the same order in which prepareData writes the fields.
     */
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

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getTransactional() {
        return transactional;
    }

    public String getApiBaseURL() {
        return apiBaseURL;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSec() {
        return apiSec;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setTransactional(int transactional) {
        this.transactional = transactional;
    }

    public void setApiBaseURL(String apiBaseURL) {
        this.apiBaseURL = apiBaseURL;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiSec(String apiSec) {
        this.apiSec = apiSec;
    }

    /**
     * Joins the eight fields in declaration order with "|" between them and none at the end. For
     * example, fields a, b, c, d, 1, e, f, g give a|b|c|d|1|e|f|g. A null field appears as the
     * text null, because StringBuilder.append(String) writes null that way, and values are
     * appended as they are, without escaping.
     */
    public String prepareData() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getSdkName()).append("|");
        stringBuilder.append(this.getType()).append("|");
        stringBuilder.append(this.getAppId()).append("|");
        stringBuilder.append(this.getExpiryDate()).append("|");
        stringBuilder.append(this.getTransactional()).append("|");
        stringBuilder.append(this.getApiBaseURL()).append("|");
        stringBuilder.append(this.getApiKey()).append("|");
        stringBuilder.append(this.getApiSec());
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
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
