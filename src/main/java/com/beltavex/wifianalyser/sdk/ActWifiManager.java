/*
 * Reads the device's Wi-Fi state and exchanges encrypted JSON with a backend about the
 * subscriber's router, devices and settings. Each network method builds a plain JSON payload,
 * passes it through encrypt, wraps the Base64 text as {"request": ...} and posts it with Volley.
 * The reply's "response" field goes through decryptRequest and is mapped by Gson to a model.
 * Results go to the context cast to ActWifiAnalyserListener when its simple class name is
 * ActWaSDKHomeMainActivity, to the context cast to ActWifiAnalyser otherwise, or to a callback
 * interface passed in. The scan methods set the global WifiConstants.WIFI_RECEIVER_FLAG, register
 * an ActWaWifiReceiver and start a scan, and the neighbour helpers compare scan entries with the
 * connected BSSID.
 */
package com.beltavex.wifianalyser.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.listeners.ResponseCallback;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.ConnectedWifiStrength;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListResModel;
import com.beltavex.wifianalyser.sdk.model.adslist.FetchAdsList;
import com.beltavex.wifianalyser.sdk.model.channelFrequency.ChannelFrequencyResponse;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.checkVersion.ActWaCheckVersion;
import com.beltavex.wifianalyser.sdk.model.configuration.ConfigurationResModel;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeInfo;
import com.beltavex.wifianalyser.sdk.model.languageStrings.ActWaLanguageRoot;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesDataModel;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesList;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesResModel;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.UpdateDevicesInterface;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.UpdateDevicesResModal;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestApiResultModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.updateNonAcsDevices.UpdatedNonAcsList;
import com.beltavex.wifianalyser.sdk.model.updateacsdevices.UpdatedAcsDataModel;
import com.beltavex.wifianalyser.sdk.model.updateacsdevices.UpdatedAcsDevicesRes;
import com.beltavex.wifianalyser.sdk.model.updateacsdevices.UpdatedAcsList;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.model.wifianswered.FetchFaqList;
import com.beltavex.wifianalyser.sdk.model.wifianswered.WifiAnswerResModel;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyser;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyserListener;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActWifiManager implements ActWifiAnalyserListener {

    /**
     * Context used by every method that takes no context argument, and by all ActWaLocalStore URL
     * lookups even when a different context is passed in. getInterferenceCount replaces it, so
     * later calls then route to that context.
     */
    Context context;
    /**
     * Request queue shared by some methods, created lazily from whichever context reaches it
     * first. Many other methods build a new queue on every call and never touch this field.
     */
    private RequestQueue queue;
    /**
     * Start timestamp stamped just before the connected-device and synthetic-result requests are
     * queued. It is a single field, so overlapping requests overwrite each other's value.
     */
    private long mRequestStartTime;

    public ActWifiManager(Context context) {
        this.context = context;
    }

    /**
     * Reports only whether the Wi-Fi radio is switched on, using the application context's
     * WifiManager. A phone with Wi-Fi on but associated with no network still returns true.
     */
    public boolean isWifiOnOrOff() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Connected means the radio is on and the current connection info carries a network id other
     * than -1. WifiInfo uses -1 when the device is not associated with a configured network.
     */
    public boolean isWifiConnected() {
        boolean isConnect = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            if (wifiManager.getConnectionInfo().getNetworkId() != -1)
                isConnect = true;
        return isConnect;
    }

    /**
     * Returns an empty ActWaConnectedNetworkWifi, with every field unset, when the context is
     * null, Wi-Fi is off, there is no association, or the supplicant state is anything other than
     * connected or obtaining an address. Callers such as getNeighbourWifiNetworks test getSSID()
     * for null to tell the empty case apart.
     */
    public ActWaConnectedNetworkWifi getConnectedNetworkInfo(Context context) throws NullPointerException {
        ActWaConnectedNetworkWifi connectedNetworkWifi = new ActWaConnectedNetworkWifi();
        if (context != null) {
            WifiManager mainWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // DHCP data is read before the enabled check, but it is used only inside the connected
            // branch, where it supplies the gateway, IP address, netmask and server address.
            @SuppressWarnings("deprecation") DhcpInfo dhcpInfo = mainWifi.getDhcpInfo();
            if (mainWifi.isWifiEnabled()) {
                if (isWifiConnected()) {
                    WifiInfo wifiInfo = mainWifi.getConnectionInfo();
                    if (wifiInfo != null) {
                        if (wifiInfo.getNetworkId() != -1) {
                            // Maps the supplicant state to a NetworkInfo detailed state.
                            // OBTAINING_IPADDR is accepted as well as CONNECTED, so details can be
                            // filled while DHCP is still running and the DHCP-derived addresses
                            // may still read as 0.0.0.0.
                            NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                            if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                                connectedNetworkWifi.setSSID(wifiInfo.getSSID());
                                connectedNetworkWifi.setGateway(formatGateway(dhcpInfo.gateway));
                                connectedNetworkWifi.setIpAddress(formatIpAddress(dhcpInfo.ipAddress));
                                connectedNetworkWifi.setMacAddress(wifiInfo.getBSSID());
                                connectedNetworkWifi.setNetMask(formatNetmask(dhcpInfo.netmask));
                                // The DHCP server address is stored as the raw int in decimal, not
                                // in dotted form like the gateway and IP address.
                                connectedNetworkWifi.setServerAddress(String.valueOf(dhcpInfo.serverAddress));
                                connectedNetworkWifi.setLinkSpeed(String.valueOf(wifiInfo.getLinkSpeed()));
                                // WifiInfo.getFrequency exists only from API 21, so older releases
                                // always report "2 GHz".
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // The band is chosen by the first digit of the frequency in
                                    // GHz, truncated to one decimal. 5180 MHz gives 5.18, then
                                    // floor(51.8) / 10 = 5.1, so the text "5.1" starts with '5'
                                    // and the band is "5 GHz". 2437 MHz gives "2.4", and any first
                                    // digit other than '5' yields "2 GHz".
                                    if (String.valueOf(Math.floor(((float) wifiInfo.getFrequency() / 1000) * 10.0F) / 10.0).charAt(0) == '5') {
                                        connectedNetworkWifi.setBandWidth("5 GHz");
                                    } else {
                                        connectedNetworkWifi.setBandWidth("2 GHz");
                                    }
                                } else {
                                    connectedNetworkWifi.setBandWidth("2 GHz");
                                }
                            }
                        }
                    }
                }
            }
        }
        return connectedNetworkWifi;
    }

    /**
     * The DHCP int holds the first octet in its lowest byte, so bytes are read from least to most
     * significant. 0x0101A8C0 becomes 192.168.1.1. The & 0xFF mask removes the sign bits that >>
     * copies in for the top octet.
     */
    public String formatIpAddress(int ipAdress) {
        return ((ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "." + ((ipAdress >> 16) & 0xFF) + "."
                + ((ipAdress >> 24) & 0xFF));
    }

    /**
     * Uses the same byte order as formatIpAddress, built through String.format with the default
     * locale, so digits follow that locale's formatting.
     */
    public String formatGateway(int ipAdress) {
        return String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAdress & 0xff), (ipAdress >> 8 & 0xff), (ipAdress >> 16 & 0xff), (ipAdress >> 24 & 0xff));
    }

    /**
     * Uses the same low-byte-first order as the gateway. A mask stored as 0x00FFFFFF prints as
     * 255.255.255.0.
     */
    private String formatNetmask(int netmask) {
        return String.format(Locale.getDefault(), "%d.%d.%d.%d", (netmask & 0xff), (netmask >> 8 & 0xff),
                (netmask >> 16 & 0xff), (netmask >> 24 & 0xff));
    }

    /**
     * Inverse of encrypt for server replies: Base64-decode, then AES in CBC mode with no padding,
     * using the key and IV from WifiConstants as UTF-8 bytes. With NoPadding the ciphertext length
     * must be a multiple of 16 or doFinal throws IllegalBlockSizeException. trim drops any leading
     * or trailing characters at or below a space, including zero bytes that fill the final block,
     * so only the JSON text is left.
     */
    public String decryptRequest(String response) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {

        byte[] cipherText = Base64.decode(response, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec key = new SecretKeySpec(WifiConstants.secretkey.getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(WifiConstants.iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(cipherText)).trim();
    }

    /**
     * Encrypts a request with the transformation named by WifiConstants.algorithm, using the same
     * key and IV as decryptRequest but with default-charset bytes. Base64.DEFAULT inserts line
     * breaks in long output, and those breaks are carried inside the JSON string. The key and IV
     * are fixed, so the same input always produces the same ciphertext, and the extra encrypt
     * calls used for logging match what is sent.
     */
    public String encrypt(String request) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        SecretKeySpec key = new SecretKeySpec(WifiConstants.secretkey.getBytes(), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(WifiConstants.iv.getBytes());
        Cipher cipher = Cipher.getInstance(WifiConstants.algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        byte[] cipherText = cipher.doFinal(request.getBytes());
        String encryptedString = Base64.encodeToString(cipherText, Base64.DEFAULT);
        return encryptedString;
    }

    /**
     * Sends a user-info result to the right receiver. The context is matched by simple class name,
     * case-insensitively. Any other context must implement ActWifiAnalyser, or the cast throws
     * ClassCastException.
     */
    private void deliverUserInfo(Context ctx, ActWaUserInfo info) {
        if (ctx.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
            ((ActWifiAnalyserListener) ctx).onUserInfo(info);
        } else {
            ((ActWifiAnalyser) ctx).onUserInfo(info);
        }
    }

    /**
     * Sends the login name with device type "a" and an OSVersion string built as
     * manufacturer-model-SDK-release, for example "maker-model-33-13". The result, or null on
     * failure, arrives through onUserInfo on ctx. Checked exceptions thrown while building or
     * encrypting the request propagate to the caller before anything is queued.
     */
    public void getUserInfo(Context ctx, String cableNumber) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        String strVersion = android.os.Build.VERSION.RELEASE;

        // The first caller's ctx creates the shared queue, and later calls to any lazily-queued
        // method reuse it.
        if (queue == null)
            queue = Volley.newRequestQueue(ctx);

        JSONObject obj = new JSONObject();
        obj.put("loginname", cableNumber);
        obj.put("deviceType", "a");
        obj.put("OSVersion", manufacturer + "-" + model + "-" + version + "-" + strVersion);

        String objreq = obj.toString();
        String encryptReq = encrypt(objreq);
        JSONObject encryptobj = new JSONObject();
        encryptobj.put("request", encryptReq);
        Log.i("user json req", encryptobj.toString());
        Log.i("user json req encode", objreq);

        // An empty stored value means there is no override, so the compiled-in default URL is
        // used. Every request method follows this same pattern.
        String userInfoUrl = ActWaLocalStore.getUserInfo(context);
        if (userInfoUrl.equals(""))
            userInfoUrl = WifiConstants.USER_INFO_URL;

        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, userInfoUrl, encryptobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("UserinfoJsonResponse", response.toString());
                try {
                    String encryptedRes = response.get("response").toString();
                    String resposne = decryptRequest(encryptedRes);
                    Log.i("user response->", resposne);
                    // Gson returns null for an empty decrypted body, so listeners can receive a
                    // null ActWaUserInfo even on an HTTP success.
                    ActWaUserInfo info = new Gson().fromJson(resposne, ActWaUserInfo.class);

                    if (ctx.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                        ActWifiAnalyserListener listener = (ActWifiAnalyserListener) ctx;
                        listener.onUserInfo(info);
                    } else {
                        ActWifiAnalyser analyser = (ActWifiAnalyser) ctx;
                        analyser.onUserInfo(info);
                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (UnsupportedEncodingException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (BadPaddingException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (NoSuchAlgorithmException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (InvalidKeyException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (InvalidAlgorithmParameterException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (NoSuchPaddingException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                } catch (IllegalBlockSizeException e) {
                    Log.e("Error", e.getMessage());
                    deliverUserInfo(ctx, null);
                }
            }
        }, error -> {

            // Transport errors such as timeout, no connection or an HTTP error status also report
            // null to the same receiver that success would reach.
            if (ctx.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) ctx;
                listener.onUserInfo(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) ctx;
                analyser.onUserInfo(null);
            }
        });

        // One retry after the first attempt, with backoff multiplier 1.0. Volley adds timeout ×
        // 1.0 to the timeout for the retry, so with a 10000 ms timeout the retry waits 20000 ms.
        // Every request in this class uses the same policy.
        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);

    }


    /**
     * Variant of getConnectedDevice that reports through a ResponseCallback instead of the
     * context. Parse failures and a null model give onError(null, null). Transport errors pass
     * Volley's cause and message. If encryption throws, the request is still posted without a
     * "request" field.
     */
    public void getConnectedDeviceOnCallback(Context context, String cableNumber, ResponseCallback<ConnectedDevices> callback){
        // A fresh queue is built per call, independent of the shared queue field.
        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject connObj = new JSONObject();
        try {
            connObj.put("loginname", cableNumber);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        String conObjReq = connObj.toString();
        JSONObject connObjReqEnc = new JSONObject();
        try {
            connObjReqEnc.put("request", encrypt(conObjReq));
            // encrypt runs again only for the log line. Because key and IV are fixed, the logged
            // text equals the sent one.
            Log.i("encrypted conn post", encrypt(conObjReq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(" conn post", conObjReq);
        Log.i("conn json req", connObjReqEnc.toString());
        // The override lookup uses the instance context, not the context parameter.
        String connectedDeviceUrl = ActWaLocalStore.getConnectedDevice(this.context);
        if (connectedDeviceUrl.equals(""))
            connectedDeviceUrl = WifiConstants.CONNECTED_DEVICES_URL;

        mRequestStartTime = System.currentTimeMillis();
        // The listener measures the elapsed time against mRequestStartTime, which a later request
        // may have overwritten.
        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, connectedDeviceUrl, connObjReqEnc, response -> {
            long requestDurationInMs = System.currentTimeMillis() - mRequestStartTime;
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);

                Log.i("getCon response->>", respone);
                ConnectedDevices connectedDevices = new Gson().fromJson(respone, ConnectedDevices.class);

                if (connectedDevices != null) {
                    callback.onResponseRecieved(connectedDevices);
                } else {
                    callback.onError(null, null);
                }

            } catch (Exception e) {
                callback.onError(null, null);
            }
        }, error -> {
            callback.onError(error.getCause(), error.getMessage());


        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);
    }


    /**
     * Fetches the subscriber's connected devices and delivers them through onConnectedDevices. A
     * checked decryption or JSON failure is only logged, so no callback is made in that case. A
     * transport error delivers null.
     */
    public void getConnectedDevice(Context context, String cableNumber) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {


        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject connObj = new JSONObject();
        try {
            connObj.put("loginname", cableNumber);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        String conObjReq = connObj.toString();
        JSONObject connObjReqEnc = new JSONObject();
        // Unlike getConnectedDeviceOnCallback, encryption failures here propagate as checked
        // exceptions and no request is queued.
        connObjReqEnc.put("request", encrypt(conObjReq));

        Log.i("getConnectreq post", encrypt(conObjReq));
        Log.i("getConnectreq post", conObjReq);
        Log.i("getConnectreq req", connObjReqEnc.toString());
        String connectedDeviceUrl = ActWaLocalStore.getConnectedDevice(this.context);
        if (connectedDeviceUrl.equals(""))
            connectedDeviceUrl = WifiConstants.CONNECTED_DEVICES_URL;

        mRequestStartTime = System.currentTimeMillis();
        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, connectedDeviceUrl, connObjReqEnc, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);

                Log.i("ConnectedDe response->>", respone);
                ConnectedDevices connectedDevices = new Gson().fromJson(respone, ConnectedDevices.class);

                // The home activity receives the list through ActWifiAnalyserListener, and any
                // other context must be an ActWifiAnalyser. A null model reaching the toString
                // call in the log line throws there before the listener runs.
                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    Log.d("connecteddevices", connectedDevices.toString());
                    listener.onConnectedDevices(connectedDevices);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onConnectedDevices(connectedDevices);
                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onConnectedDevices(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onConnectedDevices(null);
            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);


    }

    /**
     * Asks the backend for the Wi-Fi names of both bands. The payload looks like {"loginname":
     * cable, "parameterType": ["SSID_2","SSID_5"]}, and the result arrives through onGetSSID.
     */
    public void getSSID(Context context, String cableNumber) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

        RequestQueue queue = Volley.newRequestQueue(context);


        JSONObject ssidObj = new JSONObject();
        JSONArray psuedoArray = new JSONArray();
        psuedoArray.put("SSID_2");
        psuedoArray.put("SSID_5");
        try {
            ssidObj.put("loginname", cableNumber);
            ssidObj.put("parameterType", psuedoArray);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        String ssidReq = ssidObj.toString();
        JSONObject ssidObjReqEnc = new JSONObject();
        ssidObjReqEnc.put("request", encrypt(ssidReq));
        Log.i("ssid encrypted post", encrypt(ssidReq));
        Log.i("ssid encrypted post d", ssidReq);
        Log.i("ssid json req", ssidObjReqEnc.toString());
        // A stored URL override wins, and the default GET_SSID_URL applies when none is stored.
        String GetSsidUrl = ActWaLocalStore.getGetSsid(this.context);
        if (GetSsidUrl.equals(""))
            GetSsidUrl = WifiConstants.GET_SSID_URL;

        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, GetSsidUrl, ssidObjReqEnc, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);

                GetSSID ssid = new Gson().fromJson(respone, GetSSID.class);

                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onGetSSID(ssid);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onGetSSID(ssid);
                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onGetSSID(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onGetSSID(null);
            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);


    }

    /**
     * Writes one router setting. parameterType names the field, for example "PASS_5" from
     * updateWifiDetails, and updatevalue is its new value. The outcome arrives through
     * onUpdateDetails, which receives null on transport error. A checked parse failure gives no
     * callback.
     */
    public void updateDetails(Context context, String updatevalue, String parameterType, String cableNumber)
            throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException, JSONException {



        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject updateWiFiNameObj = new JSONObject();
        try {
            updateWiFiNameObj.put("loginname", cableNumber);
            updateWiFiNameObj.put("parameterType", parameterType);
            updateWiFiNameObj.put("value", updatevalue);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }


        String updateWifiNameReq = updateWiFiNameObj.toString();
        JSONObject updWifiNameEnc = new JSONObject();

        updWifiNameEnc.put("request", encrypt(updateWifiNameReq));
        // This second encrypt call exists only for logging and produces the same text as the
        // request body.
        Log.i("update details post", encrypt(updateWifiNameReq));

        String updateDetailsUrl = ActWaLocalStore.getUpdateDetail(this.context);
        if (updateDetailsUrl.equals(""))
            updateDetailsUrl = WifiConstants.UPDATE_DETAILS_URL;
        Log.i("updated json", updWifiNameEnc.toString());
        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, updateDetailsUrl, updWifiNameEnc, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String responeData = decryptRequest(jsoneEencResponse);

                Log.i("updatede response->", responeData);
                ActWaUpdateDetails details = new Gson().fromJson(responeData, ActWaUpdateDetails.class);

                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onUpdateDetails(details);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onUpdateDetails(details);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onUpdateDetails(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onUpdateDetails(null);
            }
            // After null has been delivered, errors without any HTTP response are further logged
            // as either timeout or other. Errors that carry a response are not logged.
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    Log.d("Error", "Timeout error occurred");

                } else {
                    Log.d("Error", "other error occurred");
                }

            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);

    }

    /**
     * Sends router channel settings. Each list element becomes one entry of the "parameter" array.
     * optimizeRouter passes a single object {"CHANNEL_2":"Auto","CHANNEL_5":"Auto"}.
     */
    public void updateRouterChannel(Context context, List<Object> updateChannelObject, String cableNumber) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {


        RequestQueue queue = Volley.newRequestQueue(context);

        // JSONArray's collection constructor wraps each element, and JSONObject elements are kept
        // as objects rather than turned into strings.
        JSONArray jsonArray = new JSONArray(updateChannelObject);

        JSONObject updateChObj = new JSONObject();
        try {
            updateChObj.put("loginname", cableNumber);
            updateChObj.put("parameter", jsonArray);
            Log.i("update router post", String.valueOf(updateChObj));
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        String routerChannelreq = updateChObj.toString();
        JSONObject updateRouterChObj = new JSONObject();
        updateRouterChObj.put("request", encrypt(routerChannelreq));

        String updateRouterChannelUrl = ActWaLocalStore.getUpdateRouterChannel(this.context);
        if (updateRouterChannelUrl.equals(""))
            updateRouterChannelUrl = WifiConstants.UPDATE_ROUTER_CHANNEL_URL;

        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, updateRouterChannelUrl, updateRouterChObj, response -> {

            Log.i("updatertrChresponse", response.toString());
            try {
                String jsoneEencResponse = response.get("response").toString();
                String routerChannelRespnose = decryptRequest(jsoneEencResponse);

                Log.i("router response->", routerChannelRespnose);
                ActWaUpdateDetails details = new Gson().fromJson(routerChannelRespnose, ActWaUpdateDetails.class);

                // The same result is routed to onRouterChannelUpdate for the home activity but to
                // onRouterOptimize for an ActWifiAnalyser context, and nulls on error follow the
                // same split.
                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onRouterChannelUpdate(details);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onRouterOptimize(details);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onRouterChannelUpdate(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onRouterOptimize(null);
            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);


    }

    /**
     * Asks the backend to reboot the subscriber's router. Unlike most methods here, any exception
     * while reading the reply, not just checked ones, is reported as onDeviceReboot(null).
     */
    public void deviceReboot(Context context, String cableNumber) throws Exception {

        if (queue == null)
            queue = Volley.newRequestQueue(context);

        JSONObject dviceRebootObj = new JSONObject();
        dviceRebootObj.put("loginname", cableNumber);


        JSONObject deviveRebootReqEnc = new JSONObject();
        deviveRebootReqEnc.put("request", encrypt(dviceRebootObj.toString()));

        String deviceRebootUrl = ActWaLocalStore.getDeviceReboot(this.context);
        if (deviceRebootUrl.equals(""))
            deviceRebootUrl = WifiConstants.DEVICE_REBOOT_URL;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, deviceRebootUrl, deviveRebootReqEnc, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String deviceRebootRes = decryptRequest(jsoneEencResponse);

                ActWaDeviceReboot deviceReboot = new Gson().fromJson(deviceRebootRes, ActWaDeviceReboot.class);
                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onDeviceReboot(deviceReboot);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onDeviceReboot(deviceReboot);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onDeviceReboot(null);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onDeviceReboot(null);
                }
            }
        }, error -> {

            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onDeviceReboot(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onDeviceReboot(null);
            }
        });
        // Queueing failures are only logged, so in that case no callback will ever arrive.
        try {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }


    /**
     * Requests the channel and frequency table using the shared queue. The context is cast to
     * ActWifiAnalyserListener before anything else, so a context that is not one throws
     * ClassCastException before any request exists. The encrypted payload is an empty JSON object
     * "{}".
     */
    public void getChannelFrequency(Context context) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

        final ActWifiAnalyserListener analyser = (ActWifiAnalyserListener) context;
        if (queue == null)
            queue = Volley.newRequestQueue(context);

        JSONObject ChannelFrequencynObj = new JSONObject();

        JSONObject deviveRebootReqEnc = new JSONObject();
        deviveRebootReqEnc.put("request", encrypt(ChannelFrequencynObj.toString()));

        String channelFrequencyUrl = ActWaLocalStore.getChannelFrequency(this.context);
        if (channelFrequencyUrl.equals(""))
            channelFrequencyUrl = WifiConstants.CHANNEL_FREQUENCY;


        // Sent as GET with a body object; whether Volley transmits a body for GET depends on the
        // HTTP stack in use.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, channelFrequencyUrl, deviveRebootReqEnc, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String deviceRebootRes = decryptRequest(jsoneEencResponse);

                // Logcat truncates long lines, so the response is logged in chunks
                final int chunkSize = 1000;
                // Chunk count is length / 1000 + 1. Length 2500 logs [0,1000), [1000,2000) and
                // [2000,2500). Length 2000 also runs three times, and the last chunk is the empty
                // range [2000,2000).
                for (int i = 0; i <= deviceRebootRes.length() / chunkSize; i++) {
                    int start = i * chunkSize;
                    int end = (i + 1) * chunkSize;
                    if (end > deviceRebootRes.length()) {
                        end = deviceRebootRes.length();
                    }
                    Log.v("Decrypt json freq", deviceRebootRes.substring(start, end));
                }
                ChannelFrequencyResponse frequencyResponse = new Gson().fromJson(deviceRebootRes, ChannelFrequencyResponse.class);
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {

            // Errors are reported through onConnectedDevices(null). When no HTTP response came
            // back it is called once more, so the listener can see two nulls for one failure.
            analyser.onConnectedDevices(null);

            if (error.networkResponse == null) {

                analyser.onConnectedDevices(null);

                if (error.getClass().equals(TimeoutError.class)) {
                    Log.d("Error", "Timeout error occurred");

                } else {
                    Log.d("Error", "other error occurred");

                }

            }

        });
        try {

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);


        } catch (Exception e) {
            Log.e("Error", e.getMessage());

        }


    }

    /**
     * Fetches the updated ACS device list for one customer and location, using the instance
     * context and the shared queue. onUpdatedAcs runs only when both the model and its data list
     * are non-null. A present model with null data produces no callback, and any exception while
     * reading is passed to onError with its message.
     */
    public void getUpdatedACSdevices(String customerId, String locationName, UpdatedAcsList updatedAcsList) throws JSONException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        JSONObject acsobject = new JSONObject();

        acsobject.put("location", locationName);
        acsobject.put("customer_id", customerId);
        Log.d(">>>>objec", acsobject.toString());

        JSONObject acsjsonRequest = new JSONObject();

        acsjsonRequest.put("request", encrypt(acsobject.toString()));
        String updateUrl = ActWaLocalStore.getUpdatedACSdevices(context);
        // isEmpty is used here, with the same meaning as the equals("") checks elsewhere: no
        // stored override.
        if (updateUrl.isEmpty()) {
            updateUrl = WifiConstants.GET_UPDATE_ACS_DEVICES;
            Log.d(">>>updateUrl", updateUrl);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, updateUrl, acsjsonRequest, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String devicesResponse = decryptRequest(jsoneEencResponse);
                Log.d(">>>updtaedjsoson", devicesResponse);
                UpdatedAcsDevicesRes updatedAcsDevices = new Gson().fromJson(devicesResponse, UpdatedAcsDevicesRes.class);
                if (updatedAcsDevices != null) {
                    List<UpdatedAcsDataModel> data = updatedAcsDevices.getData();
                    if (data != null) {
                        updatedAcsList.onUpdatedAcs(data);

                    }
                } else {
                    updatedAcsList.onError("update devices null");
                }

            } catch (Exception e) {
                Log.e("responserror>>", e.getMessage());
                updatedAcsList.onError(e.getMessage());

            }
        }, error -> {

            // Timeouts and missing connectivity share one message, and every other Volley error
            // gets a generic one.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                updatedAcsList.onError("Timeout error occurred");
            } else {
                updatedAcsList.onError("Other network error occurred");
            }
        });
        try {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("addqueue>>", e.getMessage());
        }

    }

    /**
     * The caller supplies the whole non-ACS payload, which is encrypted as given. The URL is
     * always the compiled-in constant, with no stored override. On success the decrypted JSON text
     * itself, not a parsed model, goes to onUpdatedNonAcs.
     */
    public void updatedNonACSDevices(JSONObject nonAcsObject, UpdatedNonAcsList updatedNonAcsList) throws JSONException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        Log.d(">>>updtaedNonACSDevices", nonAcsObject.toString());

        JSONObject nonacsJsonRequest = new JSONObject();

        nonacsJsonRequest.put("request", encrypt(nonAcsObject.toString()));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.GET_UPDATE_NON_ACS_DEVICES, nonacsJsonRequest, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String devicesNonAcsResponse = decryptRequest(jsoneEencResponse);
                Log.d(">>>updtaedjsoson", devicesNonAcsResponse);
                Gson updatedNonAcsDevices = new Gson();
                if (devicesNonAcsResponse != null) {
                    updatedNonAcsList.onUpdatedNonAcs(devicesNonAcsResponse);

                } else {
                    updatedNonAcsList.onError("update devices null");
                }

            } catch (Exception e) {
                Log.e("responserror>>", e.getMessage());
                updatedNonAcsList.onError(e.getMessage());
            }
        }, error -> {

            // Error classification matches getUpdatedACSdevices, so callers can compare the
            // messages.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                updatedNonAcsList.onError("Timeout error occurred");
            } else {
                updatedNonAcsList.onError("Other network error occurred");
            }
        });
        try {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("addqueue>>", e.getMessage());
        }

    }


    /**
     * Saves a device's name and type for a MAC address under a customer and location. The payload
     * keys are mac_address, customer_id, device_name, device_type and location. The parsed
     * UpdateDevicesResModal goes to onUpdateDevicesInterface, and failures go to error with a text
     * message.
     */
    public void submitDevicesTypes(String macAddress, String customerId, String locationName, String deviceName, String deviceType, UpdateDevicesInterface updateDevicesInterface) throws JSONException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {


        if (queue == null)
            queue = Volley.newRequestQueue(context);
        JSONObject submitData = new JSONObject();

        submitData.put("mac_address", macAddress);
        submitData.put("customer_id", customerId);
        submitData.put("device_name", deviceName);
        submitData.put("device_type", deviceType);
        submitData.put("location", locationName);

        Log.d(">>>submitdata", submitData.toString());

        JSONObject submitObject = new JSONObject();

        submitObject.put("request", encrypt(submitData.toString()));

        Log.d("request>>>", encrypt(submitData.toString()));
        // The override key for this endpoint is read through
        // ActWaLocalStore.updateSelectedDevices, with UPDATE_ACS_CONNECTED_DEVICES as the default.
        String submitUrl = ActWaLocalStore.updateSelectedDevices(context);
        if (submitUrl.isEmpty()) {
            submitUrl = WifiConstants.UPDATE_ACS_CONNECTED_DEVICES;
            Log.d(">>>updateUrl", submitUrl);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, submitUrl, submitObject, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String devicesResponse = decryptRequest(jsoneEencResponse);
                Log.d(">>>updtaedjsoson", devicesResponse);
                UpdateDevicesResModal updateDevicesResModal = new Gson().fromJson(devicesResponse, UpdateDevicesResModal.class);
                if (updateDevicesResModal != null) {
                    updateDevicesInterface.onUpdateDevicesInterface(updateDevicesResModal);
                } else {
                    updateDevicesInterface.error("update devices null");
                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                updateDevicesInterface.error(e.getMessage());

            }
        }, error -> {

            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                updateDevicesInterface.error("Timeout error occurred");
            } else {
                updateDevicesInterface.error("Other network error occurred");
            }
        });
        try {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

    }

    /**
     * Fetches router uptime for a login name through the shared queue. Any exception while reading
     * the reply gives onError(null, "update devices null"). Transport errors pass Volley's cause
     * and message; both branches of the type test do the same thing.
     */
    public void getUptimeinfo(String cableNumber, ResponseCallback<GetUpTimeInfo> responseCallback) throws InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException, JSONException {
        if (queue == null)
            queue = Volley.newRequestQueue(context);

        JSONObject updateUptimeObj = new JSONObject();
        updateUptimeObj.put("loginname", cableNumber);

        JSONObject jsreq = new JSONObject();

        jsreq.put("request", encrypt(updateUptimeObj.toString()));

        String updateUptimeURL = ActWaLocalStore.getUptimeInfo(context);
        if (updateUptimeURL.isEmpty()) {
            updateUptimeURL = WifiConstants.GET_UPTIME_INFO;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, updateUptimeURL, jsreq, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String uptimeresponse = decryptRequest(jsoneEencResponse);
                GetUpTimeInfo upTimeInfo = new Gson().fromJson(uptimeresponse, GetUpTimeInfo.class);
                Log.d(">>>>getuptime", upTimeInfo.toString());
                if (upTimeInfo != null) {
                    responseCallback.onResponseRecieved(upTimeInfo);
                } else {
                    responseCallback.onError(null, "update devices null");
                }

            } catch (Exception e) {
                responseCallback.onError(null, "update devices null");
                Log.e("Error>>>>", e.getMessage());
            }
        }, error -> {
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                responseCallback.onError(error.getCause(), error.getMessage());
            } else {
                responseCallback.onError(error.getCause(), error.getMessage());
            }
        });
        try {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Loads the full configuration with a body-less GET on a per-call queue. Exceptions and
     * transport errors both deliver onResponseRecieved(null). A model that Gson maps to null
     * produces no callback.
     */
    public void getAllconfig(ResponseCallback<ConfigurationResModel> responseCallback) {
        RequestQueue queue = Volley.newRequestQueue(context);
        String configurationUrl = ActWaLocalStore.getAllconfig(context);
        if (configurationUrl.isEmpty()) {
            configurationUrl = WifiConstants.GET_ALL_CONFIGURATION;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, configurationUrl, null, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                Log.i("getAllconfig resnse->>>", respone);
                ConfigurationResModel configurationResModel = new Gson().fromJson(respone, ConfigurationResModel.class);
                if (configurationResModel != null) {
                    responseCallback.onResponseRecieved(configurationResModel);
                }
            } catch (Exception e) {
                responseCallback.onResponseRecieved(null);
            }
        }, error -> {
            responseCallback.onResponseRecieved(null);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches the selectable device list from a fixed URL with no override. A null model or null
     * data goes to onError with a message, while exceptions and transport errors instead deliver
     * onSelectedDevices(null), so callers must watch both paths.
     */
    public void getSelectedDevicesList(SelectedDevicesList selectedDevicesList) {
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WifiConstants.GET_SELECTED_DEVICE_LIST, null, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                Log.i("getSelect response->", respone);
                SelectedDevicesResModel selectedDevices = new Gson().fromJson(respone, SelectedDevicesResModel.class);
                if (selectedDevices != null) {
                    List<SelectedDevicesDataModel> data = selectedDevices.getData();
                    if (data != null) {
                        Log.d("getdevices>>", data.toString());
                        selectedDevicesList.onSelectedDevices(data);
                    } else {
                        Log.e("Error", "Selected devices data is null");
                        selectedDevicesList.onError("Selected devices data is null");
                    }
                } else {
                    Log.e("Error", "Selected devices response model is null");
                    selectedDevicesList.onError("Selected devices response model is null");
                }
            } catch (Exception e) {
                selectedDevicesList.onSelectedDevices(null);
            }
        }, error -> {
            selectedDevicesList.onSelectedDevices(null);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches the FAQ list from a fixed URL. A null model makes getData throw, and the catch turns
     * that into onFetchFaqData(null), as do transport errors.
     */
    public void getFaqList(FetchFaqList fetchFaqList) {
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WifiConstants.GET_FAQ_LIST, null, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                Log.i("getFaqList response->", respone);
                WifiAnswerResModel wifiAnswered = new Gson().fromJson(respone, WifiAnswerResModel.class);
                    fetchFaqList.onFetchFaqData(wifiAnswered.getData());
            } catch (Exception e) {
                fetchFaqList.onFetchFaqData(null);
            }
        }, error -> {
            fetchFaqList.onFetchFaqData(null);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Posts the requested ad type. Both branches put the same value, so type is always sent
     * unchanged. Any failure, including a null model, ends in onFetchAdsList(null).
     */
    public void getAdsList(FetchAdsList fetchFaqList, String type) throws JSONException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject jsonObject = new JSONObject();
        if (type.equalsIgnoreCase("limit")) {
            jsonObject.put("type", type);
        } else {
            jsonObject.put("type", type);
        }
        JSONObject jsonObjectReq = new JSONObject();
        jsonObjectReq.put("request", encrypt(jsonObject.toString()));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.GET_ADS_LIST, jsonObjectReq, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                Log.i("getAdsList response->", respone);
                AdsListResModel wifiAnswered = new Gson().fromJson(respone, AdsListResModel.class);
                fetchFaqList.onFetchAdsList(wifiAnswered.getData());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", "" + e.getMessage());
                Log.i("getAdsList response->", "Exception Error");
                fetchFaqList.onFetchAdsList(null);
            }
        }, error -> {
            Log.i("getAdsList response->", "Error" + error.getMessage());
            fetchFaqList.onFetchAdsList(null);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Maps the enum to the backend's parameter name, for example SSID_5 to "SSID_5". A value
     * matching none of the four constants sends an empty parameterType. Checked exceptions from
     * updateDetails are printed and not passed on, so the caller learns the result only through
     * onUpdateDetails.
     */
    public void updateWifiDetails(Context context, String updatedvalue, WifiUpdateDataType wifiUpdateDataType, String cableNumber) {
        String parameterType = "";
        if (WifiUpdateDataType.PASS_2.equals(wifiUpdateDataType))
            parameterType = "PASS_2";
        else if (WifiUpdateDataType.PASS_5.equals(wifiUpdateDataType))
            parameterType = "PASS_5";
        else if (WifiUpdateDataType.SSID_2.equals(wifiUpdateDataType))
            parameterType = "SSID_2";
        else if (WifiUpdateDataType.SSID_5.equals(wifiUpdateDataType))
            parameterType = "SSID_5";
        try {
            updateDetails(context, updatedvalue, parameterType, cableNumber);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any Wi-Fi or mobile network reported by the deprecated getAllNetworkInfo is
     * connected. Type names are compared case-insensitively, and other types such as Ethernet are
     * ignored. This reflects link state, not whether the backend is reachable.
     */
    public boolean isNetworkAvailable() {

        boolean isInternetConnectivity = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        boolean isWifi = false;
        boolean isMobile = false;

        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isWifi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isMobile = true;
        }
        if (isWifi || isMobile)
            isInternetConnectivity = true;

        return isInternetConnectivity;
    }

    public void checkBSSID(Context context, String cableNumber, String macAddress, String parameterType) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {
        // Results from the home activity go straight to it. For any other context this manager
        // receives them itself, and its onCheckBSSID turns them into onGetHomeNetwork on the
        // ActWifiAnalyser context.
        final ActWifiAnalyserListener analyser = context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity") ? (ActWifiAnalyserListener) context : this;

        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject obj = new JSONObject();
        try {
            obj.put("loginname", cableNumber);
            obj.put("MacAddress", macAddress);
            // parameterType is uppercased, so "bssid_5" is sent as "BSSID_5", and the key is left
            // out when it is null.
            if (parameterType != null)
                obj.put("parameterType", parameterType.toUpperCase());
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

        String objreq = obj.toString();
        String encryptReq = encrypt(objreq);
        JSONObject encryptobj = new JSONObject();
        encryptobj.put("request", encryptReq);
        Log.i("post bssid", encrypt(objreq));
        Log.i("checkBSSID request-> ", objreq);
        Log.i("checkBSSID enq req", encryptobj.toString());

        // The BSSID check always uses the compiled-in URL, with no stored override.
        String checkBSSIDUrl = WifiConstants.CHECK_BSSID;
        Log.d("checkBSSID URL-> ", checkBSSIDUrl);
        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, checkBSSIDUrl, encryptobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("UserinfoJsonResponse", response.toString());
                try {
                    String encryptedRes = response.get("response").toString();
                    String resposne = decryptRequest(encryptedRes);
                    Log.i("bssid response->", resposne);
                    ActWaCheckBSSID check_bssid = new Gson().fromJson(resposne, ActWaCheckBSSID.class);
                    analyser.onCheckBSSID(check_bssid);
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    Log.e("Error", e.getMessage());
                } catch (BadPaddingException e) {
                    Log.e("Error", e.getMessage());
                } catch (NoSuchAlgorithmException e) {
                    Log.e("Error", e.getMessage());
                } catch (InvalidKeyException e) {
                    Log.e("Error", e.getMessage());
                } catch (InvalidAlgorithmParameterException e) {
                    Log.e("Error", e.getMessage());
                } catch (NoSuchPaddingException e) {
                    Log.e("Error", e.getMessage());
                } catch (IllegalBlockSizeException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }, error -> {
            analyser.onCheckBSSID(null);
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);

    }

    /**
     * Requests three configuration values in one call: the router help video URL and the two
     * optimize limits named in the type array. The result arrives through onRouterVideo, and a
     * transport error gives null.
     */
    public void routerVideoUrl(Context ctx) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        JSONObject object = new JSONObject();
        JSONArray psuedoArray = new JSONArray();
        psuedoArray.put("ROUTER_HELP_VIDEO_URL");
        psuedoArray.put("OPTIMIZE_NO_OF_TIMES");
        psuedoArray.put("OPTIMIZE_NO_OF_MINS");
        try {
            object.put("type", psuedoArray);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

        String objreq = object.toString();

        JSONObject encryptobj = new JSONObject();
        encryptobj.put("request", encrypt(objreq));
        Log.i("routerVideoUrl enq req", encryptobj.toString());

        String checkBSSIDUrl = WifiConstants.ROUTER_VIDEO_URL;

        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, checkBSSIDUrl, encryptobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String encryptedRes = response.get("response").toString();
                    String resposne = decryptRequest(encryptedRes);
                    ActWaRouterHelpVideo ref = new Gson().fromJson(resposne, ActWaRouterHelpVideo.class);

                    if (ctx.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                        ActWifiAnalyserListener listener = (ActWifiAnalyserListener) ctx;
                        listener.onRouterVideo(ref);
                    } else {
                        ActWifiAnalyser analyser = (ActWifiAnalyser) ctx;
                        analyser.onRouterVideo(ref);
                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    Log.e("Error", e.getMessage());
                } catch (BadPaddingException e) {
                    Log.e("Error", e.getMessage());
                } catch (NoSuchAlgorithmException e) {
                    Log.e("Error", e.getMessage());
                } catch (InvalidKeyException e) {
                    Log.e("Error", e.getMessage());
                } catch (InvalidAlgorithmParameterException e) {
                    Log.e("Error", e.getMessage());
                } catch (NoSuchPaddingException e) {
                    Log.e("Error", e.getMessage());
                } catch (IllegalBlockSizeException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }, error -> {
            if (ctx.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) ctx;
                listener.onRouterVideo(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) ctx;
                analyser.onRouterVideo(null);
            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);
    }

    /**
     * Downloads the UI strings for the fixed language "EN" and delivers the parsed
     * ActWaLanguageRoot through onGetLanguageStrings. A transport error gives null, and a checked
     * parse failure gives no callback.
     */
    public void getStringConstants(Context context) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject obj = new JSONObject();
        try {
            obj.put("language", "EN");
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

        String objreq = obj.toString();
        JSONObject encryptobj = new JSONObject();
        encryptobj.put("request", encrypt(objreq));

        String languageUrl = WifiConstants.GET_LANGUAGE;
        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, languageUrl, encryptobj, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                final int chunkSize = 1000;
                for (int i = 0; i <= respone.length() / chunkSize; i++) {
                    int end = (i + 1) * chunkSize;
                    if (end > respone.length()) {
                        end = respone.length();
                    }
                }

                ActWaLanguageRoot strings = new Gson().fromJson(respone, ActWaLanguageRoot.class);

                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onGetLanguageStrings(strings);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onGetLanguageStrings(strings);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onGetLanguageStrings(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onGetLanguageStrings(null);
            }
        });

        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);


    }

    /**
     * Sends the app version last saved in ActWaLocalStore and delivers the server's
     * ActWaCheckVersion through onCheckVersion. A transport error gives null, and a checked parse
     * failure only logs.
     */
    public void checkVersion(Context context) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {


        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject obj = new JSONObject();
        try {
            obj.put("version", ActWaLocalStore.getPreviousVersion(this.context));
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

        String objreq = obj.toString();
        JSONObject encryptobj = new JSONObject();
        encryptobj.put("request", encrypt(objreq));

        String versionurl = WifiConstants.CHECK_VERSION;
        if (versionurl.equals(""))
            versionurl = WifiConstants.CHECK_VERSION;

        JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, versionurl, encryptobj, response -> {
            try {
                String jsoneEencResponse = response.get("response").toString();
                String respone = decryptRequest(jsoneEencResponse);
                ActWaCheckVersion version = new Gson().fromJson(respone, ActWaCheckVersion.class);

                if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                    ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                    listener.onCheckVersion(version);
                } else {
                    ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                    analyser.onCheckVersion(version);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("Error", e.getMessage());
            } catch (BadPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidKeyException e) {
                Log.e("Error", e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("Error", e.getMessage());
            } catch (NoSuchPaddingException e) {
                Log.e("Error", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                Log.e("Error", e.getMessage());
            }
        }, error -> {
            if (context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
                ActWifiAnalyserListener listener = (ActWifiAnalyserListener) context;
                listener.onCheckVersion(null);
            } else {
                ActWifiAnalyser analyser = (ActWifiAnalyser) context;
                analyser.onCheckVersion(null);
            }
        });


        jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
        queue.add(jsre);


    }

    public void getSDKVersion() {
    }

    /**
     * These listener callbacks are deliberately empty. This manager acts as its own listener only
     * on the checkBSSID path and the synthetic-test forwards further down, so results routed here
     * for other events are dropped.
     */
    @Override
    public void onUserInfo(ActWaUserInfo actWaUserInfo) {

    }

    @Override
    public void onGetSSID(GetSSID getSSID) {

    }

    @Override
    public void onUpdateDetails(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onCheckVersion(ActWaCheckVersion actWaCheckVersion) {

    }

    @Override
    public void onGetLanguageStrings(ActWaLanguageRoot actWaLanguageStrings) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }

    @Override
    public void onNetworkScanInfo(ActWaNetworkScanInfo actWaNetworkScanInfo) {

    }

    @Override
    public void onGetNeighbourNetworks(ArrayList<ActWaNetworkInfo> actWaNetwokWifiInfo) {

    }

    @Override
    public void onGetConnectedWifiStrength(ConnectedWifiStrength connectedWifiStrength) {

    }

    @Override
    public void onGetInterferenceCount(int interferenceCount) {

    }

    @Override
    public void onRouterChannelUpdate(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onSyntheticTestCompleted(String syntheticTestResult) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaRouterHelpVideo) {

    }

    /**
     * Registers a new ActWaWifiReceiver for scan-result broadcasts and starts a scan without
     * changing WIFI_RECEIVER_FLAG, so the receiver runs in whatever mode was last set. Each call
     * registers another receiver, which must later be removed with stopReceiver on the same
     * context.
     */
    public void startWifi() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ActWaWifiReceiver actWaWifiReceiver = new ActWaWifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(actWaWifiReceiver, intentFilter);
        wifiManager.startScan();
    }


    public void getNeighbouringNetworks() {
        // The global flag is set to 1 before the scan starts. Because it is static, calling a
        // sibling scan method before the results arrive overwrites it for every registered
        // receiver.
        WifiConstants.WIFI_RECEIVER_FLAG = 1;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ActWaWifiReceiver actWaWifiReceiver = new ActWaWifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(actWaWifiReceiver, intentFilter);
        wifiManager.startScan();
    }

    public void getInterferingRouters() {
        // Same registration and scan sequence as getNeighbouringNetworks, but with the flag set to
        // 2.
        WifiConstants.WIFI_RECEIVER_FLAG = 2;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ActWaWifiReceiver actWaWifiReceiver = new ActWaWifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(actWaWifiReceiver, intentFilter);
        wifiManager.startScan();
    }

    public void getConnectedWifiStrength() {
        // Same sequence with the flag set to 3.
        WifiConstants.WIFI_RECEIVER_FLAG = 3;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ActWaWifiReceiver actWaWifiReceiver = new ActWaWifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(actWaWifiReceiver, intentFilter);
        wifiManager.startScan();
    }

    /**
     * Must be given the same receiver instance and a context it was registered on. Unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public void stopReceiver(ActWaWifiReceiver receiver, Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * The context argument is ignored. The scan uses the instance context through startWifi.
     */
    public void getAllWifiNetworks(Context context) {
        startWifi();
    }

    /**
     * Checks whether the connected access point belongs to the subscriber. The band text chooses
     * the parameter, "5 GHz" giving BSSID_5 and anything else BSSID_2. When Wi-Fi is not connected
     * both band and MAC are null; JSONObject.put with null removes the key, so both fields are
     * left out of the request. The answer comes back as onGetHomeNetwork.
     */
    public void isUserOnHomeNetwork(Context context, String cable) {
        ActWaConnectedNetworkWifi initialnfo = getConnectedNetworkInfo(context);

        String macAddress = initialnfo.getMacAddress();
        String bandwidth = initialnfo.getBandWidth();
        if (bandwidth != null) {
            if (bandwidth.equalsIgnoreCase("5 GHZ")) {
                bandwidth = "BSSID_5";
            } else {
                bandwidth = "BSSID_2";
            }
        }

        try {
            checkBSSID(context, cable, macAddress, bandwidth);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scan entries other than the connected BSSID, each marked interfering or not. It
     * returns null when the context is the home activity, and an empty list when the scan list is
     * null or nothing is connected. An entry is interfering when createFrequencyDb yields the same
     * channel text as the connected network, or when the connected start or end value lies inside
     * the neighbour's start..end range.
     */
    public ArrayList<ActWaNetworkInfo> getNeighbourWifiNetworks(ArrayList<ActWaNetworkInfo> wifilist) {
        if (!context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
            ArrayList<ActWaNetworkInfo> interferenceList = null;
            // The activity is created directly only so its createFrequencyDb lookup can be called
            // with the supplied context.
            ActWaSDKHomeMainActivity mainActivity = new ActWaSDKHomeMainActivity();
            ActWaNetworkInfo currentConnectedWifi = getConnectedWifiList(wifilist);
            String currentFrequency = mainActivity.createFrequencyDb(context, currentConnectedWifi.getFrequency());
            String connectedStartFrequency = mainActivity.createFrequencyDb(context, String.valueOf(currentConnectedWifi.getStartFrequency()));
            String connectedEndFrequency = mainActivity.createFrequencyDb(context, String.valueOf(currentConnectedWifi.getEndFrequency()));
            interferenceList = new ArrayList<>();
            if (wifilist != null) {
                ActWaConnectedNetworkWifi initialnfo = getConnectedNetworkInfo(context);
                for (int i = 0; i < wifilist.size(); i++) {
                    if (initialnfo != null) {
                        if (initialnfo.getSSID() != null) {
                            // Entries are compared with the connected BSSID case-insensitively, so
                            // the connected access point itself is never included.
                            if (!initialnfo.getMacAddress().equalsIgnoreCase(wifilist.get(i).getMacAddress())) {
                                String frequencyName = mainActivity.createFrequencyDb(context, wifilist.get(i).getFrequency());
                                String startFrequency = mainActivity.createFrequencyDb(context, String.valueOf(wifilist.get(i).getStartFrequency()));
                                String endFrequency = mainActivity.createFrequencyDb(context, String.valueOf(wifilist.get(i).getEndFrequency()));
                                // When any lookup for a neighbour is null or empty, its
                                // interfering flag is left as it was, but the entry is still added
                                // to the list.
                                if (!(frequencyName == null || startFrequency == null || startFrequency.isEmpty())) {
                                    if (!(frequencyName == null || frequencyName.isEmpty())) {
                                        if (!(endFrequency == null || endFrequency.isEmpty())) {
                                            if (currentFrequency.equalsIgnoreCase(frequencyName)) {
                                                wifilist.get(i).setInterfering(true);
                                            } else if ((Integer.parseInt(connectedStartFrequency) >= Integer.parseInt(startFrequency) && Integer.parseInt(connectedStartFrequency) <= Integer.parseInt(endFrequency)) || (Integer.parseInt(connectedEndFrequency) >= Integer.parseInt(startFrequency) && Integer.parseInt(connectedEndFrequency) <= Integer.parseInt(endFrequency))) {
                                                wifilist.get(i).setInterfering(true);
                                            } else {
                                                wifilist.get(i).setInterfering(false);
                                            }
                                        }
                                    }
                                }
                                interferenceList.add(wifilist.get(i));
                            }
                        }
                    }
                }
            }
            return interferenceList;
        }
        return null;
    }

    /**
     * Finds the scan entry whose BSSID matches the connected one, case-insensitively, and the last
     * match wins. When there is none, or Wi-Fi is not connected, it returns a new empty
     * ActWaNetworkInfo rather than null.
     */
    public ActWaNetworkInfo getConnectedWifiList(ArrayList<ActWaNetworkInfo> wifilist) {
        ActWaNetworkInfo connectedNetworkWifi = new ActWaNetworkInfo();
        if (wifilist != null) {
            ActWaConnectedNetworkWifi initialnfo = getConnectedNetworkInfo(context);
            for (int i = 0; i < wifilist.size(); i++) {
                if (initialnfo != null) {
                    if (initialnfo.getSSID() != null) {
                        if (initialnfo.getMacAddress().equalsIgnoreCase(wifilist.get(i).getMacAddress())) {
                            connectedNetworkWifi = wifilist.get(i);
                        }
                    }
                }
            }
        }
        return connectedNetworkWifi;
    }

    /**
     * Counts distinct neighbour BSSIDs in the same band as the connected network that either share
     * its channel text or, for "2.4 GHz", have a range containing the connected start or end
     * value. The HashSet keeps a neighbour matching both tests from counting twice. It returns 0
     * for the home activity, and it also replaces the instance context with the one given.
     */
    public int getInterferenceCount(Context context, ArrayList<ActWaNetworkInfo> interferenceWifis) {
        this.context = context;
        if (!context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
            ArrayList<ActWaNetworkInfo> wifilist = getNeighbourWifiNetworks(interferenceWifis);
            ActWaSDKHomeMainActivity mainActivity = new ActWaSDKHomeMainActivity();
            ActWaNetworkInfo currentConnectedWifi = getConnectedWifiList(interferenceWifis);
            String bandwidth = currentConnectedWifi.getBandWidth();
            String channelNumber = mainActivity.createFrequencyDb(context, currentConnectedWifi.getFrequency());
            String startFrequency = mainActivity.createFrequencyDb(context, String.valueOf(currentConnectedWifi.getStartFrequency()));
            String endFrequency = mainActivity.createFrequencyDb(context, String.valueOf(currentConnectedWifi.getEndFrequency()));
            Set<String> interferenceSet = new HashSet<>();
            if (wifilist != null) {
                for (int i = 0; i < wifilist.size(); i++) {
                    // Only neighbours whose band text equals the connected network's band,
                    // ignoring case, are considered at all.
                    if (bandwidth.equalsIgnoreCase(wifilist.get(i).getBandWidth())) {
                        String frequencyName = mainActivity.createFrequencyDb(context, wifilist.get(i).getFrequency());
                        String startFrequencyLow = mainActivity.createFrequencyDb(context, String.valueOf(wifilist.get(i).getStartFrequency()));
                        String endFrequencyLow = mainActivity.createFrequencyDb(context, String.valueOf(wifilist.get(i).getEndFrequency()));
                        if (channelNumber.equalsIgnoreCase(frequencyName)) {
                            interferenceSet.add(wifilist.get(i).getMacAddress());
                        }
                        // The range-overlap test applies only to neighbours whose band text is
                        // exactly "2.4 GHz" ignoring case. Other bands count only on an identical
                        // channel.
                        if (wifilist.get(i).getBandWidth().equalsIgnoreCase("2.4 GHz")) {
                            if (startFrequency != null && endFrequency != null && startFrequencyLow != null && endFrequencyLow != null) {
                                if (!startFrequency.isEmpty() && !endFrequency.isEmpty() && !startFrequencyLow.isEmpty() && !endFrequencyLow.isEmpty()) {
                                    if ((Integer.parseInt(startFrequency) >= Integer.parseInt(startFrequencyLow) && Integer.parseInt(startFrequency) <= Integer.parseInt(endFrequencyLow)) || (Integer.parseInt(endFrequency) >= Integer.parseInt(startFrequencyLow) && Integer.parseInt(endFrequency) <= Integer.parseInt(endFrequencyLow))) {
                                        interferenceSet.add(wifilist.get(i).getMacAddress());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return interferenceSet.size();
        }
        return 0;
    }

    /**
     * Builds a strength summary for the connected scan entry: RSSI, band and SSID are always
     * copied. Channel and signal level are set only when the channel lookup and the entry's signal
     * level are both non-empty, and both are parsed as ints. It returns null for the home
     * activity.
     */
    public ConnectedWifiStrength getConnectedWfiSiganlData(ArrayList<ActWaNetworkInfo> wifilist) {
        if (!context.getClass().getSimpleName().equalsIgnoreCase("ActWaSDKHomeMainActivity")) {
            ActWaNetworkInfo currentConnectedWifi = getConnectedWifiList(wifilist);
            ActWaSDKHomeMainActivity mainActivity = new ActWaSDKHomeMainActivity();
            ConnectedWifiStrength wifiStrength = new ConnectedWifiStrength();
            wifiStrength.setRSSI(currentConnectedWifi.getRssi());
            wifiStrength.setBandWidth(currentConnectedWifi.getBandWidth());
            wifiStrength.setSSID(currentConnectedWifi.getSSID());
            String channelNumber = mainActivity.createFrequencyDb(context, currentConnectedWifi.getFrequency());
            if (channelNumber != null && !channelNumber.isEmpty()) {
                if (currentConnectedWifi.getSignalLevel() != null && !currentConnectedWifi.getSignalLevel().isEmpty()) {
                    wifiStrength.setChannelNumber(Integer.parseInt(channelNumber));
                    wifiStrength.setSignalLevel(Integer.parseInt(currentConnectedWifi.getSignalLevel()));
                }
            }
            return wifiStrength;
        }
        return null;
    }

    /**
     * Requests automatic channel selection on both bands by delegating to updateRouterChannel. The
     * result arrives through onRouterOptimize for an ActWifiAnalyser context.
     */
    public void optimizeRouter(String cable) throws JSONException {
        List<Object> updateData = new ArrayList<Object>();
        JSONObject routerData = new JSONObject();
        routerData.put("CHANNEL_2", "Auto");
        routerData.put("CHANNEL_5", "Auto");
        updateData.add(routerData);

        try {
            updateRouterChannel(context, updateData, cable);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current connection details synchronously and hands them straight to the
     * ActWifiAnalyser context. They may be the empty object when not connected.
     */
    public void getConnectedNetworkDetails() {
        ActWaConnectedNetworkWifi initialnfo = getConnectedNetworkInfo(context);
        ActWifiAnalyser analyser = (ActWifiAnalyser) context;
        analyser.onGetConnectedWifiNetWorkDetails(initialnfo);
    }

    /**
     * Receives checkBSSID results when the caller is not the home activity. A null result from a
     * transport error is dropped, so no home-network answer is sent in that case.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {
        if (actWaCheckBSSID != null) {
            ActWifiAnalyser analyser = (ActWifiAnalyser) context;
            boolean isAlreadyBooster = actWaCheckBSSID.getIsSuccess();
            if (isAlreadyBooster)
                analyser.onGetHomeNetwork(true);
            else
                analyser.onGetHomeNetwork(false);
        }
    }

    /**
     * The argument is ignored, and the forwarded ID is always the last one stored in
     * ActWaLocalStore.
     */
    @Override
    public void onGetLastSyntheticTestId(String latestSyntheticTestId) {
        String syntheticID = ActWaLocalStore.getLastSyntheticID(context);
        ActWifiAnalyser analyser = (ActWifiAnalyser) context;
        analyser.onGetLastSyntheticTestId(syntheticID);
    }

    /**
     * Looks up a synthetic test result by ID. Local test and result rows are loaded first, then
     * the ID is posted. If the server's reply carries a data id, that raw reply is forwarded.
     * Otherwise a result JSON is assembled from the first local test row plus all local result
     * rows. Every failure path reports "Given Synthetic test ID is not found" through
     * onGetSyntheticTestResult.
     */
    @Override
    public void onGetSyntheticTestResult(String syntheticResultID) {
        try {


            final ActWifiAnalyser analyser = (ActWifiAnalyser) context;
            ActWaDatabaseHelper actWaDatabaseHelper = new ActWaDatabaseHelper(context);
            final ArrayList<ActWaSyntheticTestModel> allSyntheticTest = actWaDatabaseHelper.getAllSyntheticTest(syntheticResultID);
            final ArrayList<ActWaSyntheticTestResultModel> allSyntheticTestResult = actWaDatabaseHelper.getAllSyntheticTestResult(syntheticResultID);


            RequestQueue queue = Volley.newRequestQueue(context);

            JSONObject obj = new JSONObject();
            try {
                obj.put("id", syntheticResultID);
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
            }

            JSONObject encryptobj = new JSONObject();
            // This endpoint takes the payload as a plain JSON object under "request", not as
            // encrypted text.
            encryptobj.put("request", obj);

            Log.i("conn json req", encryptobj.toString());

            mRequestStartTime = System.currentTimeMillis();
            JsonObjectRequest jsre = new JsonObjectRequest(Request.Method.POST, WifiConstants.UPDATE_SYNTHETIC_TEST_REULT, encryptobj, response -> {
                try {
                    String jsoneEencResponse = response.get("response").toString();
                    // The reply is used as received, without decryptRequest.
                    String respone = jsoneEencResponse;

                    Log.i("GetSyTestRe response->", respone);
                    ActWaSyntheticTestApiResultModel testApiResultModel = new ActWaSyntheticTestApiResultModel();
                    ActWaSyntheticTestApiResultModel connectedDevices = new Gson().fromJson(respone, ActWaSyntheticTestApiResultModel.class);

                    // A non-empty data id means the server holds the result. A null data object
                    // throws here, and the catch below reports the not-found message.
                    if (connectedDevices.getData().getId() != null && !connectedDevices.getData().getId().equalsIgnoreCase("")) {
                        analyser.onGetSyntheticTestResult(respone);
                    } else {

                        // Server has no result for this id, so build it from the locally stored test
                        JSONObject finalObject = new JSONObject();
                        ArrayList<JSONObject> finalArray = new ArrayList<JSONObject>();
                        // Each local result row becomes one object with trimmed fields. A row with
                        // a null field throws, which the catch below turns into the not-found
                        // message.
                        for (int i = 0; i < allSyntheticTestResult.size(); i++) {
                            JSONObject result1 = new JSONObject();
                            result1.put("ipaddress", allSyntheticTestResult.get(i).getIpAddress().trim());
                            result1.put("packetloss", allSyntheticTestResult.get(i).getPacket_loss().trim());
                            result1.put("latency", allSyntheticTestResult.get(i).getLatency().trim());
                            result1.put("jitter", allSyntheticTestResult.get(i).getJitter().trim());
                            result1.put("testtype", allSyntheticTestResult.get(i).getTest_type().trim());
                            result1.put("hopnumber", allSyntheticTestResult.get(i).getHop_number().trim());
                            result1.put("creation_ts", allSyntheticTestResult.get(i).getCreation_ts().trim());
                            result1.put("updation_ts", allSyntheticTestResult.get(i).getUpdation_ts().trim());
                            finalArray.add(result1);
                        }
                        JSONArray result = new JSONArray(finalArray);
                        try {
                            // Only the first stored test row supplies the header fields. With no
                            // local rows, get(0) throws IndexOutOfBoundsException, which is caught
                            // below and reported as not found.
                            finalObject.put("id", allSyntheticTest.get(0).getGuid());
                            finalObject.put("status", allSyntheticTest.get(0).getStatus());
                            finalObject.put("customer_id", allSyntheticTest.get(0).getCustomer_Id());
                            finalObject.put("test_start", allSyntheticTest.get(0).getTest_start());
                            finalObject.put("test_end", allSyntheticTest.get(0).getTest_end());
                            finalObject.put("public_ip", allSyntheticTest.get(0).getPublicIp());
                            finalObject.put("comments", allSyntheticTest.get(0).getComments());
                            finalObject.put("iswifioff", allSyntheticTest.get(0).getIsWifiOff());
                            finalObject.put("isnonactnetwork", allSyntheticTest.get(0).getIsNonActNetwork());
                            finalObject.put("ismobiledataon", allSyntheticTest.get(0).getIsMobileDataOn());
                            finalObject.put("result", result);
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                        }
                        analyser.onGetSyntheticTestResult(finalObject.toString());
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    analyser.onGetSyntheticTestResult("Given Synthetic test ID is not found");
                }

            }, error -> {
                // Only errors without an HTTP response are reported, and both branches send the
                // same message. An error status from the server produces no callback.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {

                        analyser.onGetSyntheticTestResult("Given Synthetic test ID is not found");

                    } else {

                        analyser.onGetSyntheticTestResult("Given Synthetic test ID is not found");
                    }
                }
            });

            jsre.setRetryPolicy(new DefaultRetryPolicy(WifiConstants.timeout, 1, 1.0f));
            queue.add(jsre);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "new" means a test was started. Any other value shows a short toast first. Both paths then
     * forward the last stored synthetic ID, never the argument.
     */
    @Override
    public void onSyntheticTestTriggered(String syntheticTestTriggered) {
        if (syntheticTestTriggered.equalsIgnoreCase("new")) {
            String syntheticID = ActWaLocalStore.getLastSyntheticID(context);
            ActWifiAnalyser analyser = (ActWifiAnalyser) context;
            analyser.onSyntheticTestTriggered(syntheticID);
        } else {
            Toast.makeText(context, "Test aleady running", Toast.LENGTH_SHORT).show();
            String syntheticID = ActWaLocalStore.getLastSyntheticID(context);
            ActWifiAnalyser analyser = (ActWifiAnalyser) context;
            analyser.onSyntheticTestTriggered(syntheticID);
        }
    }

    /**
     * Forwards to the ActWifiAnalyser context with true, whatever value arrives.
     */
    @Override
    public void onGetHomeNetwork(Boolean isAlreadyBooster) {
        ActWifiAnalyser analyser = (ActWifiAnalyser) context;
        analyser.onGetHomeNetwork(true);
    }
}
