/*
 * Plain bean for one measurement of a synthetic test run, kept entirely as strings with no Gson
 * keys. Numeric readings such as latency, jitter, packet loss and hop number therefore carry no
 * unit, range or type checks in this class.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest;

/** One measurement of a synthetic test (synthetic_test_result_table). */
public class ActWaSyntheticTestResultModel {
    private String guid;
    /**
     * test_id is a plain string, and nothing here checks that it refers to an existing run.
     */
    private String test_id;
    private String ipAddress;
    /**
     * Readings are stored as text, so a caller must parse them before doing arithmetic; an empty
     * or null value is passed along unchanged.
     */
    private String packet_loss;
    private String latency;
    private String jitter;
    /**
     * test_type and hop_number are free text, and the class accepts any combination of them,
     * including a hop number on any type.
     */
    private String test_type;
    private String hop_number;
    private String comments;
    /**
     * Both timestamps are free text with no format enforced, and neither is set automatically when
     * another field changes.
     */
    private String creation_ts;
    private String updation_ts;
    private String group;
    private String description;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPacket_loss() {
        return packet_loss;
    }

    public void setPacket_loss(String packet_loss) {
        this.packet_loss = packet_loss;
    }

    public String getLatency() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public String getTest_type() {
        return test_type;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public String getHop_number() {
        return hop_number;
    }

    public void setHop_number(String hop_number) {
        this.hop_number = hop_number;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreation_ts() {
        return creation_ts;
    }

    public void setCreation_ts(String creation_ts) {
        this.creation_ts = creation_ts;
    }

    public String getUpdation_ts() {
        return updation_ts;
    }

    public void setUpdation_ts(String updation_ts) {
        this.updation_ts = updation_ts;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
