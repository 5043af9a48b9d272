/*
 * Turns a Wi-Fi scan broadcast into a list of ActWaNetworkInfo records and hands it to a listener.
 * onReceive reads the WifiManager's scan results. For each result it fills SSID, BSSID, signal,
 * security, band and a start/center/end frequency span derived from the channel width, and the
 * helper methods compute the center and a 0–numLevels signal level. The width-dependent fields
 * channelwidth, guard_band, graph_distance and frequencyWidthHalf are instance state rewritten per
 * result. The static WifiConstants.WIFI_RECEIVER_FLAG chooses which callback gets the list, and is
 * set to 10 after a one-shot request.
 */
package com.beltavex.wifianalyser.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyser;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyserListener;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActWaWifiReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private ActWaNetworkInfo networkinfoDetails;
    private ActWaNetworkScanInfo networkScanInfo;
    private ActWifiAnalyserListener actWifiAnalyserListener;


    /**
     * onReceive reads wifiManager, so only an instance built with this constructor can deliver
     * results; the no-argument constructor leaves it null.
     */
    public ActWaWifiReceiver(WifiManager mWifiManager) {
        this.wifiManager = mWifiManager;
    }

    public ActWaWifiReceiver() {
    }

    /**
     * Holds the ScanResult width code on API 23 and up, read by the switch in onReceive; below API
     * 23 it keeps 20, which matches none of the ScanResult width constants (small codes 0 to 4)
     * and so falls to the 20 MHz default.
     */
    private int channelwidth = 20; //Default 20 MHZ
    /**
     * Half the resolved width in MHz, rewritten per result; calculateCenter40 reads it as its
     * distance threshold.
     */
    private int frequencyWidthHalf = 10;
    /**
     * guard_band and graph_distance are set only by the non-default switch cases, so a result that
     * reaches the default keeps the values left by the previous result handled by this receiver.
     */
    private int guard_band = 2;
    private int graph_distance = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without fine location permission the broadcast is dropped and no listener is called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();

        if (scanResults != null) {

            ArrayList<ActWaNetworkInfo> list = new ArrayList<ActWaNetworkInfo>();
            networkScanInfo = new ActWaNetworkScanInfo();

            // Compares the context's simple class name case-insensitively; any other context gets
            // channel frequency data loaded through a new ActWaSDKHomeMainActivity instance before
            // the results are built.
            if (!context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWaSDKHomeMainActivity cls = new ActWaSDKHomeMainActivity();
                cls.loadChannelFrequency(context);
            }

            for (ScanResult scanResult : scanResults) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ScanResult>>() {
                }.getType();
                String json = gson.toJson(scanResults, type);

                // A fresh record per result; the field only ever holds the latest one.
                networkinfoDetails = new ActWaNetworkInfo();
                networkinfoDetails.setSSID(scanResult.SSID);

                if (scanResult.SSID.isEmpty()) {
                    networkinfoDetails.setSSID("Unknown");
                }
                networkinfoDetails.setMacAddress(scanResult.BSSID);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    networkinfoDetails.setChannel(String.valueOf(scanResult.channelWidth));
                }

                // Truncates the frequency to one decimal of GHz: 2437 gives floor(24.37)/10 = 2.4
                // and 5180 gives 5.1; only the first character is used later to pick the band.
                double float16 = Math.floor((scanResult.frequency / (float) 1000) * 10) / 10;
                String bandWidth = String.valueOf(float16);


                int signalLevel = calculateSignalLevel(scanResult.level, 4);
                networkinfoDetails.setSignalLevel(String.valueOf(signalLevel));
                networkinfoDetails.setSignalStrength(scanResult.level + " dBm");
                networkinfoDetails.setRssi(String.valueOf(scanResult.level));
                // WPA2 is tested before WPA because "WPA2" contains "WPA"; a capabilities string
                // like "[WPA2-PSK-CCMP][ESS]" becomes WPA2, and one matching none of the four
                // keeps the raw string.
                if (scanResult.capabilities.contains("WPA2")) {
                    networkinfoDetails.setSecurity("WPA2");
                } else if (scanResult.capabilities.contains("WPA")) {
                    networkinfoDetails.setSecurity("WPA");
                } else if (scanResult.capabilities.contains("WEP")) {
                    networkinfoDetails.setSecurity("WEP");
                } else if (scanResult.capabilities.contains("PSK")) {
                    networkinfoDetails.setSecurity("PSK");
                } else {
                    networkinfoDetails.setSecurity(scanResult.capabilities);
                }

                networkinfoDetails.setFrequency(String.valueOf(scanResult.frequency));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    channelwidth = scanResult.channelWidth;
                }

                int channelWidth = 20;

                // Resolves the width code to MHz plus guard band and graph distance; the 80+80
                // code is treated as a single 80 MHz span.
                switch (channelwidth) {
                    case ScanResult.CHANNEL_WIDTH_20MHZ:
                        channelWidth = 20;
                        guard_band = 2;
                        graph_distance = 2;
                        break;
                    case ScanResult.CHANNEL_WIDTH_40MHZ:
                        channelWidth = 40;
                        guard_band = 3;
                        graph_distance = 4;
                        break;
                    case ScanResult.CHANNEL_WIDTH_80MHZ:
                        channelWidth = 80;
                        guard_band = 3;
                        graph_distance = 8;
                        break;
                    case ScanResult.CHANNEL_WIDTH_160MHZ:
                        channelWidth = 160;
                        guard_band = 3;
                        graph_distance = 16;
                        break;
                    case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                        channelWidth = 80;
                        guard_band = 3;
                        graph_distance = 8;
                        break;
                    default:
                        channelWidth = 20;
                        break;
                }


                // For 40 MHz this gives 20, the threshold calculateCenter40 compares against.
                frequencyWidthHalf = channelWidth / 2;

                // Starts from centerFreq0 or the primary frequency; then 20 MHz uses the primary
                // frequency, 40 MHz may be averaged and 160 MHz snaps to a fixed block center,
                // while 80 MHz keeps this first value.
                int centerFrequency = calculateCenterFrequency(scanResult, channelWidth);

                if (channelWidth == 20) {
                    centerFrequency = scanResult.frequency;
                }

                if (channelWidth == 40) {

                    centerFrequency = calculateCenter40(scanResult, centerFrequency);
                } else if (channelWidth == 160) {
                    centerFrequency = calculateCenter160(scanResult, channelWidth);
                }


                networkinfoDetails.setFrequencyWidth(channelWidth);
                networkinfoDetails.setGraphDistance(graph_distance);
                // Example: a 20 MHz network at 2437 spans 2427 to 2447.
                int startFreq = centerFrequency - frequencyWidthHalf;
                int endFreq = centerFrequency + frequencyWidthHalf;

                networkinfoDetails.setGuardBand(guard_band);
                // Only results whose GHz string starts with 5 or 2 get a band label and span;
                // others, such as frequencies of 6000 and up, leave them unset but are still added
                // to the list.
                if (bandWidth.charAt(0) == '5') {
                    networkinfoDetails.setBandWidth("5 GHz");
                    networkinfoDetails.setStartFrequency(startFreq);
                    networkinfoDetails.setCenterFrequency(centerFrequency);
                    networkinfoDetails.setEndFrequency(endFreq);
                } else if (bandWidth.charAt(0) == '2') {
                    networkinfoDetails.setBandWidth("2.4 GHz");
                    networkinfoDetails.setStartFrequency(startFreq);
                    networkinfoDetails.setCenterFrequency(centerFrequency);
                    networkinfoDetails.setEndFrequency(endFreq);
                }


                list.add(networkinfoDetails);
            }


            // An empty scan delivers nothing to any listener.
            if (list.size() > 0) {
                networkScanInfo.setNetworkinfo(list);
                try {
                    // Flag 0 passes every scan to an ActWifiAnalyserListener context; 1, 2 and 3
                    // each serve one request on an ActWifiAnalyser context and then set the flag
                    // to 10, so later broadcasts deliver nothing until the flag is set again.
                    if (WifiConstants.WIFI_RECEIVER_FLAG == 0) {
                        actWifiAnalyserListener = (ActWifiAnalyserListener) context;
                        actWifiAnalyserListener.onNetworkScanInfo(networkScanInfo);
                    } else {
                        ActWifiManager manager = new ActWifiManager(context);
                        ActWifiAnalyser analyserListener = (ActWifiAnalyser) context;

                        if (WifiConstants.WIFI_RECEIVER_FLAG == 1) {
                            analyserListener.onGetNeighbourNetworks(manager.getNeighbourWifiNetworks(list));
                            WifiConstants.WIFI_RECEIVER_FLAG = 10;
                        } else if (WifiConstants.WIFI_RECEIVER_FLAG == 2) {
                            analyserListener.onGetInterferenceCount(manager.getInterferenceCount(context, list));
                            WifiConstants.WIFI_RECEIVER_FLAG = 10;
                        } else if (WifiConstants.WIFI_RECEIVER_FLAG == 3) {
                            analyserListener.onGetConnectedWifiStrength(manager.getConnectedWfiSiganlData(list));
                            WifiConstants.WIFI_RECEIVER_FLAG = 10;
                        }
                    }



                } catch (Exception e) {
                    // A context that does not implement the needed interface throws
                    // ClassCastException, which ends here as a log entry with no callback.
                    Log.e("Error wifireceiver", String.valueOf(e));
                }


            }

        }
    }

    /**
     * On API 23 and up, uses centerFreq0 unless it is 0; otherwise, and on older versions, the
     * primary frequency.
     */
    public int calculateCenterFrequency(ScanResult result, int type) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (result.centerFreq0 != 0 ? result.centerFreq0 : result.frequency)
                : result.frequency;
    }

    /**
     * True only when type is 1 and the two frequencies are at least 20 MHz apart, e.g. (5180, 1,
     * 5200) gives true.
     */
    public boolean extensionFrequency(int quarterDivisor, int type, int centerFrequency) {
        return (1 == type && Math.abs(quarterDivisor - centerFrequency) >= 20);
    }

    /**
     * Maps the primary frequency onto one of three fixed centers by range, e.g. 5180 gives 5250
     * and 5500 gives 5570; frequencies outside all three ranges, including 5731 to 5734, fall back
     * to calculateCenterFrequency.
     */
    public int calculateCenter160(ScanResult result, int type) {
        if (result.frequency >= 5170 && result.frequency <= 5330) {
            return 5250;
        }
        if (result.frequency >= 5490 && result.frequency <= 5730) {
            return 5570;
        }
        if (result.frequency >= 5735 && result.frequency <= 5895) {
            return 5815;
        }

        return calculateCenterFrequency(result, type);
    }

    /**
     * If the primary frequency is at least frequencyWidthHalf from the given center, returns their
     * integer midpoint, e.g. 5180 and 5220 give 5200; otherwise the center is kept, as with 5180
     * and 5190 at a half-width of 20.
     */
    public int calculateCenter40(ScanResult scanResult, int centerFrequency) {
        if (Math.abs(scanResult.frequency - centerFrequency) >= frequencyWidthHalf) {
            return (scanResult.frequency + centerFrequency) / 2;
        }
        return centerFrequency;
    }

    /**
     * Linear scale from -100 dBm (0) to -55 dBm (numLevels), truncated toward zero: with 4 levels,
     * -70 gives 30 × 4 / 45 = 2.67, so 2, and -56 gives 3; -55 and stronger give 4.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {

        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels;
        } else {
            float inputRange = (-55 - -100);
            float outputRange = numLevels;
            float out = (float) (rssi - -100) * outputRange / inputRange;
            return (int) out;
        }


    }
}
