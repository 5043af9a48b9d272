/*
 * Plain bean for one synthetic test run. Every value is a String, including the is... flags, the
 * timestamps and the summary statuses. There are no Gson keys, so any JSON mapping of this class
 * would use the Java field names exactly as written, underscores included.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

/** A synthetic test run (synthetic_test_table). */
public class ActWaSyntheticTestModel {
    /**
     * Nothing in this class generates or checks the guid, so whoever creates the object must set
     * it.
     */
    private String guid;
    private String status;
    private String customer_Id;
    /**
     * Start and end times are free text; no format is parsed or enforced here, so ordering or
     * comparing runs depends on the format the writer chooses.
     */
    private String test_start;
    private String test_end;
    private String publicIp;
    private String comments;
    /**
     * These flags are strings, not booleans, so their encoding is fixed only by the code that
     * fills them, and any comparison must use that same text.
     */
    private String isWifiOff;
    private String isMobileDataOn;
    private String isNonActNetwork;
    /**
     * Two independent sync markers that can be set separately; the class keeps no rule linking
     * them.
     */
    private String isSynced;
    private String isResultSynced;
    private String location;
    /**
     * The three summary statuses are independent strings with no allowed set of values defined
     * here.
     */
    private String sum_access_status;
    private String sum_upstream_status;
    private String sum_wifi_status;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomer_Id() {
        return customer_Id;
    }

    public void setCustomer_Id(String customer_Id) {
        this.customer_Id = customer_Id;
    }

    public String getTest_start() {
        return test_start;
    }

    public void setTest_start(String test_start) {
        this.test_start = test_start;
    }

    public String getTest_end() {
        return test_end;
    }

    public void setTest_end(String test_end) {
        this.test_end = test_end;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getIsWifiOff() {
        return isWifiOff;
    }

    public void setIsWifiOff(String isWifiOff) {
        this.isWifiOff = isWifiOff;
    }

    public String getIsMobileDataOn() {
        return isMobileDataOn;
    }

    public void setIsMobileDataOn(String isMobileDataOn) {
        this.isMobileDataOn = isMobileDataOn;
    }

    public String getIsNonActNetwork() {
        return isNonActNetwork;
    }

    public void setIsNonActNetwork(String isNonActNetwork) {
        this.isNonActNetwork = isNonActNetwork;
    }

    public String getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(String isSynced) {
        this.isSynced = isSynced;
    }

    public String getIsResultSynced() {
        return isResultSynced;
    }

    public void setIsResultSynced(String isResultSynced) {
        this.isResultSynced = isResultSynced;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSum_access_status() {
        return sum_access_status;
    }

    public void setSum_access_status(String sum_access_status) {
        this.sum_access_status = sum_access_status;
    }

    public String getSum_upstream_status() {
        return sum_upstream_status;
    }

    public void setSum_upstream_status(String sum_upstream_status) {
        this.sum_upstream_status = sum_upstream_status;
    }

    public String getSum_wifi_status() {
        return sum_wifi_status;
    }

    public void setSum_wifi_status(String sum_wifi_status) {
        this.sum_wifi_status = sum_wifi_status;
    }
}
