/*
 * Runs one synthetic network test in the background and reports it to a server. doWork loads the
 * stored IDs and settings. syntheticInitializer then checks the radios and WAN reachability and
 * starts a chain of encrypted Volley requests for the public IP, trace pool, DNS pool and ping
 * pool, where each success handler calls the next. A traceroute picks the gateway and BNG
 * addresses, and one PingAsyncTask per target stores loss, latency and jitter rows. Any failure
 * goes through StopTest. Both endings upload every row for guid, and doWork waits on the testDone
 * latch until an upload callback or onStopped releases it.
 */
package com.beltavex.wifianalyser.sdk.workmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaPublicDNSModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaPublicIPModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaTraceIpModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.PingIpModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.pulicip.ActPublicIpModel;
import com.beltavex.wifianalyser.sdk.trace.OnTracerouteListener;
import com.beltavex.wifianalyser.sdk.trace.Route;
import com.beltavex.wifianalyser.sdk.trace.Traceroute;
import com.beltavex.wifianalyser.sdk.view.diagnosticfragment.ReachServerFragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker to fetch data from a remote server and store into the local database.
 */
public class SyntheticDataWorker extends Worker {
    private static final String TAG = "SyntheticDataWorker";
    /**
     * Shared by every instance and by the ping tasks. doWork replaces it on each run, and
     * getStringConstant returns "" while it is still null.
     */
    private static ActWaDatabaseHelper sqliteDb;
    /**
     * Holds the raw output of the most recent ping. Each PingAsyncTask replaces it inside the
     * class lock, so it only ever reflects one target.
     */
    private static StringBuilder mSb = new StringBuilder();
    private Context baseActivityContext;
    private String FromID;
    /**
     * Registered in doWork only when FromID is "sdk". It listens for the action that
     * uploadTestResultToServer broadcasts with the guid.
     */
    ReachServerFragment.ConnectionReceiver receiver;
    IntentFilter intentFilter;
    /**
     * Lines of the last successful ping, written by a PingAsyncTask and parsed by jitterCalculate.
     * Both happen under the same class lock, so one task's output can't mix with another's.
     */
    public static ArrayList<String> pingLog = new ArrayList<>();
    /**
     * Results of the last jitterCalculate run, held as strings. A task stores them straight after
     * computing them, still inside the lock, because the next task overwrites them.
     */
    public static String latency_G, drops_G, jitter_G;
    /**
     * ID of the running test, taken from LastSyntheticID in createSyntheticTestAndStoreLocalDB.
     * Every result row, status update, upload and broadcast is keyed by it.
     */
    public static String guid;


    private String TRACE_IP = "";
    private String ismobiledataon;
    private String iswifioff;
    private String isnonactnetwork;
    private String public_ip;
    /**
     * BNG_IP is filled by the traceroute step and read when the BNG ping task is created.
     * IP_FOR_WAN_DOWN is the single host pinged by isConnected, and syntheticTestId is written
     * into every result row.
     */
    public static String syntheticTestId = "000", BNG_IP = "", IP_FOR_WAN_DOWN = WifiConstants.testHost("8.8.8.8");
    /**
     * Pingtype of the final site task, such as "Site 3" for a pool of three. onPostExecute marks
     * the test Completed when the task carrying this name finishes.
     */
    private String lastPingSite = "";

    /**
     * Sent as the upload's comments. It keeps this initial text on the success path, and StopTest
     * overwrites it with the failure reason.
     */
    private String comments = "Test Completed";
    private String startDate;
    private String endDate;
    /**
     * pingAllCount is the number of ping tasks started and pingCompleted counts the finished ones.
     * The success upload fires when the two become equal.
     */
    private int pingAllCount = 0, pingCompleted = 0;
    private boolean isLogger = false;
    /**
     * Released once the final upload has answered or failed, or when the worker is stopped. doWork
     * waits on it so the job doesn't end while callbacks are still pending.
     */
    private final CountDownLatch testDone = new CountDownLatch(1);
    public static String pingError = null;
    /**
     * Loaded from local storage at the start of doWork. Request bodies and the stored test row use
     * these values.
     */
    String customerID = "", LastSyntheticID, LastLocation;
    private Context context;
    /**
     * Default messages. fetchStrigs replaces each one with a database value and falls back to the
     * same text when that value is empty.
     */
    String str_connected_to_cellular = "Connected to Wi-Fi, but internet is down. Communication through cellular network.";
    String str_wifi_down = "Connected to Wi-Fi, but internet is down";
    String str_wifi_disconnected = "Not connected to Wi-Fi";
    String str_nonACT_network_connected = "Connected to a Non-Northwind network. Synthetic test will not be executed";
    String str_public_ip_api_failed = "Unable to get public IP";
    String str_traceroute_api_failed = "Get Traceroute address api failed";
    String str_dns_api_failed = "Get DNS API call failed";
    String str_site_ping_failed = "Get Site Ping IP API failed";
    String str_traceroute_failed = "TraceRoute failed";
    String str_traceroute_ip_not_found = "IP address not found to perform Traceroute";
    String str_hop_one_not_reached = "Traceroute failed , can't able to find Wi-Fi Gateway address";
    String str_bng_not_found = "Unable to find the given location's BNG in IP Pool";
    String str_gateway_ping_failed = "Wi-Fi Gateway Ping failed";
    String str_bng_ping_failed = "BNG Ping failed";

