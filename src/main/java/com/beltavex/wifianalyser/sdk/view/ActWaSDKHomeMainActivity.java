/*
 * Hosts the Wi-Fi analyser screens and acts as the bridge between the SDK manager and the
 * fragments. On creation it reads the user name from an intent extra and sets up the managers. It
 * resolves UI strings from the local string table, falling back to bundled resources, and requests
 * location permission. It then shows the home fragment, rebuilds the channel/frequency table from
 * a bundled JSON asset and, with Wi-Fi on, fetches remote configuration. Results from the manager
 * arrive through ActWifiAnalyserListener callbacks; most are passed straight to the
 * ActWaMainActivityListener registered through setOnDataListener. One database helper,
 * frequencyDb, holds both the channel table and the downloaded strings. A scan-results receiver is
 * registered in onPostResume and removed in onPause.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltavex.wifianalyser.sdk.ActWaWifiReceiver;
import com.beltavex.wifianalyser.sdk.ActWifiContext;
import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.ActWifiManagerBuilder;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.listeners.ResponseCallback;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaChannelFrequencySqlliteModel;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.ConnectedWifiStrength;
import com.beltavex.wifianalyser.sdk.model.channelFrequency.ChannelFrequencyResponse;
import com.beltavex.wifianalyser.sdk.model.channelFrequency.NW;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.checkVersion.ActWaCheckVersion;
import com.beltavex.wifianalyser.sdk.model.configuration.ConfigurationList;
import com.beltavex.wifianalyser.sdk.model.configuration.ConfigurationResModel;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeInfo;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeListener;
import com.beltavex.wifianalyser.sdk.model.languageStrings.ActWaLanguage;
import com.beltavex.wifianalyser.sdk.model.languageStrings.ActWaLanguageRoot;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.ping.ActWaNetwork;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyserListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Serves as the listener for the SDK manager and for optimize clicks from the Wi-Fi settings and
 * neighbour Wi-Fi fragments, routing both kinds of events to mainActivityListener.
 */
