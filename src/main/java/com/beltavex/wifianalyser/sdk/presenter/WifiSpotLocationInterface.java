/*
 * Callbacks for a row's delete, edit and scan buttons. Each gets the row position and runId, and
 * edit and scan also get the row's stored readings.
 */
package com.beltavex.wifianalyser.sdk.presenter;

/** Row actions of the best-spot finder's room list. */
public interface WifiSpotLocationInterface {
    void deleteItem(int position, int runId);
    void editItem(int position, String roomName, int runId, int signalLevel, int rssi, String linkSpeed);
    void scanItem(int position, String roomName, int runId, int signalLevel, int rssi, String linkSpeed);
}
