package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.ActWifiManagerBuilder;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalBSSID;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.adapter.NeighbourWifiAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONException;

/**
 * Acts on three host callbacks: onGetAllNetworksData for scan results, onCheckBSSID for the
 * eligibility check and onUpdateRouterChannel for the optimisation outcome. The other
 * ActWaMainActivityListener methods have empty bodies. Many methods cast baseActivityContext or
 * getActivity() to ActWaSDKHomeMainActivity, so the fragment only works inside that host.
 */
public class ActWaNeighbourWiFiFragment extends Fragment implements ActWaMainActivityListener, Serializable {

    private View root;
    private TextView title_text, text_optimize;
    private String username = "", userType = "";
    private RecyclerView neighbourRecyclerView;
    private SwipeRefreshLayout pullToRefresh;
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    private LinearLayout llCongested, llOptimize,llConnectedTo,llInterference_part,llNoNeighbour;
    private GifView pGif;
    private WifiManager wifiManager;
    private ImageView btnAbout, btnBack, btnHome;
    private RelativeLayout layout_loading;
    /**
     * Holds the names of the other networks judged to interfere in the latest scan. Because it is
     * a set, two access points broadcasting the same name count once.
     */
    private final Set<String> ssid_hashSet = new HashSet<>();
    private ActWaUtil actWaUtil;
    private TextView txt_connected_wifi, txt_neighbour_info1, txt_neighbour_info2, txt_click_optimize, txt_connected_to, txtOptimal;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    final int REQUEST_LOCATION = 200;
    /**
     * Starts from the "interference" argument and is overwritten by each processed scan. It
     * decides between optimize() and the "already optimal" alert, and it is passed on to
     * ActWaOptimizeChannelFragment.
     */
    private int interference_count;
    /**
     * Latest scan list, reordered in place so the connected access point sits at index 0. meshList
     * collects the repeated occurrences of an SSID, and removedMeshList holds the first occurrence
     * of each SSID plus every "Unknown" entry; removedMeshList is what the adapter lists.
     */
    private ArrayList<ActWaNetworkInfo> networkInfo = new ArrayList<>();
    private ArrayList<ActWaNetworkInfo> meshList = new ArrayList<>();
    private ArrayList<ActWaNetworkInfo> removedMeshList = new ArrayList<>();
    private ActWifiManager actWifiManager;
    private Context context, baseActivityContext;
    private ActWifiManagerBuilder actWifiManagerBuilder;
    private GoogleApiClient googleApiClient;
    /**
     * Channel of the connected access point as returned by the host's getChannelNumber. It stays
     * empty until a scan entry's MAC matches the connected network, and each neighbour's channel
     * is compared against it.
     */
    private String connected_channelnum = "";
    private long startTime;
    private long endTime;
    private long seconds;

    private boolean isOptimizedClicked = false;
    /**
     * Persisted records of earlier BSSID checks. onCheckBSSID appends a new record for every
     * result it receives and writes the whole list back through ActWaLocalStore.
     */
    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "", strLoaderNull = "", strClickOptimize = "";
    private int optimizeClickCount = 0;


