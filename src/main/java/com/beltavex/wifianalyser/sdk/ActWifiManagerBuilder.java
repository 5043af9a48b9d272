/*
 * Fetches the system WifiManager through the application context; create reads neither public
 * field.
 */
package com.beltavex.wifianalyser.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;

public class ActWifiManagerBuilder {
    public String username;
    public Context context;
    public  WifiManager create (Context context){
        return (WifiManager)context.getApplicationContext().getSystemService(context.WIFI_SERVICE);

    }
}
