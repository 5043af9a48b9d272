package com.beltavex.wifianalyser.sdk.model.selecteddevices;

/** Told when the connected devices data changed. */
public interface OnDataUpdateListener {
}
