/*
 * Gathers the analyser SDK's server endpoints, request settings, preference keys and notification
 * texts, plus the mutable statics that its screens share. Every endpoint constant is built by
 * appending a fixed name to BASE_URL when the class initialises. testHost lets one property
 * redirect every fixed probe address to a single host.
 */
package com.beltavex.wifianalyser.sdk.Util;

/**
 * The analyser's server addresses, payload key, preference keys, notification texts and the
 * shared state of its screens.
 *
 * The router-control server's base URL is a setting: system property
 * {@code wifianalyser.base.url} (default below); the fixed addresses it pings are the setting
 * {@code wifianalyser.test.host} (see testHost).
 */
public class WifiConstants {

    /**
     * A fixed address the analyser pings or traces (public DNS, gateway, test sites). Setting
     * {@code wifianalyser.test.host} points all of them at one host instead.
     */
    public static String testHost(String address) {
        // Reads the property on every call, so it can change at run time. When it is set, the
        // address passed in is ignored and the same host is returned for every probe.
        return System.getProperty("wifianalyser.test.host", address);
    }

    /**
     * Read only once, during class initialisation, so the property must be set before
     * WifiConstants is first used. It should end in a slash because endpoint names are appended
     * without one: a base of .../api/ plus UserInfo gives .../api/UserInfo.
     */
    public static final String BASE_URL = System.getProperty("wifianalyser.base.url", "https://wifi-analyser.example/api/");

    // router-control and analyser server (POST with the encrypted payload unless noted)
    public static final String USER_INFO_URL = BASE_URL + "UserInfo";
    public static final String CONNECTED_DEVICES_URL = BASE_URL + "ConnectedDevices";
    public static final String GET_SSID_URL = BASE_URL + "GetSSID";
    public static final String UPDATE_DETAILS_URL = BASE_URL + "UpdateDetails";
    public static final String UPDATE_ROUTER_CHANNEL_URL = BASE_URL + "UpdateRouterChannel";
    public static final String DEVICE_REBOOT_URL = BASE_URL + "DeviceReboot";
    public static final String GET_UPDATE_ACS_DEVICES = BASE_URL + "GetUpdateAcsDevices";
    public static final String GET_UPDATE_NON_ACS_DEVICES = BASE_URL + "GetUpdateNonAcsDevices";
    public static final String UPDATE_ACS_CONNECTED_DEVICES = BASE_URL + "UpdateAcsConnectedDevices";
    public static final String GET_UPTIME_INFO = BASE_URL + "GetUpTimeInfo";
    public static final String GET_ADS_LIST = BASE_URL + "GetAdsList";
    public static final String CHECK_BSSID = BASE_URL + "CheckBSSID";
    public static final String ROUTER_VIDEO_URL = BASE_URL + "RouterVideo";
    public static final String GET_LANGUAGE = BASE_URL + "GetLanguage";
    public static final String CHECK_VERSION = BASE_URL + "CheckVersion";
    public static final String GET_PUBLIC_IP_URL = BASE_URL + "GetPublicIP";
    public static final String GET_TRACE_ROUTE_IP = BASE_URL + "GetTraceRouteIP";
    public static final String GET_PING_IP_POOL = BASE_URL + "GetPingIPPool";
    public static final String UPDATE_SYNTHETIC_TEST = BASE_URL + "UpdateSyntheticTest";
    public static final String UPDATE_SYNTHETIC_TEST_REULT = BASE_URL + "UpdateSyntheticTestResult";
    // GET
    public static final String GET_ALL_CONFIGURATION = BASE_URL + "GetAllConfiguration";
    public static final String GET_SELECTED_DEVICE_LIST = BASE_URL + "GetSelectedDeviceList";
    public static final String GET_FAQ_LIST = BASE_URL + "GetFaqList";
    public static final String GET_PUBLIC_DNS_URL = BASE_URL + "GetPublicDNS";
    public static final String CHANNEL_FREQUENCY = BASE_URL + "ChannelFrequency";

    /** Payload encryption: {"request": Base64(AES-CBC(json))}. */
    public static final String secretkey = "Wa6bx1Ij0Cv8Ek4U";
    public static final String iv = "Iv7Pz3Qw8Rt1Yu6N";
    /**
     * The cipher transformation for the payload: PKCS5 padding extends the JSON to whole 16-byte
     * AES blocks before CBC encryption and Base64 encoding.
     */
    public static final String algorithm = "AES/CBC/PKCS5Padding";
    /** Request timeout in ms. */
    public static final int timeout = 30000;

    // preference keys of the URL overrides
    public static final String USER_INFO_KEY = "actWaUserInfoUrl";
    /**
     * Like USER_INFO_KEY, each of these names a preference that holds an override for one
     * endpoint. Three of them, device status, device info and signal strength, pair with no
     * endpoint constant in this class.
     */
    public static final String DEVICE_STATUS_KEY = "actWaDeviceStatusUrl";
    public static final String DEVICE_INFO_KEY = "actWaDeviceInfoUrl";
    public static final String GET_SSID_KEY = "actWaGetSsidUrl";
    public static final String CONNECTED_DEVICES_KEY = "actWaConnectedDevicesUrl";
    public static final String UPDATE_DETAILS_KEY = "actWaUpdateDetailsUrl";
    public static final String DEVICE_REBOOT_KEY = "actWaDeviceRebootUrl";
    public static final String SIGNAL_STRENGTH_KEY = "actWaSignalStrengthUrl";
    public static final String CHANNEL_FREQUENCY_KEY = "actWaChannelFrequencyUrl";
    public static final String UPDATE_ROUTER_CHANNEL_KEY = "actWaUpdateRouterChannelUrl";

    // notifications of the synthetic test
    public static final String VERBOSE_NOTIFICATION_CHANNEL_NAME = "Wi-Fi diagnostics";
    /**
     * The channel name and description are what the user sees for this channel in the system
     * notification settings, and the title heads each notification shown while the synthetic test
     * runs.
     */
    public static final String VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION = "Shows when a Wi-Fi diagnostics test runs";
    public static final String NOTIFICATION_TITLE = "Wi-Fi diagnostics";

    /** Which screen the next scan result goes to (see ActWaWifiReceiver); 10 when delivered. */
    public static int WIFI_RECEIVER_FLAG = 0;
    /** The home screen asked for the diagnostics screen. */
    public static boolean TO_DIAGNOSTICS = false;
    /** The diagnostics run was started from the home screen. */
    public static boolean FROM_HOME = false;

    /** Channel optimising is allowed OPTIMIZE_NO_OF_TIMES times per OPTIMIZE_NO_OF_MINS minutes. */
    public static int OPTIMIZE_NO_OF_TIMES = 3;
    public static int OPTIMIZE_NO_OF_MINS = 30;
    /**
     * These time fields, like the counts and flags above, are plain mutable statics: every screen
     * in the process reads and writes the same values, and they return to these defaults only when
     * the process starts again. The two time fields stay at 0 until a screen stores a value.
     */
    public static long OPTIMIZE_START_TIME = 0;
    public static long OPTIMIZE_END_SECONDS = 0;
}
