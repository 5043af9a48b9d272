/*
 * Draws a line chart of nearby Wi‑Fi access points, one bell-shaped curve per network placed by
 * channel and scaled by signal strength, with the connected network in the primary color. At view
 * creation the fragment registers itself with the host activity as its data listener and asks for
 * a scan refresh. The whole chart is rebuilt in onGetAllNetworksData each time a scan result is
 * delivered. The band buttons and the 5 GHz sub-range buttons only set the shared fields
 * selectedWifiType and selectedChannelType and request another refresh; the redraw reads those
 * fields to pick the axis window and which networks to plot. Location hardware, the GPS provider,
 * the location permission and Wi‑Fi state are checked before scanning, and the user is prompted or
 * shown a toast for the first one that is missing.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaCustomXAxisRenderer;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.ActWaVerticalTextView;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

/**
 * Works only inside ActWaSDKHomeMainActivity: onCreateView and the pull-to-refresh handler cast
 * getActivity() to that type with no check, so any other host throws ClassCastException there.
 * Every other call into the activity goes through baseActivityContext, which is null-checked and
 * wrapped in try/catch.
 */
public class ActGraphFragment extends Fragment implements ActWaMainActivityListener, Serializable {

    /**
     * Public chart view; setLineProperty also swaps this chart's renderer, so it must be bound in
     * onViewCreated before any data set is styled.
     */
    public LineChart lineChartDownFill;
    private TextView txtConnectedTo, txtInNeighbourHood, txtCurrentWifi, txtNeighbourNwteorks, txtThirtysix, txtHundred, txtOneFortyNine;
    private ImageView btnBack, btnAbout, btnHome;
    private SwipeRefreshLayout pullToRefresh;
    private TextView text_title;
    private MaterialButton fiveGHZ, twoGHZ;
    private XAxis xAxis;
    private YAxis yAxis;
    private LinearLayout channelTabsFiveG, llConnectedTo, llNeighbourNetworks;
    private Context context, baseActivityContext;
    /**
     * Request code 1 marks the fine-location permission request that onRequestPermissionsResult
     * checks. Code 200 is passed only to startResolutionForResult in enableLoc, so that result
     * goes to the host activity and not to this fragment.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1, REQUEST_LOCATION = 200;
    private View root;
    private WifiManager wifiManager;
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    /**
     * colorPos is never reset between redraws, so neighbour colors keep advancing through
     * androidColors from one scan to the next instead of starting at the first color each time.
     * randomNeighbourColor only carries the color picked for the curve being built.
     */
    private int colorPos = 0, randomNeighbourColor = 0;
    private int[] androidColors;
    private boolean is5GgSupportedorNot;
    /**
     * selectedWifiType stays "" only until check5GSupported runs; every branch there ends in
     * select2GType or select5GType, so from then on it is "2.4 GHz" or "5 GHz".
     * selectedChannelType is one of "36-64", "100-144" or "149-173" and is read only while 5 GHz
     * is selected.
     */
    private String selectedWifiType = "", selectedChannelType = "36-64";
    /**
     * Read once from local storage at view creation to choose the starting band tab.
     * onGetAllNetworksData writes a fresh value to storage, but this field is not read again, so
     * the new value only matters the next time the view is created.
     */
    private String connectedBand = "";
    private RelativeLayout layout_loading;
    private ActWaVerticalTextView yAxisText;
    private GifView pGif;
    private ActWaUtil actWaUtil;
    private GoogleApiClient googleApiClient;
    private ActWifiManager actWifiManager;
    /**
     * Each of these texts first comes from the host's getStringConstant and falls back to a string
     * resource when the result is still empty, either because the host returned "" or because the
     * lookup was skipped or threw.
     */
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "", username = "", strLoaderNull = "";
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,};
    /**
     * Connected channel taken from the fragment arguments. It stays 0 when the argument is missing
     * or not numeric, and 0 falls in none of the 5 GHz sub-ranges tested at the end of
     * onViewCreated.
     */
    private int channelNum = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String strInterfering = "", strTwoGHZ = "", strFiveGHz = "", strConnectedTo = "", strViewNeighbourNW = "", strInNeighbourhood = "";

    /**
     * Callbacks of ActWaMainActivityListener that this screen does not use are left empty. Only
     * onGetAllNetworksData, further down, reacts to data from the host.
     */
    @Override
    public void onGetSSIDDts(GetSSID getSSID) {

    }

    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaUpdateDetails) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot checkBSSID) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onOptimizeClick(boolean status) {

    }

    /**
     * Logs the screen view, asks the host activity to show its header and inflates the layout.
     * root is kept in a field because onViewCreated looks up every view through it instead of
     * through its own view parameter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_actgraph)); // FireBase analytics screen count
        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();
        root = inflater.inflate(R.layout.act_wa_graph_view, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared each time this screen's view is created, before any other setup.
        WifiConstants.TO_DIAGNOSTICS = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("connected_channel")) {
                String channelNumber = getArguments().getString("connected_channel");
                if (channelNumber!=null) {
                    try {
                        // A non-numeric argument only prints the stack trace and leaves channelNum
                        // at 0, so the later tab selection falls through to the default sub-range.
                        channelNum = Integer.parseInt(channelNumber);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        yAxisText = root.findViewById(R.id.sig);
        pGif = root.findViewById(R.id.act_graph_progressBar);
        layout_loading = root.findViewById(R.id.loadingPanelgraph);
        llConnectedTo = root.findViewById(R.id.ll_connected_to);
        // The cast can throw if the host is a different activity. The catch keeps the screen
        // alive, and the fallback block below then fills every text from resources.
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity)baseActivityContext != null) {
                strEnableLoc = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("gps_not_supported");
                strLoaderNull = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("loader_null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means either no host override or a failed lookup. Both cases use the
        // bundled resource.
        if (strEnableLoc.isEmpty()) {
            strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
        }
        if (strEnableWifi.isEmpty()) {
            strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
        }
        if (strGpsNotSupported.isEmpty()) {
            strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
        }
        if (strLoaderNull.isEmpty()) {
            strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
        }
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        // The loading panel is shown until the first scan result arrives in onGetAllNetworksData,
        // or until a prerequisite check in permissionCheck or isPermissionGranted hides it.
        layout_loading.setVisibility(View.VISIBLE);
        twoGHZ = root.findViewById(R.id.wifi_2ghz);
        fiveGHZ = root.findViewById(R.id.wifi_5ghz);
        txtThirtysix = root.findViewById(R.id.ch_36_64);
        txtHundred = root.findViewById(R.id.ch_100_144);
        txtOneFortyNine = root.findViewById(R.id.ch_149_173);
        channelTabsFiveG = root.findViewById(R.id.channel5g__tab);
        lineChartDownFill = root.findViewById(R.id.chart1);
        txtCurrentWifi = root.findViewById(R.id.txt_wifi_name);
        text_title = root.findViewById(R.id.text_title);
        llNeighbourNetworks = root.findViewById(R.id.ll_neighbour_networks);
        txtNeighbourNwteorks = root.findViewById(R.id.txt_neighbour_networks);
        txtConnectedTo = root.findViewById(R.id.txt_connected_to);
        txtInNeighbourHood = root.findViewById(R.id.text_in_neighbourhood);
        // Same override-then-fallback pattern as above, for the title, the band button labels and
        // the header texts.
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity)baseActivityContext != null) {
                strInterfering = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_interfering_routers");
                strTwoGHZ = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("_2_4ghz");
                strFiveGHz = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("_5ghz");
                strConnectedTo = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("act_wa_connected_to_wifiname");
                strViewNeighbourNW = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("view_neighbouring_networks");
                strInNeighbourhood = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("in_your_neighbourhood");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strInterfering.isEmpty()) {
            strInterfering = context.getResources().getString(R.string.act_wa_interfering_routers);
        }
        if (strTwoGHZ.isEmpty()) {
            strTwoGHZ = context.getResources().getString(R.string.act_wa__2_4ghz);
        }
        if (strFiveGHz.isEmpty()) {
            strFiveGHz = context.getResources().getString(R.string.act_wa__5ghz);
        }
        if (strConnectedTo.isEmpty()) {
            strConnectedTo = context.getResources().getString(R.string.act_wa_connected_to_wifiname);
        }
        if (strViewNeighbourNW.isEmpty()) {
            strViewNeighbourNW = context.getResources().getString(R.string.act_wa_view_neighbouring_networks);
        }
        if (strInNeighbourhood.isEmpty()) {
            strInNeighbourhood = context.getResources().getString(R.string.act_wa_in_your_neighbourhood);
        }
        text_title.setText(strInterfering);
        twoGHZ.setText(strTwoGHZ);
        fiveGHZ.setText(strFiveGHz);
        txtConnectedTo.setText(strConnectedTo);
        txtNeighbourNwteorks.setText(strViewNeighbourNW);
        txtInNeighbourHood.setText(strInNeighbourhood);
        // The helpers below must exist before check5GSupported runs. The select methods it calls
        // go through isPermissionGranted, which uses actWaUtil, actWifiManager and layout_loading,
        // and they style twoGHZ, fiveGHZ and the channel tabs, all bound above.
        connectedBand = ActWaLocalStore.getConnectedBand(context);
        actWifiManager = new ActWifiManager(context);
        actWaUtil = new ActWaUtil();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Sets the initial band and, for 5 GHz, the 36-64 sub-range. Each select call also asks
        // the host for a refresh if all prerequisites pass.
        check5GSupported();
        // Each band and sub-range button first updates the selection and requests a refresh, then
        // logs a click event. The value 1 passed to analyticsBundle marks clicks, while the screen
        // view in onCreateView passes 0.
        twoGHZ.setOnClickListener(v -> {
            select2GType();
            // FireBase analytics button click
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_2gtab));
        });
        fiveGHZ.setOnClickListener(v -> {
            select5GType();
            // FireBase analytics button click
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_5gtab));
        });
        txtThirtysix.setOnClickListener(v -> {
            select_36_64_ChannelType();
            // FireBase analytics button click
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_36btn_64btn));
        });
        txtHundred.setOnClickListener(v -> {
            select_100_144_ChannelType();
            // FireBase analytics button click
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_100btn_144btn));
        });
        txtOneFortyNine.setOnClickListener(v -> {
            select_149_173_ChannelType();
            // FireBase analytics button click
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_149btn_173btn));
        });
        // The connection header row is hidden when there is no connection info, when the SSID is
        // empty after the quotes are stripped, or when the platform reports "<unknown ssid>". For
        // example, "\"HomeNet\"" is shown as HomeNet with the row visible. The text view is set
        // even when the row is hidden.
        try {
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
            if (connectedNetworkWifi != null) {
                if (connectedNetworkWifi.getSSID() != null) {
                    String ssid = connectedNetworkWifi.getSSID();
                    if (ssid != null) {
                        ssid = ssid.replace("\"", "");
                    }
                    if (ssid == null) {
                        llConnectedTo.setVisibility(View.GONE);
                    } else {
                        if (ssid.isEmpty()) {
                            llConnectedTo.setVisibility(View.GONE);
                        } else {
                            if (ssid.equalsIgnoreCase("<unknown ssid>")) {
                                llConnectedTo.setVisibility(View.GONE);
                            } else {
                                llConnectedTo.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    txtCurrentWifi.setText(ssid);
                }
            } else {
                llConnectedTo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The back, home and about buttons live in the activity's header layout and not in this
        // fragment's view, so they are looked up through getActivity(). The about button is hidden
        // once a user name is stored.
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);
            username = ActWaLocalStore.getUserName(context);
            if (!username.isEmpty()) {
                btnAbout.setVisibility(View.GONE);
            } else {
                btnAbout.setVisibility(View.VISIBLE);
            }
            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);
            // Pops this fragment and then marks reload as "yes" in local storage. Home does the
            // same pop without setting the flag.
            btnBack.setOnClickListener(v -> {
                onBackPressed();
                // FireBase analytics button click
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_back));
                ActWaLocalStore.setIsReload(getActivity(), "yes");
            });
            btnHome.setOnClickListener(v -> {
                onBackPressed();
                // FireBase analytics button click
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_home));
            });
        }
        // Runs the prerequisite checks and a scan request before the fragment registers as
        // listener below. The loading panel state it leaves behind is what the user sees until
        // data arrives.
        permissionCheck();

        try{
           // Connection info is read again here after permissionCheck, which can switch Wi‑Fi on.
           // Each redraw reads it again anyway, so this copy only serves the time until the first
           // scan result.
           connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // Reload is marked "yes" until the first redraw finishes; onGetAllNetworksData sets it
            // back to "no". setOnDataListener(this) is what routes scan results to
            // onGetAllNetworksData, so without it the chart is never drawn.
            ActWaLocalStore.setIsReload(getActivity(), "yes");
            if (baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Palette for neighbour curves. onGetAllNetworksData indexes into it, so it has to be
        // loaded before a scan result is drawn.
        androidColors = getResources().getIntArray(R.array.act_wa_androidcolors);
        pullToRefresh = root.findViewById(R.id.pullToRefresh);
        // Pull-to-refresh repeats the prerequisite checks. A failing check stops the spinner,
        // hides the loading panel and shows a hint, but getWifi and the host's refreshWifi still
        // run in every case, so a missing permission is requested again each time.
        pullToRefresh.setOnRefreshListener(() -> {
            LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!hasGPSDevice(context)) {
                Toast.makeText(context, "Gps not Supported", Toast.LENGTH_SHORT).show();
            }
            if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
                pullToRefresh.setRefreshing(false);
                layout_loading.setVisibility(View.GONE);
                Log.e("TAG", "Gps already enabled");
                enableLoc();
            } else {
                Log.e("TAG", "Gps already enabled");
            }
            if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                layout_loading.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            } else if (!actWifiManager.isWifiOnOrOff()) {
                pullToRefresh.setRefreshing(false);
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            }
            getWifi();
            if (isAdded()) {
                ((ActWaSDKHomeMainActivity) getActivity()).refreshWifi();
            }
        });
        // Default axis layout, used for 2.4 GHz. The x range -1..15 with 17 forced labels gives
        // exactly one label per whole channel, and the y range 10..110 with 11 forced labels gives
        // steps of 10. The right y axis is disabled, and dragging and zooming are turned off so
        // the window chosen per band stays fixed.
        xAxis = lineChartDownFill.getXAxis();
        yAxis = lineChartDownFill.getAxisLeft();
        YAxis yAxisRight = lineChartDownFill.getAxisRight();
        yAxisRight.setEnabled(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(17, true);
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(15);
        yAxis.setAxisMinimum(10f);
        yAxis.setAxisMaximum(110f);
        yAxis.setLabelCount(11, true);
        Description description = lineChartDownFill.getDescription();
        description.setEnabled(false);
        lineChartDownFill.setDragEnabled(false);
        lineChartDownFill.setScaleEnabled(false);
        lineChartDownFill.setPinchZoom(false);
        // Labels above 100 are blanked, so the top gridline at 110 stays unlabeled and leaves room
        // for the value text drawn above a peak of 100. For example, 100 shows "100" and 110 shows
        // "".
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (value <= 100) {
                    return String.valueOf(Math.round(value));
                } else {
                    return "";
                }
            }
        });
        // Opens ActWaNeighbourWiFiFragment in this fragment's container and passes the stored user
        // name. The transaction goes on the back stack, so back returns to this chart.
        llNeighbourNetworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FireBase analytics button click
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_ags_back));
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                Log.d(">>>>username", username);

                ActWaNeighbourWiFiFragment myFragment = new ActWaNeighbourWiFiFragment();
                myFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(),
                        myFragment, "findThisFragment").addToBackStack(null).commit();
            }
        });
        // Picks the 5 GHz sub-range tab that holds the connected channel. For example, 149 selects
        // "149-173" and 100 selects "100-144", while a 2.4 GHz channel such as 6, or 0, matches
        // none and keeps the tab chosen earlier. Each of these calls also requests another
        // refresh.
        if (channelNum >= 36 && channelNum <=64 ){
            select_36_64_ChannelType();

        }else if(channelNum >= 100 && channelNum <=144){
            select_100_144_ChannelType();
        }else if(channelNum >= 149 && channelNum <=173){
            select_149_173_ChannelType();
        }
    }

    /**
     * baseActivityContext is filled here, before onCreateView and onViewCreated run, and all later
     * host calls go through it. It comes from getActivity() cast to the home activity, so a
     * different host fails here with ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    /**
     * Applies the shared curve style and returns the same data set. It installs a new
     * MyLineChartRenderer on the chart on every call, replacing the previous one. Cubic Bézier
     * mode with intensity 0.3 turns the three points per network into a smooth hump, and a fill
     * alpha of 80 out of 255 keeps overlapping curves see-through. The circle settings are
     * overridden by setDrawCircles(false) below, so no point markers are drawn. Only lineType
     * "connected" recolors the line, fill and value text with colorPrimary; neighbour sets keep
     * gray until the caller assigns a palette color.
     */
    public LineDataSet setLineProperty(LineDataSet lineDataSet, String lineType) {
        lineDataSet.setLineWidth(2f);
        lineDataSet.setColor(Color.GRAY);
        lineDataSet.setCircleColor(Color.GREEN);
        lineDataSet.setCircleColor(R.color.act_wa_white);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setDrawValues(true);
        lineChartDownFill.setRenderer(new MyLineChartRenderer(lineChartDownFill, lineChartDownFill.getAnimator(), lineChartDownFill.getViewPortHandler()));
        lineDataSet.setDrawIcons(true);
        lineDataSet.setCircleRadius(10);
        lineDataSet.setCircleColor(Color.YELLOW);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.3f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillAlpha(80);
        lineDataSet.setValueTextSize(13);
        if (lineType.equalsIgnoreCase("connected")) {
            lineDataSet.setColor(getResources().getColor(R.color.colorPrimary));
            lineDataSet.setFillColor(getResources().getColor(R.color.colorPrimary));
            lineDataSet.setValueTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // The legend is turned on with word wrap so a long list of network names, one per data set
        // label, flows onto several lines below the chart.
        Legend l = lineChartDownFill.getLegend();
        l.setWordWrapEnabled(true);
        l.setEnabled(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        l.setTextColor(ContextCompat.getColor(context, R.color.black));
        return lineDataSet;
    }

    /**
     * Rebuilds the chart from one scan result. It finds the connected network in the scan by MAC
     * address, removes it from the list and sorts the rest by signal level. It then sets the
     * x-axis window for the selected band and sub-range and adds the connected curve if its band
     * matches the tab. Next it adds one curve per neighbour that falls in the window and replaces
     * the chart data. It also removes an entry from the list returned by
     * networkScanInfo.getNetworkinfo() and reorders that list in place.
     */
    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo) {
        // Any scan result ends the pull-to-refresh spinner and the loading panel, even if no
        // curves end up being drawn.
        pullToRefresh.setRefreshing(false);
        yAxisText.setVisibility(View.VISIBLE);
        layout_loading.setVisibility(View.GONE);
        lineChartDownFill.setVisibility(View.VISIBLE);
        ArrayList<Entry> values;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet d;
        try {
            connectedNetworkWifi =
                    new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The defaults mean "no connected network found". connectedBandwidth stays "", which never
        // equals the selected band once check5GSupported has run, so the connected curve is
        // skipped.
        String connectedSsid = "", connectedChannel = "", channelDescription;
        ArrayList<ActWaNetworkInfo> networkinfo = networkScanInfo.getNetworkinfo();
        int connectedDistance = 2, connectedSignal = 0, spinnerpos = 0, nAPCount = 0;
        String connectedBandwidth = "";
        // A null scan list counts as empty. The grouping block below is skipped, and the neighbour
        // loop further down checks for null itself.
        nAPCount = networkinfo != null ? networkinfo.size() : 0;
        ActWaNetworkInfo connectedWifiInfo = null;
        if (nAPCount > 0) {
            for (int i = 0; i < networkinfo.size(); i++) {
                // connectedNetworkWifi is null-checked here, as in onViewCreated.
                // getMacAddress() is assumed to be non-null.
                if (connectedNetworkWifi != null && connectedNetworkWifi.getSSID() != null) {
                    String connectedWifiName = connectedNetworkWifi.getSSID().replace("\"", "");
                    // The connected network is identified by MAC address and not by name, so
                    // networks with the same SSID on other access points stay neighbours. If
                    // several entries matched, the last one would win, because every field here is
                    // overwritten.
                    if (connectedNetworkWifi.getMacAddress().equalsIgnoreCase(networkinfo.get(i).getMacAddress())) {
                        if (isAdded()) {
                            // The RSSI string is mapped to 0..100. For example, -70 dBm gives (−70
                            // + 100) × 100 / 45 = 66.
                            connectedSignal = calculateSignalLevel(Integer.parseInt(networkinfo.get(i).getRssi()), 100);
                            try {
                                if (baseActivityContext != null) {
                                    if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                                        // The host converts the center frequency to a channel
                                        // number string. If the lookup throws, connectedChannel
                                        // keeps its previous value, which is "" when nothing
                                        // matched earlier.
                                        connectedChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(i).getCenterFrequency()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The graph distance is the half-width of the curve in channel units.
                            // With channel 6 and a distance of 2, the curve runs from channel 4 to
                            // channel 8.
                            connectedDistance = networkinfo.get(i).getGraphDistance();
                            connectedBandwidth = networkinfo.get(i).getBandWidth();
                            // Stored so that the next creation of this screen opens on the band
                            // the device is actually connected to; see connectedBand and
                            // check5GSupported.
                            ActWaLocalStore.setConnectedBand(context, connectedBandwidth);
                            connectedSsid = connectedWifiName;
                            connectedWifiInfo = networkinfo.get(i);
                            // The index is kept so the connected entry can be removed below and is
                            // not drawn again as a neighbour.
                            spinnerpos = i;
                        }
                    }
                }
            }
            try {
                if (baseActivityContext != null) {
                    if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                        is5GgSupportedorNot = ((ActWaSDKHomeMainActivity)baseActivityContext).is5GSupportedMobile();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without 5 GHz support only the 2.4 GHz button stays visible, and the sub-range row
            // is hidden. The next check shows the sub-range row again only when "5 GHz" is the
            // selected band.
            if (is5GgSupportedorNot) {
                fiveGHZ.setVisibility(View.VISIBLE);
                twoGHZ.setVisibility(View.VISIBLE);
            } else {
                fiveGHZ.setVisibility(View.GONE);
                twoGHZ.setVisibility(View.VISIBLE);
                channelTabsFiveG.setVisibility(View.GONE);
            }
            if (selectedWifiType.equalsIgnoreCase("5 GHz")) {
                channelTabsFiveG.setVisibility(View.VISIBLE);
            } else {
                channelTabsFiveG.setVisibility(View.GONE);
            }
            // Removal happens before sorting so that spinnerpos still points at the matched entry.
            if (connectedWifiInfo != null) {
                networkinfo.remove(spinnerpos);
            }
            // Exchange sort in descending order of getSignalLevel, done in place. For example,
            // levels 40, 80, 60 become 80, 60, 40. Stronger neighbours are therefore added to the
            // chart first and take the next palette colors and the first legend slots.
            for (int i = 0; i < networkinfo.size(); i++) {
                for (int j = i + 1; j < networkinfo.size(); j++) {
                    if (Integer.parseInt(networkinfo.get(i).getSignalLevel()) < Integer.parseInt(networkinfo.get(j).getSignalLevel())) {
                        ActWaNetworkInfo wifiInfo = networkinfo.get(i);
                        networkinfo.set(i, networkinfo.get(j));
                        networkinfo.set(j, wifiInfo);
                    }
                }
            }
        }
        // The chart description, shown as the channel axis caption, follows the same
        // host-then-resource fallback as the other texts. A throwing lookup is treated like an
        // empty one.
        try {
            if (baseActivityContext != null) {
                channelDescription = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("channel_numbers");
            }else{
                channelDescription = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            channelDescription = "";
        }
        if (channelDescription.isEmpty()) {
            channelDescription = context.getResources().getString(R.string.act_wa_channel_numbers);
        }
        Description description = new Description();
        description.setText(channelDescription);
        description.setTextColor(ContextCompat.getColor(context, R.color.black));
        lineChartDownFill.setDescription(description);
        // For 2.4 GHz the axis is reset to the same -1..15 window used at startup, because an
        // earlier 5 GHz redraw may have moved it. Only values strictly between 0 and 14 get a
        // label, so 1..13 are shown and the padding ticks at -1, 0, 14 and 15 stay blank.
        if (selectedWifiType.equalsIgnoreCase("2.4 GHz")) {
            lineChartDownFill.setXAxisRenderer(new ActWaCustomXAxisRenderer(lineChartDownFill.getViewPortHandler(), lineChartDownFill.getXAxis(), lineChartDownFill.getTransformer(YAxis.AxisDependency.LEFT), 17));
            xAxis.setLabelCount(17, true);
            xAxis.setAxisMinimum(-1);
            xAxis.setAxisMaximum(15);
            lineChartDownFill.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (value > 0 && value < 14) {
                        return String.valueOf(Math.round(value));
                    } else {
                        return "";
                    }
                }
            });
        } else {
            // Each 5 GHz sub-range gets its own fixed window with a small margin: 34..66, 98..146
            // and 147..173. The last argument passed to ActWaCustomXAxisRenderer differs per
            // window. Any value that is not "36-64" or "100-144" falls through to the 149-173
            // window.
            if (selectedChannelType.equalsIgnoreCase("36-64")) {
                lineChartDownFill.setXAxisRenderer(new ActWaCustomXAxisRenderer(lineChartDownFill.getViewPortHandler(), lineChartDownFill.getXAxis(), lineChartDownFill.getTransformer(YAxis.AxisDependency.LEFT), 35));
                xAxis.setAxisMinimum(34);
                xAxis.setAxisMaximum(66);
            } else if (selectedChannelType.equalsIgnoreCase("100-144")) {
                lineChartDownFill.setXAxisRenderer(new ActWaCustomXAxisRenderer(lineChartDownFill.getViewPortHandler(), lineChartDownFill.getXAxis(), lineChartDownFill.getTransformer(YAxis.AxisDependency.LEFT), 52));
                xAxis.setAxisMinimum(98);
                xAxis.setAxisMaximum(146);
            } else {
                lineChartDownFill.setXAxisRenderer(new ActWaCustomXAxisRenderer(lineChartDownFill.getViewPortHandler(), lineChartDownFill.getXAxis(), lineChartDownFill.getTransformer(YAxis.AxisDependency.LEFT), 26));
                xAxis.setAxisMinimum(147);
                xAxis.setAxisMaximum(173);
            }
            // Only whole channel numbers in this list can get a label, so intermediate ticks such
            // as 38 show "" while 40 shows "40". The range tests below then also blank list
            // entries that fall outside the stated bounds.
            List<String> channelStartNumbers = new ArrayList<>(Arrays.asList(
                    "36", "40", "44", "48", "52", "56", "60", "64",
                    "100", "104", "108", "112", "116", "120", "124", "128",
                    "132", "136", "140", "144",
                    "149", "153", "157", "161", "165"
            ));
            lineChartDownFill.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (!channelStartNumbers.contains(String.valueOf(Math.round(value)))) {
                        return "";
                    }
                    if (value > 35 && value < 65) {
                        return String.valueOf(Math.round(value));
                    } else if (value > 99 && value < 145) {
                        return String.valueOf(Math.round(value));
                    } else if (value > 148 && value < 165) {
                        return String.valueOf(Math.round(value));
                    } else {
                        return "";
                    }
                }
            });
        }
        // The connected curve is drawn only when its band string equals the selected tab, compared
        // without regard to case. For 2.4 GHz it is always drawn. For 5 GHz it is drawn only when
        // the whole span fits the selected sub-range. For example, channel 44 with distance 4
        // spans 40..48, which lies within 32..66 and is drawn; it is not drawn under "100-144".
        if (connectedBandwidth.equalsIgnoreCase(selectedWifiType)) {
            if (selectedWifiType.equalsIgnoreCase("2.4 GHz")) {
                int connectedMinus = Integer.parseInt(connectedChannel) - connectedDistance;
                int connectedAdd = Integer.parseInt(connectedChannel) + connectedDistance;
                String startConnectedChannel = String.valueOf(connectedMinus);
                String endConnedcetedChannel = String.valueOf(connectedAdd);
                values = new ArrayList<>();
                // Both ends sit at y 10, the y-axis minimum, so each curve rises from the bottom
                // edge to its signal value. Only the peak entry carries the SSID as entry data,
                // which the tap listener below shows.
                values.add(new Entry(Float.parseFloat(startConnectedChannel), 10));
                values.add(new Entry(Float.parseFloat(connectedChannel), connectedSignal, connectedSsid));
                values.add(new Entry(Float.parseFloat(endConnedcetedChannel), 10));
                d = new LineDataSet(values, connectedSsid);
                d = setLineProperty(d, "connected");
                d.notifyDataSetChanged();
                dataSets.add(d);
            } else {
                int connectedMinus = Integer.parseInt(connectedChannel) - connectedDistance;
                int connectedAdd = Integer.parseInt(connectedChannel) + connectedDistance;
                String startConnectedChannel = String.valueOf(connectedMinus);
                String endConnedcetedChannel = String.valueOf(connectedAdd);
                if (selectedChannelType.equalsIgnoreCase("36-64")) {
                    if ((Integer.parseInt(startConnectedChannel) >= 32) && (Integer.parseInt(endConnedcetedChannel) <= 66)) {
                        values = new ArrayList<>();
                        values.add(new Entry(Float.parseFloat(startConnectedChannel), 10));
                        values.add(new Entry(Float.parseFloat(connectedChannel), connectedSignal, connectedSsid));
                        values.add(new Entry(Float.parseFloat(endConnedcetedChannel), 10));
                        d = new LineDataSet(values, connectedSsid);
                        d = setLineProperty(d, "connected");
                        d.notifyDataSetChanged();
                        dataSets.add(d);
                    }
                } else if (selectedChannelType.equalsIgnoreCase("100-144")) {
                    if (Integer.parseInt(startConnectedChannel) >= 98 && Integer.parseInt(endConnedcetedChannel) <= 146) {
                        values = new ArrayList<>();
                        values.add(new Entry(Float.parseFloat(startConnectedChannel), 10));
                        values.add(new Entry(Float.parseFloat(connectedChannel), connectedSignal, connectedSsid));
                        values.add(new Entry(Float.parseFloat(endConnedcetedChannel), 10));
                        d = new LineDataSet(values, connectedSsid);
                        d = setLineProperty(d, "connected");
                        d.notifyDataSetChanged();
                        dataSets.add(d);
                    }
                } else {
                    if (selectedChannelType.equalsIgnoreCase("149-173")) {
                        if (Integer.parseInt(startConnectedChannel) >= 147 && Integer.parseInt(endConnedcetedChannel) <= 173) {
                            values = new ArrayList<>();
                            values.add(new Entry(Float.parseFloat(startConnectedChannel), 10));
                            values.add(new Entry(Float.parseFloat(connectedChannel), connectedSignal, connectedSsid));
                            values.add(new Entry(Float.parseFloat(endConnedcetedChannel), 10));
                            d = new LineDataSet(values, connectedSsid);
                            d = setLineProperty(d, "connected");
                            d.notifyDataSetChanged();
                            dataSets.add(d);
                        }
                    }
                }
            }
        }
        // Curve for each remaining neighbour. In 2.4 GHz mode a network counts only if its band
        // string equals the tab. In 5 GHz mode the band string is not compared; the network's
        // start channel falling inside the current window decides it.
        for (int m = 0; networkinfo != null && m < networkinfo.size(); m++) {
            values = new ArrayList<>();
            int neighbourSignal = calculateSignalLevel(Integer.parseInt(networkinfo.get(m).getRssi()), 100);
            if ((selectedWifiType.equalsIgnoreCase(networkinfo.get(m).getBandWidth())) && (selectedWifiType.equalsIgnoreCase("2.4 GHz"))) {
                if (isAdded()) {
                    String selectedWifiChannel = null;
                    try {
                        if (baseActivityContext != null) {
                            selectedWifiChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(m).getCenterFrequency()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The default of 2 is always overwritten by the network's own graph distance
                    // on the next line.
                    int neighbourDistance = 2;
                    neighbourDistance = networkinfo.get(m).getGraphDistance();
                    String selectedNeighbourStartChannel = null;
                    String selectedwifiNeighbourEndChannel = null;
                    // If the host returned no channel, the start and end stay null and the guard
                    // below skips this network.
                    if (selectedWifiChannel != null) {
                        int selectedCustomChannelMinus = Integer.parseInt(selectedWifiChannel) - neighbourDistance;
                        int selectedCustomChannelAdd = Integer.parseInt(selectedWifiChannel) + neighbourDistance;
                        selectedNeighbourStartChannel = String.valueOf(selectedCustomChannelMinus);
                        selectedwifiNeighbourEndChannel = String.valueOf(selectedCustomChannelAdd);
                    }
                    if (isAdded()) {
                        if ((selectedNeighbourStartChannel != null) && (!selectedNeighbourStartChannel.isEmpty() && (!selectedWifiChannel.isEmpty()) && (!selectedwifiNeighbourEndChannel.isEmpty()))) {
                            values.add(new Entry(Float.parseFloat(selectedNeighbourStartChannel), 10));
                            values.add(new Entry(Float.parseFloat(selectedWifiChannel), neighbourSignal, networkinfo.get(m).getSSID()));
                            values.add(new Entry(Float.parseFloat(selectedwifiNeighbourEndChannel), 10));
                            d = new LineDataSet(values, networkinfo.get(m).getSSID());
                            d = setLineProperty(d, "neighbour");
                            // Colors cycle through androidColors using the shared colorPos. When
                            // the index reaches the end, it is reset to 0 and that color is used
                            // without advancing, so the next network also starts from index 0.
                            if (colorPos < androidColors.length) {
                                randomNeighbourColor = androidColors[colorPos];
                                colorPos++;
                            } else {
                                colorPos = 0;
                                randomNeighbourColor = androidColors[colorPos];
                            }
                            d.setFillColor(randomNeighbourColor);
                            d.setValueTextColor(randomNeighbourColor);
                            d.setColor(randomNeighbourColor);
                            d.setValues(values);
                            d.notifyDataSetChanged();
                            dataSets.add(d);
                        }
                    }
                }
            } else if ((selectedWifiType.equalsIgnoreCase("5 GHz"))) {
                // Two channels are looked up for a 5 GHz network: the start-frequency channel
                // decides whether it belongs in the selected window, and the center-frequency
                // channel positions its peak.
                if (isAdded()) {
                    String selectedStartWifiChannel = null;
                    try {
                        if (baseActivityContext != null) {
                            selectedStartWifiChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(m).getStartFrequency()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((selectedStartWifiChannel != null) && (!selectedStartWifiChannel.isEmpty())) {
                        if ((selectedChannelType.equalsIgnoreCase("36-64"))) {
                            if (isAdded()) {
                                // The bounds 34..66 are the axis window of this sub-range. For
                                // example, a start channel of 36 with a center channel of 38 and
                                // distance 2 is drawn over 36..40.
                                if (Integer.parseInt(selectedStartWifiChannel) >= 34 && Integer.parseInt(selectedStartWifiChannel) <= 66) {
                                    String selectedWifiChannel = null;
                                    try {
                                        if (baseActivityContext != null) {
                                            selectedWifiChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(m).getCenterFrequency()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int neighbourDistance = 2;
                                    neighbourDistance = networkinfo.get(m).getGraphDistance();
                                    String selectedNeighbourStartChannel = null;
                                    String selectedwifiNeighbourEndChannel = null;
                                    if (selectedWifiChannel != null) {
                                        int selectedCustomChannelMinus = Integer.parseInt(selectedWifiChannel) - neighbourDistance;
                                        int selectedCustomChannelAdd = Integer.parseInt(selectedWifiChannel) + neighbourDistance;
                                        selectedNeighbourStartChannel = String.valueOf(selectedCustomChannelMinus);
                                        selectedwifiNeighbourEndChannel = String.valueOf(selectedCustomChannelAdd);
                                    }
                                    if (isAdded()) {
                                        if (selectedNeighbourStartChannel != null && !selectedNeighbourStartChannel.isEmpty() &&
                                                (selectedWifiChannel != null) && (!selectedWifiChannel.isEmpty()) && (!selectedwifiNeighbourEndChannel.isEmpty())) {
                                            values.add(new Entry(Float.parseFloat(selectedNeighbourStartChannel), 10));
                                            values.add(new Entry(Float.parseFloat(selectedWifiChannel), neighbourSignal, networkinfo.get(m).getSSID()));
                                            values.add(new Entry(Float.parseFloat(selectedwifiNeighbourEndChannel), 10));
                                            d = new LineDataSet(values, networkinfo.get(m).getSSID());
                                            d = setLineProperty(d, "neighbour");
                                            if (colorPos < androidColors.length) {
                                                randomNeighbourColor = androidColors[colorPos];
                                                colorPos++;
                                            } else {
                                                colorPos = 0;
                                                randomNeighbourColor = androidColors[colorPos];
                                            }
                                            d.setFillColor(randomNeighbourColor);
                                            d.setColor(randomNeighbourColor);
                                            d.setValueTextColor(randomNeighbourColor);
                                            d.setValues(values);
                                            d.notifyDataSetChanged();
                                            dataSets.add(d);
                                        }
                                    }
                                }
                            }
                        } else if ((selectedChannelType.equalsIgnoreCase("100-144"))) {
                            if (isAdded()) {
                                // Same membership test for the 98..146 window. A network whose
                                // start channel is 100 qualifies even if its curve extends past
                                // the window edge.
                                if (Integer.parseInt(selectedStartWifiChannel) >= 98 && Integer.parseInt(selectedStartWifiChannel) <= 146) {
                                    String selectedWifiChannel = null;
                                    try {
                                        if (baseActivityContext != null) {
                                            selectedWifiChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(m).getCenterFrequency()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int neighbourDistance = 2;
                                    neighbourDistance = networkinfo.get(m).getGraphDistance();
                                    String selectedNeighbourStartChannel = null;
                                    String selectedwifiNeighbourEndChannel = null;
                                    if (selectedWifiChannel != null) {
                                        int selectedCustomChannelMinus = Integer.parseInt(selectedWifiChannel) - neighbourDistance;
                                        int selectedCustomChannelAdd = Integer.parseInt(selectedWifiChannel) + neighbourDistance;
                                        selectedNeighbourStartChannel = String.valueOf(selectedCustomChannelMinus);
                                        selectedwifiNeighbourEndChannel = String.valueOf(selectedCustomChannelAdd);
                                    }
                                    if (isAdded()) {
                                        if (selectedNeighbourStartChannel != null && !selectedNeighbourStartChannel.isEmpty() &&
                                                (selectedWifiChannel != null) && (!selectedWifiChannel.isEmpty()) && (!selectedwifiNeighbourEndChannel.isEmpty())) {
                                            values.add(new Entry(Float.parseFloat(selectedNeighbourStartChannel), 10));
                                            values.add(new Entry(Float.parseFloat(selectedWifiChannel), neighbourSignal, networkinfo.get(m).getSSID()));
                                            values.add(new Entry(Float.parseFloat(selectedwifiNeighbourEndChannel), 10));
                                            d = new LineDataSet(values, networkinfo.get(m).getSSID());
                                            d = setLineProperty(d, "neighbour");
                                            if (colorPos < androidColors.length) {
                                                randomNeighbourColor = androidColors[colorPos];
                                                colorPos++;
                                            } else {
                                                colorPos = 0;
                                                randomNeighbourColor = androidColors[colorPos];
                                            }
                                            d.setFillColor(randomNeighbourColor);
                                            d.setColor(randomNeighbourColor);
                                            d.setValueTextColor(randomNeighbourColor);
                                            d.setValues(values);
                                            d.notifyDataSetChanged();
                                            dataSets.add(d);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Final branch for the 149-173 window, with bounds 147..173.
                            if (Integer.parseInt(selectedStartWifiChannel) >= 147 && Integer.parseInt(selectedStartWifiChannel) <= 173) {
                                if (isAdded()) {
                                    String selectedWifiChannel = null;
                                    try {
                                        if (baseActivityContext != null) {
                                            selectedWifiChannel = ((ActWaSDKHomeMainActivity)baseActivityContext).getChannelNumber(String.valueOf(networkinfo.get(m).getCenterFrequency()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int neighbourDistance = 2;
                                    neighbourDistance = networkinfo.get(m).getGraphDistance();
                                    String selectedNeighbourStartChannel = null;
                                    String selectedwifiNeighbourEndChannel = null;
                                    if (selectedWifiChannel != null) {
                                        int selectedCustomChannelMinus = Integer.parseInt(selectedWifiChannel) - neighbourDistance;
                                        int selectedCustomChannelAdd = Integer.parseInt(selectedWifiChannel) + neighbourDistance;
                                        selectedNeighbourStartChannel = String.valueOf(selectedCustomChannelMinus);
                                        selectedwifiNeighbourEndChannel = String.valueOf(selectedCustomChannelAdd);
                                    }
                                    if (isAdded()) {
                                        if (selectedNeighbourStartChannel != null && !selectedNeighbourStartChannel.isEmpty() &&
                                                !selectedWifiChannel.isEmpty() && !selectedwifiNeighbourEndChannel.isEmpty() && (selectedWifiChannel != null)) {
                                            values.add(new Entry(Float.parseFloat(selectedNeighbourStartChannel), 10));
                                            values.add(new Entry(Float.parseFloat(selectedWifiChannel), neighbourSignal, networkinfo.get(m).getSSID()));
                                            values.add(new Entry(Float.parseFloat(selectedwifiNeighbourEndChannel), 10));
                                            d = new LineDataSet(values, networkinfo.get(m).getSSID());
                                            d = setLineProperty(d, "neighbour");
                                            if (colorPos < androidColors.length) {
                                                randomNeighbourColor = androidColors[colorPos];
                                                colorPos++;
                                            } else {
                                                colorPos = 0;
                                                randomNeighbourColor = androidColors[colorPos];
                                            }
                                            d.setFillColor(randomNeighbourColor);
                                            d.setColor(randomNeighbourColor);
                                            d.setValueTextColor(randomNeighbourColor);
                                            d.setValues(values);
                                            d.notifyDataSetChanged();
                                            dataSets.add(d);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The new data replaces everything on the chart, so curves from the previous scan or band
        // never remain. clear() discards the old data before setData installs the new set.
        LineData data = new LineData(dataSets);
        lineChartDownFill.invalidate();
        lineChartDownFill.clear();
        lineChartDownFill.setData(data);
        // A tapped entry that carries data shows its SSID in a toast. Baseline entries carry none,
        // so only taps that select a peak show a toast.
        lineChartDownFill.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                if (e.getData() != null) {
                    Toast.makeText(context, "SSID: " + e.getData(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Marks in local storage that the pending reload requested at view creation or on back has
        // been served.
        ActWaLocalStore.setIsReload(getActivity(), "no");
    }

    /**
     * Checks prerequisites in order and reports only the first failure: GPS provider off (with GPS
     * hardware present) opens the location settings prompt, then a missing permission, then Wi‑Fi
     * off. The loading panel stays visible only when all pass. After that it requests the
     * permission if needed, switches Wi‑Fi on when not connected and starts a scan when Wi‑Fi is
     * on.
     */
    private void permissionCheck() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!hasGPSDevice(context)) {
            Toast.makeText(context, "Gps not Supported", Toast.LENGTH_SHORT).show();
        }
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
            Log.e("TAG", "Gps already enabled");
            enableLoc();
        } else if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else if (!actWifiManager.isWifiOnOrOff()) {
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
        } else {
            layout_loading.setVisibility(View.VISIBLE);
        }
        getWifi();
        // Wi‑Fi is switched on whenever the device is not connected, even if Wi‑Fi is already on
        // but idle. The check on the next lines then decides between a scan and the please-connect
        // hint.
        if (!actWifiManager.isWifiConnected()) {
            wifiManager.setWifiEnabled(true);
        }
        if (actWifiManager.isWifiOnOrOff()) {
            wifiManager.startScan();
        } else {
            try {
                if (baseActivityContext != null) {
                    if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                        String pleaseConnectWifi = ((ActWaSDKHomeMainActivity)baseActivityContext).getStringConstant("please_connect_wifi");
                        if (pleaseConnectWifi.isEmpty()) {
                            pleaseConnectWifi = context.getResources().getString(R.string.act_wa_please_connect_wifi);
                        }
                        Toast.makeText(context, pleaseConnectWifi, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When Wi‑Fi is off the permission is requested here as well, so a second request may
            // follow the one getWifi made just above.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Reports whether the device lists a GPS location provider at all. A missing LocationManager
     * or provider list is treated as "no GPS" and not as an error.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * On API 23 and above, requests fine location at runtime if it is not granted yet. The answer
     * arrives in onRequestPermissionsResult with code 1. Below API 23 the permission is granted at
     * install time, so nothing happens.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Creates one GoogleApiClient for the Location API on first use and reuses it afterwards; on
     * suspension it reconnects. It then checks the device location settings against a
     * high-accuracy request (30 s interval, 5 s fastest). setAlwaysShow(true) asks for the enable
     * dialog to be shown even if the user declined it before.
     */
    private void enableLoc() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {
                        }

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
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();
            // Only RESOLUTION_REQUIRED is handled: the system dialog is launched if the fragment
            // is still attached. Success and an unresolvable setting do nothing here.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // ask the user to turn on location
                        if (getActivity() != null) {
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        });
    }

    /**
     * A denied request, or an empty result, which the platform returns when the request is
     * cancelled, only shows the enable-location hint. A grant does not start a scan by itself; the
     * next refresh or button tap does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_ACCESS_FINE_LOCATION) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pops the fragment back stack, not an override of the activity's back handling. It is skipped
     * when the fragment is detached, because getActivity() would be null.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Selects 2.4 GHz: updates the selected band, highlights this button and greys the 5 GHz one.
     * If all prerequisites pass, it shows the loader and asks the host for a refresh; the chart
     * changes only when the next scan result reaches onGetAllNetworksData.
     */
    public void select2GType() {
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        selectedWifiType = "2.4 GHz";
        twoGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        twoGHZ.setBackgroundColor(ContextCompat.getColor(context, R.color.new_red_color));
        fiveGHZ.setTextColor(getResources().getColor(R.color.black));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        if (isAdded()) {
            if (isPermissionGranted()) {
                layout_loading.setVisibility(View.VISIBLE);
                try {
                    if (baseActivityContext != null) {
                        if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity)baseActivityContext).refreshWifi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Same as select2GType for 5 GHz. The current selectedChannelType is kept, so the sub-range
     * chosen earlier still applies.
     */
    private void select5GType() {
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        selectedWifiType = "5 GHz";
        fiveGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.new_red_color));
        twoGHZ.setTextColor(getResources().getColor(R.color.black));
        twoGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        if (isAdded()) {
            if (isPermissionGranted()) {
                layout_loading.setVisibility(View.VISIBLE);
                try {
                    if (baseActivityContext != null) {
                        if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity)baseActivityContext).refreshWifi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the 36-64 sub-range, highlights its tab, greys the other two and requests a refresh.
     * Calling it while 2.4 GHz is selected only changes state that the redraw ignores until 5 GHz
     * is chosen.
     */
    private void select_36_64_ChannelType() {
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        selectedChannelType = "36-64";
        txtThirtysix.setBackgroundResource(R.drawable.internet_connection_button);
        txtThirtysix.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_red_color)));
        txtHundred.setBackgroundResource(R.drawable.internet_connection_button);
        txtHundred.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray))));
        txtOneFortyNine.setBackgroundResource(R.drawable.internet_connection_button);
        txtOneFortyNine.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray))));
        if (isAdded()) {
            if (isPermissionGranted()) {
                layout_loading.setVisibility(View.VISIBLE);
                try {
                    if (baseActivityContext != null) {
                        if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity)baseActivityContext).refreshWifi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the 100-144 sub-range, with the same highlighting and refresh steps as
     * select_36_64_ChannelType.
     */
    private void select_100_144_ChannelType() {
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        selectedChannelType = "100-144";
        txtThirtysix.setBackgroundResource(R.drawable.internet_connection_button);
        txtThirtysix.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray)));
        txtHundred.setBackgroundResource(R.drawable.internet_connection_button);
        txtHundred.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_red_color))));
        txtOneFortyNine.setBackgroundResource(R.drawable.internet_connection_button);
        txtOneFortyNine.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray))));
        if (isAdded()) {
            if (isPermissionGranted()) {
                layout_loading.setVisibility(View.VISIBLE);
                try {
                    if (baseActivityContext != null) {
                        if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity)baseActivityContext).refreshWifi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the 149-173 sub-range, with the same highlighting and refresh steps as
     * select_36_64_ChannelType.
     */
    private void select_149_173_ChannelType() {
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        selectedChannelType = "149-173";
        txtThirtysix.setBackgroundResource(R.drawable.internet_connection_button);
        txtThirtysix.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray)));
        txtHundred.setBackgroundResource(R.drawable.internet_connection_button);
        txtHundred.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_gray))));
        txtOneFortyNine.setBackgroundResource(R.drawable.internet_connection_button);
        txtOneFortyNine.setBackgroundTintList((ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_red_color))));
        if (isAdded()) {
            if (isPermissionGranted()) {
                layout_loading.setVisibility(View.VISIBLE);
                try {
                    if (baseActivityContext != null) {
                        if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity)baseActivityContext).refreshWifi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the starting tabs. When attached it asks the host whether the phone supports 5 GHz;
     * when detached it selects tabs from connectedBand directly. The second block runs in both
     * cases and decides the final state: with 5 GHz support and a stored band of "5 GHz" it
     * selects 5 GHz and 36-64, otherwise 2.4 GHz. Without support the 5 GHz button is hidden.
     */
    private void check5GSupported() {
        if (isAdded()) {
            try {
                if (baseActivityContext != null) {
                    if ((ActWaSDKHomeMainActivity)baseActivityContext != null) {
                        is5GgSupportedorNot = ((ActWaSDKHomeMainActivity)baseActivityContext).is5GSupportedMobile();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (connectedBand.equalsIgnoreCase("5 GHz")) {
                fiveGHZ.setVisibility(View.VISIBLE);
                twoGHZ.setVisibility(View.VISIBLE);
                select5GType();
                select_36_64_ChannelType();
            } else {
                fiveGHZ.setVisibility(View.GONE);
                twoGHZ.setVisibility(View.VISIBLE);
                select2GType();
            }
        }
        if (is5GgSupportedorNot) {
            fiveGHZ.setVisibility(View.VISIBLE);
            twoGHZ.setVisibility(View.VISIBLE);
            if (connectedBand.equalsIgnoreCase("5 GHz")) {
                select5GType();
                select_36_64_ChannelType();
            } else {
                select2GType();
            }
        } else {
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
    }

    /**
     * The four conditions are checked in order: GPS hardware, GPS provider on, location
     * permission, Wi‑Fi on. With all true it shows the loader and returns true. Otherwise the
     * loader is hidden and only the first failing condition is reported, by a toast or, for a
     * disabled provider, the location settings prompt.
     */
    private Boolean isPermissionGranted() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (hasGPSDevice(context) && service.isProviderEnabled(LocationManager.GPS_PROVIDER) && actWaUtil.hasPermissions(context, PERMISSIONS) && actWifiManager.isWifiOnOrOff()) {
            layout_loading.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (!hasGPSDevice(context)) {
                Toast.makeText(context, "Gps not Supported", Toast.LENGTH_SHORT).show();
                layout_loading.setVisibility(View.GONE);
            } else if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                layout_loading.setVisibility(View.GONE);
                enableLoc();
            } else if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            } else if (!actWifiManager.isWifiOnOrOff()) {
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Linear map of RSSI in dBm from the range -100..-55 onto 0..numLevels, with the fraction
     * dropped. At or below -100 the result is 0, and at or above -55 it is numLevels. For example,
     * with numLevels 100: -100 gives 0, -80 gives 20 × 100 / 45 = 44, and -55 gives 100. A
     * numLevels of 0 always gives 0.
     */
    public int calculateSignalLevel(int signal, int numLevels) {
        int MIN_RSSI = -100;
        int MAX_RSSI = -55;
        if (signal <= MIN_RSSI) {
            return 0;
        } else if (signal >= MAX_RSSI) {
            return numLevels;
        } else {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels);
            return (int) ((float) (signal - MIN_RSSI) * outputRange / inputRange);
        }
    }
}
