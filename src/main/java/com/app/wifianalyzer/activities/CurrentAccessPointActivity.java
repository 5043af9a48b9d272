/*
 * Shows the wifi access point the device is connected to, and lets the user open a recommendation
 * screen for it or a list of other access points. On each resume the activity registers a network
 * state receiver and reads whether wifi is on; if it is, and the location checks pass, a
 * WifiScanner runs and calls back onNetworksUpdated, which reads the connected network from
 * WifiUtils and fills the card. The receiver is unregistered on pause, so registration stays
 * paired with the lifecycle. The selected network kept in WifiUtils is shared with the next
 * screens and is cleared when monitoring stops or the activity finishes.
 */
package com.app.wifianalyzer.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.WifiUtils;
import com.app.wifianalyzer.utils.AnalyzerListener;
import com.app.wifianalyzer.utils.wifi.ChannelInfo;
import com.app.wifianalyzer.utils.wifi.WifiScanner;

import java.util.Locale;

public class CurrentAccessPointActivity extends AppCompatActivity implements AnalyzerListener {

    private Button scanButton;
    private CardView currentNetworkView;
    private TextView currentNetworkName;
    private TextView frequencyText;
    private TextView networkConnectedText;
    private TextView scanOtherNetworksText;

    private RelativeLayout wifiDisabledView;
    private Button wifiEnableButton;

    /**
     * Built in initViews during onCreate, so it exists before the first onResume registers it;
     * onPause unregisters it.
     */
    private BroadcastReceiver wifiStateReceiver;

    /**
     * Null when WifiUtils reports no connection; the scan button hands this value to the
     * recommendation screen.
     */
    private AccessPoint currentAccessPoint;
    private ImageView wifiSignalImage;

    private WifiManager wifiManager;

    /**
     * Register a receiver for detecting wifi status changes
     */
    private void registerWifiReceiver() {
        // Only network state broadcasts are watched; the wifi on or off state is read again from
        // WifiManager each time one arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Shows a view when there is no active connection
     */
    private void showNoActiveConnection() {

        // The card stays visible with a placeholder name while the scan button is greyed and
        // disabled, so the recommendation screen cannot be opened without an access point.
        currentNetworkName.setText(String.format("%s", getString(R.string.no_active_connection)));
        currentNetworkView.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.VISIBLE);
        frequencyText.setVisibility(View.GONE);
        networkConnectedText.setVisibility(View.GONE);
        wifiSignalImage.setVisibility(View.GONE);
        scanButton.setEnabled(false);
        scanButton.setBackgroundColor(getResources().getColor(R.color.disabled_bg));

    }

    /**
     * Shows a view when wifi is disabled
     * message
     */
    private void showWifiDisabled() {
        wifiDisabledView.setVisibility(View.VISIBLE);
        currentNetworkView.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
    }

    /**
     * Unregister the wifi receiver
     */
    private void stopMonitoring() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so this relies on onPause following onResume.
        this.unregisterReceiver(this.wifiStateReceiver);

