/*
 * Shows the Wi-Fi channel optimisation result that the previous screen passed in as a JSON string
 * under the "channelDts" argument. Gson turns that string into a list of ActWaOptimizedNetwork
 * shown in a vertical list. Texts come from the host activity's string constants with bundled
 * resources as fallback. Back, Home and OK all pop the back stack. getWifi starts a Wi-Fi scan,
 * asking for fine location first on API 23 and above. Scanning then continues in
 * onRequestPermissionsResult, and onGetAllNetworksData hides the loading panel when network data
 * arrives.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManagerBuilder;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.optimize.ActWaOptimizedNetwork;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.adapter.ChannelDtsFragmentAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lal.adhish.gifprogressbar.GifView;

public class ActWaChannelDetailsFragment extends Fragment implements ActWaMainActivityListener, Serializable {
    private View root;
    private TextView tvChanneldtsTitle, tvRouterOp, tvImpSpeed;
    private Button okayBtn;
    private GifView pGif;
    private ActWifiManagerBuilder actWifiManagerBuilder;
    private WifiManager wifiManager;
    private RecyclerView recyclerView;
    private ChannelDtsFragmentAdapter channelDtsFragmentAdapter;
    /**
     * Starts as an empty list so the adapter always gets a non-null list, even when no channel
     * data is passed.
     */
    private ArrayList<ActWaOptimizedNetwork> optimizedNetworkList = new ArrayList<>();
    private ActWaUtil actWaUtil;
    private RelativeLayout loading_layout;
    private Context context;
    private ImageView btnAbout, btnHome, btnBack;
    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both texts start empty and are filled in onViewCreated, using the bundled resource whenever
     * no non-empty value is present.
     */
    private String strEnableLoc = "";
    private String strLoaderNull = "";
    private Context baseActivityContext;

    public ActWaChannelDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the activity as context, logs a screen-view analytics event (type 0) and keeps the
     * inflated root for view lookups in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_hs));

        root = inflater.inflate(R.layout.act_wa_fragment_channel_details, container, false);
        return root;
    }

    /**
     * From API 23 location is a runtime permission; this only asks when it is not already granted,
     * and scanning then starts in onRequestPermissionsResult; otherwise scanning starts here.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //ask for permission
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            } else {
                wifiManager.startScan();
            }
        } else {
            wifiManager.startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; any other code falls through with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    wifiManager.startScan();
                } else {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo actWaNetworkScanInfo) {
        // Network data arriving is the signal that loading has finished, so the loader panel is
        // hidden; the data itself is not used here.
        loading_layout.setVisibility(View.GONE);
    }

    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        }

    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiConstants.TO_DIAGNOSTICS = false;
        this.pGif = (GifView) this.root.findViewById(R.id.act_channel_details_progressBar);
        this.loading_layout = this.root.findViewById(R.id.loadingPaneldevice);
        // requireNonNull fails fast if the fragment is not attached, and the cast needs the host
        // to be ActWaSDKHomeMainActivity.
        strLoaderNull = (((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("loader_null"));
        strEnableLoc = strEnableLoc.isEmpty() ? context.getResources().getString(R.string.act_wa_enable_loc) : strEnableLoc;
        strLoaderNull = strLoaderNull.isEmpty() ? context.getResources().getString(R.string.act_wa_loader_null) : strLoaderNull;
        // When the GIF view is missing from the layout, a toast with the loader message is shown
        // instead of the animation.
        if (this.pGif != null) {
            this.pGif.setImageResource(R.drawable.act_wa_rev_loader);
        } else {
            Toast.makeText(context, strLoaderNull, Toast.LENGTH_SHORT).show();
        }
        recyclerView = root.findViewById(R.id.channelList);
        okayBtn = root.findViewById(R.id.btn_done);
        tvChanneldtsTitle = root.findViewById(R.id.txtChanneldtsTitle);
        tvRouterOp = root.findViewById(R.id.router_op);
        tvImpSpeed = root.findViewById(R.id.imp_speed);

        // Each label prefers the activity constant and falls back to the resource string when that
        // constant is empty.
        String ok_text = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("ok");
        String channel_details = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("channel_details");
        String router_op = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("your_wi_fi_channels_have_been_optimized_as_follows");
        String imp_speed = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("this_should_improve_your_speed_and_bandwidth");
        String strOk = ok_text.isEmpty() ? context.getResources().getString(R.string.act_wa_ok) : ok_text;
        String strChannelDetails = channel_details.isEmpty() ? context.getResources().getString(R.string.act_wa_channel_details) : channel_details;
        String strRouter_op = router_op.isEmpty() ? context.getResources().getString(R.string.act_wa_your_wi_fi_channels_have_been_optimized_as_follows) : router_op;
        String strImpSpeed = imp_speed.isEmpty() ? context.getResources().getString(R.string.act_wa_this_should_improve_your_speed_and_bandwidth) : imp_speed;

        okayBtn.setText(strOk);
        tvChanneldtsTitle.setText(strChannelDetails);
        tvRouterOp.setText(strRouter_op);
        tvImpSpeed.setText(strImpSpeed);
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);
            btnAbout.setVisibility(View.GONE);
            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);
            // Both Back and Home only pop this screen, returning to whatever pushed it rather than
            // jumping to the home fragment.
            btnBack.setOnClickListener(view13 -> onBackPressed());
            btnHome.setOnClickListener(view1 -> onBackPressed());
        }
        actWaUtil = new ActWaUtil();
        actWifiManagerBuilder = new ActWifiManagerBuilder();
        // The WifiManager built here is the one getWifi and the permission callback use to start
        // scans, so those calls rely on this step having run.
        wifiManager = actWifiManagerBuilder.create(context);
        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // bundle. A missing or empty "channelDts" leaves the empty list in place.
        if (getArguments().getString("channelDts") != null) {
            String channelDts = getArguments().getString("channelDts");
            if (!channelDts.isEmpty()) {
                // The anonymous TypeToken subclass keeps the full generic type
                // List<ActWaOptimizedNetwork> at runtime, so Gson can build the right element type
                // despite erasure.
                Type listType = new TypeToken<List<ActWaOptimizedNetwork>>() {
                }.getType();
                optimizedNetworkList = new Gson().fromJson(channelDts, listType);
            }
        }
        // Item clicks are given an empty callback, so rows are display-only.
        channelDtsFragmentAdapter = new ChannelDtsFragmentAdapter(optimizedNetworkList, position -> {
        });

        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(channelDtsFragmentAdapter);
        channelDtsFragmentAdapter.notifyDataSetChanged();

        // OK does the same as Back: it pops this entry only while attached.
        okayBtn.setOnClickListener(view12 -> {
            if (isAdded()) {
                getActivity().getSupportFragmentManager()
                        .popBackStack();
            }
        });
    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }


    @Override
    public void onGetSSIDDts(GetSSID getSSIDDts) {
    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails actWaUpdateSSIDDetails) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onOptimizeClick(boolean optimizeClick) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {

    }

    @Override
    public void onGetUserInfo(ActWaUserInfo actWaUserInfo) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }
}
