/*
 * Callbacks for a host app that drives ActWifiManager itself, each receiving one result, mostly as
 * a model object. It shares most methods with ActWifiAnalyserListener. It adds callbacks for
 * dismissal, connected-network details, the SDK version and router optimize. It lacks the BSSID
 * check, scan info and channel update callbacks.
 */
package com.beltavex.wifianalyser.sdk.presenter;

import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ConnectedWifiStrength;
import com.beltavex.wifianalyser.sdk.model.checkVersion.ActWaCheckVersion;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.languageStrings.ActWaLanguageRoot;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import java.util.ArrayList;

/** Results of ActWifiManager's scans and server calls, delivered to a host screen that uses the SDK directly. */
public interface ActWifiAnalyser {
    void onDismissWifiAnalyzer(String result);
    void onGetConnectedWifiNetWorkDetails(ActWaConnectedNetworkWifi connectedNetworkWifi);
    void onGetSDKVersion(String sdkVersion);
    /**
     * Carries the same ActWaUpdateDetails type as onUpdateDetails, so only the method called tells
     * the two results apart.
     */
    void onRouterOptimize(ActWaUpdateDetails updateDetails);
    void onCheckVersion(ActWaCheckVersion checkVersion);
    void onConnectedDevices(ConnectedDevices connectedDevices);
    void onDeviceReboot(ActWaDeviceReboot deviceReboot);
    void onGetConnectedWifiStrength(ConnectedWifiStrength connectedWifiStrength);
    /**
     * A boxed Boolean, so null can arrive here, and unboxing it straight into a boolean would
     * throw.
     */
    void onGetHomeNetwork(Boolean isHomeNetwork);
    void onGetInterferenceCount(int count);
    void onGetLanguageStrings(ActWaLanguageRoot languageRoot);
    /**
     * The synthetic test callbacks here and below pass the test id or the result as raw strings,
     * with no model wrapper.
     */
    void onGetLastSyntheticTestId(String testId);
    void onGetNeighbourNetworks(ArrayList<ActWaNetworkInfo> list);
    void onGetSSID(GetSSID getSSID);
    void onGetSyntheticTestResult(String result);
    void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo);
    void onSyntheticTestCompleted(String testId);
    void onSyntheticTestTriggered(String testId);
    void onUpdateDetails(ActWaUpdateDetails updateDetails);
    void onUserInfo(ActWaUserInfo userInfo);
}
