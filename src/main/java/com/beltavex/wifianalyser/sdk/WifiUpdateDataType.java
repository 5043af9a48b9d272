/*
 * Four constants naming Wi-Fi update data types, ordered by declaration.
 */
package com.beltavex.wifianalyser.sdk;

public enum WifiUpdateDataType {
    SSID_2, SSID_5, PASS_2, PASS_5
}