public class ActWaSDKHomeMainActivity extends AppCompatActivity implements ActWifiAnalyserListener, Serializable,
        ActWaWifiSettingsFragment.OptimizeClickListener, ActWaNeighbourWiFiFragment.OptimizeClickListener{
    private WifiManager wifiManager;
    private ActWaWifiReceiver receiverWifi;
    Bundle bundle;
    private Fragment fragment;
    /**
     * Holds this instance so the static dismissActivity can finish it; it is assigned in onCreate
     * and again in onPause.
     */
    public static Context ActWaSDKHomeMainActivity_ctx;
    /**
     * Has the same value as PERMISSION_ALL, so requests made with either code are handled by case
     * 1 of onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    private final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    int PERMISSION_ALL = 1;
    private ActWaMainActivityListener mainActivityListener;
    private ActWifiManagerBuilder actWifiManagerBuilder;
    private ActWifiManager actWifiManager;
    private ActWaUtil actWaUtil;
    private ConnectivityManager connManager;
    private NetworkInfo mWifi;
    /**
     * Shared by the channel-table code and the string lookups; loadChannelFrequency and
     * createFrequencyDb replace it with a new helper.
     */
    private ActWaDatabaseHelper frequencyDb;
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays empty unless the launching intent carries an ActWifiContext with a user name; an empty
     * value also decides whether onNetworkScanInfo hides the loading overlay.
     */
    private String username = "";
    private String userType = "";
    /**
     * Set through getUpdateTime and checked for null before each use in the uptime callback of
     * refreshData.
     */
    private GetUpTimeListener getUpTimeListener;
    private RelativeLayout layout_loading;
    private TextView  toolbar_title;
    /**
     * Each label is looked up in the local string table first and falls back to the bundled
     * resource when the lookup gives an empty value.
     */
    private String strEnableLoc="", strEnableWifi="", strWifiAnalyzer="", strSomethingWentError="", strCancel="", strPermitManually, strMoveSettings="", strSelectPermission="";
    private ImageView backImg, settingsimg;
    private RelativeLayout rl_header;
    /**
     * Set through getAllConfig; the configuration callback in onCreate hands every response to it.
     */
    private ConfigurationList configurationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: frequencyDb must exist before the first getStringConstant call,
        // because without it that lookup shows a toast and returns an empty value.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_activity_sdk_home_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Resets the shared TO_DIAGNOSTICS flag at the start of each session of this screen.
        WifiConstants.TO_DIAGNOSTICS = false;
        ActWaSDKHomeMainActivity_ctx = this;
        // requireNonNull throws if the theme provides no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        rl_header = findViewById(R.id.rl_header);
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(this.getIntent()!=null){
            // A missing extra or a null user name leaves username as the empty string it was
            // initialised with.
            ActWifiContext actWifiContext = (ActWifiContext) this.getIntent().getSerializableExtra("ActWifiContext");
            if (actWifiContext!=null && actWifiContext.getUserName()!=null)
                this.username = actWifiContext.getUserName();
        }
        WifiConstants.WIFI_RECEIVER_FLAG = 0;
        actWifiManager = new ActWifiManager(getApplicationContext());
        actWifiManagerBuilder = new ActWifiManagerBuilder();
        // Scans and the scan-results receiver use this WifiManager from the builder, not
        // actWifiManager.
        wifiManager = actWifiManagerBuilder.create(this);
        actWaUtil = new ActWaUtil();

        // show the about menu on toolbar icon click
        settingsimg = findViewById(R.id.about_button);
        // The popup is anchored to the about icon itself.
        settingsimg.setOnClickListener(view -> pop(settingsimg));

        // initiate database
        frequencyDb = new ActWaDatabaseHelper(this);

        // Any exception from this request is only printed, so start-up continues without the
        // router data.
        try {
            actWifiManager.routerVideoUrl(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        layout_loading = (RelativeLayout) findViewById(R.id.loadingPanelmain);
        // The name is stored even when empty, because refreshData later reads it back from the
        // store rather than from the field.
        ActWaLocalStore.setUserName(ActWaSDKHomeMainActivity.this,username);
        // No user name marks the session as non-ACS in the store.
        if(this.username.isEmpty()){
            ActWaLocalStore.setactWaUserType(ActWaSDKHomeMainActivity.this,"Non Acs");
        }
        connectedNetworkWifi = new ActWaConnectedNetworkWifi();
        backImg = findViewById(R.id.back_button);
        backImg.setOnClickListener(v -> finish());
        // These permission texts are resolved before the permission requests below, because
        // displayNeverAskAgainDialog builds its message and buttons from them.
        strPermitManually = getStringConstant("act_wa_permit_manually");
        strMoveSettings = getStringConstant("act_wa_move_to_settings");
        strSelectPermission = getStringConstant("act_wa_select_permissions");
        if(strPermitManually.isEmpty()) {
            strPermitManually = getResources().getString(R.string.act_wa_permit_manually);
        }
        if(strMoveSettings.isEmpty()) {
            strMoveSettings = getResources().getString(R.string.act_wa_move_to_settings);
        }
        if(strSelectPermission.isEmpty()) {
            strSelectPermission = getResources().getString(R.string.act_wa_select_permissions);
        }
        setFinishOnTouchOutside(true);
        if(actWifiManager!=null) {
            // With Wi-Fi off the user sees a toast and, if location is not yet granted, a
            // permission request is made.
            if (!actWifiManager.isWifiOnOrOff()) {
                String strPleaseConnectWifi = getStringConstant("please_connect_wifi");
                if (strPleaseConnectWifi.isEmpty())
                    strPleaseConnectWifi = getResources().getString(R.string.act_wa_please_connect_wifi);
                Toast.makeText(this, strPleaseConnectWifi, Toast.LENGTH_SHORT).show();
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_ACCESS_FINE_LOCATION);
                }
            }
        }else{
            Toast.makeText(this,"actwifimanager is null",Toast.LENGTH_SHORT).show();
        }
        // The table is filled by onGetLanguageStrings; until that has run, every lookup is empty
        // and the resource text is used.
        strWifiAnalyzer = getStringConstant("wi_fi_analyzer");
        strEnableLoc = getStringConstant("enable_loc");
        strEnableWifi = getStringConstant("enable_wifi");
        strSomethingWentError = getStringConstant("error_msg");
        strCancel = getStringConstant("cancel");

        if(strWifiAnalyzer.isEmpty())
            strWifiAnalyzer = getResources().getString(R.string.act_wa_wi_fi_analyzer);
        if(strEnableLoc.isEmpty())
            strEnableLoc = getResources().getString(R.string.act_wa_enable_loc);
        if(strEnableWifi.isEmpty())
            strEnableWifi = getResources().getString(R.string.act_wa_enable_wifi);
        if(strSomethingWentError.isEmpty())
            strSomethingWentError = getResources().getString(R.string.act_wa_error_msg);
        if(strCancel.isEmpty())
            strCancel = getResources().getString(R.string.act_wa_cancel);

        if(actWaUtil!=null){
            // This request uses PERMISSION_ALL, which also equals 1; with Wi-Fi off and no
            // permission, a request has already been issued above.
            if (!actWaUtil.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else if (!actWifiManager.isWifiOnOrOff()) {
                Toast.makeText(this, strEnableWifi, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "actwautil is null",Toast.LENGTH_SHORT).show();
        }

        // The home fragment receives the user name under the argument key username.
        bundle = new Bundle();
        bundle.putString("username", username);
        // Runs after the non-ACS assignment above, so the stored user type is empty when the home
        // fragment starts.
        ActWaLocalStore.setactWaUserType(ActWaSDKHomeMainActivity.this, "");
        fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.act_wa_frame_home, fragment,
                "ActWaHomeFragment").commit();
        // The channel table is rebuilt from the bundled asset on every creation of this activity.
        loadChannelFrequency(ActWaSDKHomeMainActivity.this);
        toolbar_title.setText(strWifiAnalyzer);
        // Remote configuration is requested only while Wi-Fi is on.
        if (actWifiManager.isWifiOnOrOff()) {
            try {
                actWifiManager.getAllconfig(new ResponseCallback<ConfigurationResModel>() {
                    @Override
                    public void onResponseRecieved(ConfigurationResModel configurationResModel) {
                        configurationList.onConfigurationList(configurationResModel);
                        // A response is applied only with code 100 and its success flag set; each
                        // recognised name updates one stored setting, and other names are ignored.
                        if (configurationResModel != null && configurationResModel.getCode() == 100 && configurationResModel.isSuccess()) {
                            for(int i=0; i< configurationResModel.getData().size(); i++ ){
                                if(configurationResModel.getData().get(i).getName().equalsIgnoreCase("ping_count")){
                                    // The value must be numeric; Integer.parseInt throws
                                    // NumberFormatException otherwise.
                                    ActWaLocalStore.setPingCount(getApplicationContext(), Integer.parseInt(configurationResModel.getData().get(i).getValue()));
                                }
                                if(configurationResModel.getData().get(i).getName().equalsIgnoreCase("runSyntheticTestInHomePage")){
                                    // The value is stored as true only when it equals 1
                                    // (case-insensitive compare); for example 1 gives true, while
                                    // 0 or true gives false.
                                    ActWaLocalStore.setSyntheticTestInHomePage(getApplicationContext(), configurationResModel.getData().get(i).getValue().equalsIgnoreCase("1")?true:false);
                                }
                                if(configurationResModel.getData().get(i).getName().equalsIgnoreCase("investigationGroupPackeloss")){
                                    ActWaLocalStore.setPacketLossValue(getApplicationContext(), Integer.parseInt(configurationResModel.getData().get(i).getValue()));
                                }
                                if(configurationResModel.getData().get(i).getName().equalsIgnoreCase("ticket_redirect_url")) {
                                    ActWaLocalStore.setTicketDeeplinkURL(getApplicationContext(), configurationResModel.getData().get(i).getValue());
                                }
                                if(configurationResModel.getData().get(i).getName().equalsIgnoreCase("sdk_version_visible")){
                                    ActWaLocalStore.setDisplayVersion(getApplicationContext(), configurationResModel.getData().get(i).getValue());
                                }
                            }
                        }
                    }

                    // Errors are ignored, so settings stored by an earlier response stay as they
                    // were.
                    @Override
                    public void onError(Throwable e, String message) {
                    }
                });
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }
    }

    /**
     * On each focus gain, user info is requested again when isGpsEnabled returns true, location
     * permission is held and Wi-Fi is on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !isGpsEnabled()) {
            if(actWaUtil.hasPermissions(this, PERMISSIONS)) {
                if (actWifiManager.isWifiOnOrOff()) {
                    checkUserInfo(this.username);
                }
            }
        }
    }

    /**
     * Returns the negation of the GPS provider state: true when the GPS provider is disabled,
     * false when it is enabled.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) ActWaSDKHomeMainActivity.this.getSystemService(Context.LOCATION_SERVICE);
        return (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ;
    }

    /**
     * Replaces the stored table with the asset contents: existing rows are deleted, then each NW1
     * entry is inserted under band 2.4 and each NW2 entry under band 5, skipping entries with no
     * start range. If the asset cannot be read, Gson gets null and returns null, so the table is
     * left untouched.
     */
    public void loadChannelFrequency(Context context){
        String loadJSONFromAsset = loadJSONFromAsset(context);
        Gson gson = new Gson();
        // A new helper is built on every call and replaces the field, so later lookups in this
        // activity use the context passed here.
        frequencyDb = new ActWaDatabaseHelper(context);
        ChannelFrequencyResponse channelFrequencyResponse = gson.fromJson(loadJSONFromAsset, ChannelFrequencyResponse.class);
        if(channelFrequencyResponse!=null && frequencyDb!=null){
            if(frequencyDb.getCount()>0){
                frequencyDb.deleteAll();
            }
            if(channelFrequencyResponse.getNW1()!=null){
                for (int i = 0; i < channelFrequencyResponse.getNW1().size(); i++) {
                    List<NW> nw1List = channelFrequencyResponse.getNW1();
                    if(nw1List.get(i).getStart_range()!=null){
                        frequencyDb.insertData("2.4", nw1List.get(i).getChannel(), nw1List.get(i).getFrequency(), nw1List.get(i).getStart_range(), nw1List.get(i).getEnd_range());
                    }
                }
            }
            if(channelFrequencyResponse.getNW2()!=null){
                for (int i = 0; i < channelFrequencyResponse.getNW2().size(); i++) {
                    List<NW> nw2List = channelFrequencyResponse.getNW2();
                    if(nw2List.get(i).getStart_range()!=null){
                        frequencyDb.insertData("5", nw2List.get(i).getChannel(), nw2List.get(i).getFrequency(), nw2List.get(i).getStart_range(), nw2List.get(i).getEnd_range());
                    }
                }
            }
        }
    }

    /**
     * Only stores the listener; it is called when the uptime request made in refreshData answers.
     */
    public void getUpdateTime(GetUpTimeListener getUpTimeListener){
        this.getUpTimeListener = getUpTimeListener;
    }

    /**
     * Only stores the listener; the configuration callback in onCreate calls it.
     */
    public void getAllConfig(ConfigurationList configurationList){
        this.configurationList = configurationList;
    }


    public void ActWaSDKHomeMainActivity() {
    }

    /**
     * Passes optimize clicks from either fragment to the registered data listener.
     */
    @Override
    public void onOptimizedClicked(boolean isOptimized) {
        mainActivityListener.onOptimizeClick(isOptimized);
    }


    /**
     * This callback and the ones that follow up to refreshData are accepted but take no action in
     * this activity.
     */
    @Override
    public void onGetInterferenceCount(int count) {

    }

    @Override
    public void onGetHomeNetwork(Boolean isHomeNetwork) {

    }

    @Override
    public void onGetConnectedWifiStrength(ConnectedWifiStrength connectedWifiStrength) {

    }

    @Override
    public void onGetSyntheticTestResult(String result) {

    }

    @Override
    public void onSyntheticTestTriggered(String testId) {

    }

    @Override
    public void onSyntheticTestCompleted(String testId) {

    }

    @Override
    public void onGetNeighbourNetworks(ArrayList<ActWaNetworkInfo> list) {

    }

    @Override
    public void onGetLastSyntheticTestId(String testId) {

    }

    /**
     * Requires Wi-Fi to be enabled and connected. For an ACS user with a stored name, it requests
     * connected devices and uptime. Then, for every user, it downloads the language strings when
     * the local table is empty and otherwise checks the version.
     */
    public void refreshData() {
        if(wifiManager!=null) {
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiManager.isWifiEnabled() && mWifi.isConnected()) {
                // The type and name are re-read from the store, so values saved elsewhere since
                // onCreate take effect here.
                userType = ActWaLocalStore.getactWaUserType(ActWaSDKHomeMainActivity.this);
                username = ActWaLocalStore.getUserName(ActWaSDKHomeMainActivity.this);
                // Only the type Acs (any case) together with a non-empty name triggers the router
                // queries.
                if(userType.equalsIgnoreCase("Acs") && !username.isEmpty()){
                    try {
                        actWifiManager.getConnectedDevice(this, username);
                        actWifiManager.getUptimeinfo(username, new ResponseCallback<GetUpTimeInfo>() {
                            @Override
                            public void onResponseRecieved(GetUpTimeInfo getUpTimeInfo) {
                                if(getUpTimeListener !=null) {
                                    getUpTimeListener.onGetUpTime(getUpTimeInfo);
                                    Log.d("onGetUpTime>>>>", getUpTimeInfo.toString());
                                }
                            }

                            @Override
                            public void onError(Throwable e, String message) {
                                if(getUpTimeListener !=null) {
                                    // An empty message tells the uptime listener that the request
                                    // failed.
                                    getUpTimeListener.Error("");
                                }
                            }
                        } );

                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
                if(frequencyDb!=null) {
                    int intStringsCount = frequencyDb.getStringsCount();
                    try {
                        // Zero stored strings means they have never been downloaded.
                        if (intStringsCount == 0) {
                            actWifiManager.getStringConstants(ActWaSDKHomeMainActivity.this);
                        } else {
                            actWifiManager.checkVersion(ActWaSDKHomeMainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(ActWaSDKHomeMainActivity.this, strEnableWifi, Toast.LENGTH_SHORT).show();
            }
        }else{
            Log.d("checkerror","wifi manager is null");
        }
    }

    /**
     * A new receiver is registered on each resume and unregistered in onPause, so registrations
     * pair one to one with the foreground period.
     */
    @Override
    protected  void onPostResume() {
        super.onPostResume();
        receiverWifi = new ActWaWifiReceiver(wifiManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(receiverWifi, intentFilter);
    }

    /**
     * From Android 6.0 a scan needs location permission. Without it, a permission request is made
     * instead, and onRequestPermissionsResult starts the scan once permission is granted.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);

            } else {
                wifiManager.startScan();
            }
        } else {
            wifiManager.startScan();
        }
    }

    /**
     * Resets the receiver flag, then starts a scan only when Wi-Fi is enabled and connected and
     * location is granted; without permission it just hides the loading overlay.
     */
    public void refreshWifi() {
        if(wifiManager!=null) {
            WifiConstants.WIFI_RECEIVER_FLAG = 0;
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiManager.isWifiEnabled() && mWifi.isConnected()) {
                if (!actWaUtil.hasPermissions(this, PERMISSIONS)) {
                    if(layout_loading!=null) {
                        layout_loading.setVisibility(View.GONE);
                    }
                } else {
                        wifiManager.startScan();
                }
            } else {
                Toast.makeText(ActWaSDKHomeMainActivity.this, strEnableWifi, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(),"wifiManager is null",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In a session with no user name, the loading overlay is hidden as soon as scan data arrives;
     * the data then goes to the registered listener.
     */
    @Override
    public void onNetworkScanInfo(ActWaNetworkScanInfo networkScanInfo) {
        if(username.isEmpty()){
            layout_loading.setVisibility(View.GONE);
        }
        mainActivityListener.onGetAllNetworksData(networkScanInfo);
    }

    /**
     * Unregisters the receiver registered in onPostResume; the static context is pointed at this
     * instance again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActWaSDKHomeMainActivity_ctx = ActWaSDKHomeMainActivity.this;
        unregisterReceiver(receiverWifi);
    }

    /**
     * Both request codes used by this activity are 1. On a grant, a scan starts, the home fragment
     * is rebuilt with the user name and the header is hidden. An empty permissions array means the
     * request was interrupted, and only a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(wifiManager!=null) {
                        wifiManager.startScan();
                        bundle = new Bundle();
                        bundle.putString("username", username);
                        fragment = new ActWaHomeFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.act_wa_frame_home, fragment,
                                "ActWaHomeFragment").commit();
                        hideHeader();
                    }else{
                        Toast.makeText(ActWaSDKHomeMainActivity.this,"wifiManager is null", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (permissions.length > 0) {
                        // After a denial, a false rationale flag means the system will not show
                        // the prompt again, so the dialog sends the user to the app settings.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                            displayNeverAskAgainDialog();
                        }
                    } else {
                        String strEnablePermissions = getResources().getString(R.string.act_wa_enable_loc);
                        Toast.makeText(ActWaSDKHomeMainActivity.this, strEnablePermissions, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }

    /**
     * When a response arrives, connectedNetworkWifi is refreshed from the manager; the response
     * itself, null or not, is always forwarded.
     */
    @Override
    public void onGetSSID(GetSSID getSSID) {
        if(getSSID!=null){
            connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(ActWaSDKHomeMainActivity.this);
            if(connectedNetworkWifi!=null) {
                if (connectedNetworkWifi.getSSID() != null)
                    connectedNetworkWifi.getSSID().replace("\"", "");
            }else{
                Toast.makeText(ActWaSDKHomeMainActivity.this,"connectedNetworkWifi is null", Toast.LENGTH_SHORT).show();
            }
        }
        mainActivityListener.onGetSSIDDts(getSSID);
    }
    @Override
    public void onConnectedDevices(ConnectedDevices connectedDevices) {
        mainActivityListener.onGetConnectedDevices(connectedDevices);
    }

    @Override
    public void onUpdateDetails(ActWaUpdateDetails updateDetails) {
        mainActivityListener.onUpdateWifiDetails(updateDetails);
    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {
        mainActivityListener.onDeviceReboot(deviceReboot);
    }

    /**
     * Reads the whole asset with one read into a buffer sized by available() and decodes it as
     * UTF-8. On IOException it returns null, so loadChannelFrequency skips the rebuild.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("channel_frequency.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    @Override
    public void onRouterChannelUpdate(final ActWaUpdateDetails updateDetails) {
        mainActivityListener.onUpdateRouterChannel(updateDetails);
    }

    /**
     * Scans the name/value pairs for OPTIMIZE_NO_OF_TIMES and OPTIMIZE_NO_OF_MINS and stores them
     * as integers in shared constants; the values must be numeric. The response, even when null,
     * is then forwarded.
     */
    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {
        if(routerHelpVideo!=null && routerHelpVideo.getData()!=null) {
            for (int i = 0; i < Objects.requireNonNull(routerHelpVideo).getData().size(); i++) {
                if (routerHelpVideo.getData().get(i).getName().equalsIgnoreCase("OPTIMIZE_NO_OF_TIMES"))
                    WifiConstants.OPTIMIZE_NO_OF_TIMES = Integer.parseInt(routerHelpVideo.getData().get(i).getValue());
                if (routerHelpVideo.getData().get(i).getName().equalsIgnoreCase("OPTIMIZE_NO_OF_MINS"))
                    WifiConstants.OPTIMIZE_NO_OF_MINS = Integer.parseInt(routerHelpVideo.getData().get(i).getValue());
            }
        }
        mainActivityListener.onRouterVideo(routerHelpVideo);

    }

    /**
     * On success, the version is stored and the string table is replaced by every entry that has a
     * non-null label. A null or failed response leaves both the table and the stored version
     * unchanged. These rows back getStringConstant.
     */
    @Override
    public void onGetLanguageStrings(ActWaLanguageRoot languageRoot) {
        if(languageRoot!=null && languageRoot.getIsSuccess()) {
            ActWaLocalStore.setVersion(this,languageRoot.getVersion());
            if(frequencyDb!=null){
                if(frequencyDb.getStringsCount()>0){
                    frequencyDb.deleteAllStrings();
                }
                if(languageRoot.getLanguage()!=null){
                    for (int i = 0; i < languageRoot.getLanguage().size(); i++) {
                        List<ActWaLanguage> langList = languageRoot.getLanguage();
                        if(langList.get(i).getLabel()!=null){
                            frequencyDb.insertStrings(langList.get(i).getLanguage(), langList.get(i).getLabel(), langList.get(i).getValue());
                        }
                    }
                }
            }
        }

    }

    /**
     * Acts only on a non-null response whose success flag is false. If its version equals the
     * stored previous version, ignoring case, the strings are downloaded again. In either case the
     * response version is then saved with setVersion.
     */
    @Override
    public void onCheckVersion(ActWaCheckVersion checkVersion) {
        if(checkVersion !=null && !checkVersion.getIsSuccess()) {
            String version = checkVersion.getVersion();
            String oldVersion = ActWaLocalStore.getPreviousVersion(this);
            if(oldVersion.equalsIgnoreCase(version)) {
                try {
                    actWifiManager.getStringConstants(ActWaSDKHomeMainActivity.this);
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
            ActWaLocalStore.setVersion(this,version);
        }
    }

    /**
     * The forwarding callbacks call this listener without checking for null, so it must be set
     * before they fire.
     */
    void setOnDataListener(ActWaMainActivityListener mainActivityListener) {
        this.mainActivityListener = mainActivityListener;
    }

    /**
     * Rebuilds the channel table when it is empty, for example when an earlier asset load produced
     * nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(frequencyDb.getCount()==0) {
            loadChannelFrequency(this);
        }
    }

    /**
     * Any menu item opens the about fragment and adds it to the back stack; if the diagnostics
     * fragment is showing, its pings are cancelled first.
     */
    public void pop(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.act_wa_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(item -> {
            Fragment curFrag = getSupportFragmentManager().findFragmentById(R.id.act_wa_frame_home);
            if(curFrag instanceof ActWaDiagnosticsFragment && curFrag!=null){
                ActWaNetwork.pingAsyncCancel(curFrag.getActivity());
            }
            ActWaAboutFragment aboutFragment = new ActWaAboutFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.act_wa_frame_home, aboutFragment,
                    "ActWaAboutFragment").addToBackStack(null).commit();
            return true;
        });
    }

    /**
     * From the home fragment the activity finishes. From any other visible fragment, tagged or
     * not, the back stack is popped; then, with Wi-Fi on, both a scan and a data refresh run, and
     * with Wi-Fi off only a toast appears. With no visible fragment the default handling runs.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getVisibleFragment();
        if(currentFragment!=null){
            if(currentFragment.getTag()!=null){
              if(currentFragment.getTag().equalsIgnoreCase("ActWaHomeFragment")) {
                  hideHeader();
                  finish();
              }else{
                  super.onBackPressed();
                  if (!wifiManager.isWifiEnabled()) {
                      Toast.makeText(this, strEnableWifi, Toast.LENGTH_SHORT).show();
                  } else {
                      refreshWifi();
                      refreshData();
                  }
              }
            }else {
                super.onBackPressed();
                if (!wifiManager.isWifiEnabled()) {
                    Toast.makeText(this, strEnableWifi, Toast.LENGTH_SHORT).show();
                } else {
                    refreshWifi();
                    refreshData();
                }
            }
        }else {
            super.onBackPressed();
        }
    }


    public void hideHeader() {
        rl_header.setVisibility(View.GONE);
    }

    public void showHeader() {
        rl_header.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * Below Lollipop it returns false without asking the WifiManager.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean is5GSupportedMobile() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return wifiManager.is5GHzBandSupported();
        }
        return false;
    }

    /**
     * Tries an exact match first; if that gives null or empty, it scans the ranges and the first
     * row whose start and end enclose the frequency wins. For example, with rows (1, 2401–2423)
     * and (6, 2426–2448), 2437 has no exact row and returns 6. When no range matches, the exact
     * lookup's result is returned, and a non-numeric frequency throws NumberFormatException.
     */
    public String getChannelNumber(String mFrequency) {
        String channelNumber="";
            if(frequencyDb!=null) {
                channelNumber = frequencyDb.getChannelFromFrequency(mFrequency);
                if (channelNumber != null && !channelNumber.isEmpty())
                    return channelNumber;//return for that particular frequency
                else {
                    ArrayList<ActWaChannelFrequencySqlliteModel> allData = frequencyDb.getAllFrequencyWithRange();
                    if (allData != null) {
                        for (int j = 0; j < allData.size(); j++) {
                            if (allData.get(j).getStartRange() != null) {
                                final int startRange = Integer.parseInt(allData.get(j).getStartRange());
                                final int endRange = Integer.parseInt(allData.get(j).getEndRange());
                                if (mFrequency != null && !mFrequency.isEmpty() && (Integer.parseInt(mFrequency) >= startRange) && (Integer.parseInt(mFrequency) <= endRange))
                                    return String.valueOf(allData.get(j).getChannelNumber());
                            }
                        }
                    }
                }
            }
        return channelNumber;
    }

    /**
     * Only the label 2.4 GHz (ignoring case) maps to BSSID_2; any other label, such as 5 GHz, maps
     * to BSSID_5. The checked exceptions are only printed.
     */
    public void checkBSSID(String bssId, String frequency) {
        String band;
        if(frequency.equalsIgnoreCase("2.4 GHz")){
            band = "BSSID_2";
        } else{
            band = "BSSID_5";
        }
        try {
            actWifiManager.checkBSSID(ActWaSDKHomeMainActivity.this, this.username, bssId, band);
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
     * Passes the BSSID check result to the registered listener.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {
        mainActivityListener.onCheckBSSID(checkBSSID);
    }


    /**
     * Marks the store for reload, then requests user info through a new manager bound to this
     * activity; crypto and JSON failures are only logged.
     */
    public void checkUserInfo(String acsID){
        try {
            ActWaLocalStore.setIsReload(this, "yes");
            new ActWifiManager(this).getUserInfo(this,acsID);
        } catch (NoSuchPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("Error", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Error", e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("Error", e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Error", e.getMessage());
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Passes the user info to the registered listener.
     */
    @Override
    public void onUserInfo(ActWaUserInfo userInfo) {
        mainActivityListener.onGetUserInfo(userInfo);
    }

    /**
     * Looks up a label in the local string table and turns each literal backslash-n into the
     * platform line separator, so Line1\nLine2 becomes two lines. With no database it shows a
     * toast and returns empty, which the callers in onCreate treat as the cue to use the bundled
     * resource.
     */
    public String getStringConstant(String label) {
        String labelValue = "";
        if(frequencyDb!=null){
            labelValue = frequencyDb.getStringValueFromLabel(label);
            labelValue = labelValue.replace("\\n",System.getProperty("line.separator"));
        }else{
            Toast.makeText(ActWaSDKHomeMainActivity.this,"frequencydb is null", Toast.LENGTH_SHORT).show();
        }
        return labelValue;
    }

    /**
     * Builds a dialog that cannot be cancelled, whose message joins the location prompt,
     * move-to-settings and select-permission texts with blank lines. The positive button opens
     * this app's system details page; the negative one only shows a toast.
     */
    public void displayNeverAskAgainDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.act_wa_enable_loc) + "\n\n");
        stringBuilder.append(strMoveSettings + "\n\n");
        stringBuilder.append(strSelectPermission);
        alertDialog.setMessage(stringBuilder.toString());
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(strPermitManually, (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        alertDialog.setNegativeButton(strCancel, (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(ActWaSDKHomeMainActivity.this, getResources().getString(R.string.act_wa_enable_loc), Toast.LENGTH_SHORT).show();
        });
        alertDialog.show();
    }

    /**
     * Passes every result to each fragment in the manager, so fragments see results of activities
     * started through this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for(Fragment fragment: getSupportFragmentManager().getFragments()){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Swaps frequencyDb for a helper on the given context before the lookup; later lookups in this
     * activity use that helper too.
     */
    public String createFrequencyDb(Context context, String frequency){
        frequencyDb = new ActWaDatabaseHelper(context);
        return getChannelNumber(frequency);
    }

    /**
     * Finishes the instance held in the static context and does nothing when none has been stored.
     */
    public static void dismissActivity(){
        if(ActWaSDKHomeMainActivity_ctx!=null)
            ((Activity)ActWaSDKHomeMainActivity_ctx).finish();
    }

}
