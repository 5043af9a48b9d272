/*
 * Shows the access points from the latest Wi-Fi scan as a list and lets the user pick one to get
 * recommendations for. Each resume or swipe runs a location check. Unless that check stops early,
 * the recommendation button is disabled and a WifiScanner is started. Its onNetworksUpdated
 * callback copies WifiUtils' shared network list into the local list, clears selections and sorts
 * it. Tapping a row marks it selected and enables the button, which hands the chosen point to
 * RecommendationActivity through WifiUtils. A result from that activity is passed back to this
 * activity's caller, and finishing clears the shared selection.
 */
package com.app.wifianalyzer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltavex.mobile.apps.R;
import com.app.wifianalyzer.adapters.AccessPointAdapter;
import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.AnalyzerListener;
import com.app.wifianalyzer.utils.WifiUtils;
import com.app.wifianalyzer.utils.RecyclerItemClickListener;
import com.app.wifianalyzer.utils.wifi.WifiScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccessPointsActivity extends AppCompatActivity implements AnalyzerListener {

    private RecyclerView wifiScanList;

    /**
     * Local list that the adapter displays; it holds the same AccessPoint objects as WifiUtils'
     * list, so selection flags set on one are seen through the other.
     */
    private List<AccessPoint> accessPoints;
    private AccessPointAdapter accessPointAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last row the user tapped; it is handed to WifiUtils only when the recommendation button is
     * pressed.
     */
    private AccessPoint selectedAccessPoint;

    private Button addHiddenNetworkButton;
    private Button showRecommendationsButton;

    /**
     * Clears the selected mark on the shared list held by WifiUtils and stores the list back.
     */
    private void clearAccessPointSelection() {
        // Runs before the shared list is copied in onNetworksUpdated, so no row carries a selected
        // flag from an earlier scan and findSelectedIndex starts again at -1.
        List<AccessPoint> tempList = WifiUtils.getNetworks();
        for (int i = 0; i < tempList.size(); i++) {
            tempList.get(i).setSelected(false);
        }
        WifiUtils.setNetworks(tempList);
    }

    private void setupList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        wifiScanList.setLayoutManager(layoutManager);

        accessPointAdapter = new AccessPointAdapter(this, accessPoints);
        wifiScanList.setAdapter(accessPointAdapter);

        wifiScanList.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Index of the row currently marked, or -1 when none is, so at most one
                        // row stays selected at a time.
                        int selectedIndex = findSelectedIndex();

                        // do nothing if the selected item is selected again
                        if (selectedIndex == position) {
                            return;
                        }

                        //remove previous selection
                        if (selectedIndex != -1) {
                            accessPoints.get(selectedIndex).setSelected(false);
                        }

                        //update new selection
                        accessPoints.get(position).setSelected(true);

                        // The button stays disabled until a row is chosen; each new scan disables
                        // it again through disableRecommendationButton.
                        selectedAccessPoint = accessPoints.get(position);
                        showRecommendationsButton.setEnabled(true);
                        showRecommendationsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        accessPointAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Two passes rely on Collections.sort being stable: the second orders only by connection, so
     * names stay alphabetical within each group. For example unconnected "beta", connected "Zeta"
     * and unconnected "Alpha" become Zeta, Alpha, beta.
     */
    private void sortAccessPoints() {
        //sort all the items in alphabetical order
        Collections.sort(accessPoints, new Comparator<AccessPoint>() {
            @Override
            public int compare(AccessPoint o1, AccessPoint o2) {
                return o1.getSsid().toLowerCase().compareTo(o2.getSsid().toLowerCase());
            }
        });

        //sort all connected item first
        Collections.sort(accessPoints, new Comparator<AccessPoint>() {
            @Override
            public int compare(AccessPoint o1, AccessPoint o2) {
                // Returns -1 when only o1 is connected, 1 when only o2 is, and 0 otherwise, which
                // moves connected points to the front.
                return (o2.isConnected() ? 1 : 0) - (o1.isConnected() ? 1 : 0);
            }
        });

    }

    /**
     * Called only from checkLocationPermission once a scan is allowed; the button is disabled
     * because the coming results clear every selection.
     */
    private void disableRecommendationButton() {
        showRecommendationsButton.setEnabled(false);
        showRecommendationsButton.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
        startScan();
    }

    private void initViews() {
        //enable back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_access_points_list_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Created before setupList so the adapter is built around this same list object, which
        // onNetworksUpdated later clears and refills in place.
        accessPoints = new ArrayList<>();

        refreshLayout = findViewById(R.id.refresh_scan_list);
        wifiScanList = findViewById(R.id.wifiScanList);
        addHiddenNetworkButton = findViewById(R.id.add_hidden_network);

        showRecommendationsButton = findViewById(R.id.show_recommendations_btn);
        showRecommendationsButton.setEnabled(false);
        showRecommendationsButton.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
    }

    private void startScan() {
        // The activity is both the context and the AnalyzerListener, so results come back through
        // onNetworksUpdated.
        WifiScanner scanner = new WifiScanner(this, this);
        scanner.scan();
    }

    private void setupListeners() {
        //swipe to refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared as soon as checkLocationPermission returns; it does not
                // wait for onNetworksUpdated.
                refreshLayout.setRefreshing(true);
                checkLocationPermission();
                refreshLayout.setRefreshing(false);
            }
        });

        //connect to a hidden network
        addHiddenNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's action is the system Wi-Fi network picker intent.
                WifiUtils.showDialog(AccessPointsActivity.this, getString(R.string.connect_hidden_network_title),
                        getText(R.string.connect_hidden_network_message),
                        new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK),
                        getString(R.string.open_settings),
                        getString(R.string.dialog_dismiss_btn_text),
                        true, null, null);
            }
        });

        //show recommendations
        showRecommendationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen access point is passed through WifiUtils rather than the Intent.
                // WifiUtils.isConnected is reset before each launch.
                WifiUtils.setSelectedNetwork(selectedAccessPoint);
                WifiUtils.isConnected = false;
                // Request code 1000 is not compared in onActivityResult; every result is handled
                // the same way.
                startActivityForResult(new Intent(AccessPointsActivity.this, RecommendationActivity.class),
                        1000);
            }
        });
    }

    /**
     * Walks the list for the first row whose selected flag is set and returns -1 when none is.
     */
    private int findSelectedIndex() {
        for (AccessPoint accessPoint : accessPoints) {
            if (accessPoint.isSelected()) {
                return accessPoints.indexOf(accessPoint);
            }
        }
        return -1;
    }

    @Override
    public void finish() {
        // Clearing after super.finish covers each exit path shown here: back, up, the home menu
        // item and a forwarded result all end in finish.
        super.finish();
        WifiUtils.setSelectedNetwork(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel with no data is ignored, keeping this list open; a result with data, or an
        // OK without data, is passed on as RESULT_OK and this activity closes.
        if (resultCode == RESULT_CANCELED && data == null) {
            return;
        }

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets an explicit canceled result and finishes instead of calling super.onBackPressed.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_points);

        // Order matters: initViews creates the list and finds the views that setupList and
        // setupListeners use.
        initViews();
        setupList();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The action bar's up arrow behaves like back and returns RESULT_CANCELED, while the home
        // menu item returns RESULT_OK with no data.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every resume, such as after returning from the settings screen opened by the
        // permission dialog.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // Below Android 6.0 (API 23) runtime permissions do not apply, so the scan starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // With location services off nothing happens: no dialog and no scan, so the list keeps
            // its last contents.
            if (!WifiUtils.isLocationEnabled(this)) {
                return;
            }

            // Either fine or coarse location is enough; only when both are missing is the user
            // offered this app's details settings page to grant one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) //no location permission
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);

                WifiUtils.showDialog(this, getString(R.string.missing_permission_title),
                        getText(R.string.location_permission_missing_message),
                        intent, getString(R.string.open_settings), null,
                        false, null, null);
                return;
            }
        }
        disableRecommendationButton();
    }

    @Override
    public void onNetworksUpdated() {
        // Order matters: selection flags are cleared on the shared objects before they are copied
        // in, and sorting reorders only the local list because it is a separate ArrayList.
        accessPoints.clear();
        clearAccessPointSelection();
        accessPoints.addAll(WifiUtils.getNetworks());
        refreshLayout.setVisibility(View.VISIBLE);
        sortAccessPoints();
        accessPointAdapter.notifyDataSetChanged();
    }

}
