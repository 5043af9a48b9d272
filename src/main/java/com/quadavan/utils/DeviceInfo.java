/*
 * Reads device identity values from Android, namely the secure Android ID, model, manufacturer and
 * SDK level, each returned as a string. PLATFORM is fixed once, at class load, by checking whether
 * the Unity player class is present.
 */
package com.quadavan.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

    public static final String PLATFORM = detectPlatform();
    public static String getAndroidId(Context context) {
        // Prefixing with an empty string turns a null result into the text "null" rather than
        // returning null.
        return "" + Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return "" + Build.MODEL;
    }

    /**
     * To get specific platform which BKit library is used
     */
    private static String detectPlatform() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return "Unity_Android";
        } catch (ClassNotFoundException e) {
            return "Android";
        }
    }

    public static String getSdkVersion() {
        String osVersion  = "" + Build.VERSION.SDK_INT;
        return osVersion;
    }

    public static String getManufacturer() {
        return "" + Build.MANUFACTURER;
    }

}
