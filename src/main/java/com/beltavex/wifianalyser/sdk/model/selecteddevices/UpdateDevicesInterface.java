/*
 * Callback that receives either the whole parsed update reply or an error message.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

/** Reply of UPDATE_ACS_CONNECTED_DEVICES. */
public interface UpdateDevicesInterface {
    void onUpdateDevicesInterface(UpdateDevicesResModal updateDevicesResModal);
    void error(String errorMessage);
}
