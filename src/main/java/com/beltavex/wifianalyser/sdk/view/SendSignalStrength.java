/*
 * Callback through which a signal strength is handed over as text.
 */
package com.beltavex.wifianalyser.sdk.view;

public interface SendSignalStrength {
    void onSignalStrength(String signalStrength);
}
