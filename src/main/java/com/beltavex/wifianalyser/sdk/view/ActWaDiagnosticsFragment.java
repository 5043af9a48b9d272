/*
 * Drives the Wi-Fi diagnostics screen. It shows the name of the connected network and the results
 * of a ping test of the router: latency, jitter, packet drops and a verdict. onViewCreated binds
 * the layout into mostly static view fields and registers the fragment as the host activity's data
 * listener. Each label comes from the host's getStringConstant, with a bundled resource used
 * whenever that returns empty. A test runs in this order: tapping the ping area triggers a Wi-Fi
 * rescan, onGetAllNetworksData reads the signal level and opens a confirmation dialog, and that
 * dialog's Continue button starts pingFunctions. Results left in ActWaNetwork's static fields are
 * shown again when the view is recreated.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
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
import com.beltavex.wifianalyser.sdk.ping.ActWaNetwork;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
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
import java.util.List;
import java.util.Objects;

import lal.adhish.gifprogressbar.GifView;

/**
 * Implements ActWaMainActivityListener so the host activity can push scan results into
 * onGetAllNetworksData; of its callbacks, only that one does any work here.
 */
public class ActWaDiagnosticsFragment extends Fragment implements Serializable,ActWaMainActivityListener {

    private View root;
    private Context context;
    private GifView pGif, netWorkGif;
    /**
     * The view fields declared static are shared by every instance and can be reached without a
     * fragment reference. Each onViewCreated rebinds them to the newest layout, so they always
     * point at the views of the most recently created screen.
     */
    public static ImageView image_network_status;
    private ImageView btnAbout, btnBack, btnHome;
    private TextView connected_wifi, txtWifiName,txt_connected_to;
    public static TextView mLog, text_latncy, text_jitter, text_packet_drop, logvalues, txtPerformanceDetail, text_performance, txtHomeNw, text_good_description;
    private TextView diagnostics_titile, latencyTitle, jitter_title, packet_drops_title, tv_speed_test, btn_nwTest;
    public static LinearLayout  llGoToHome, llKnowMore, layout_network_loading, layout_ping, speedTestLayout, llMessageTitle,llConnectedTo;
    private GoogleApiClient googleApiClient;
    public static ProgressBar progressBar;
    /**
     * Dialog and toast labels. They start empty so the empty-string checks in onViewCreated can
     * tell whether the host supplied a value.
     */
    private String strOK = "", strCancel = "", strConnectToWifi = "", strAboutMinute = "", strDoNotClose = "";
    public static RelativeLayout layout_loading;
    /**
     * Request code checked in onRequestPermissionsResult; getWifi passes the same value as the
     * literal 1.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    /**
     * Request code handed to startResolutionForResult when the location-settings dialog is shown.
     */
    final int REQUEST_LOCATION = 200;
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "";
    /**
     * Index of the next rotating caption in pingFunctions. It is a field, so it keeps its value
     * across test runs.
     */
    private int position = 0;
    private String username = "";
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    /**
     * fragmentFrom defaults to an empty string and is only overwritten by a non-null argument. The
     * value "know_more" forces stored results to be displayed.
     */
    private String connectedChannelNum, connectedBand, fragmentFrom = "";
    private int interference_count = 0;
    private ArrayList<ActWaNetworkInfo> mainList = new ArrayList<>();
    /**
     * Signal level of the connected access point, parsed from the latest scan. The value 4 selects
     * the analysis dialog text; any other value selects the signal-strength warning.
     */
    int signalLevel = 0;
    /**
     * Set when the ping area is tapped and cleared once the dialog has been opened. This makes
     * each tap produce at most one dialog, however many scan results arrive.
     */
    Boolean networkTestClicked = false;
    private ActWifiManager actWifiManager;
    private ActWaUtil actWaUtil;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The host activity, cast in onAttach. Every getStringConstant, refreshWifi and
     * setOnDataListener call goes through this reference.
     */
    private Context baseActivityContext;
    private TextView txtAboutMinute;