    /**
     * Captures the activity as context; every later method uses it for resources, toasts and
     * system services. The screen-view analytics event is sent before the layout is inflated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,0,context.getResources().getString(R.string.act_wa_ga_sc_neighbourwifi));
        root = inflater.inflate(R.layout.act_wa_neighbour_wifi, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiConstants.TO_DIAGNOSTICS = false;

        try {
            // Any exception from these lookups is printed and leaves the strings empty, so the
            // resource fallbacks below take over.
            if (baseActivityContext != null){
                strEnableLoc = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("gps_not_supported");
                strLoaderNull = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("loader_null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (strEnableLoc.isEmpty()){
            strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
        }
        if (strEnableWifi.isEmpty()){
            strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
        }
        if (strGpsNotSupported.isEmpty()){
            strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
        }
        if (strLoaderNull.isEmpty()){
            strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
        }

        txt_connected_wifi = root.findViewById(R.id.txt_wifi_name);
        llCongested = root.findViewById(R.id.ll_congested);
        // These three buttons live in the host activity's layout rather than in root, so they are
        // found through getActivity(). The back button is made visible here because other screens
        // share it.
        btnAbout = getActivity().findViewById(R.id.about_button);
        btnBack = getActivity().findViewById(R.id.back_button);
        btnBack.setVisibility(View.VISIBLE);
        btnHome = getActivity().findViewById(R.id.home_button);
        llInterference_part = root.findViewById(R.id.interference_part);
        llNoNeighbour = root.findViewById(R.id.no_neighbour);
        llOptimize = root.findViewById(R.id.ll_optimize);
        llConnectedTo = root.findViewById(R.id.ll_connected_to);
        pGif = root.findViewById(R.id.act_neighour_progressbar);
        layout_loading = root.findViewById(R.id.loadingPanelneighbour);
        title_text = root.findViewById(R.id.title_text);
        text_optimize = root.findViewById(R.id.text_optimize);
        pullToRefresh = root.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout measures this distance in pixels; a pull shorter than 500 pixels does
        // not start a refresh.
        pullToRefresh.setDistanceToTriggerSync(500);
        txt_neighbour_info1 = root.findViewById(R.id.txt_neighbour_info1);
        txt_neighbour_info2 = root.findViewById(R.id.txt_neighbour_info2);
        txt_click_optimize = root.findViewById(R.id.txt_click_optimize);
        txt_connected_to = root.findViewById(R.id.txt_connected_to);
        txtOptimal = root.findViewById(R.id.txt_optimal);


        layout_loading.setVisibility(View.VISIBLE);

        String strTitle = "", strOptimize = "", strNeighbour1 = "", strNeighbour2 = "", strConnectedTo = "";
        try {
            if (baseActivityContext != null){
                strTitle = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("neighbouring_wi_fi_networks");
                strOptimize = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("optimize");
                strNeighbour1 = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_neighbour1");
                strNeighbour2 = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_neighbour2");
                strClickOptimize = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("");
                strConnectedTo = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_connected_to_wifiname");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (strTitle.isEmpty()){
            strTitle = context.getResources().getString(R.string.act_wa_neighbouring_wi_fi_networks);
        }
        if (strOptimize.isEmpty()){
            strOptimize = context.getResources().getString(R.string.act_wa_optimize);
        }
        if (strNeighbour1.isEmpty()){
            strNeighbour1 = context.getResources().getString(R.string.act_wa_neighbour1);
        }
        if (strNeighbour2.isEmpty()){
            strNeighbour2 = context.getResources().getString(R.string.act_wa_neighbour2);
        }
        if (strClickOptimize.isEmpty()){
            strClickOptimize = context.getResources().getString(R.string.act_wa_click_optimize);
        }
        if (strConnectedTo.isEmpty()){
            strConnectedTo = context.getResources().getString(R.string.act_wa_connected_to_wifiname);
        }

        title_text.setText(strTitle);
        text_optimize.setText(strOptimize);
        txt_neighbour_info1.setText(strNeighbour1);
        txt_neighbour_info2.setText(strNeighbour2);
        txt_click_optimize.setText(strClickOptimize);
        txt_connected_to.setText(strConnectedTo);

        userType = ActWaLocalStore.getactWaUserType(context);
        // The username and interference count are read only when a username argument is present.
        // Otherwise username stays empty, which shows the About button and later routes Optimize
        // to the channel fragment.
        if (getArguments() != null ) {
            if (getArguments().getString("username") != null) {
                username = getArguments().getString("username");
                interference_count = getArguments().getInt("interference");
            }
        }


        if (username.isEmpty())
            btnAbout.setVisibility(View.VISIBLE);
        else
            btnAbout.setVisibility(View.GONE);

        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }

        actWaUtil = new ActWaUtil();
        actWifiManager = new ActWifiManager(context);

        actWifiManagerBuilder = new ActWifiManagerBuilder();
        wifiManager = actWifiManagerBuilder.create(context);


        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Missing GPS hardware produces only a toast; setup carries on.
        if (!hasGPSDevice(context)) {
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strGpsNotSupported, Toast.LENGTH_SHORT).show();
        }

        // With GPS hardware present but the GPS provider off, enableLoc asks Play services to show
        // the location-settings prompt. The else branch only logs.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
            Log.e("TAG", "Gps already enabled");
            layout_loading.setVisibility(View.GONE);
            enableLoc();
        } else {
            Log.e("TAG", "Gps already enabled");
        }
        String[] PERMISSIONS_WIFI_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION

        };

        // These checks only show toasts. The permission requests themselves come from getWifi and
        // the block below it.
        if (!actWaUtil.hasPermissions(context, PERMISSIONS_WIFI_LOCATION)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            layout_loading.setVisibility(View.GONE);
        } else if (!actWifiManager.isWifiOnOrOff()) {
            Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            layout_loading.setVisibility(View.GONE);
        }

        getWifi();
        if (!actWaUtil.hasPermissions(context, PERMISSIONS_WIFI_LOCATION)) {
            requestPermissions(PERMISSIONS_WIFI_LOCATION, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            layout_loading.setVisibility(View.GONE);
        }


        if (!actWifiManager.isWifiConnected()) {
            layout_loading.setVisibility(View.GONE);
            wifiManager.setWifiEnabled(true);
        }

        // The scan is started only while Wi-Fi is on. The reload flag set to "yes" here is set
        // back to "no" once onGetAllNetworksData has processed a result.
        if(actWifiManager.isWifiOnOrOff()) {
            ActWaLocalStore.setIsReload(getActivity(),"yes");
            wifiManager.startScan();
        } else {
            String strPleaseTurnOn = "";
            try {
                if (baseActivityContext != null){
                    strPleaseTurnOn = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("please_connect_wifi");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (strPleaseTurnOn.isEmpty()){
                strPleaseTurnOn = context.getResources().getString(R.string.act_wa_please_connect_wifi);
            }
            Toast.makeText(context, strPleaseTurnOn, Toast.LENGTH_SHORT).show();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }

        String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION,};

        // The loading panel stays visible only when all four hold: Wi-Fi on, location permission
        // granted, GPS provider enabled and GPS hardware present. Otherwise no scan result can be
        // expected, so both spinners are stopped.
        if (!actWifiManager.isWifiOnOrOff() || !actWaUtil.hasPermissions(context, locationPermission) || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !hasGPSDevice(context)) {
            layout_loading.setVisibility(View.GONE);
            pullToRefresh.setRefreshing(false);
        }else{
            layout_loading.setVisibility(View.VISIBLE);
        }

        btnBack.setOnClickListener(v -> {
            onBackPressed();
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_back));
        });

        btnHome.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_home));
            moveToHome();
        });


        if (!actWaUtil.hasPermissions(context, locationPermission)) {
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        }

        try {
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        } catch (Exception e) {
        }

        // The RecyclerView is looked up whether or not connected-network info was obtained.
        // onGetAllNetworksData uses it only when the scan list is non-empty.
        neighbourRecyclerView = root.findViewById(R.id.neighbour_wifi_recycler);

        // The "connected to" row is shown only for a non-empty SSID that is not the "<unknown
        // ssid>" placeholder; the text view is filled in every case. Surrounding quotes are
        // removed first, so a name delivered in quotes appears without them.
        if (connectedNetworkWifi != null) {
            if (connectedNetworkWifi.getSSID() != null) {
                String connectedSSID = connectedNetworkWifi.getSSID();
                if (connectedSSID != null)
                    connectedSSID = connectedSSID.replace("\"", "");

                if (connectedSSID == null)
                    llConnectedTo.setVisibility(View.GONE);
                else if (connectedSSID.isEmpty())
                    llConnectedTo.setVisibility(View.GONE);
                else if (connectedSSID.equalsIgnoreCase("<unknown ssid>"))
                    llConnectedTo.setVisibility(View.GONE);
                else {
                    llConnectedTo.setVisibility(View.VISIBLE);
                }

                txt_connected_wifi.setText(connectedSSID);

            }
        } else {
            llConnectedTo.setVisibility(View.GONE);
        }

        ((ActWaSDKHomeMainActivity) getActivity()).refreshWifi();

        ((ActWaSDKHomeMainActivity) getActivity()).setOnDataListener(this);
        // The callback always reports that the child cannot scroll up. The pull-to-refresh gesture
        // can therefore start even when the list is scrolled down.
        pullToRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return false;
            }
        });
        pullToRefresh.setOnRefreshListener(this::refreshContent);

        // The button is enabled at the end of onGetAllNetworksData. A click can therefore only
        // happen after at least one scan result has set networkInfo, connected_channelnum and
        // interference_count.
        llOptimize.setEnabled(false);
        llOptimize.setOnClickListener(v -> {

            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_optimizebtn));
            // Guests (empty username) and "Non Acs" users get the manual channel screen with the
            // current scan list. Other users go through optimize() when interference was found, or
            // see the optimal-network alert when it was not.
            if (username.isEmpty() || userType.equalsIgnoreCase("Non Acs")) {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("list", networkInfo);
                bundle1.putString("connected_channel", connected_channelnum);
                bundle1.putInt("interference", interference_count);

                ActWaOptimizeChannelFragment fragment = new ActWaOptimizeChannelFragment();
                fragment.setArguments(bundle1);
                // Replaces whatever fragment occupies the container that holds this fragment's
                // view. Adding the transaction to the back stack lets onBackPressed return to this
                // list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(((ViewGroup) (getView().getParent())).getId(), fragment, "findThisFragment").
                        addToBackStack(null).
                        commit();
            } else {
                if(interference_count > 0) {
                    optimize();
                } else {
                    optimizeMessageAlert();
                }
            }
        });
    }

    /**
     * The host activity must implement this interface, which onAttach enforces. optimizePopup
     * reports true through it.
     */
    public interface OptimizeClickListener {
        void onOptimizedClicked(boolean status);
    }