    /**
     * @param appContext   The application context
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public SyntheticDataWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = context;
        Log.d(TAG, "At SyntheticDataWorker");
    }

    @NonNull
    @Override
    public Result doWork() {
        Context mContext = getApplicationContext();
        Log.i(TAG, "Fetching Data from Remote host");
        WorkerUtils.sleep();
        // Number of echo requests each ping task sends with "-c". It also sets how many reply
        // lines jitterCalculate will find in the output.
        pingCount = ActWaLocalStore.getPingCount(getApplicationContext());
        sqliteDb = new ActWaDatabaseHelper(mContext);
        LastSyntheticID = ActWaLocalStore.getLastSyntheticID(getApplicationContext());
        LastLocation = ActWaLocalStore.getUserLocation(getApplicationContext());
        customerID = ActWaLocalStore.getUserID(getApplicationContext());
        FromID = ActWaLocalStore.getFromID(getApplicationContext());

        // Only the "sdk" caller gets a result broadcast, so the receiver is registered only in
        // that case. From TIRAMISU on, the overload that takes an export flag is used; older
        // releases only offer the two-argument form.
        if (FromID.equalsIgnoreCase("sdk")) {
            receiver = new ReachServerFragment.ConnectionReceiver();
            intentFilter = new IntentFilter("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, intentFilter);
            }
        }

        // Indicate whether the work finished successfully with the Result
        try {
            // The order matters. Messages must be loaded before any step can fail and report one,
            // and sqliteDb must already exist because getStringConstant reads through it.
            fetchStrigs();
            syntheticInitializer();
            // Blocks this background thread until testDone is released. Volley delivers listener
            // callbacks on the main thread, so the request chain keeps running while the worker
            // waits here.
            testDone.await();
            return Result.success();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "Error fetching data", throwable);
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.i(TAG, "OnStopped called for this worker");
        // Releases doWork's wait when WorkManager stops the job, so the worker thread doesn't stay
        // blocked on a test that will never finish.
        testDone.countDown();
    }

    /**
     * This Function is used to fetch the string constants from DB if not blank(loaded from server config)
     * And also assigns the constant as it is available in DB.
     */
    public void fetchStrigs() {
        // These calls overwrite the field defaults, so an empty database value would leave an
        // empty message. The checks below restore the built-in text in that case.
        str_connected_to_cellular = getStringConstant("connected_to_cellular");
        str_wifi_down = getStringConstant("wifi_down");
        str_wifi_disconnected = getStringConstant("wifi_disconnected");
        str_nonACT_network_connected = getStringConstant("nonACT_network_connected");
        str_public_ip_api_failed = getStringConstant("public_ip_api_failed");
        str_traceroute_api_failed = getStringConstant("traceroute_api_failed");
        str_dns_api_failed = getStringConstant("dns_api_failed");
        str_site_ping_failed = getStringConstant("site_ping_failed");
        str_traceroute_failed = getStringConstant("traceroute_failed");
        str_traceroute_ip_not_found = getStringConstant("traceroute_ip_not_found");
        str_hop_one_not_reached = getStringConstant("hop_one_not_reached");
        str_bng_not_found = getStringConstant("bng_not_found");
        str_gateway_ping_failed = getStringConstant("gateway_ping_failed");
        str_bng_ping_failed = getStringConstant("bng_ping_failed");


        // Each message keeps its database text when there is one. A "" value, whether from a
        // missing label or a null sqliteDb, brings back the default.
        if (str_connected_to_cellular.isEmpty()) {
            str_connected_to_cellular = "Connected to Wi-Fi, but internet is down. Communication through cellular network.";
        }
        if (str_wifi_down.isEmpty()) {
            str_wifi_down = "Connected to Wi-Fi, but internet is down";
        }
        if (str_wifi_disconnected.isEmpty()) {
            str_wifi_disconnected = "Not connected to Wi-Fi";
        }
        if (str_nonACT_network_connected.isEmpty()) {
            str_nonACT_network_connected = "Connected to a Non-Northwind network. Synthetic test will not be executed";
        }
        if (str_public_ip_api_failed.isEmpty()) {
            str_public_ip_api_failed = "Unable to get public IP";
        }
        if (str_traceroute_api_failed.isEmpty()) {
            str_traceroute_api_failed = "Get Traceroute address api failed";
        }
        if (str_dns_api_failed.isEmpty()) {
            str_dns_api_failed = "Get DNS API call failed";
        }
        if (str_site_ping_failed.isEmpty()) {
            str_site_ping_failed = "Get Site Ping IP API failed";
        }
        if (str_traceroute_failed.isEmpty()) {
            str_traceroute_failed = "TraceRoute failed";
        }
        if (str_traceroute_ip_not_found.isEmpty()) {
            str_traceroute_ip_not_found = "IP address not found to perform Traceroute";
        }
        if (str_hop_one_not_reached.isEmpty()) {
            str_hop_one_not_reached = "Traceroute failed , can't able to find Wi-Fi Gateway address";
        }
        if (str_bng_not_found.isEmpty()) {
            str_bng_not_found = "Unable to find the given location's BNG in IP Pool";
        }
        if (str_gateway_ping_failed.isEmpty()) {
            str_gateway_ping_failed = "Wi-Fi Gateway Ping failed";
        }
        if (str_bng_ping_failed.isEmpty()) {
            str_bng_ping_failed = "BNG Ping failed";
        }

    }

    /**
     * @param label label value to get locally stored messages.
     * @return String constant.
     */
    public String getStringConstant(String label) {
        // Starts as "" so that a missing database helper yields the empty value that fetchStrigs
        // reads as "use the default".
        String strConstant = "";
        if (sqliteDb != null) {
            strConstant = sqliteDb.getStringValueFromLabel(label);
        }
        return strConstant;
    }

    //Synthetic flow

