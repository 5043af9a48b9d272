/*
 * Pushes locally stored synthetic tests, and then their results, to the server one record at a
 * time. syntheticSyncInitializer reads the pending lists from ActWaDatabaseHelper and sends the
 * first pending record as a Volley POST, with new tests going before any results. Every request
 * body is JSON encrypted by encrypt and wrapped in a request field, and every reply's response
 * field is decrypted by decryptRequest. When the reply text confirms the record, the callback
 * marks it synced and calls syntheticSyncInitializer again, so the chain runs until both lists are
 * empty. doWork returns as soon as the first request is queued, not when the chain ends.
 */
package com.beltavex.wifianalyser.sdk.workmanager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyntheticDataSyncWorker extends Worker {

  private static final String TAG = "SyntheticDataSyncWorker";

  /**
   * Static, so all instances share one helper; each doWork replaces it, and later callbacks use
   * whichever helper was set last.
   */
  private static ActWaDatabaseHelper sqliteDb;
  public SyntheticDataSyncWorker(
          @NonNull Context appContext,
          @NonNull WorkerParameters params) {
    super(appContext, params);
    context = this.context;
  }

  Context context;



  @NonNull
  @Override
  public Result doWork() {
    Context applicationContext = getApplicationContext();

    Log.i(TAG, "Fetching Data from Remote host");
    WorkerUtils.sleep();

    sqliteDb = new ActWaDatabaseHelper(applicationContext);
    try {
      // Upload errors are caught inside syntheticSyncInitializer, so this catch and its failure
      // notification only see errors raised while reading the pending lists.
      syntheticSyncInitializer();
      return Result.success();
    } catch (Throwable e) {
      e.printStackTrace();
      Log.e(TAG, "Error fetching data", e);
      WorkerUtils.makeStatusNotification(applicationContext.getString(R.string.synthetic_sync_fail), applicationContext);
      return Result.failure();
    }
  }

  @Override
  public void onStopped() {
    super.onStopped();
    Log.i(TAG, "OnStopped called for this worker");
  }


  ArrayList<ActWaSyntheticTestModel> ActWaSyntheticTestModel;
  ArrayList<ActWaSyntheticTestModel> ActWaSyntheticTestResultModel;

  /**
   * Picks the next upload: the first "unsynced" test if any, else the first "result_unsynced"
   * entry, else nothing. With two pending tests and one pending result, passes send test one, test
   * two and then the result, each pass started by the previous reply, and a fourth pass finds both
   * lists empty.
   */
  public void syntheticSyncInitializer() {

      ActWaSyntheticTestModel = sqliteDb.getAllSyntheticTest("unsynced");
      ActWaSyntheticTestResultModel = sqliteDb.getAllSyntheticTest("result_unsynced");

      if (ActWaSyntheticTestModel.size() > 0) {
        try {
          uploadNewTestToServer(ActWaSyntheticTestModel);
        } catch (Exception e) {
          // Errors from building or encrypting a request are only printed, so doWork still reports
          // success.
          e.printStackTrace();
        }
      } else if (ActWaSyntheticTestResultModel.size() > 0) {
        try {
          uploadTestResultToServer(ActWaSyntheticTestResultModel);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        loggedAndNotifier("All Result Synced successfully");
      }
  }


  /**
   * Sends only unsyncedTests.get(0), with status 0, so the list must be non-empty. For Android
   * release 13, API level 33 and device name D, devicetype becomes "Android -13 - 33 - D".
   */
  public void uploadNewTestToServer(final ArrayList<ActWaSyntheticTestModel> unsyncedTests) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("id", unsyncedTests.get(0).getGuid());
      jsonBody.put("status", 0);
      jsonBody.put("customer_id", unsyncedTests.get(0).getCustomer_Id());
      jsonBody.put("test_start", unsyncedTests.get(0).getTest_start());
      jsonBody.put("location", unsyncedTests.get(0).getLocation());
      jsonBody.put("devicetype", "Android -" + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + " - " + getDeviceName());
    } catch (JSONException e) {
      // A failed put is logged, and the body is sent with whatever fields were added before it.
      Log.e("Error", e.getMessage());
    }

    String plainTextEncoded = jsonBody.toString();
    JSONObject jsonReq = new JSONObject();
    // The server receives a single request field that holds the Base64 ciphertext of the JSON
    // text.
    jsonReq.put("request", encrypt(plainTextEncoded));

    Log.i("conn json req", jsonReq.toString());
    long start_time = System.currentTimeMillis();
    // Volley delivers both listeners on the main thread, so the sync flag update and the next
    // syntheticSyncInitializer pass run there.
    JsonObjectRequest mStringRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.UPDATE_SYNTHETIC_TEST, jsonReq,
            response -> {
              try {
                String decryptedResponse = decryptRequest(response.get("response").toString());
                Log.i("Auto response->", decryptedResponse);
                // Either reply means the server holds this test, so a test it already has is also
                // marked synced; any other text leaves it pending.
                if (decryptedResponse.contains("Synthetic Test Inserted") || decryptedResponse.contains("Synthetic Test ID Already Exist") ) {
                  sqliteDb.updateSyntheticTestSync(unsyncedTests.get(0).getGuid(), "true");
                  // Calling back into syntheticSyncInitializer is what moves on to the next
                  // record; an unmatched reply or an error ends the chain until the worker runs
                  // again.
                  syntheticSyncInitializer();
                }

              } catch (Exception e) {
                Log.e("Error", e.getMessage());
              }
            }, error -> {
              if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                }
              }
            });
    // Starts with a 5000 ms timeout and Volley's default retry count; a backoff multiplier of 1.0
    // doubles the timeout on each retry, so 5000 becomes 10000 ms.
    mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
    queue.add(mStringRequest);
  }


  /**
   * Sends the final state of unsyncedTests.get(0) together with every stored result row for its
   * guid, one JSON object per row in the result array.
   */
  public void uploadTestResultToServer(final ArrayList<ActWaSyntheticTestModel> unsyncedTests) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, JSONException {

    JSONObject jsonBody = new JSONObject();
    ArrayList<JSONObject> tests = new ArrayList<JSONObject>();
    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
    /*status
    0 - In Process
    1 - Completed
    2 - Failure
    3 - Timeout (also any other status)*/

    ArrayList<ActWaSyntheticTestResultModel> rawData = sqliteDb.getAllSyntheticTestResult(unsyncedTests.get(0).getGuid());
    for (int i = 0; i < rawData.size(); i++) {
      JSONObject syntheticObj = new JSONObject();
      // Each getter must return non-null, because trim is called on every value before it is
      // stored.
      syntheticObj.put("ipaddress", rawData.get(i).getIpAddress().trim());
      syntheticObj.put("packetloss", rawData.get(i).getPacket_loss().trim());
      syntheticObj.put("latency", rawData.get(i).getLatency().trim());
      syntheticObj.put("jitter", rawData.get(i).getJitter().trim());
      syntheticObj.put("testtype", rawData.get(i).getTest_type().trim());
      syntheticObj.put("hopnumber", rawData.get(i).getHop_number().trim());
      syntheticObj.put("creation_ts", rawData.get(i).getCreation_ts().trim());
      syntheticObj.put("updation_ts", rawData.get(i).getUpdation_ts().trim());
      syntheticObj.put("group", rawData.get(i).getGroup().trim());
      syntheticObj.put("description", rawData.get(i).getDescription().trim());

      tests.add(syntheticObj);
    }


    JSONArray jsontests = new JSONArray(tests);
    // The status text is matched case-insensitively and must be non-null; for example "completed"
    // gives 1, and text that is not listed keeps 3.
    int testStatus = 3;
    if (unsyncedTests.get(0).getStatus().equalsIgnoreCase("In Process")) {
      testStatus = 0;
    } else if (unsyncedTests.get(0).getStatus().equalsIgnoreCase("Completed")) {
      testStatus = 1;
    } else if (unsyncedTests.get(0).getStatus().equalsIgnoreCase("Failure")) {
      testStatus = 2;
    } else if (unsyncedTests.get(0).getStatus().equalsIgnoreCase("Timeout")) {
      testStatus = 3;
    }
    try {
      jsonBody.put("id", unsyncedTests.get(0).getGuid());
      jsonBody.put("status", testStatus);
      jsonBody.put("customer_id", unsyncedTests.get(0).getCustomer_Id());
      jsonBody.put("test_end", unsyncedTests.get(0).getTest_end());
      jsonBody.put("public_ip", unsyncedTests.get(0).getPublicIp());
      jsonBody.put("comments", unsyncedTests.get(0).getComments());
      jsonBody.put("iswifioff", unsyncedTests.get(0).getIsWifiOff());
      jsonBody.put("isnonactnetwork", unsyncedTests.get(0).getIsNonActNetwork());
      jsonBody.put("ismobiledataon", unsyncedTests.get(0).getIsMobileDataOn());
      jsonBody.put("result", jsontests);
    } catch (JSONException e) {
      Log.e("Error", e.getMessage());
    }
    String plainTextEncoded = jsonBody.toString();
    plainTextEncoded.replace(" ", "").trim().replaceAll("\\\\", "");

    JSONObject jsonReq = new JSONObject();
    jsonReq.put("request", encrypt(plainTextEncoded));

    JsonObjectRequest mStringRequest = new JsonObjectRequest(Request.Method.POST, WifiConstants.UPDATE_SYNTHETIC_TEST, jsonReq,
            response -> {
              try {
                String decryptedResponse = decryptRequest(response.get("response").toString());
                // Only this reply marks the results synced; anything else leaves them in
                // result_unsynced and ends the chain for this run.
                if (decryptedResponse.contains("Synthetic Test Updated")) {
                  sqliteDb.updateSyntheticTestResultSync(unsyncedTests.get(0).getGuid(), "true");
                  syntheticSyncInitializer();
                }
              } catch (Exception e) {
                Log.e("Error", e.getMessage());
              }
            }, error -> {
              if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                }
              }
            });
    mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
    queue.add(mStringRequest);

  }

  /**
   * Reverses encrypt for server replies: it Base64-decodes the text, then decrypts it with AES in
   * CBC mode using the key and IV from WifiConstants.
   */
  public String decryptRequest(String response) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
    byte[] decodedValue = Base64.decode(response, Base64.DEFAULT);

    // With NoPadding the decoded length must be a multiple of 16 bytes; otherwise doFinal throws
    // IllegalBlockSizeException, which ends up in the callback's catch.
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    SecretKeySpec key_spec = new SecretKeySpec(WifiConstants.secretkey.getBytes(StandardCharsets.UTF_8), "AES");
    IvParameterSpec iv_paramSpec = new IvParameterSpec(WifiConstants.iv.getBytes(StandardCharsets.UTF_8));

    cipher.init(Cipher.DECRYPT_MODE, key_spec, iv_paramSpec);
    byte[] decrypt_cipher = cipher.doFinal(decodedValue);


    // Decoded with the platform default charset; trim removes leading and trailing characters up
    // to space, such as the zero bytes or spaces that fill out the last block.
    String finalresult = new String(decrypt_cipher);
    return finalresult.trim();
  }

  /**
   * Encrypts the text's bytes in the platform default charset with the cipher named by
   * WifiConstants.algorithm and returns Base64 text, which includes line breaks under the DEFAULT
   * flag.
   */
  public String encrypt(String strToEncrypt) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

    SecretKeySpec key = new SecretKeySpec(WifiConstants.secretkey.getBytes(), "AES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(WifiConstants.iv.getBytes());

    Cipher cipher = Cipher.getInstance(WifiConstants.algorithm);
    cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);

    byte[] cipherText = cipher.doFinal(strToEncrypt.getBytes());
    return Base64.encodeToString(cipherText, Base64.DEFAULT);

  }


  private boolean checkWifiOn() {
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    if (wifiManager.isWifiEnabled()) {
      return true;
    } else {
      return false;
    }
  }


  public void loggedAndNotifier(String message) {
    // sync status messages are not shown to the user
  }

  /**
   * Avoids naming the maker twice: maker "foo" with model "foo 9" gives "Foo 9", while model "Z9"
   * gives "Foo Z9".
   */
  public String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  /**
   * Upper-cases only the first character and leaves the rest as is; null or empty input gives "".
   */
  private String capitalize(String s) {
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
}