    public ActWaDiagnosticsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is captured here, before onViewCreated, because that method and all later
        // helpers read resources and system services through it.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Records a screen-view analytics event with the diagnose screen name each time the view
        // is created.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_diagnose));
        root = inflater.inflate(R.layout.act_wa_fragment_diagnostics, container, false);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is ActWaSDKHomeMainActivity,
        // so this fragment can only be attached to that activity.
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String diagnose = "", latency = "", jitter = "", packet_drops = "", speedTest = "", networkTest = "";
        // All view lookups and listener setup happen only while the fragment is attached. The code
        // after this block relies on the fields assigned inside it.
        if (isAdded()) {
            // Marks diagnostics as the destination; the stored-results check further down reads
            // this same flag.
            WifiConstants.TO_DIAGNOSTICS = true;
            layout_loading = root.findViewById(R.id.loadingPanel);
            layout_network_loading = root.findViewById(R.id.network_progress_layout);
            llGoToHome = root.findViewById(R.id.ll_go_to_home);
            llKnowMore = root.findViewById(R.id.ll_know_more);
            image_network_status = root.findViewById(R.id.image_network_status);
            progressBar = root.findViewById(R.id.progressBar);
            txtPerformanceDetail = root.findViewById(R.id.txt_performance_detail);
            llMessageTitle = root.findViewById(R.id.message_title_layout);
            speedTestLayout = root.findViewById(R.id.speed_test_layout);
            connected_wifi = root.findViewById(R.id.connected_wifi);
            text_jitter = root.findViewById(R.id.text_jitter);
            text_latncy = root.findViewById(R.id.text_latncy);
            text_packet_drop = root.findViewById(R.id.text_packet_drop);
            text_performance = root.findViewById(R.id.text_performance);
            layout_ping = root.findViewById(R.id.layout_ping);
            mLog = root.findViewById(R.id.log);
            logvalues = root.findViewById(R.id.logvalues);
            diagnostics_titile = root.findViewById(R.id.diagnose_title);
            latencyTitle = root.findViewById(R.id.latencyTitle);
            jitter_title = root.findViewById(R.id.jitter_title);
            packet_drops_title = root.findViewById(R.id.packet_drops_title);
            tv_speed_test = root.findViewById(R.id.tv_ok);
            btn_nwTest = root.findViewById(R.id.btn_nwTest);
            llConnectedTo=root.findViewById(R.id.ll_connected_to);
            txt_connected_to=root.findViewById(R.id.txt_connected_to);
            txtWifiName=root.findViewById(R.id.txt_wifi_name);
            txtAboutMinute=root.findViewById(R.id.txt_about_minute);
            txtHomeNw=root.findViewById(R.id.txt_home_nw);
            text_good_description=root.findViewById(R.id.txt_good_description);

            // Optional arguments are the scan list, the connected channel, the interference count
            // and the caller tag. They are passed on unchanged to the know-more screen by
            // moveToKnowMore.
            if (getArguments() != null) {

                // The same key is read twice, once to test for null and once to assign, so a
                // missing list keeps the empty ArrayList the field was initialised with.
                if ((ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list") != null) {
                    wifiList = (ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list");
                }
                if (getArguments().getString("connected_channel") != null)
                    connectedChannelNum = getArguments().getString("connected_channel");
                // getInt returns 0 when the key is absent, so a missing interference count reads
                // as zero interferences.
                interference_count = getArguments().getInt("interference");
                if (getArguments().getString("from") != null)
                    fragmentFrom = getArguments().getString("from");
            }
            username = ActWaLocalStore.getUserName(context);


            /**
             * Getting buttons instances from previous activity
             * **/
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                    strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                    strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                    strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");

                    // These buttons belong to the host activity's layout, not to this fragment, so
                    // they are looked up through getActivity().
                    btnAbout = getActivity().findViewById(R.id.about_button);
                    btnBack = getActivity().findViewById(R.id.back_button);

                    // The about button is hidden once a username is stored and shown otherwise.
                    if (!username.isEmpty())
                        btnAbout.setVisibility(View.GONE);
                     else
                        btnAbout.setVisibility(View.VISIBLE);

                    btnBack.setVisibility(View.VISIBLE);
                    btnHome = getActivity().findViewById(R.id.home_button);

                    // Back, home and the in-page home link all lead to moveToHome, which pushes a
                    // new home fragment instead of popping the back stack.
                    btnBack.setOnClickListener(v -> moveToHome());

                    btnHome.setOnClickListener(v -> moveToHome());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty value from the host means no localised override, so the bundled string
            // resource is used. The same pattern is repeated for every label below.
            if (strEnableLoc.isEmpty())
                strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
            if (strEnableWifi.isEmpty())
                strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
            if (strGpsNotSupported.isEmpty())
                strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);


            actWaUtil = new ActWaUtil();
            actWifiManager = new ActWifiManager(context);

            llGoToHome.setOnClickListener(v -> moveToHome());


            llKnowMore.setOnClickListener(v -> moveToKnowMore());
        }


        try {

            // When the host is missing, all labels keep their empty defaults and the checks below
            // fill them from resources.
            if ((ActWaSDKHomeMainActivity) baseActivityContext == null) {
            } else {
                diagnose = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_diagnose_your_home");
                latency = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("latency");
                jitter = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("jitter");
                packet_drops = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("packet_drops");
                speedTest = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("speed_test");
                networkTest = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_network_test");
                strOK = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
                strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("cancel");
                strConnectToWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_connect_to_wifi");
                strAboutMinute = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_about_a_minute");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (diagnose.isEmpty())
            diagnose = context.getResources().getString(R.string.act_wa_diagnose_your_home);
        if (latency.isEmpty())
            latency = context.getResources().getString(R.string.act_wa_latency);
        if (jitter.isEmpty())
            jitter = context.getResources().getString(R.string.act_wa_jitter);
        if (packet_drops.isEmpty())
            packet_drops = context.getResources().getString(R.string.act_wa_packet_drops);
        if (speedTest.isEmpty())
            speedTest = context.getResources().getString(R.string.act_wa_speed_test);
        if (networkTest.isEmpty())
            networkTest = context.getResources().getString(R.string.act_wa_wifi_network_test);
        if (strOK.isEmpty())
            strOK = context.getResources().getString(R.string.act_wa_ok_caps);
        if (strCancel.isEmpty())
            strCancel = context.getResources().getString(R.string.act_wa_cancel);
        if (strConnectToWifi.isEmpty())
            strConnectToWifi = context.getResources().getString(R.string.act_wa_connect_to_wifi);
        if (strAboutMinute.isEmpty())
            strAboutMinute = context.getResources().getString(R.string.act_wa_about_a_minute);

        diagnostics_titile.setText(diagnose);
        latencyTitle.setText(latency);
        jitter_title.setText(jitter);
        packet_drops_title.setText(packet_drops);
        tv_speed_test.setText(speedTest);
        btn_nwTest.setText(networkTest);


        // One loading animation is shown during the rescan and the other during the ping test,
        // each with its own drawable.
        pGif = root.findViewById(R.id.act_home_progressBar);
        netWorkGif = root.findViewById(R.id.network_progress_bar);

        pGif.setImageResource(R.drawable.act_wa_rev_loader);
        netWorkGif.setImageResource(R.drawable.gif_diagnostics);

        // Tints the progress bar's drawable red using SRC_IN, so only its shape is kept and the
        // colour is replaced.
        progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        // Tapping the ping area does not start the test directly. It flags the request, checks
        // location and Wi-Fi prerequisites, shows the loading panel and asks the host to rescan
        // Wi-Fi; the confirmation dialog opens later from onGetAllNetworksData.
        layout_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkTestClicked = true;

                if (isPermissionsGranted()) {
                    try {
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            layout_loading.setVisibility(View.VISIBLE);
                            ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The speed test path skips the rescan and opens its confirmation dialog straight away.
        speedTestLayout.setOnClickListener(v -> {
            alertDialog("speedTest");
        });

        // Reads the currently connected network once per view creation. Its MAC address is matched
        // against scan results, and its gateway is the ping target.
        connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(context);

        // With no connection info, the connected-network label is hidden and the SSID row is left
        // in its layout state.
        if (connectedNetworkWifi == null) {
            connected_wifi.setVisibility(View.GONE);
        } else {
            if (connectedNetworkWifi.getSSID() != null) {
                String temp_ssid = "";
                try {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        // The "connected to" label is set only while the host is present;
                        // otherwise the layout's own text stays.
                        temp_ssid = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_connected_to_wifiname");
                        if (temp_ssid.isEmpty())
                            temp_ssid = context.getResources().getString(R.string.act_wa_connected_to_wifiname);
                        txt_connected_to.setText(temp_ssid);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The platform reports SSIDs wrapped in double quotes, so they are stripped here;
                // for example "\"HomeNet\"" becomes HomeNet.
                String ssid = connectedNetworkWifi.getSSID();
                if (ssid != null)
                    ssid = ssid.replace("\"", "");

                // The SSID row is hidden for null, empty, or the platform placeholder "<unknown
                // ssid>", compared without regard to case. Only a real name makes it visible.
                if(ssid==null ){
                    llConnectedTo.setVisibility(View.GONE);
                }else if(ssid.isEmpty()){
                    llConnectedTo.setVisibility(View.GONE);
                }else if(ssid.equalsIgnoreCase("<unknown ssid>")){
                    llConnectedTo.setVisibility(View.GONE);
                }else{
                    llConnectedTo.setVisibility(View.VISIBLE);
                }
                // The name is set even when the row is hidden, so the text view always holds the
                // latest value.
                txtWifiName.setText(ssid);
            }
        }


        if (fragmentFrom != null) {
            // Stored results are shown when coming back from the know-more screen, or when
            // diagnostics was the destination, a non-empty latency is kept from an earlier run,
            // and the home flag is not set. Starting a new test clears the latency first, so this
            // branch stays off until that run writes a new one.
            if (fragmentFrom.equalsIgnoreCase("know_more")
                    || (WifiConstants.TO_DIAGNOSTICS
                    && ActWaNetwork.latency_G != null && !ActWaNetwork.latency_G.isEmpty() && !WifiConstants.FROM_HOME)) {

                image_network_status.setVisibility((View.VISIBLE));
                text_latncy.setVisibility((View.VISIBLE));
                text_jitter.setVisibility((View.VISIBLE));
                text_packet_drop.setVisibility((View.VISIBLE));
                // Re-enables the two test buttons, which pingFunctions disables while a run is in
                // progress.
                layout_ping.setEnabled(true);
                speedTestLayout.setEnabled(true);
                txtHomeNw.setVisibility(View.VISIBLE);

                text_performance.setVisibility(View.VISIBLE);
                llMessageTitle.setVisibility(View.VISIBLE);

                // Each result value is applied only when it is non-null, so a missing value leaves
                // the layout's placeholder in place.
                if (ActWaNetwork.latency_G != null)
                    text_latncy.setText(ActWaNetwork.latency_G);
                if (ActWaNetwork.jitter_G != null)
                    text_jitter.setText(ActWaNetwork.jitter_G);
                if (ActWaNetwork.drops_G != null)
                    text_packet_drop.setText((ActWaNetwork.drops_G) + "%");

                // These are the five host-localised verdict texts. The stored verdict is compared
                // against them to choose the icon, the visible sections and the status that is
                // saved.
                String tempMessage = "", message1 = "", message2 = "", message3 = "", message4 = "";

                try {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        tempMessage = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_network_stable");
                        message1 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_good");
                        message2 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_network_congested");
                        message3 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_congested_two");
                        message4 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_network_poor");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tempMessage.isEmpty())
                    tempMessage = context.getResources().getString(R.string.act_wa_network_stable);
                // The fallbacks for the good, congested and poor verdicts are the long description
                // resources, so the comparison still matches a verdict that was stored in its
                // bundled form.
                if (message1.isEmpty())
                    message1 = context.getResources().getString(R.string.act_wa_network_good_description);
                if (message2.isEmpty())
                    message2 = context.getResources().getString(R.string.act_wa_network_congested_description);
                if (message3.isEmpty())
                    message3 = context.getResources().getString(R.string.act_wa_congested_two);
                if (message4.isEmpty())
                    message4 = context.getResources().getString(R.string.act_wa_network_poor_description);


                // Equality is exact and case-sensitive, and the first match wins. A verdict that
                // matches none of the five changes nothing beyond the visibility set above.
                if (ActWaNetwork.message_G != null) {

                    // Stable verdict: a tick icon, the home link instead of know-more, and no
                    // detail text, with "Stable" saved as the ping status.
                    if (ActWaNetwork.message_G.equals(tempMessage)) {
                        text_good_description.setVisibility(View.GONE);
                        image_network_status.setImageResource(R.drawable.tick);

                        llGoToHome.setVisibility(View.VISIBLE);
                        llMessageTitle.setVisibility(View.VISIBLE);
                        text_performance.setText(context.getResources().getString(R.string.act_wa_network_stable));
                        txtHomeNw.setText(context.getResources().getString(R.string.act_wa_your_home_network_connection_title));
                        text_performance.setVisibility(View.VISIBLE);
                        llKnowMore.setVisibility(View.GONE);
                        txtPerformanceDetail.setVisibility(View.GONE);
                        // The saved status is one of the literals Stable, Good, Congested or Poor.
                        // Both congested variants save the same "Congested" value.
                        ActWaLocalStore.setPingStatus(context,"Stable");


                    } else if (ActWaNetwork.message_G.equals(message1)) {
                        // Good verdict: a tick icon, plus the extra good description, the
                        // know-more link and the verdict text as detail.
                        text_good_description.setVisibility(View.VISIBLE);
                        image_network_status.setImageResource(R.drawable.tick);
                        llKnowMore.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setText(ActWaNetwork.message_G);
                        llGoToHome.setVisibility(View.GONE);
                        text_performance.setVisibility(View.VISIBLE);
                        text_performance.setText(context.getResources().getString(R.string.act_wa_network_good));
                        txtHomeNw.setText(context.getResources().getString(R.string.act_wa_your_home_network_connection_title));
                        ActWaLocalStore.setPingStatus(context,"Good");
                    } else if (ActWaNetwork.message_G.equals(message2)) {
                        // Congested verdict: a warning icon and the know-more link, with the
                        // verdict text shown as detail.
                        text_good_description.setVisibility(View.GONE);
                        image_network_status.setImageResource(R.drawable.warning);
                        llKnowMore.setVisibility(View.VISIBLE);
                        llGoToHome.setVisibility(View.GONE);
                        text_performance.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setText(ActWaNetwork.message_G);
                        text_performance.setText(context.getResources().getString(R.string.act_wa_network_congested));
                        txtHomeNw.setText(context.getResources().getString(R.string.act_wa_your_home_network_connection_title));
                        ActWaLocalStore.setPingStatus(context,"Congested");
                    } else if (ActWaNetwork.message_G.equals(message3)) {
                        // Second congested variant: the short performance label is hidden, and the
                        // header switches to the slightly-unstable title.
                        text_good_description.setVisibility(View.GONE);
                        image_network_status.setImageResource(R.drawable.warning);
                        llKnowMore.setVisibility(View.VISIBLE);
                        llGoToHome.setVisibility(View.GONE);
                        text_performance.setVisibility(View.GONE);
                        txtPerformanceDetail.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setText(ActWaNetwork.message_G);
                        txtHomeNw.setText(context.getResources().getString(R.string.act_wa_slightly_unstable));
                        ActWaLocalStore.setPingStatus(context,"Congested");
                    } else if (ActWaNetwork.message_G.equals(message4)) {
                        // Poor verdict: an error icon and the know-more link, with "Poor" saved as
                        // the ping status.
                        text_good_description.setVisibility(View.GONE);
                        image_network_status.setImageResource(R.drawable.error);
                        llKnowMore.setVisibility(View.VISIBLE);
                        llGoToHome.setVisibility(View.GONE);
                        text_performance.setVisibility(View.VISIBLE);
                        txtHomeNw.setText(context.getResources().getString(R.string.act_wa_your_home_network_connection_title));
                        txtPerformanceDetail.setVisibility(View.VISIBLE);
                        txtPerformanceDetail.setText(ActWaNetwork.message_G);
                        text_performance.setText(context.getResources().getString(R.string.act_wa_network_poor));
                        ActWaLocalStore.setPingStatus(context,"Poor");
                    }
                }


            }
        }
    }

    /**
     * Pops the top back-stack entry of the host's fragment manager and does nothing while
     * detached.
     */
    public void onBackPressed() {

        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    private void openSpeedTest() {
        // Launches the installed speed test app when its package resolves to a launch intent.
        // Otherwise it opens the store listing through the market: scheme and, if no app handles
        // that scheme, through the web store address.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("org.zwanoo.android.speedtest");
        if (launchIntent != null) {
            startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.zwanoo.android.speedtest")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.zwanoo.android.speedtest")));
            }
        }
    }

    /**
     * Returns "Wifi" or "Mobile Data" for the first connected network of that type, in the order
     * the platform lists them, and "none" if neither is connected. The Continue button compares
     * the result against "Wifi" without regard to case.
     */
    public String getNetworkType() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo netInfo : netInfoArray) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    return "Wifi";
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    return "Mobile Data";
        }
        return "none";
    }

