/*
 * Callback handed either the unparsed reply text or an error message.
 */
package com.beltavex.wifianalyser.sdk.model.updateNonAcsDevices;

/** Reply of GET_UPDATE_NON_ACS_DEVICES (the raw reply). */
public interface UpdatedNonAcsList {
    void onUpdatedNonAcs(String response);
    void onError(String error);
}