    private OptimizeClickListener listener;

    /**
     * Repeats the startup checks for a pull-to-refresh. The GPS checks stop the spinners but do
     * not end the method. A new scan is requested from the host only when location permission is
     * granted and Wi-Fi is on, and its result arrives again through onGetAllNetworksData.
     */
    private void refreshContent() {

        layout_loading.setVisibility(View.VISIBLE);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!hasGPSDevice(context)) {
            layout_loading.setVisibility(View.GONE);
            pullToRefresh.setRefreshing(false);
            Toast.makeText(context, strGpsNotSupported, Toast.LENGTH_SHORT).show();
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
            layout_loading.setVisibility(View.GONE);
            pullToRefresh.setRefreshing(false);
            enableLoc();
        }

        String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION,};

        if (!actWaUtil.hasPermissions(context, locationPermission)) {
            // The permission is requested through the host activity rather than through this
            // fragment's requestPermissions, unlike getWifi.
            ActivityCompat.requestPermissions(getActivity(), locationPermission, 1);
            pullToRefresh.setRefreshing(false);
            layout_loading.setVisibility(View.GONE);
        } else if (!actWifiManager.isWifiOnOrOff()) {
            pullToRefresh.setRefreshing(false);
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();

        } else {
            getWifi();
            ((ActWaSDKHomeMainActivity) getActivity()).refreshWifi();
        }
    }

    /**
     * Notifies the host through the listener and then pops this fragment. The listener must still
     * be set, so this has to run between onAttach and onDetach.
     */
    private void optimizePopup() {
        listener.onOptimizedClicked(true);
        onBackPressed();
    }

    /**
     * baseActivityContext is cast to ActWaSDKHomeMainActivity, so a host of another type fails
     * here with ClassCastException. A host that does not implement OptimizeClickListener fails
     * with the RuntimeException below.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        baseActivityContext = (ActWaSDKHomeMainActivity)getActivity();
        super.onAttach(context);
        if (context instanceof OptimizeClickListener) {
            listener = (OptimizeClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentAListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This method does not override anything. It pops the activity's fragment back stack,
     * returning to whatever was shown before this fragment was added.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo) {
        layout_loading.setVisibility(View.GONE);
        pullToRefresh.setRefreshing(false);
        int number = 0;

        networkInfo = networkScanInfo.getNetworkinfo();

        if (networkInfo != null) {
            number = networkInfo.size();
            layout_loading.setVisibility(View.GONE);
        }

        // Unlike onViewCreated, this path has no try/catch around the call. A null result or a
        // null SSID gives an empty connected name.
        connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        String connectedChannelName = (connectedNetworkWifi != null && connectedNetworkWifi.getSSID() != null) ? connectedNetworkWifi.getSSID() : "";
        connectedChannelName = connectedChannelName.replace("\"", "");
        txt_connected_wifi.setText(connectedChannelName);

        String startFreq = null, endFreq = null;

        if (number > 0) {
            int position = 0;

            layout_loading.setVisibility(View.GONE);

            // Finds the connected access point by comparing MAC addresses case-insensitively; if
            // several entries match, the last one wins. position stays 0 when none match, which
            // makes the swap below a no-op. For example, a match at index 3 exchanges entries 3
            // and 0.
            for (int i = 0; i < networkInfo.size(); i++) {
                if (connectedNetworkWifi != null && connectedNetworkWifi.getSSID() != null) {
                    if (connectedNetworkWifi.getMacAddress().equalsIgnoreCase(networkInfo.get(i).getMacAddress())) {
                        position = i;

                        connected_channelnum = ((ActWaSDKHomeMainActivity)getActivity()).getChannelNumber(networkInfo.get(i).getFrequency());

                        startFreq = ((ActWaSDKHomeMainActivity)getActivity()).getChannelNumber(String.valueOf(networkInfo.get(i).getStartFrequency()));
                        endFreq = ((ActWaSDKHomeMainActivity)getActivity()).getChannelNumber(String.valueOf(networkInfo.get(i).getEndFrequency()));

                        // The matched MAC is persisted through ActWaLocalStore so that other
                        // screens can read it.
                        ActWaLocalStore.setConnectedMacAddress(context, networkInfo.get(i).getMacAddress());
                    }

                }
            }

            // Move the connected network to the top of the list
            Collections.swap(networkInfo, position, 0);

            // Runs after the swap, so the connected access point is the first occurrence of its
            // SSID and lands in removedMeshList. Other access points broadcasting the same name go
            // to meshList.
            checkMeshWifi();

            // Sort by signal level, strongest first
            for (int i = 0; i < removedMeshList.size(); i++) {
                for (int j = i + 1; j < removedMeshList.size(); j++) {

                    // This is an exchange sort in descending order. For example, levels "-70",
                    // "-50", "-60" become -50, -70, -60 after i = 0 and -50, -60, -70 after i = 1.
                    // Every level must be an integer string, otherwise Integer.parseInt throws
                    // NumberFormatException.
                    if (Integer.parseInt(removedMeshList.get(i).getSignalLevel()) < Integer.parseInt(removedMeshList.get(j).getSignalLevel())) {
                        ActWaNetworkInfo tempItem = removedMeshList.get(i);
                        removedMeshList.set(i, removedMeshList.get(j));
                        removedMeshList.set(j, tempItem);
                    }

                }
            }


            // The adapter receives the first-seen list, the connected channel range and name, and
            // meshList, which it can use to recognise repeated access points.
            neighbourRecyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            neighbourRecyclerView.setLayoutManager(llm);
            NeighbourWifiAdapter rcAdapter = new NeighbourWifiAdapter(removedMeshList, connected_channelnum, startFreq, endFreq, connectedChannelName, meshList, mFirebaseAnalytics);
            neighbourRecyclerView.setAdapter(rcAdapter);
        } else {
            llNoNeighbour.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
        }

        // Starts at 1 because index 0 holds the connected network after the swap above. When the
        // scan list is null, the loop is skipped.
        ssid_hashSet.clear();
        // The loop condition re-checks networkInfo for null on every pass because this loop runs
        // whether or not the list was non-empty above.
        for (int i = 1; networkInfo != null && i < networkInfo.size(); i++) {

            String ScanChannel = "";
            String startFrequency = "";
            String endFrequency = "";

            // Entries whose SSID equals the connected name, ignoring case, are skipped. Other
            // access points of the same network are therefore never counted as interference.
            if(!networkInfo.get(i).getSSID().equalsIgnoreCase(connectedChannelName)) {

                try {
                    if (baseActivityContext != null) {
                        // If baseActivityContext is null or a lookup throws, the channel strings
                        // stay empty. An empty ScanChannel can still equal an empty
                        // connected_channelnum, and the empty-string guard below skips the overlap
                        // test.
                        ScanChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(networkInfo.get(i).getFrequency());
                        startFrequency = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(networkInfo.get(i).getStartFrequency()));
                        endFrequency = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(networkInfo.get(i).getEndFrequency()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Same-channel neighbours count on any band.
                if (connected_channelnum.equalsIgnoreCase(ScanChannel))
                    ssid_hashSet.add(networkInfo.get(i).getSSID());

                // On 2.4 GHz, overlapping channel ranges also count as interference
                if ("2.4 GHz".equalsIgnoreCase(networkInfo.get(i).getBandWidth())) {
                    // Only the two endpoints of the connected range are tested against the
                    // neighbour's range. For example, a connected range of 4 to 8 and a neighbour
                    // range of 1 to 5 count because 4 lies within 1 to 5. A neighbour range of 9
                    // to 13 does not count, since neither 4 nor 8 lies within it.
                    if (startFreq != null && endFreq != null && startFrequency != null && endFrequency != null) {
                        if (!startFrequency.isEmpty() && !endFrequency.isEmpty() && !startFreq.isEmpty() && !endFreq.isEmpty()) {
                            if ((Integer.parseInt(startFreq) >= Integer.parseInt(startFrequency) && Integer.parseInt(startFreq) <= Integer.parseInt(endFrequency)) || (Integer.parseInt(endFreq) >= Integer.parseInt(startFrequency) && Integer.parseInt(endFreq) <= Integer.parseInt(endFrequency)))
                                ssid_hashSet.add(networkInfo.get(i).getSSID());
                        }
                    }
                }
            }
        }

        // Counts distinct SSIDs rather than access points, because the set deduplicates by name.
        // The set is cleared before each scan's loop, so only SSIDs from this scan count.
        interference_count = ssid_hashSet.size();

        // A non-empty set shows the congestion views and hides the optimal message. An empty set
        // hides them and shows the optimal text instead.
        if(ssid_hashSet.size() > 0) {
            layout_loading.setVisibility(View.GONE);
            llCongested.setVisibility(View.VISIBLE);
            llInterference_part.setVisibility(View.VISIBLE);
            llCongested.setVisibility(View.VISIBLE);
            txtOptimal.setVisibility(View.GONE);
        } else {
            layout_loading.setVisibility(View.GONE);
            llCongested.setVisibility(View.GONE);
            llInterference_part.setVisibility(View.GONE);

            txtOptimal.setVisibility(View.VISIBLE);
            String strOptimal = "";
            try {
                if (baseActivityContext != null){
                    strOptimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (strOptimal.isEmpty()){
                strOptimal = context.getResources().getString(R.string.act_wa_nw_optimal);
            }
            txtOptimal.setVisibility(View.VISIBLE);
            txtOptimal.setText(strOptimal);
        }
        // Enables the Optimize button now that networkInfo, connected_channelnum and
        // interference_count reflect a scan. The reload flag set to "yes" when a scan starts is
        // cleared here.
        llOptimize.setEnabled(true);
        ActWaLocalStore.setIsReload(getActivity(),"no");
    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails wifiDetails) {

    }

    /**
     * Called by the host with the result of optimizeRouter. The success dialog appears only when
     * the details are non-null and report success; any other outcome shows nothing.
     */
    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails wifiDetails) {
        if (wifiDetails != null) {
            if (wifiDetails.getSuccess()) {
                optimizeSuccessAlert();

            }
        }
    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {

    }

    @Override
    public void onGetUserInfo(ActWaUserInfo actWaConfigInfo) {

    }

    @Override
    public void onGetSSIDDts(GetSSID getSSID) {

    }

    @Override
    public void onOptimizeClick(boolean isClicked) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    /**
     * Handles the answer to the checkBSSID request made by optimize(). Each answer is appended as
     * a new record for the connected MAC and username, even if one already exists. Because
     * optimize() keeps the last matching record, the newest answer decides future clicks. Success
     * continues straight into optimizeACS.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {
        String connectedMACAddress = null;

        bssidLocalList = ActWaLocalStore.getBSSIDInfoList(context);

        connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
        connectedMACAddress = connectedNetworkWifi.getMacAddress();

        if (actWaCheckBSSID != null) {
            if (actWaCheckBSSID.getIsSuccess()) {
                ActWaLocalBSSID actWaLocalBSSID = new ActWaLocalBSSID(connectedMACAddress, username, true);
                bssidLocalList.add(actWaLocalBSSID);
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                optimizeACS();
            } else {
                ActWaLocalBSSID actWaLocalBSSID = new ActWaLocalBSSID(connectedMACAddress, username, false);
                bssidLocalList.add(actWaLocalBSSID);
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                String strOptimal = "";
                try {
                    if (baseActivityContext != null){
                        strOptimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (strOptimal.isEmpty()){
                    strOptimal = context.getResources().getString(R.string.act_wa_connect_act);
                }
                Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when a LocationManager exists and its full provider list, enabled or not,
     * contains the GPS provider.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Creates the Play services client once and reuses it on later calls. Each call then checks
     * the location settings for a high-accuracy request with a 30-second interval and a 5-second
     * fastest interval. setAlwaysShow requests the prompt even if the user previously declined it.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        // After a suspension the client reconnects at once; onConnected does
                        // nothing, because the settings check below does not wait for it.
                        @Override
                        public void onConnectionSuspended(int i) {
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(connectionResult -> {
                        Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                    }).build();
            googleApiClient.connect();
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        // Only RESOLUTION_REQUIRED is handled: the system dialog is launched from the host
        // activity with request code REQUEST_LOCATION. Success, other status codes and a failed
        // launch are all ignored.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                } catch (IntentSender.SendIntentException e) {
                }
            }

        });
    }

    /**
     * Runtime permission requests exist only from API 23 (M), so older releases skip this. The
     * answer comes back to onRequestPermissionsResult in this fragment.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);

            }
        }
    }

    /**
     * A grant starts a Wi-Fi scan straight away; a denial or an empty result array, as when the
     * request is cancelled, only shows the enable-location toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_ACCESS_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                wifiManager.startScan();
            } else {
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds both lists from networkInfo. The first entry with a given SSID goes to
     * removedMeshList and later entries with the same SSID go to meshList; entries named
     * "Unknown", in any case, always go to removedMeshList. For example, A, B, A, Unknown, Unknown
     * gives removedMeshList A, B, Unknown, Unknown and meshList A. SSIDs are compared
     * case-sensitively through the set.
     */
    private void checkMeshWifi() {
        Set<String> ssid_list = new HashSet<>();
        if (removedMeshList != null) {
            if (removedMeshList.size() > 0) {
                removedMeshList.clear();
            }
        }
        meshList.clear();
        for (int i = 0; i < networkInfo.size(); i++) {
            if (!networkInfo.get(i).getSSID().equalsIgnoreCase("Unknown")) {
                if (!ssid_list.add(networkInfo.get(i).getSSID()))
                    meshList.add(networkInfo.get(i));
                else
                    removedMeshList.add(networkInfo.get(i));
            } else
                removedMeshList.add(networkInfo.get(i));
        }
    }

    /**
     * Replaces this screen with the home fragment, passing the stored user name. No back-stack
     * entry is added, so Back does not return to this list.
     */
    public void moveToHome() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("username", ActWaLocalStore.getUserName(context));
        ActWaHomeFragment fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle1);
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(((ViewGroup) (getView().getParent())).getId(), fragment, "ActWaHomeFragment");
        trans.commit();
    }

    /**
     * Requires a connected network; getMacAddress is called on the result without a null check.
     * The decision rests on stored BSSID records: a record for the same MAC and username decides,
     * and without one the host's checkBSSID is called. That request answers asynchronously through
     * onCheckBSSID.
     */
    private  void optimize() {
        String strConnectFirst = "";
        try {
            if (baseActivityContext != null){
                strConnectFirst = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("contact_support_to_optimize");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (strConnectFirst.isEmpty()){
            strConnectFirst = context.getResources().getString(R.string.act_wa_contact_support_to_optimize);
        }

        String connectedMACAddress = null;
        connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
        connectedMACAddress = connectedNetworkWifi.getMacAddress();

        if (interference_count > 0) {
            isOptimizedClicked = true;

            getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);

            String getCurrentBand = ActWaLocalStore.getConnectedBand(context);
            Boolean getisEnabled = null;

            // Records are matched on MAC case-insensitively and on login name; each later match
            // overwrites getisEnabled, so the last matching record wins. Records with a null MAC
            // are skipped.
            if (getBSSIDLocalList.size() > 0) {
                for (int i = 0; i < getBSSIDLocalList.size(); i++) {
                    if (getBSSIDLocalList.get(i).getMacAddress() != null) {
                        if (getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(connectedMACAddress)) {
                            if (getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username)) {
                                getisEnabled = getBSSIDLocalList.get(i).getSuccessful();
                            }
                        }
                    }
                }

                // null means no matching record, so the server check is requested. true goes on to
                // the rate-limited confirmation dialog, and false shows the connect-first toast.
                if (getisEnabled == null) {
                    try {
                        if (baseActivityContext != null){
                            ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMACAddress, getCurrentBand);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getisEnabled) {
                    optimizeACS();
                } else {
                    String strOptimal = "";
                    try {
                        if (baseActivityContext != null){
                            strOptimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (strOptimal.isEmpty()){
                        strOptimal = context.getResources().getString(R.string.act_wa_connect_act);
                    }
                    Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();
                }
            } else {

                try {
                    if (baseActivityContext != null){
                        ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMACAddress, getCurrentBand);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else {
            String strOptimal = "";
            try {
                if (baseActivityContext != null){
                    strOptimal = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("nw_optimal");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (strOptimal.isEmpty()){
                strOptimal = context.getResources().getString(R.string.act_wa_nw_optimal);
            }
            Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Confirmation dialog for optimisation. Only the continue button counts a click and calls
     * optimizeRouter; cancel only logs analytics.
     */
    private void alertDialogOptimize() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = getActivity().getLayoutInflater().inflate(R.layout.act_wa_alert, null);
        LinearLayout cancelLL = view.findViewById(R.id.ll_close);
        LinearLayout submitLL = view.findViewById(R.id.ll_continue);
        TextView txtOptimize = view.findViewById(R.id.alert_text);
        TextView txt_alert_title = view.findViewById(R.id.txt_alert_title);
        TextView txtCancel = view.findViewById(R.id.btnClose);
        TextView txtContinue = view.findViewById(R.id.tv_ok);
        ImageView imgIcon = view.findViewById(R.id.img_alert);

        imgIcon.setVisibility(View.GONE);
        txt_alert_title.setVisibility(View.VISIBLE);
        String strOptimize = "";
        String strTxtOptimize = "";
        String strCancel = "";
        String strContinue = "";
        try {
            if (baseActivityContext != null){
                strOptimize = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_optimisation");
                strTxtOptimize = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_wifi_optimise_alert");
                strCancel = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_cancel");
                strContinue = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_ok_caps");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (strOptimize.isEmpty()){
            strOptimize = context.getResources().getString(R.string.act_wa_optimisation);
        }
        if (strTxtOptimize.isEmpty()){
            strTxtOptimize = context.getResources().getString(R.string.act_wa_wifi_optimise_alert);
        }
        if (strCancel.isEmpty()){
            strCancel = context.getResources().getString(R.string.act_wa_cancel);
        }
        if (strContinue.isEmpty()){
            strContinue = context.getResources().getString(R.string.act_wa_ok_caps);
        }
        txt_alert_title.setText(strOptimize);
        txtOptimize.setText(strTxtOptimize);
        txtCancel.setText(strCancel);
        txtContinue.setText(strContinue);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The window background is replaced after show so the layout's own shape is visible
        // instead of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        cancelLL.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context,mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_optimization_cancle));
            dialog.cancel();
        });

        // Counts confirmed clicks within a time window. The first click, with a stored count of 0,
        // stamps WifiConstants.OPTIMIZE_START_TIME. For example, with a limit of 3 and a window of
        // 10 minutes, clicks at 0, 2 and 4 minutes store 1, 2 and 3. A click at 11 minutes
        // increments to 4, then resets to 0 because 660 s ≥ 600 s, so it is not counted and the
        // next click starts a new window. The count is persisted through ActWaLocalStore, while
        // the start time lives in the static WifiConstants field.
        submitLL.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context,mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_optimization_okbtn));
            optimizeClickCount =  ActWaLocalStore.getOptimizeClickCount(context);
            if(optimizeClickCount == 0) {
                startTime = System.currentTimeMillis();
                WifiConstants.OPTIMIZE_START_TIME = startTime;
            }

            optimizeClickCount++;

            endTime = System.currentTimeMillis();
            seconds = (endTime - WifiConstants.OPTIMIZE_START_TIME) / 1000;
            WifiConstants.OPTIMIZE_END_SECONDS = seconds;

            // Reset the click counter once the limit window has passed
            if (WifiConstants.OPTIMIZE_END_SECONDS >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
                optimizeClickCount = 0;
                seconds = 0;
                WifiConstants.OPTIMIZE_END_SECONDS = 0L;

                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);

            optimizeClickCount =  ActWaLocalStore.getOptimizeClickCount(context);
            // The count is read back from storage before the check, so the test uses the persisted
            // value. A count equal to the limit still calls optimizeRouter, whose result arrives
            // in onUpdateRouterChannel.
            if(optimizeClickCount <= WifiConstants.OPTIMIZE_NO_OF_TIMES) {
                isOptimizedClicked = true;
                try {
                    actWifiManager.optimizeRouter(username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dialog.cancel();
        });
    }

    /**
     * Shown when onUpdateRouterChannel reports success. The OK label falls back to act_wa_ok
     * rather than act_wa_ok_caps.
     */
    private void optimizeSuccessAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_alert_success, null);
        LinearLayout okLL = view.findViewById(R.id.ll_ok);
        TextView txtOptimize = view.findViewById(R.id.alert_text_message);
        TextView txt_title = view.findViewById(R.id.txt_success_title);
        TextView txtOk = view.findViewById(R.id.tv_ok);

        txt_title.setVisibility(View.VISIBLE);
        String strTitle = "";
        String strTxtOptimize = "";
        String strOk = "";
        try {
            if (baseActivityContext != null){
                strTitle = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_congratulations");
                strTxtOptimize = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_optimize_success_msg");
                strOk = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_ok_caps");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (strTitle.isEmpty()){
            strTitle = context.getResources().getString(R.string.act_wa_congratulations);
        }
        if (strTxtOptimize.isEmpty()){
            strTxtOptimize = context.getResources().getString(R.string.act_wa_optimize_success_msg);
        }
        if (strOk.isEmpty()){
            strOk = context.getResources().getString(R.string.act_wa_ok);
        }

        txt_title.setText(strTitle);
        txtOptimize.setText(strTxtOptimize);
        txtOk.setText(strOk);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        okLL.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_congrats_okbtn));
            dialog.cancel();
        });
    }

    /**
     * Shown when the Optimize button is pressed with no interference counted. It only displays the
     * optimal-network text and logs the OK tap.
     */
    @SuppressLint("InflateParams")
    public void optimizeMessageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout layout = view.findViewById(R.id.ll_okay);
        TextView alert_text = view.findViewById(R.id.alert_text);

        String strMsg = "";
        try {
            if (baseActivityContext != null){
                strMsg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (strMsg.isEmpty()){
            strMsg = context.getResources().getString(R.string.act_wa_nw_optimal);
        }
        alert_text.setText(strMsg);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        layout.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_nw_optimal_okbtn));
            dialog.cancel();
        });
    }

    /**
     * Gate before the confirmation dialog. The stored count is reset only when it has reached the
     * limit and the window since OPTIMIZE_START_TIME has fully passed. For example, with a limit
     * of 3 and a window of 10 minutes, a count of 3 at 7 minutes blocks with the already-optimal
     * toast, while the same count at 12 minutes resets to 0 and opens the dialog.
     */
    public void optimizeACS() {

        optimizeClickCount =  ActWaLocalStore.getOptimizeClickCount(context);
        if (optimizeClickCount >= WifiConstants.OPTIMIZE_NO_OF_TIMES
                && (System.currentTimeMillis() - WifiConstants.OPTIMIZE_START_TIME) / 1000 >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
            optimizeClickCount = 0;
            ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
        }

        if(optimizeClickCount < WifiConstants.OPTIMIZE_NO_OF_TIMES) {
            alertDialogOptimize();
        } else {
            String strOptimal = "";
            try {
                if (baseActivityContext != null){
                    strOptimal = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_router_already_optimal");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (strOptimal.isEmpty()){
                strOptimal = context.getResources().getString(R.string.act_wa_router_already_optimal);
            }
            Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();
        }
    }

}