    /**
     * Reports whether the device offers a GPS provider at all, regardless of whether it is
     * enabled. A null manager or a null provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        if (mgr == null)
            return false;

        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks Play services to check the location settings and, when they need changing, shows the
     * system dialog that lets the user enable high-accuracy location.
     */
    private void enableLoc() {

        // The API client is built and connected only once per fragment, and each suspension
        // triggers another connect.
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
                    .addOnConnectionFailedListener(connectionResult -> Log.d("Location error", "Location error " + connectionResult.getErrorCode())).build();
            googleApiClient.connect();
        }

        // High-accuracy priority with a 30000 ms interval and a 5000 ms fastest interval. The
        // request is only used for the settings check, not to receive location updates.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // always show the location settings dialog
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();
            // Only RESOLUTION_REQUIRED leads to a dialog, and only while the fragment is attached.
            // Every other status, including success, is ignored, and the user's choice is
            // delivered to the host activity's activity result with REQUEST_LOCATION.
            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
                if (getActivity() != null)
                    try {
                        // Show the dialog by calling startResolutionForResult()
                        status.startResolutionForResult(getActivity(), REQUEST_LOCATION);


                    } catch (IntentSender.SendIntentException e) {

                        // Ignore the error.
                    }

        });
    }

    /**
     * Requests fine location only on API 23 and later, and only when it has not yet been granted.
     * The answer arrives in onRequestPermissionsResult under request code 1.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION:
                // An empty result array, which means the request was interrupted, is treated as a
                // denial and produces the same enable-location toast.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Checks the test prerequisites in a fixed order: GPS hardware, GPS enabled, the fine-location
     * permission, then Wi-Fi on. Only the first failing check is acted on, so a device with GPS
     * off sees the settings dialog but no permission toast.
     */
    private boolean isPermissionsGranted() {
        String[] PERMISSIONS =
                {Manifest.permission.ACCESS_FINE_LOCATION};
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true directly when all four checks pass.
        if (!hasGPSDevice(context) || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !actWaUtil.hasPermissions(context, PERMISSIONS) || !actWifiManager.isWifiOnOrOff()
        ) {

            // The no-GPS toast uses a fixed English text, not the localised value in
            // strGpsNotSupported.
            if (!hasGPSDevice(context))
                Toast.makeText(context, "Gps not Supported", Toast.LENGTH_SHORT).show();
            else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                enableLoc();
            else if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                // The loading panel shown by the ping tap is hidden again in the permission and
                // Wi-Fi branches.
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            } else if (!actWifiManager.isWifiOnOrOff()) {
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        } else
            return true;
    }

    /**
     * Shows the shared confirmation dialog. test selects its content and its Continue action:
     * "speedTest" or "networkTest", matched without regard to case. Any other value shows the
     * layout's defaults, and Continue then follows the network test path.
     */
    private void alertDialog(String test) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // requireNonNull throws a NullPointerException if the fragment is no longer attached when
        // the dialog is built.
        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        int layoutId = R.layout.act_wa_alert;
        View dialogView = inflater.inflate(layoutId, null);

        LinearLayout btnClose = dialogView.findViewById(R.id.ll_close);
        LinearLayout btnContinue = dialogView.findViewById(R.id.ll_continue);
        TextView alertText = dialogView.findViewById(R.id.alert_text);
        ImageView alertImage = dialogView.findViewById(R.id.img_alert);
        TextView alertTitle = dialogView.findViewById(R.id.txt_alert_title);

        // Speed test variant: the image is shown, the title is hidden, and the text is the
        // redirect notice.
        if (test.equalsIgnoreCase("speedTest")) {
            alertImage.setVisibility(View.VISIBLE);
            alertTitle.setVisibility(View.GONE);
            String speedTESt = "";
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    speedTESt = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("redirect_to_speed_test");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (speedTESt.isEmpty())
                speedTESt = context.getResources().getString(R.string.act_wa_redirect_to_speed_test);
            alertText.setText(speedTESt);
        } else if (test.equalsIgnoreCase("networkTest")) {
            alertImage.setVisibility(View.GONE);
            alertTitle.setVisibility(View.VISIBLE);

            // Network test variant: the text depends on the signal level read from the latest
            // scan; for example, a level of 3 shows the check-signal-strength title and
            // description.
            if (signalLevel != 4) {
                String signalTitle = "", signalText = "";
                try {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        signalTitle = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_check_signal_strength");
                        signalText = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_check_signal_strength_description");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (signalTitle.isEmpty())
                    signalTitle = context.getResources().getString(R.string.act_wa_check_signal_strength);
                if (signalText.isEmpty())
                    signalText = context.getResources().getString(R.string.act_wa_check_signal_strength_description);

                alertTitle.setText(signalTitle);
                alertText.setText(signalText);
            } else {
                String signalTitle = "", signalText = "";
                try {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        signalTitle = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("alert_network_analysis");
                        signalText = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_network_analysis");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (signalTitle.isEmpty())
                    signalTitle = context.getResources().getString(R.string.act_wa_alert_network_analysis);
                if (signalText.isEmpty())
                    signalText = context.getResources().getString(R.string.act_wa_network_analysis);
                alertText.setText(signalTitle);
                alertTitle.setText(signalText);
            }


        }

        // The dialog is created from the custom view and shown first, and its buttons are wired
        // afterwards; both handlers reference the created dialog.
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        btnClose.setOnClickListener(v -> alertDialog.cancel());

        // Continue requires a Wi-Fi connection. Without one it only shows the connect-to-Wi-Fi
        // toast, and the dialog is cancelled on every path.
        btnContinue.setOnClickListener(v -> {
            if (getNetworkType().equalsIgnoreCase("Wifi")) {
                if (test.equalsIgnoreCase("speedTest")) {
                    openSpeedTest();
                } else {
                    // The prerequisites are checked again because settings may have changed while
                    // the dialog was open.
                    if (isPermissionsGranted()) {
                        // Clearing the stored latency keeps onViewCreated from showing the
                        // previous run's results until the new run stores a value.
                        ActWaNetwork.latency_G = null;
                        llGoToHome.setVisibility(View.GONE);
                        llKnowMore.setVisibility(View.GONE);
                        llMessageTitle.setVisibility(View.GONE);
                        image_network_status.setVisibility(View.GONE);
                        txtHomeNw.setVisibility(View.GONE);
                        text_performance.setVisibility(View.GONE);
                        txtPerformanceDetail.setVisibility(View.GONE);
                        text_good_description.setVisibility(View.GONE);
                        pingFunctions();
                    }

                }
            } else {
                Toast.makeText(context, strConnectToWifi, Toast.LENGTH_SHORT).show();
            }

            alertDialog.cancel();
        });
    }

    /**
     * Starts a ping test of the connected network's gateway and rotates a loading caption while it
     * runs.
     */
    private void pingFunctions() {
        ArrayList<String> loadingText = new ArrayList<>();
        loadingText.add(context.getResources().getString(R.string.act_wa_about_a_minute));
        loadingText.add(context.getResources().getString(R.string.act_wa_latency_networkd));

        // Runs for 180000 ms with a tick every 1000 ms. The caption changes on ticks where the
        // remaining whole seconds are a multiple of ten, and the index wraps to 0 once it passes
        // the end of the two-entry list. Nothing happens when the timer finishes.
        new CountDownTimer(180000, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (((millisUntilFinished / 1000) % 10) == 0) {

                    if (position < loadingText.size()) {
                        txtAboutMinute.setText(loadingText.get(position));
                        position = position + 1;
                    } else {
                        position = 0;
                        txtAboutMinute.setText(loadingText.get(position));
                    }

                }

            }

            @Override
            public void onFinish() {
            }
        }.start();

        String seconds = "";

        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {

                seconds = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("_00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholder text for latency and jitter until results arrive, taken from the host when
        // available and from resources otherwise.
        if (seconds.isEmpty())
            seconds = context.getResources().getString(R.string.act_wa__00);

        // Both test buttons are disabled so a second run cannot start; they are only re-enabled
        // when onViewCreated shows stored results.
        layout_ping.setEnabled(false);
        speedTestLayout.setEnabled(false);
        text_performance.setVisibility(View.GONE);
        text_jitter.setText(seconds);
        text_latncy.setText(seconds);
        text_packet_drop.setText("0%");

        image_network_status.setVisibility(View.GONE);
        // Clears both log views so only output from this run appears.
        mLog.setText("");
        logvalues.setText("");

        // Pings the gateway address reported for the connected network.
        ActWaNetwork.pingAsyncLoad(getActivity(), connectedNetworkWifi.getGateway());
    }

    /**
     * Replaces this fragment inside its own parent container with a new home fragment that
     * receives the username. The transaction is added to the back stack, so back returns here.
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        Fragment fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The container ID is taken from the parent of this fragment's view, so getView() must be
        // non-null, which means the view has to exist when this is called.
        ft.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Forwards the scan list, connected channel and interference count under the same keys
     * onViewCreated reads, along with the stored user type and username. Coming back with "from"
     * set to "know_more" then shows the stored results again.
     */
    public void moveToKnowMore() {
        Bundle bundle = new Bundle();
        Fragment fragment = new ActWaKnowMoreFragment();
        bundle.putSerializable("list", wifiList);
        bundle.putString("connected_channel", connectedChannelNum);
        bundle.putInt("interference", interference_count);
        bundle.putString("wifitype", ActWaLocalStore.getactWaUserType(context));
        bundle.putString("username", username);

        fragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment");
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo response) {

        // Hides the loading panel whether or not the response is null.
        layout_loading.setVisibility(View.GONE);
        if (response != null) {
            mainList = response.getNetworkinfo();
            if (connectedNetworkWifi != null) {
                if (connectedNetworkWifi.getMacAddress() != null) {
                    String macAddress = connectedNetworkWifi.getMacAddress();
                    // The loop finds the scan entry whose MAC address matches the connected
                    // network, compared without regard to case, and does not stop early. If
                    // several entries match, the last one's level is kept, while the dialog still
                    // opens only once because the flag is cleared at the first match.
                    for (int i = 0; i < mainList.size(); i++) {
                        if (macAddress.equalsIgnoreCase(mainList.get(i).getMacAddress())) {
                            // parseInt throws NumberFormatException if the reported level is not a
                            // decimal integer.
                            signalLevel = Integer.parseInt(mainList.get(i).getSignalLevel());
                            if (networkTestClicked) {
                                networkTestClicked = false;
                                alertDialog("networkTest");
                            }
                        }
                    }
                }
            }
        }

        // Records that the scan has been consumed by setting the reload flag to "no", even when
        // the response was null.
        ActWaLocalStore.setIsReload(getActivity(), "no");
    }

    /**
     * This callback and the ones below are required by ActWaMainActivityListener, and this screen
     * leaves them empty.
     */
    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails response) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updData) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID response) {

    }

    @Override
    public void onGetUserInfo(ActWaUserInfo activeUser) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices devices) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo body) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot reBootData) {

    }

    @Override
    public void onGetSSIDDts(GetSSID ssidDetails) {

    }

    /**
     * Optimisation clicks have no effect on this screen.
     */
    @Override
    public void onOptimizeClick(boolean optimize) {

    }
}
