/*
 * Holds one room reading: a room name, a run id, signal level and rssi as ints, and link speed as
 * text. It offers plain setters and getters with no validation, and the ints read 0 until set.
 */
package com.beltavex.wifianalyser.sdk.model;

/** A room reading of the best-spot finder (wifispot_finder_room_table). */
public class ActWaRoomModel {
    private int id;
    private String roomName;
    private int signalLevel;
    /**
     * Set independently of id; nothing in this class links the two or checks either one.
     */
    private int runId;
    private int rssi;
    /**
     * Text, unlike the int signal fields, so a caller must parse it before comparing readings.
     */
    private String linkSpeed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getRunId() {
        return runId;
    }

    public void setRunId(int runId) {
        this.runId = runId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }
}
