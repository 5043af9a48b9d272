/*
 * Callback that receives either the parsed list of selected devices or an error message.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

import java.util.List;

/** Reply of SELECTED_DEVICE_LIST. */
public interface SelectedDevicesList {
    void onSelectedDevices(List<SelectedDevicesDataModel> selectedDevicesList);
    void onError(String error);
}
