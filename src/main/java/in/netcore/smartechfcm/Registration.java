/*
 * Runs queued background jobs that report push and analytics events to a server, and tracks device
 * location on request. onHandleWork picks one handler by the intent's action. Each handler builds
 * a JSON body through PayloadFactory and sends it with postData to SmartechUtil.getBaseUrl() plus
 * an endpoint name. Failed sends are kept in SmartechStore, and trackEvent resends them through
 * processBatch when a network is connected. Separately, connectLocation requests location through
 * Google Play services or the platform LocationManager and saves each fix into "NetcorePrefsFile".
 */
package in.netcore.smartechfcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.netcore.smartechfcm.workmanager.WorkManagerHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Registration extends JobIntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener {

    /**
     * Assigned only in connectLocation. saveLocation writes through prefsEditor, so location
     * callbacks depend on connectLocation having run first.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    PendingResult<LocationSettingsResult> locationResult;
    LocationSettingsRequest.Builder settingsBuilder;
    LocationManager locationManager;
    String locationProvider = "";
    /**
     * Shared by postData, trackEvent and processBatch to keep and read the record of failed sends.
     */
    SmartechStore store =new SmartechStore(this);

    /**
     * Posts the event URL-encoded as the single form field "data" and returns the response body,
     * or "" when anything throws. A non-200 code stores the event as failed before the body is
     * read. Any exception also stores it, so the caller sees "" and the event waits in the store
     * for processBatch.
     */
    private String postData(String baseUrl,String event) {
        HttpURLConnection connection;
        OutputStreamWriter request = null;

        URL url = null;
        String response = null;
        String parameters = "data=" + event;
        try {
            url = new URL(baseUrl);
            // Encoding keeps the JSON intact as a form value; for example, {"a":1} is sent as
            // %7B%22a%22%3A1%7D.
            parameters = "data=" + URLEncoder.encode(event, "UTF-8");

            store.getFailedEvents();
            int useragent = 0;
            SharedPreferences user = getApplicationContext().getSharedPreferences("NetcorePrefsFile",useragent);

            SharedPreferences netcor = getApplicationContext().getSharedPreferences("MyPref", useragent);
            // The User-Agent header takes the "userAgent" value saved under "MyPref".
            String userAgentString = netcor.getString("userAgent", null);

            // instrument wraps the connection so that Firebase Performance Monitoring records the
            // request.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", userAgentString);


            request = new OutputStreamWriter(connection.getOutputStream());
            request.write(parameters);
            request.flush();
            // The writer is closed before getResponseCode, so the body is fully sent before the
            // response is read.
            request.close();

            String line = "";
            int responseCode = connection.getResponseCode();
            if (responseCode!=HttpURLConnection.HTTP_OK){
                store.saveFailedEvent(baseUrl,event);
            }
            InputStream is = connection.getInputStream();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            boolean first = true;
            String newLine = System.getProperty("line.separator");

            while ((line = rd.readLine()) != null)
            {
                // The first flag keeps a separator from being added before the first line, so
                // lines "a" and "b" become "a" + separator + "b" with no trailing separator.
                if (first == false){ sb.append(newLine);} else {first = false;}
                sb.append(line);
            }
            response = sb.toString();
            Log.d("Registration","POST: "+baseUrl+" ->  "+parameters+" --- "+responseCode+" "+connection.getResponseMessage()+"   "+sb.toString());
            return response;
        } catch (Exception e) {
            store.saveFailedEvent(baseUrl,event);
        }

        return "";
    }

    /**
     * Stores the fix as text in "NetcorePrefsFile" and then stops updates from whichever source
     * delivered it: LocationManager when fromLocationManager is true, otherwise the
     * GoogleApiClient.
     */
    private void saveLocation(Location location,boolean fromLocationManager){


        // Concatenating with "" gives the decimal text, so 12.9716 is stored as "12.9716".
        prefsEditor.putString("user_latitude",location.getLatitude()+"");
        prefsEditor.putString("user_longitude",location.getLongitude()+"");
        prefsEditor.apply();
        if (fromLocationManager){
            locationManager.removeUpdates(this);
        }else {
            apiClient.disconnect();
        }
    }

    /**
     * Resends earlier failures first, and only when a network is connected, then builds and posts
     * the new event to "app_activity". Any exception before the post, including one from
     * processBatch, is only logged, and the new event is not stored as failed.
     */
    private void trackEvent(Intent intent) {
        try {
            // Before sending the event report to server, 1st try sending failed previous events if any.
            if (isNetworkAvailable()) {
                String failedEvents = store.getFailedEvents();
                if(failedEvents != null && !failedEvents.isEmpty())
                    processBatch(failedEvents);
            }

            // Create the post data and track the event
            String identity = intent.getStringExtra("identity");
            String eventId = intent.getStringExtra("eventid");
            String trid = intent.getStringExtra("tx");
            String sessionId = intent.getStringExtra("sessionid");
            String payload = intent.getStringExtra("payload");
            JSONObject eventPayload;
            // A missing or empty "payload" extra becomes an empty object. Malformed JSON throws
            // here, and the event is dropped.
            if(TextUtils.isEmpty(payload)) {
                eventPayload = new JSONObject();
            } else {
                eventPayload = new JSONObject(payload);
            }
            JSONObject postData = PayloadFactory.createEventPayload(this, eventId, trid, sessionId, identity, eventPayload);
            postData(SmartechUtil.getBaseUrl() + "app_activity", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to track event", e);
        }
    }

    /**
     * True when either coarse or fine location is granted; false only when both are missing.
     */
    private boolean hasLocationPermission(Context context){
        return !(((context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)));
    }

    private void deregister(Intent intent) {
        try {
            JSONObject postData = PayloadFactory.createDeregisterPayload(this, intent.getStringExtra("appid"), intent.getStringExtra("pushid"), intent.getStringExtra("eventid"), intent.getStringExtra("tx"), intent.getStringExtra("sessionid"));
            postData(SmartechUtil.getBaseUrl() + "pn_deregister", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to deregister", e);
        }
    }

    /**
     * True only when the availability result is 0. Any other result sends connectLocation down the
     * LocationManager path.
     */
    private boolean isPlayServicesAvailable(Context context){
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return (result == 0);
    }

    /**
     * Picks the first enabled provider in the order GPS, network, passive and asks it for updates
     * with no minimum time or distance. If none is enabled, the field keeps its earlier value,
     * which is "" on a first call, and nothing is requested.
     */
    private void requestLocationUpdates(Context context){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                if(locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    locationProvider = LocationManager.PASSIVE_PROVIDER;
                }
            }
            else{
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }
        }
        else{
            locationProvider = LocationManager.GPS_PROVIDER;
        }
        if (TextUtils.isEmpty(locationProvider)) {
            return;
        }
        // Updates arrive in onLocationChanged on this service, which saves the first fix and
        // removes this listener.
        locationManager.requestLocationUpdates(locationProvider, 0L, 0.0F, this);
    }

    /**
     * The delivery, open and reply senders each pass the "trid" extra, plus "actionReply" for
     * replies, to PayloadFactory and post to their own endpoint. Send failures are stored by
     * postData; exceptions while building the body are only logged.
     */
    private void sendDeliveryStatus(Intent intent) {
        try {
            JSONObject postData = PayloadFactory.createDeliveryPayload(this, intent.getStringExtra("trid"));
            postData(SmartechUtil.getBaseUrl() + "pn_deliver", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to send Delivery status ", e); }
    }

    private void sendOpenedStatus(Intent intent) {
        try {
            JSONObject postData = PayloadFactory.createOpenPayload(this, intent.getStringExtra("trid"));
            postData(SmartechUtil.getBaseUrl() + "pn_open", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to send is opened status ", e); }
    }

    /**
     * Checks only for a connected active network, not whether the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void sendReplyStatus(Intent intent) {
        try {
            JSONObject postData = PayloadFactory.createReplyPayload(this, intent.getStringExtra("trid"), intent.getStringExtra("actionReply"));
            postData(SmartechUtil.getBaseUrl() + "pn_reply", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to send is opened status ", e); }
    }

    private void login(Intent intent) {
        try {
            String appId = intent.getStringExtra("appid");
            String pushId = intent.getStringExtra("pushid");
            String identity = intent.getStringExtra("identity");
            String eventId = intent.getStringExtra("eventid");
            String receiptId = intent.getStringExtra("tx");
            String sessionId=intent.getStringExtra("sessionid");
            String payload = intent.getStringExtra("payload");

            JSONObject postData = PayloadFactory.createLoginPayload(this, appId, pushId,identity,receiptId,sessionId,eventId);
            postData(SmartechUtil.getBaseUrl() + "pn_login", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to login ", e); }
    }

    private void logout(Intent intent) {
        try {
            String appid = intent.getStringExtra("appid");
            String pushid = intent.getStringExtra("pushid");
            String identity = intent.getStringExtra("identity");
            String eventid=intent.getStringExtra("eventid");
            String tx=intent.getStringExtra("tx");
            String sessionid = intent.getStringExtra("sessionid");
            String payload=intent.getStringExtra("payload");

            JSONObject postData = PayloadFactory.createLogoutPayload(this, appid, pushid, identity, tx, sessionid, eventid);
            postData(SmartechUtil.getBaseUrl() + "pn_logout", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to logout", e); }
    }

    /**
     * "profileDetails" must be JSON object text. When it is missing or malformed, the constructor
     * throws and nothing is sent.
     */
    private void pushProfile(Intent intent) {
        try {
            String appid = intent.getStringExtra("appid");
            String pushid = intent.getStringExtra("pushid");
            String identity = intent.getStringExtra("identity");
            String payload = intent.getStringExtra("profileDetails");
            JSONObject payloadObj = new JSONObject(payload);

            JSONObject postData = PayloadFactory.createProfilePayload(this,appid, pushid, identity, payloadObj);
            postData(SmartechUtil.getBaseUrl() + "profilePush", postData.toString());
        } catch (Exception e) {
            Log.d("Registration", "Failed to logout", e); }
    }

    /**
     * Uses the "regId" saved under "ah_firebase" when it is present. Otherwise it asks
     * FirebaseInstanceId for a token until one comes back. It then saves the token, posts it to
     * "pn_register" and reads "panelStatus" from the reply. A status of 1 stores expiredFlag 0 and
     * schedules work through WorkManagerHelper; any other value, including a missing one, stores
     * 1.
     */
    private void register(Intent intent) {
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
            String regId = pref.getString("regId", null);

            FirebaseInstanceId fiid = FirebaseInstanceId.getInstance();
            // Poll until a token is available
            while (regId == null || regId.equalsIgnoreCase("")) {
                regId = fiid.getToken();
            }
            new SmartechStore(this).saveToken(regId);
            Log.i("Registration", "FCM Registration done");

            JSONObject postData = PayloadFactory.createRegisterPayload(this, intent.getStringExtra("appid"), intent.getStringExtra("pushid"), intent.getStringExtra("identity"), regId, intent.getStringExtra("eventid"), intent.getStringExtra("tx"), intent.getStringExtra("sessionid"));

            String responseData = postData(SmartechUtil.getBaseUrl() + "pn_register", postData.toString());
            // postData returns "" on failure, which makes this parse throw. A failed registration
            // therefore writes no expiredFlag and schedules nothing.
            JSONObject responseMessage = new JSONObject(responseData.toString());

            int panelStatus = responseMessage.optInt("panelStatus", 0);

            SharedPreferences sharedPreferences = getSharedPreferences("NetcorePrefsFile", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A reply of {"panelStatus":1} stores 0, while {} or {"panelStatus":2} stores 1.
            editor.putInt("expiredFlag", panelStatus == 1 ? 0 : 1);
            editor.commit();
            // a registered device polls the push server for the pushes it missed
            if (panelStatus == 1) {
                WorkManagerHelper.scheduleWork(this);
            }
        } catch (Exception e) {
            Log.d("Registration", "Failed to register", e);
        }
    }
    /**
     * Must run before any location callback, because it creates the prefsEditor that saveLocation
     * uses. With permission and Play services, it connects a GoogleApiClient with this service as
     * the listener and starts a settings check, and onConnected later starts fused updates.
     * Without Play services it goes straight to LocationManager; without permission it only logs.
     */
    public void connectLocation(final Context context){
        prefs = context.getSharedPreferences("NetcorePrefsFile", 0);
        prefsEditor = prefs.edit();
        if (hasLocationPermission(context)){
            if (isPlayServicesAvailable(context)){
                LocationRequest request = new LocationRequest();
                // Fused updates are asked for every 5000 ms and accepted no faster than every 1000
                // ms.
                request.setInterval(5000L);
                request.setFastestInterval(1000L);
                request.setPriority(100);

                locationRequest = request;
                GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(context);
                apiClientBuilder.addApi(LocationServices.API);
                apiClientBuilder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
                apiClientBuilder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
                apiClient = apiClientBuilder.build();
                apiClient.connect();
                LocationSettingsRequest.Builder settings = new LocationSettingsRequest.Builder();
                settings.addLocationRequest(locationRequest);
                settingsBuilder = settings;

                // The settings check is issued right after connect() without waiting for
                // onConnected. Its result only decides whether LocationManager updates are started
                // as well.
                locationResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build());
                locationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        // Fall back to the platform LocationManager when the settings can't be used
                        switch (locationSettingsResult.getStatus().getStatusCode()) {
                            // Code 0 only logs and leaves the work to the fused updates. 8502 and
                            // 6 also start LocationManager updates, and any other code does
                            // nothing.
                            case 0:
                                Log.d("Registration","Google Play Serivces Location is ON.");

                                break;
                            case 8502:
                                Log.d("Registration","Fix settings to fetch location");
                                requestLocationUpdates(context);
                                break;
                            case 6:
                                Log.d("Registration","Location cannot be fetched.");
                                requestLocationUpdates(context);
                                break;
                        }
                    }
                });
            }else {

                requestLocationUpdates(context);

            }
        }else{
            Log.d("Registration","Location Permission Pending OR Denied");

        }

    }


    /**
     * Runs on the JobIntentService worker thread, so the blocking network calls in postData stay
     * off the main thread. Every known action matches exactly one handler, while unknown actions
     * and intents without an action do nothing.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if(intent!=null && intent.getAction()!=null) {

            if (intent.getAction().equals("com.netcore.registration.register"))
            {
                register(intent);
            }
            if (intent.getAction().equals("com.netcore.registration.deregister")) {
                deregister(intent);
            }
            if (intent.getAction().equals("com.netcore.registration.login")) {
                login(intent);
            }
            if (intent.getAction().equals("com.netcore.registration.logout")) {
                logout(intent);
            }
            if (intent.getAction().equals("com.netcore.notification.delivered")) {
                sendDeliveryStatus(intent);
            }
            if (intent.getAction().equals("com.netcore.notification.opened")) {
                sendOpenedStatus(intent);
            }

            if(intent.getAction().equals("com.netcore.analytics.eventTracking")){
                trackEvent(intent);
            }
            if (intent.getAction().equals("com.netcore.analytics.profilePush")) {
                pushProfile(intent);
            }
            if (intent.getAction().equals("com.netcore.notification.replied")) {
                sendReplyStatus(intent);
            }
        }
    }
    /**
     * Failed events arrive as one string of records separated by "///", each record being url
     * "|||" event. For example, "u1|||e1///u2|||e2" gives two posts. After each post,
     * removeFailedEvent is called with that record's URL. A record without "|||" throws on
     * pair[1], which ends the batch inside trackEvent's catch.
     */
    public void processBatch(String failedEvents) {
        String[] eventList = failedEvents.split("\\/\\/\\/");
        for (int i = 0; i < eventList.length; i++) {
            String[] pair = eventList[i].split("\\|\\|\\|");
            postData(pair[0], pair[1]);
            store.removeFailedEvent(pair[0]);
        }
    }

    /**
     * Called once apiClient.connect() succeeds. It starts fused updates with locationRequest, and
     * the first fix is saved and disconnects the client.
     */
    @Override
    public void onConnected(Bundle bundle) {

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                saveLocation(location,false);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only logs; no LocationManager updates are started from here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Registration","Connection failed: "+connectionResult.toString());
    }

    /**
     * Platform LocationManager callback, separate from the fused listener in onConnected. It
     * passes true so that saveLocation removes this service as a listener.
     */
    @Override
    public void onLocationChanged(Location location) {
        saveLocation(location,true);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
