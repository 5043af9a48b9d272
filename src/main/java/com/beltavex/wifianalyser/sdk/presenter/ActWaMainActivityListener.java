/*
 * ActWaShareWifiPasswordFragment implements this interface and registers itself through the
 * activity's setOnDataListener. It acts only on onGetSSIDDts and leaves every other callback
 * empty.
 */
package com.beltavex.wifianalyser.sdk.presenter;

import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;

/** What the home activity passes on to its visible fragment. */
public interface ActWaMainActivityListener {
    void onCheckBSSID(ActWaCheckBSSID checkBSSID);
    void onDeviceReboot(ActWaDeviceReboot deviceReboot);
    void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo);
    void onGetConnectedDevices(ConnectedDevices connectedDevices);
    /**
     * The fragment treats a null GetSSID, or one whose getIsSuccess is false, as having nothing to
     * show.
     */
    void onGetSSIDDts(GetSSID getSSID);
    void onGetUserInfo(ActWaUserInfo userInfo);
    void onOptimizeClick(boolean isOptimized);
    void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo);
    /**
     * This and the next callback both take ActWaUpdateDetails, so an implementer can tell a
     * channel update from a Wi-Fi update only by which method is called.
     */
    void onUpdateRouterChannel(ActWaUpdateDetails updateDetails);
    void onUpdateWifiDetails(ActWaUpdateDetails updateDetails);
}
