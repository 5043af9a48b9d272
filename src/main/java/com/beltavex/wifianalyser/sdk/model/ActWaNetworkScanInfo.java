/*
 * Wraps the networks of one scan. The getter returns the same ArrayList that was set, or null
 * before that, so changes made through it are seen by every holder.
 */
package com.beltavex.wifianalyser.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** The networks of one scan. */
public class ActWaNetworkScanInfo {
    private ArrayList<ActWaNetworkInfo> networkinfo;

    public ArrayList<ActWaNetworkInfo> getNetworkinfo() {
        return networkinfo;
    }

    public void setNetworkinfo(ArrayList<ActWaNetworkInfo> networkinfo) {
        this.networkinfo = networkinfo;
    }
}