    public void syntheticInitializer() {
        // Runs the checks only when a new test was created; otherwise the latch is released at
        // once, because no upload will follow. The radio checks fill ismobiledataon and iswifioff
        // before any StopTest call, since StopTest stores and uploads them.
        if (createSyntheticTestAndStoreLocalDB()) {
            loggedAndNotifier("New Test Created");
            if (checkMobileDataOn()) {
                ismobiledataon = "Yes";
            } else {
                ismobiledataon = "No";
            }
            // An enabled Wi-Fi radio is not enough. The active network must also be Wi-Fi, and a
            // ping to IP_FOR_WAN_DOWN must succeed, before the request chain starts with
            // getPublicIP.
            if (checkWifiOn()) {
                iswifioff = "No";
                // Returns one of "wifi", "mobileData" or "noNetwork". Wi-Fi wins when it and
                // mobile data both report connected or connecting.
                String currentInterface = getActiveNetworkInfo();
                if (currentInterface.equalsIgnoreCase("wifi")) {
                    loggedAndNotifier("On wifi Netowrk");
                    try {
                        if (isConnected()) {
                            loggedAndNotifier("LAN/WAN is up and running");
                            getPublicIP();

                        } else {
                            StopTest(str_wifi_down);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentInterface.equalsIgnoreCase("mobileData")) {
                    StopTest("On Mobile Network");
                } else if (currentInterface.equalsIgnoreCase("noNetwork")) {

                    StopTest("No Network");
                }
            } else {
                iswifioff = "Yes";
                StopTest("Wifi Off");
            }
        } else {
            // No callback will release the latch on this path, so it is released here.
            loggedAndNotifier("Old Test is in Progress.");
            testDone.countDown();
        }
    }

    /**
     * @return True if a new test was created, false if a test is already running
     */

    public boolean createSyntheticTestAndStoreLocalDB() {
        boolean newTestCreate = true;
        // When CheckSyntheticStatus reports the stored ID as running, no new test row is created
        // and the caller ends the run.
        if (sqliteDb.CheckSyntheticStatus(LastSyntheticID + "")) {
            //Already Test Running
            loggedAndNotifier("Already Test Running");
            newTestCreate = false;
        } else {
            // The new test reuses the ID already stored as LastSyntheticID. That ID is written
            // back to local storage and inserted with status InProgress and the current startDate.
            guid = LastSyntheticID;
            startDate = entryDateFormat.format(new Date());
            sqliteDb.insertSyntheticTest(guid, "InProgress", customerID, startDate, LastLocation);
            ActWaLocalStore.setLastSyntheticID(getApplicationContext(), guid);
            // The insert notice is sent without waiting for an answer. An encryption or JSON error
            // here is logged, and the test carries on.
            try {
                uploadNewTestToServer();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newTestCreate;
    }

    /**
     * Shared formatter for all test and row timestamps, in zero-padded 24-hour "yyyy-MM-dd
     * HH:mm:ss" form.
     */
    static SimpleDateFormat entryDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    int pingCount;
    /**
     * Socket timeout in milliseconds for each Volley request. Every request method resets it to
     * 5000 before building its retry policy.
     */
    int timeout = 5000;

    /**
     * getPublicIP() function fetches the public IP from the server and checks whether it belongs to the provider network.
     */
    private void getPublicIP() {
        try {
            timeout = 5000;//5 seconds
            // The body is {"request": encrypted JSON with customer_id and location}. The reply
            // carries its payload, also encrypted, in a "response" field.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            final JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject.put("customer_id", customerID);
            jsonObject.put("location", LastLocation);
            String encryptrequest = jsonObject.toString();
            jsonObject1.put("request", encrypt(encryptrequest));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.GET_PUBLIC_IP_URL, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing "response" field, bad ciphertext or unexpected JSON
                                // throws here. The catch below then ends the test with the
                                // public-IP message.
                                String decryptRequest = decryptRequest(response.get("response").toString());
                                loggerAndUI("Synthetic test Response -   public IP address");
                                ActPublicIpModel mResult = new Gson().fromJson(decryptRequest, ActPublicIpModel.class);
                                loggedAndNotifier("public Ip fetched" + mResult.getData().getPublicAddress());
                                startDate = entryDateFormat.format(new Date());
                                public_ip = mResult.getData().getPublicAddress();
                                // The server flags whether the address belongs to the provider
                                // network. Only then is a "Public Ip" row stored, the test updated
                                // with public_ip, and the chain continued; otherwise the test
                                // stops with the non-provider message.
                                if (mResult.getData().getIsAct()) {
                                    isnonactnetwork = "No";
                                    loggedAndNotifier("On Northwind Network");
                                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, mResult.getData().getPublicAddress(), "", "", "", "Public Ip", "", "Completed", startDate, startDate, "", "");
                                    sqliteDb.updateSyntheticTest(guid, "InProgress", "", public_ip, "", iswifioff, ismobiledataon, isnonactnetwork, "false", "");
                                    //Call_Next
                                    try {
                                        getTraceRouteIP();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        StopTest("Get Trace Ip Failed");
                                    }
                                } else {
                                    isnonactnetwork = "Yes";
                                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, mResult.getData().getPublicAddress(), "", "", "", "Public Ip", "", "NON Northwind Network", startDate, startDate, "", "");
                                    StopTest(str_nonACT_network_connected);
                                }
                            } catch (Exception e) {
                                Log.e(str_public_ip_api_failed, "" + e.getMessage());
                                StopTest(str_public_ip_api_failed);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path still stores a "Public Ip" row, with an empty address, so the
                    // uploaded results show this step.
                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, "", "", "", "", "Public Ip", "", "NON Northwind Network", startDate, startDate, "", "");
                    StopTest(str_public_ip_api_failed);
                }
            });
            // One retry with a backoff multiplier of 1.0. Volley grows the timeout by timeout ×
            // multiplier on each retry, so the attempts wait 5 s and then 10 s, about 15 s before
            // onErrorResponse runs.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            StopTest(str_public_ip_api_failed);
        }
    }

    /**
     * getTraceRouteIP() function will get public IP address to perform Trace route for first two perspectives.
     */
    private void getTraceRouteIP() throws Exception {
        try {
            timeout = 5000;//5 seconds
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            final JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject.put("customer_id", customerID);
            jsonObject.put("location", LastLocation);
            String encryptrequest = jsonObject.toString();
            jsonObject1.put("request", encrypt(encryptrequest));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.GET_TRACE_ROUTE_IP, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String decryptRequest = decryptRequest(response.get("response").toString());
                                loggerAndUI("Synthetic test Response -   public IP address");
                                ActWaTraceIpModel mResult = new Gson().fromJson(decryptRequest, ActWaTraceIpModel.class);
                                // The trace pool is replaced only when the server's version
                                // differs from the stored one, so an unchanged version costs no
                                // database writes.
                                String traceVersion = sqliteDb.getTraceVersion();
                                if (!traceVersion.equalsIgnoreCase(mResult.getVersion())) {
                                    sqliteDb.deleteTraceData();
                                    sqliteDb.insertSyntheticMetaTracePool("", mResult.getData(), mResult.getVersion(), "", "");
                                }

                                // Continue with the DNS pool
                                getDNSPool();
                            } catch (Exception e) {
                                loggedAndNotifier(str_traceroute_api_failed);
                                e.printStackTrace();
                                StopTest(str_traceroute_api_failed);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both branches stop with the same message, so whether a network response
                    // exists makes no difference.
                    if (error.networkResponse == null) {
                        StopTest(str_traceroute_api_failed);
                    } else {
                        StopTest(str_traceroute_api_failed);
                    }
                }
            });
            DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            StopTest(str_traceroute_api_failed);
        }
    }

    /**
     * getDNSPool() function is to get all the DNS from server and store it into the database.
     */
    private void getDNSPool() throws Exception {
        try {
            timeout = 5000;//5 seconds
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // A GET with no body, unlike the other steps, but its reply still has to be decrypted
            // from the "response" field.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WifiConstants.GET_PUBLIC_DNS_URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String decryptRequest = decryptRequest(response.get("response").toString());
                                Log.i("connected response->", "" + decryptRequest);

                                ActWaPublicDNSModel mResult = new Gson().fromJson(decryptRequest, ActWaPublicDNSModel.class);
                                // The version is compared for the user's current location. On a
                                // change, every DNS row is deleted and the NW1 entries are
                                // rewritten, each pairing a location with the primary DNS address
                                // that getDNSFromDB later returns.
                                if (!sqliteDb.getDNSIPPoolVersion(ActWaLocalStore.getUserLocation(getApplicationContext())).equalsIgnoreCase(mResult.getVersion())) {
                                    sqliteDb.deleteDNSData();
                                    for (int i = 0; i < mResult.getNW1().size(); i++) {
                                        sqliteDb.insertSyntheticMetaDNSPool(mResult.getVersion(), mResult.getNW1().get(i).getLocation(), mResult.getNW1().get(i).getIpPrimaryDns());
                                    }
                                }
                                getPingIPPool();

                            } catch (Exception e) {
                                Log.e(str_dns_api_failed, "" + e.getMessage());
                                StopTest(str_dns_api_failed);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StopTest(str_dns_api_failed);
                }
            });

            DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            StopTest(str_dns_api_failed);
            e.printStackTrace();
        }
    }

    /**
     * getPingIPPool() is to get the ping IP pool from the server and store it into the local database
     **/
    private void getPingIPPool() throws Exception {
        try {
            timeout = 5000;//5 seconds
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            final JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            // Customer ID and location are read again from local storage here, instead of from the
            // fields loaded in doWork.
            jsonObject.put("customer_id", ActWaLocalStore.getUserID(getApplicationContext()));
            jsonObject.put("location", ActWaLocalStore.getUserLocation(getApplicationContext()));
            String encryptrequest = jsonObject.toString();
            jsonObject1.put("request", encrypt(encryptrequest));
            Log.i("conn json req", "" + jsonObject1.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.GET_PING_IP_POOL, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String decryptRequest = decryptRequest(response.get("response").toString());
                                Log.i("connected response->", "" + decryptRequest);
                                loggerAndUI("Synthetic test Response -   public IP address");

                                ActWaPublicIPModel mResult = new Gson().fromJson(decryptRequest, ActWaPublicIPModel.class);
                                // Same version check as the DNS pool. The ping pool rows written
                                // here become the "Site" targets in pingAsyncLoad.
                                if (!sqliteDb.getPingPoolVersion(ActWaLocalStore.getUserLocation(getApplicationContext())).equalsIgnoreCase(mResult.getVersion())) {
                                    sqliteDb.deletePingData();
                                    for (int i = 0; i < mResult.getData().size(); i++) {
                                        sqliteDb.insertSyntheticMetaPingPool(mResult.getVersion(), mResult.getData().get(i).getIp(), mResult.getData().get(i).getDescription(), mResult.getData().get(i).getLocation());
                                    }
                                }

                                try {
                                    // The trace target comes from the trace pool stored by
                                    // getTraceRouteIP. If it can't be read, the stop message
                                    // carries the exception text appended to the site-ping
                                    // message.
                                    TRACE_IP = sqliteDb.getSyntheticTraceIp().getData();
                                    runTraceRoute(TRACE_IP);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    StopTest(str_site_ping_failed + e.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(str_site_ping_failed, "" + e.getMessage());
                                StopTest(str_site_ping_failed);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse == null) {
                        StopTest(str_site_ping_failed);
                    } else {
                        StopTest(str_site_ping_failed);
                    }
                }
            });
            DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            StopTest(str_site_ping_failed);
        }
    }

    /**
     * runTraceRoute function is to perform the trace route and find out the two hop's IP address
     */
    private void runTraceRoute(String ip) {
        try {

            // Traceroute is initialised with a context before start. Results arrive through the
            // listener, and only its callbacks move the test forward.
            Traceroute.init(getApplicationContext());
            Traceroute.start(ip, new OnTracerouteListener() {
                @Override
                public void onRouteAdd(Route route) {
                    Log.d("TAG", "onRouteAdd: " + route.line);
                }

                @Override
                public void onComplete(List<Route> routeList) {
                    Log.d("TAGL", "onComplete: " + routeList.size());


                    String customerLocation = ActWaLocalStore.getUserLocation(getApplicationContext());

                    // The first hop is taken as the Wi-Fi gateway and the second as the BNG
                    // candidate. With a single hop the BNG comes from the DNS pool; with none,
                    // onFailed records a timeout row and stops.
                    if (routeList.size() > 1) {
                        String hop1 = routeList.get(0).ipAddress.trim().split("\\.")[0];
                        String hop2 = routeList.get(1).ipAddress.trim().split("\\.")[0];

                        startDate = entryDateFormat.format(new Date());
                        if (hop1.equalsIgnoreCase(hop2) || routeList.get(1).ipAddress.trim().contains("*") || routeList.get(1).ipAddress.trim().equalsIgnoreCase("") || routeList.get(1).ipAddress.trim().equalsIgnoreCase(" ") || routeList.get(1).ipAddress.trim().contains("time")) {
                            // Second hop unusable: take the BNG IP from the local DNS pool
                            String strIPFromDB = getDNSFromDB(customerLocation);
                            BNG_IP = strIPFromDB;
                            sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, routeList.get(0).ipAddress.trim(), "", "", "", "Trace route", "1", "Completed", startDate, startDate, "", "");
                            sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, BNG_IP, "", "", "", "Trace route", "2", "Completed", startDate, startDate, "", "");
                        } else {
                            // Hops are recorded and BNG_IP is taken from the route only when the
                            // route has more than two entries. Hop one is stored with group "1"
                            // and the description "Wifi Gateway".
                            if (routeList.size() > 2) {
                                BNG_IP = routeList.get(1).ipAddress;
                                sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, routeList.get(0).ipAddress.trim(), "", "", "", "Trace route", "1", "Completed", startDate, startDate, "1", "Wifi Gateway");
                                sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, routeList.get(1).ipAddress.trim(), "", "", "", "Trace route", "2", "Completed", startDate, startDate, "", "");
                            }
                            Log.d(TAG, "onComplete Trace route ");
                        }
                        // Both recorded paths move on to the pings. BNG_IP must be set by then,
                        // because pingAsyncLoad reads it when it creates the BNG task.
                        traceStatus();
                    } else if (routeList.size() == 1) {
                        String strIPFromDB = getDNSFromDB(customerLocation);
                        BNG_IP = strIPFromDB;
                        Log.d(">>>>size", "" + routeList.get(0).ipAddress.toString());
                        sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, routeList.get(0).ipAddress.trim(), "", "", "", "Trace route", "1", "Completed", startDate, startDate, "", "");
                        sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, BNG_IP, "", "", "", "Trace route", "2", "Completed", startDate, startDate, "", "");
                        traceStatus();
                    } else {
                        // An empty route list is handled the same way as a traceroute failure.
                        onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    startDate = entryDateFormat.format(new Date());

                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, "", "", "", "", "Trace route", "", "Unable to do trace route. Timeout", startDate, startDate, "", "");
                    StopTest(str_traceroute_failed);

                }
            });
        } catch (Exception e) {
            // Catches only errors thrown while starting the traceroute, not those raised later
            // inside the listener.
            e.printStackTrace();
            StopTest(str_traceroute_failed);
        }
    }

    /**
     * traceStatus() is to check the trace with response and perform the next actions.
     */
    public void traceStatus() {
        try {
            loggedAndNotifier("Trace route completed");
            // Any exception while starting the pings becomes a test failure, with its message
            // appended.
            runPingFunctions();
        } catch (Exception e) {
            e.printStackTrace();
            StopTest("Trace route Failed" + e.getMessage());
        }

    }

    /**
     * runPingFunctions() function is to perform the pings on Gateway, BNG and all sites present in the list
     */
    private void runPingFunctions() {
        ActWifiManager mManager = new ActWifiManager(getApplicationContext());
        // The gateway pinged is the one reported for the current Wi-Fi connection, not the hop-one
        // address from the traceroute.
        ActWaConnectedNetworkWifi info = mManager.getConnectedNetworkInfo(getApplicationContext());
        pingAsyncLoad(getApplicationContext(), info.getGateway());
    }

    /**
     * Starts the ping tasks for the gateway, the BNG and every site of the ping IP pool.
     *
     * @param mContext context of the application
     * @param _gateway IP to perform the ping test.
     */
    public void pingAsyncLoad(Context mContext, String _gateway) {
        try {
            ArrayList<PingIpModel> aar = sqliteDb.getAllPingIPPool();
            pingCompleted = 0;
            // Two fixed targets plus one per pool entry: a pool of 3 gives pingAllCount 5 and
            // lastPingSite "Site 3". pingCompleted is reset first because onPostExecute compares
            // the two.
            int pingPoolSize = aar.size();
            pingAllCount = pingPoolSize + 2;
            // Tasks run on the shared thread pool, so the pings overlap; the 100 ms sleeps only
            // stagger their starts.
            new PingAsyncTask(mContext,
                    _gateway, "Wifi Gateway", "Wifi Gateway").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Thread.sleep(100);

            new PingAsyncTask(mContext,
                    BNG_IP, "BNG", "BNG").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Thread.sleep(100);

            lastPingSite = "Site " + pingPoolSize;
            for (int i = 0; i < pingPoolSize; i++) {
                int j = i + 1;
                new PingAsyncTask(mContext,
                        aar.get(i).getIp_address(), "Site " + j, aar.get(i).getDescription()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while starting tasks stops the test, even though some pings may already be
            // running.
            StopTest("Ping Failed" + e.getMessage());
        }
    }

    /**
     * Pings the given address in the background and stores the results.
     */
    public class PingAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Address passed to ping. The same field holds the gateway, BNG and site targets alike.
         */
        String _gateway;
        Context context;
        /**
         * Packet loss stored for a failed ping. It stays "100" unless the success path overwrites
         * it.
         */
        String strdrops_G = "100";
        /**
         * Holds "Wifi Gateway", "BNG" or "Site n". It chooses the stored group and which failure
         * message is logged.
         */
        String pingtype;
        String descriptoin;

        public PingAsyncTask(Context context, String _gateway, String pingtype, String descriptoin) {
            this._gateway = _gateway;
            this.context = context;
            this.pingtype = pingtype;
            this.descriptoin = descriptoin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer str = new StringBuffer();
                Runtime runtime = Runtime.getRuntime();
                Log.d(TAG, "About to ping using runtime.exec");
                // Blank targets and targets starting with "-" are refused, so a value such as an
                // empty BNG_IP can't be passed to ping as an option. The exception reaches the
                // catch below and stops the test.
                String target = _gateway == null ? "" : _gateway.trim();
                if (target.isEmpty() || target.startsWith("-")) {
                    throw new IllegalArgumentException("Invalid ping target: " + _gateway);
                }
                // Arguments are passed as an array, so no shell parses the target. waitFor returns
                // when ping ends, and its exit code picks the branch: 0 when replies came back, 1
                // when none did, anything else for an error.
                Process proc = runtime.exec(new String[]{"ping", "-c", String.valueOf(pingCount), target});
                proc.waitFor();
                int exit = proc.exitValue();
                // Everything below uses shared statics (mSb, pingLog, the three results and the
                // counters), so the tasks take turns here. Parsing and storing one result happen
                // together, before the next task can overwrite the values.
                synchronized (SyntheticDataWorker.class) {
                mSb = new StringBuilder();
                if (exit == 0) {
                    // Counted on every exit branch, so pingAllCount is reached whether pings
                    // succeed or fail.
                    pingCompleted++;
                    InputStreamReader reader = new InputStreamReader(proc.getInputStream());
                    BufferedReader buffer = new BufferedReader(
                            reader);

                    // read the output from the command
                    String line = "";
                    // Cleared before reading, because jitterCalculate parses whatever pingLog
                    // holds.
                    pingLog.clear();
                    while ((line = buffer.readLine()) != null) {
                        str.append(line + "\n");
                        Log.d("TAG", "pinging: " + line);
                        mSb.append(line + "\n");
                        pingLog.add(line);
                    }

                    jitterCalculate(context);
                    startDate = entryDateFormat.format(new Date());
                    // jitterCalculate leaves a token such as "0" in drops_G; any "+" in it is
                    // removed before storing.
                    strdrops_G = drops_G.replace("+", "");
                    // Group stored with each row: "1" for the gateway, "2" for the BNG and "3" for
                    // any site.
                    String strType = "";
                    if (pingtype.equalsIgnoreCase("Wifi Gateway")) {
                        strType = "1";
                    } else if (pingtype.equalsIgnoreCase("BNG")) {
                        strType = "2";
                    } else if (pingtype.contains("Site")) {
                        strType = "3";
                    }
                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, _gateway, strdrops_G, latency_G, jitter_G, "Ping", "", "Completed", startDate, startDate, strType, descriptoin);
                    loggedAndNotifier("ping completed " + pingtype);
                    return mSb.toString();
                } else if (exit == 1) {
                    pingCompleted++;
                    pingError = "failed, exit = 1";
                    mSb.append("\n " + " failed, exit = 1 " + " \n");
                    String strType = "";
                    if (pingtype.equalsIgnoreCase("Wifi Gateway")) {
                        strType = "1";
                    } else if (pingtype.equalsIgnoreCase("BNG")) {
                        strType = "2";
                    } else if (pingtype.contains("Site")) {
                        strType = "3";
                    }
                    startDate = entryDateFormat.format(new Date());
                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, _gateway, strdrops_G, "0", "0", "Ping", "", "Failed", startDate, startDate, strType, descriptoin);
                    if (pingtype.equalsIgnoreCase("Wifi Gateway")) {
                        loggedAndNotifier(str_gateway_ping_failed);
                    } else if (pingtype.equalsIgnoreCase("BNG")) {
                        loggedAndNotifier(str_bng_ping_failed);
                    } else {
                        loggedAndNotifier("ping Failed  " + pingtype);
                    }
                    return null;
                } else {
                    pingCompleted++;
                    pingError = "error, exit = 2";
                    mSb.append("\n " + " error, exit = 2 " + " \n");
                    String strType = "";
                    if (pingtype.equalsIgnoreCase("Wifi Gateway")) {
                        strType = "1";
                    } else if (pingtype.equalsIgnoreCase("BNG")) {
                        strType = "2";
                    } else if (pingtype.contains("Site")) {
                        strType = "3";
                    }
                    startDate = entryDateFormat.format(new Date());
                    sqliteDb.insertSyntheticTestResult(guid, syntheticTestId, _gateway, strdrops_G, "0", "0", "Ping", "", "Failed", startDate, startDate, strType, descriptoin);
                    if (pingtype.equalsIgnoreCase("Wifi Gateway")) {
                        loggedAndNotifier(str_gateway_ping_failed);
                    } else if (pingtype.equalsIgnoreCase("BNG")) {
                        loggedAndNotifier(str_bng_ping_failed);
                    } else {
                        loggedAndNotifier("ping Failed  " + pingtype);
                    }
                    return null;
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StopTest("Ping Failed on " + _gateway + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after each task. When the last site finishes, the test row
            // is marked Completed with endDate; because tasks overlap, this can happen before
            // other targets finish.
            super.onPostExecute(result);
            try {
                if (latency_G != null) {
                    Log.d(TAG, "latency_G : " + latency_G);
                }
                if (jitter_G != null) {
                    Log.d(TAG, "jitter_G : " + jitter_G);
                }
                if (drops_G != null) {
                    Log.d(TAG, "drops_G : " + drops_G + "%");

                }
                if (pingtype.equalsIgnoreCase(lastPingSite)) {
                    endDate = entryDateFormat.format(new Date());
                    sqliteDb.updateSyntheticTest(guid, "Completed", endDate, public_ip, comments, iswifioff, ismobiledataon, isnonactnetwork, "", "");
                }
                // Equal counts mean every started task has finished. Status 1 uploads all stored
                // rows, and the response handler then releases the latch.
                if (pingAllCount == pingCompleted) {
                    // All pings are done: upload the results to the server
                    try {
                        loggedAndNotifier("Syncing to server");
                        uploadTestResultToServer(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the upload can't even be built, the latch is released here so doWork
                        // can return.
                        testDone.countDown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StopTest("Ping Failed on " + _gateway + e.getMessage());
            }
        }
    }

    /**
     * @param comments comments String provides the reason if the test failed.
     */
    public void StopTest(String comments) {
        // Marks the test Failure with the given reason and uploads all rows with status 2. It can
        // run more than once in one test, and each call uploads again; extra countDown calls on a
        // released latch have no effect.
        try {
            loggedAndNotifier(comments);
            this.comments = comments;
            endDate = entryDateFormat.format(new Date());
            sqliteDb.updateSyntheticTest(guid, "Failure", endDate, public_ip, comments, iswifioff, ismobiledataon, isnonactnetwork, "false", "");
            uploadTestResultToServer(2);
        } catch (Exception e) {
            e.printStackTrace();
            testDone.countDown();
        }
    }

    /**
     * @throws NoSuchPaddingException             NoSuchPaddingException exception if the encryption failed
     * @throws InvalidKeyException                InvalidKeyException exception if the encryption failed
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException exception if the encryption failed
     * @throws IllegalBlockSizeException          IllegalBlockSizeException exception if the encryption failed
     * @throws BadPaddingException                BadPaddingException exception if the encryption failed
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException exception if the encryption failed
     * @throws JSONException                      JSONException of the request/response is not in the right format, this exception will raise
     */
    public void uploadNewTestToServer() throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {
        // Sends status 0 with the start time, location and a device string shaped like "Android
        // -<release> - <sdk level> - <device name>". Its reply only sets the sync flag and never
        // touches the latch.
        timeout = 5000;//5 seconds
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", guid);
            jsonObject.put("status", 0);
            jsonObject.put("customer_id", customerID);
            jsonObject.put("test_start", startDate);
            jsonObject.put("location", ActWaLocalStore.getUserLocation(getApplicationContext()));
            jsonObject.put("devicetype", "Android -" + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + " - " + getDeviceName());
        } catch (JSONException e) {
            // A JSON error keeps the fields already added, and the request is still sent.
            Log.e("Error", "" + e.getMessage());
        }
        String encryptrequest = jsonObject.toString();
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("request", encrypt(encryptrequest));
        Log.i("conn json req", "" + jsonObject1.toString());
        long starttime = System.currentTimeMillis();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.UPDATE_SYNTHETIC_TEST, jsonObject1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String decryptRequest = decryptRequest(response.get("response").toString());
                            Log.i("connected response->", "" + decryptRequest);
                            // The test row counts as synced only when the decrypted reply contains
                            // "Synthetic Test Inserted"; any other reply leaves the flag
                            // unchanged.
                            if (decryptRequest.contains("Synthetic Test Inserted")) {

                                sqliteDb.updateSyntheticTestSync(guid, "true");
                            }
                        } catch (Exception e) {
                            Log.e("Error", "" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // All errors are ignored, so the test row stays unsynced.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        // Timeout errors are currently ignored
                    }
                }
            }
        });

        DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        queue.add(jsonObjectRequest);
    }

    /**
     * @param status Status of the Test
     *               <p>
     *               Success - 1, Failure - 2
     * @throws NoSuchPaddingException             NoSuchPaddingException exception if the encryption failed
     * @throws InvalidKeyException                InvalidKeyException exception if the encryption failed
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException exception if the encryption failed
     * @throws IllegalBlockSizeException          IllegalBlockSizeException exception if the encryption failed
     * @throws BadPaddingException                BadPaddingException exception if the encryption failed
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException exception if the encryption failed
     * @throws JSONException                      JSONException of the request/response is not in the right format, this exception will raise
     */

    public void uploadTestResultToServer(int status) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {
        timeout = 5000;//5 seconds
        final JSONObject jsonObject = new JSONObject();
        ArrayList jarr = new ArrayList();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // Every stored row for guid becomes one entry of "result", with each field trimmed. A test
        // that stopped early therefore still uploads the steps it finished.
        ArrayList<ActWaSyntheticTestResultModel> mResult = sqliteDb.getAllSyntheticTestResult(guid);
        for (int i = 0; i < mResult.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ipaddress", mResult.get(i).getIpAddress().trim());
            jsonObj.put("packetloss", mResult.get(i).getPacket_loss().trim());
            jsonObj.put("latency", mResult.get(i).getLatency().trim());
            jsonObj.put("jitter", mResult.get(i).getJitter().trim());
            jsonObj.put("testtype", mResult.get(i).getTest_type().trim());
            jsonObj.put("hopnumber", mResult.get(i).getHop_number().trim());
            jsonObj.put("creation_ts", mResult.get(i).getCreation_ts().trim());
            jsonObj.put("updation_ts", mResult.get(i).getUpdation_ts().trim());
            jsonObj.put("comments", mResult.get(i).getComments().trim());
            jsonObj.put("group", mResult.get(i).getGroup().trim());
            jsonObj.put("description", mResult.get(i).getDescription().trim());
            jarr.add(jsonObj);
        }
        JSONArray jsonArr = new JSONArray(jarr);
        try {
            jsonObject.put("id", guid);
            jsonObject.put("status", status);//1 -  Succesful, 2 - Not Sucussful
            jsonObject.put("customer_id", customerID);
            jsonObject.put("test_end", endDate);
            jsonObject.put("public_ip", public_ip);
            jsonObject.put("comments", comments);
            jsonObject.put("iswifioff", iswifioff);
            jsonObject.put("isnonactnetwork", isnonactnetwork);
            jsonObject.put("ismobiledataon", ismobiledataon);
            jsonObject.put("result", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error", "" + e.getMessage());
        }
        String encryptrequest = jsonObject.toString();
        encryptrequest.replace(" ", "").trim().replaceAll("\\\\", "");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("request", encrypt(encryptrequest));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.UPDATE_SYNTHETIC_TEST, jsonObject1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String decryptRequest = decryptRequest(response.get("response").toString());
                            Log.i("connected response->", "" + decryptRequest);
                            loggedAndNotifier("Synced to server");

                            // Result rows are marked synced only when the reply contains
                            // "Synthetic Test Updated", and "false" otherwise. The "sdk" caller
                            // gets the guid broadcast in every outcome, including a bad reply, so
                            // its receiver learns the test has ended.
                            if (decryptRequest.contains("Synthetic Test Updated")) {
                                sqliteDb.updateSyntheticTestResultSync(guid, "true");
                                if (FromID.equalsIgnoreCase("sdk")) {
                                    Intent broadcastIntent = new Intent("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION");
                                    broadcastIntent.putExtra("TEXT", guid);
                                    getApplicationContext().sendBroadcast(broadcastIntent);
                                }
                            } else {

                                sqliteDb.updateSyntheticTestResultSync(guid, "false");
                                if (FromID.equalsIgnoreCase("sdk")) {
                                    Intent broadcastIntent = new Intent("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION");
                                    broadcastIntent.putExtra("TEXT", guid);
                                    getApplicationContext().sendBroadcast(broadcastIntent);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error", "" + e.getMessage());
                            if (FromID.equalsIgnoreCase("sdk")) {
                                Intent broadcastIntent = new Intent("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION");
                                broadcastIntent.putExtra("TEXT", guid);
                                getApplicationContext().sendBroadcast(broadcastIntent);
                            }
                        }
                        // Released after every response, so doWork returns whether or not the
                        // reply was understood.
                        testDone.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FromID.equalsIgnoreCase("sdk")) {
                    Intent broadcastIntent = new Intent("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION");
                    broadcastIntent.putExtra("TEXT", guid);
                    getApplicationContext().sendBroadcast(broadcastIntent);
                }
                // A failed upload also ends the wait, after the broadcast.
                testDone.countDown();
            }
        });
        DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 1, 1.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        queue.add(jsonObjectRequest);
    }

    /**
     * @param encriptedPayload encryptedString
     * @return Decrypted String
     * @throws NoSuchPaddingException             NoSuchPaddingException exception if the decryption failed
     * @throws InvalidKeyException                InvalidKeyException exception if the decryption failed
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException exception if the decryption failed
     * @throws IllegalBlockSizeException          IllegalBlockSizeException exception if the decryption failed
     * @throws BadPaddingException                BadPaddingException exception if the decryption failed
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException exception if the decryption failed
     * @throws UnsupportedEncodingException       UnsupportedEncodingException exception if the decryption failed
     */
    public String decryptRequest(String encriptedPayload) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        // The payload is Base64-decoded, then run through AES in CBC mode with the key and IV from
        // WifiConstants, both taken as UTF-8 bytes. With NoPadding the ciphertext must be a whole
        // number of 16-byte blocks, and any fill bytes stay in the plaintext.
        byte[] decodedData = Base64.decode(encriptedPayload, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec key = new SecretKeySpec(WifiConstants.secretkey.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(WifiConstants.iv.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decrypted = cipher.doFinal(decodedData);
        String s = new String(decrypted);
        //noinspection UnnecessaryLocalVariable
        String response = s.trim();
        return response;
    }

    /**
     * @param strpayload Plain text
     * @return Encrypted String
     * @throws NoSuchPaddingException             NoSuchPaddingException exception if the encryption failed
     * @throws InvalidKeyException                InvalidKeyException exception if the encryption failed
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException exception if the encryption failed
     * @throws IllegalBlockSizeException          IllegalBlockSizeException exception if the encryption failed
     * @throws BadPaddingException                BadPaddingException exception if the encryption failed
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException exception if the encryption failed
     */
    public String encrypt(String strpayload) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Key and IV bytes use the platform default charset here. The cipher transformation comes
        // from WifiConstants.algorithm, instead of being fixed as in decryptRequest.
        SecretKeySpec skeyspec = new SecretKeySpec(WifiConstants.secretkey.getBytes(),
                "AES");
        IvParameterSpec iv = new IvParameterSpec(WifiConstants.iv.getBytes());
        Cipher cipher = Cipher.getInstance(WifiConstants.algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skeyspec, iv);
        byte[] encrypted = cipher.doFinal(strpayload.getBytes());
        // Base64.DEFAULT wraps the output with line breaks, and these end up inside the "request"
        // string of every body.
        String s = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return s;
    }

    /**
     * @return Boolean to check network connectivity.
     */
    public boolean isConnected() {
        try {
            Runtime runtime = Runtime.getRuntime();
            // A single echo to IP_FOR_WAN_DOWN decides reachability; exit status 0 means a reply
            // came back.
            Process mIpAddrProcess = runtime.exec(
                    new String[]{"ping", "-c", "1", IP_FOR_WAN_DOWN.trim()});
            int status = mIpAddrProcess.waitFor();
            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If ping can't be run at all, the method falls through to true, so the test goes on to
        // the public-IP request.
        return true;
    }

    /**
     * @return the active network information
     */
    public String getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo infoWIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo infoMOBILE = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String activeNetworkinfo = "";
        boolean isWIFI = infoWIFI.isConnectedOrConnecting();
        if (isWIFI) {
            activeNetworkinfo = "wifi";
        } else {
            // Devices without a mobile radio report no mobile network info
            boolean isMOBILE = infoMOBILE != null && infoMOBILE.isConnectedOrConnecting();
            if (isMOBILE) {
                activeNetworkinfo = "mobileData";
            } else {
                activeNetworkinfo = "noNetwork";
            }
        }
        return activeNetworkinfo;
    }

    /**
     * @return Boolean to Check the Wifi is ON or OFF.
     */
    private boolean checkWifiOn() {
        // Reports whether the Wi-Fi radio is enabled, not whether it is connected;
        // getActiveNetworkInfo covers the connection.
        WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Boolean to check the Mobile Data is ON or OFF.
     */
    private boolean checkMobileDataOn() {
        boolean mobileDataEnabled = false;
        TelephonyManager tm = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a ready SIM, mobile data counts as off. With one, every data state except
        // DATA_DISCONNECTED counts as on, including connecting and suspended.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            int dataState = tm.getDataState();
            Log.v(TAG, "tm.getDataState() : " + dataState);
            switch (dataState) {
                case TelephonyManager.DATA_DISCONNECTED:
                    mobileDataEnabled = false;
                    break;
                default:
                    mobileDataEnabled = true;
                    break;
            }
        }
        return mobileDataEnabled;
    }

    /**
     * @param log progress message of the synthetic test; it is currently not shown anywhere.
     */
    public void loggedAndNotifier(String log) {
        // FromID is dereferenced here, so it must be set before the first call; doWork loads it
        // before any step that calls this method. Nothing is shown or stored from the message.
        if (!FromID.equalsIgnoreCase("sdk")) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }


    /**
     * Calculates latency, jitter and packet loss from the collected ping output.
     *
     * @param context context of the calling ping task
     */
    public static void jitterCalculate(Context context) {

        ArrayList<Double> jitterPingTime = new ArrayList<>();
        ArrayList<Double> xyz = new ArrayList<>();
        ArrayList<Double> jPT = new ArrayList<>();

        for (int i = 1; i < pingLog.size() - (4); i++) {
            String s = pingLog.get(i);
            String[] response_time = s.split("time=");
            if (response_time.length > 1) {
                // From "… ttl=64 time=12.3 ms", the text after "time=", split on whitespace, gives
                // "12.3".
                String[] ping_time = response_time[1].split("\\s+");
                jitterPingTime.add(Double.valueOf(ping_time[0]));
            }
        }
        // Jitter is the mean absolute difference between consecutive reply times, each difference
        // rounded to two decimals. Times 10, 14 and 11 give differences 4 and 3, so jitter is 3.5;
        // latency is their mean, 11.67.
        for (int jt = 0; jt < jitterPingTime.size() - (1); jt++) {
            double Dtv = Math.abs(jitterPingTime.get(jt) - jitterPingTime.get(jt + (1)));
            double v = Dtv * Double.valueOf(100);
            long round = Math.round(v);
            double dtvR = round / Double.valueOf(100);
            jPT.add(dtvR);
        }
        // With fewer than two replies the difference list is empty, and calculateAverage gives
        // 0.0.
        Double jitterCalculation = calculateAverage(jPT);

        Double latencyCalculate = calculateAverage(jitterPingTime);

        // Rounds to two decimals by scaling by 100, rounding to the nearest long and dividing
        // back: 11.666… becomes 1167 and then 11.67.
        latencyCalculate = latencyCalculate * Double.valueOf(100);
        long round = Math.round(latencyCalculate);
        latencyCalculate = round / Double.valueOf(100);
        latency_G = (latencyCalculate + "");


        // The second-to-last line is the packets summary, such as "4 packets transmitted, 4
        // received, 0% packet loss, time 3004ms". Whitespace token 5 is "0%", and cutting at "%"
        // leaves "0".
        String s = pingLog.get(pingLog.size() - 2);
        drops_G = s.split("\\s+")[5].split("%")[0];

        jitterCalculation = jitterCalculation * Double.valueOf(100);
        round = Math.round(jitterCalculation);
        jitterCalculation = round / Double.valueOf(100);
        jitter_G = (jitterCalculation + "");
    }

    /**
     * @param list Double values
     * @return Average of the values in the list
     */

    public static double calculateAverage(List<Double> list) {
        Double sum = 0.00;
        // An empty list returns 0.0 instead of dividing by zero.
        if (!list.isEmpty()) {
            for (Double mark : list) {
                sum += mark;
            }
            return sum / list.size();
        }
        return sum;
    }

    /**
     * @param log String update Logs for Synthetic Start and Ending Traices
     *            A fixed message is written to the console when logging is enabled.
     */
    public void loggerAndUI(String log) {
        // isLogger is false and nothing in this class sets it, so no message is logged; the
        // argument is not used either way.
        if (isLogger) {
            Log.d(TAG, "Synthetic test  -  Get public IP address");
        }
    }

    /**
     * @param location location parameter used the customer's location.
     * @return String BNG Ip stored in local database
     */
    public String getDNSFromDB(String location) {
        // Returns the DNS-pool address stored for the location. The traceroute step uses it as the
        // BNG address when the route can't supply one.
        return sqliteDb.getDNSIPPool(location);

    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it, ignoring case. Maker
        // "maker" with model "maker Z" gives "Maker Z", while model "Z1" gives "Maker Z1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives "", and only the first character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * @param ip String ip will be validated
     * @return Boolean isvalidIPTrue or not
     * split the IP by dots. check each value should lie between 0-255, if the values are digits or some other strings.
     */
    public static boolean isValidIP(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String s : parts) {
            try {
                int i = Integer.parseInt(s.trim());
                if ((i < 0) || (i > 255)) {
                    return false;
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }

}