        WifiUtils.setSelectedNetwork(null);
    }

    /**
     * Updates UI based on current connected access point if available
     */
    private void updateCurrentAccessPoint() {

        // The card is filled from whatever WifiUtils holds at the moment the scanner calls back,
        // not from a value passed in.
        this.currentAccessPoint = WifiUtils.getConnectedNetwork();
        if (currentAccessPoint != null) {
            currentNetworkName.setText(String.format("%s", this.currentAccessPoint.getSsid()));
            ChannelInfo channelInfo = this.currentAccessPoint.getChannel();
            String band;
            // Frequencies below 2600 MHz are labeled 2.4 GHz and all others 5 GHz; for example
            // 2437 gives 2.4GHZ and 5180 gives 5GHZ.
            if (this.currentAccessPoint.getFrequency() < 2600)
                band = "2.4GHZ";
            else
                band = "5GHZ";

            // The default locale makes the digits follow the device's number format.
            frequencyText.setText(String.format(Locale.getDefault(), "%d MHz | %s",
                    channelInfo.getNumber(), band));

            networkConnectedText.setText(String.format("%s", getString(R.string.connected)));

            currentNetworkView.setVisibility(View.VISIBLE);
            frequencyText.setVisibility(View.VISIBLE);
            networkConnectedText.setVisibility(View.VISIBLE);
            wifiSignalImage.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.VISIBLE);
            // Undoes the disabled, greyed state set by showNoActiveConnection.
            scanButton.setEnabled(true);
            scanButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            this.setSignalIcon(this.currentAccessPoint.getCapabilities(), this.currentAccessPoint.getLevel());
        }
        else
            this.showNoActiveConnection();
    }

    /**
     * Determines the proper signal icon to use
     *
     * @param signalLevel the signal level
     * @param secured     the security of the connection
     * @return       the id of the drawable
     */
    private int getSignalIconRes(int signalLevel, boolean secured) {
        int imageId;

        // Levels 1 to 4 each have their own icon; 0 and any other value, such as -1 or 5, fall to
        // the level 0 icon, so imageId is always assigned.
        switch (signalLevel) {
            case 1:
                imageId = secured ? R.drawable.wifi_signal1_lock : R.drawable.wifi_signal1;
                break;
            case 2:
                imageId = secured ? R.drawable.wifi_signal2_lock : R.drawable.wifi_signal2;
                break;
            case 3:
                imageId = secured ? R.drawable.wifi_signal3_lock : R.drawable.wifi_signal3;
                break;
            case 4:
                imageId = secured ? R.drawable.wifi_signal4_lock : R.drawable.wifi_signal4;
                break;
            case 0:
            default:
                imageId = secured ? R.drawable.wifi_signal0_lock : R.drawable.wifi_signal0;
        }

        return imageId;
    }

    /**
     * Shows a signal icon corresponding to signal level and security type of the connection
     *
     * @param capabilities the security capabilities of the connection
     * @param signalLevel  the signal strength level
     */
    private void setSignalIcon(String capabilities, int signalLevel) {
        boolean secured = false;
        // Only a capability string containing PSK or WEP counts as secured; for example
        // "[WPA2-PSK-CCMP][ESS]" gets the lock icon and "[ESS]" the open one.
        if (capabilities.contains("PSK") || capabilities.contains("WEP"))
            secured = true;
        wifiSignalImage.setImageResource(getSignalIconRes(signalLevel, secured));
    }

    /**
     * Updates UI elements depending on wifi status
     *
     * @param enabled status of wifi
     */
    private void updateWifiState(boolean enabled) {
        // When wifi is on, a scan is reached only through the location checks, so the card changes
        // only after a scan has finished.
        if (!enabled)
            showWifiDisabled();
        else {
            hideWifiDisabledView();
            checkLocationPermission();
        }

    }

    /**
     * Starts retrieving wifi networks
     */
    private void startScan() {
        // Passes this activity both as context and as the AnalyzerListener, so
        // onNetworksUpdated receives the result of the scan.
        WifiScanner scanner = new WifiScanner(this, this);
        scanner.scan();
    }

    /**
     * Checks whether location permission is granted.
     */
    private void checkLocationPermission() {

        // Before Android 6.0 there are no runtime permissions, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With location services off, the method returns with neither a scan nor a dialog,
            // leaving the views as they were.
            if (!WifiUtils.isLocationEnabled(this))
                return;
            // Either fine or coarse location is enough; only when both are denied does the dialog
            // appear, and it offers this app's settings page rather than requesting the permission
            // in place.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));

                WifiUtils.showDialog(this,
                        getString(R.string.missing_permission_title),
                        getText(R.string.location_permission_missing_message),
                        settingsIntent, getString(R.string.open_settings),
                        null,
                        false,
                        null, null);

            } else
                startScan();
        } else
            startScan();
    }

    private void hideWifiDisabledView() {
        wifiDisabledView.setVisibility(View.GONE);
    }

    /**
     * Called when the current access point has been updated.
     */
    @Override
    public void onNetworksUpdated() {
        // Reached through the AnalyzerListener passed to WifiScanner in startScan.
        updateCurrentAccessPoint();
    }

    /**
     * Initializes the views, the wifi manager and the wifi state receiver
     */
    private void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(R.string.activity_current_access_points_title);

        currentNetworkView = findViewById(R.id.current_network_view);
        currentNetworkName = currentNetworkView.findViewById(R.id.current_network_name);
        frequencyText = currentNetworkView.findViewById(R.id.frequency_text);
        networkConnectedText = currentNetworkView.findViewById(R.id.network_connected_text);
        wifiSignalImage = currentNetworkView.findViewById(R.id.wifi_signal_level);

        scanOtherNetworksText = findViewById(R.id.scan_other_networks);
        SpannableString spannableString = new SpannableString(
                getString(R.string.scan_other_networks_txt));
        // The underline spans the whole text, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scanOtherNetworksText.setText(spannableString);
        scanOtherNetworksText.setLinkTextColor(getResources().getColor(R.color.other_access_points_link));

        scanButton = findViewById(R.id.scan_btn);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The disabled view holds its own enable button, looked up inside it.
        wifiDisabledView = findViewById(R.id.wifi_disabled_view);
        wifiEnableButton = wifiDisabledView.findViewById(R.id.wifi_enable_btn);

        wifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Do nothing if there is no intent or action
                if (intent == null || intent.getAction() == null)
                    return;


                // The broadcast carries the network details as a NetworkInfo extra, whose detailed
                // state name drives the switch below.
                NetworkInfo networkInfo = intent.getParcelableExtra(
                        WifiManager.EXTRA_NETWORK_INFO);
                String state = networkInfo.getDetailedState().name();

                // DISCONNECTED falls through to CONNECTED, so both run the same delayed refresh;
                // other states such as CONNECTING are ignored.
                switch (state) {
                    // Updates the view after the current network gets disconnected or when there is no
                    // connection at all.
                    case "DISCONNECTED":

                    case "CONNECTED":
                        // The refresh runs 500 ms after the broadcast; the Handler binds to the
                        // looper of the thread running onReceive, the main thread for a receiver
                        // registered without a handler, so views are updated on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean wifiEnabled = wifiManager.isWifiEnabled();
                                updateWifiState(wifiEnabled);
                            }
                        }, 500);
                        break;
                }
            }
        };

        // Both stay hidden until updateWifiState decides which view to show.
        currentNetworkView.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
    }

    /**
     * Initializes listeners for intent and UI events
     */
    private void initListeners() {
        scanOtherNetworksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this screen comes back through onActivityResult, which forwards it
                // to this activity's caller.
                startActivityForResult(
                        new Intent(CurrentAccessPointActivity.this,
                                AccessPointsActivity.class),
                        1000);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button hands the access point displayed here to the next screen through
                // WifiUtils, and sets the flag asking for a recommendation.
                WifiUtils.setSelectedNetwork(currentAccessPoint);
                // A public flag set before launch, so the recommendation screen can read it when
                // it starts.
                WifiUtils.isConnected = true;
                startActivityForResult(
                    new Intent(CurrentAccessPointActivity.this,
                        RecommendationActivity.class), 1000);
            }
        });

        wifiEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UI switches to the no-connection state at once; the card is filled later
                // when the receiver sees CONNECTED and a scan completes.
                hideWifiDisabledView();
                showNoActiveConnection();
                wifiManager.setWifiEnabled(true);
            }
        });

    }

    private void startMonitoring() {
        registerWifiReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every close path here, back, home and forwarded results, so the shared
        // selection never outlives this screen.
        WifiUtils.setSelectedNetwork(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a cancel carrying no data is ignored and keeps this screen open; any other result,
        // even a cancel with data, is passed on as RESULT_OK with the same data and this activity
        // closes.
        if (resultCode == RESULT_CANCELED && data == null)
            return;

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel with no data, which a caller can tell apart from the home menu's
        // RESULT_OK.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_access_point);
        initViews();
        // Listeners are set after initViews because they attach to the views it looks up.
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            // Home returns RESULT_OK without data, closing this screen while reporting success to
            // the caller.
            setResult(RESULT_OK, null);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver and clears the shared selection each time the activity leaves
        // the foreground.
        stopMonitoring();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMonitoring();
        // Wifi state is read directly on each resume, so the screen is set up without waiting for
        // a broadcast.
        updateWifiState(wifiManager.isWifiEnabled());
    }
}
