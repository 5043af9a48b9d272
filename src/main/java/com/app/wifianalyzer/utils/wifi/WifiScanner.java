/*
 * Each scan() call makes one scan request and afterwards rebuilds WifiUtils' network list and
 * connected network from the system's results. The receiver is registered before startScan so a
 * fast broadcast is not missed. It removes itself on the first broadcast, so each call loads
 * results once. When startScan returns false, the receiver is removed and the cached results are
 * loaded at once. The listener hears onNetworksUpdated after every load.
 */
package com.app.wifianalyzer.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.AnalyzerListener;
import com.app.wifianalyzer.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a Wi-Fi scan and, when its results arrive (or at once with the last results when the
 * system refuses a new scan), stores them in WifiUtils and tells the listener.
 */
public class WifiScanner {
    private final Context context;
    private final AnalyzerListener listener;
    private final WifiManager wifiManager;

    public WifiScanner(Context context, AnalyzerListener listener) {
        // Keeping the application context means registering and unregistering use the same
        // context, and no screen is held.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void scan() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first stops a later broadcast from loading again, and from
                // unregistering a receiver twice.
                context.unregisterReceiver(this);
                loadResults();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            context.unregisterReceiver(receiver);
            loadResults();
        }
    }

    private void loadResults() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String connectedBssid = info == null ? null : info.getBSSID();
        List<AccessPoint> accessPoints = new ArrayList<>();
        AccessPoint connected = null;
        for (ScanResult result : wifiManager.getScanResults()) {
            // equalsIgnoreCase with a null connectedBssid is false, so with no connection nothing
            // is marked connected. A result with a null BSSID is never marked either.
            boolean isConnected = result.BSSID != null && result.BSSID.equalsIgnoreCase(connectedBssid);
            AccessPoint accessPoint = new AccessPoint(result, isConnected);
            if (isConnected)
                connected = accessPoint;
            accessPoints.add(accessPoint);
        }
        // The list and the connected network are replaced together, so a connected network missing
        // from the results leaves it null.
        WifiUtils.setNetworks(accessPoints);
        WifiUtils.setConnectedNetwork(connected);
        if (listener != null)
            listener.onNetworksUpdated();
    }
}
