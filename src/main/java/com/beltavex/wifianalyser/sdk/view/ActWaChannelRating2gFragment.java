/*
 * Rates the 2.4 GHz channels 1 to 13 by how many networks overlap each one and shows them in a
 * list, marking channels with free neighbours as best. When the view is created, it resolves
 * labels from the host activity with resource fallbacks, then runs location and Wi-Fi checks that
 * may prompt the user or start a scan. It then builds the ratings from the network list passed in
 * the fragment arguments. Per-channel counts and the best-channel set are fields that each rating
 * pass clears and refills, then hands to the adapter with the sorted rows. The host activity,
 * captured in onAttach, also supplies the frequency-to-channel mapping.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.model.ActWaChannelRatingModel;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.view.adapter.ChannelRatingAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Fragment for the 2.4 GHz band; its arguments must carry the scanned networks under the key
 * "list".
 */
public class ActWaChannelRating2gFragment extends Fragment {

    private Context context;
    /**
     * Rows handed to the adapter, one per channel, rebuilt and sorted by ascending access-point
     * count on every rating pass.
     */
    private final ArrayList<ActWaChannelRatingModel> channelModelArrayList = new ArrayList<>();
    private ChannelRatingAdapter channelRatingAdapter;
    /**
     * Request code matched in onRequestPermissionsResult to report a denied location permission.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    /**
     * Request code for the location-settings dialog; because the dialog is started on the
     * activity, that result returns to the host activity rather than to this fragment.
     */
    private final int REQUEST_LOCATION = 200;
    /**
     * Built lazily in enableLoc and reused on later calls.
     */
    private GoogleApiClient googleApiClient;
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    private RecyclerView channelRatingRecyclerView;
    private TextView tvChannelRating, tvChannel, tvNumber, tvAccess, tvPoint;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onAttach; source of localized strings and of the frequency-to-channel lookup,
     * null-checked before each use.
     */
    private Context baseActivityContext;
    private ActWaUtil actWaUtil;
    private ActWifiManager actWifiManager;
    private WifiManager wifiManager;
    /**
     * Channels whose own count and the counts of up to two channels on each side are all zero.
     */
    private final Set<Integer> finalBestChannel = new HashSet<>();
    /**
     * Maps a channel number to the count of 2.4 GHz networks whose frequency span covers it; keys
     * 1 to 13 are seeded with zero on each pass, and no signal-level filter is applied.
     */
    private final HashMap<Integer, Integer> noOfAPWith80RSSI = new HashMap<>();


    /**
     * Label texts start empty so that an empty value from the host activity, or a failed lookup,
     * falls back to the bundled resource string.
     */
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "", strChannelRating = "",
            strChannelTitle = "", strNumber = "", strAccess = "", strPointCount = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The host activity becomes the context used by every later method, which relies on it
        // being set before onViewCreated runs.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs an analytics event each time the view is inflated.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_hs));
        return inflater.inflate(R.layout.act_wa_channel_ratings_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Static flag on WifiConstants, cleared each time this page's view is created.
        WifiConstants.TO_DIAGNOSTICS = false;

        // An exception from any lookup is printed and leaves the remaining strings empty, so the
        // checks below replace them with resource strings.
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
                // These lookups cast getActivity() instead of the cached activity; requireNonNull
                // throws when the fragment is detached, and the catch below absorbs it.
                strChannelRating = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("channel_rating");
                strChannelTitle = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("channel_title");
                strNumber = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("number");
                strAccess = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_neighbouring");
                strPointCount = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_router_count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strEnableLoc.isEmpty()) {
            strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
        }

        if (strEnableWifi.isEmpty()) {
            strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
        }

        if (strGpsNotSupported.isEmpty()) {
            strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
        }

        // Raw cast of the serialized argument; getSerializable returns null when the "list" entry
        // is absent.
        wifiList = (ArrayList) getArguments().getSerializable("list");

        tvChannelRating = view.findViewById(R.id.txtchannelRating);
        tvChannel = view.findViewById(R.id.channel);
        tvNumber = view.findViewById(R.id.number);
        tvAccess = view.findViewById(R.id.access);
        tvPoint = view.findViewById(R.id.point_count);

        if (strChannelRating.isEmpty()) {
            strChannelRating = context.getResources().getString(R.string.act_wa_channel_rating);
        }
        if (strChannelTitle.isEmpty()) {
            strChannelTitle = context.getResources().getString(R.string.act_wa_channel_title);
        }
        if (strNumber.isEmpty()) {
            strNumber = context.getResources().getString(R.string.act_wa_number);
        }
        if (strAccess.isEmpty()) {
            strAccess = context.getResources().getString(R.string.act_wa_neighbouring);
        }
        if (strPointCount.isEmpty()) {
            strPointCount = context.getResources().getString(R.string.act_wa_router_count);
        }

        tvChannelRating.setText(strChannelRating);
        tvChannel.setText(strChannelTitle);
        tvNumber.setText(strNumber);
        tvAccess.setText(strAccess);
        tvPoint.setText(strPointCount);

        // A fixed-size vertical list, so adapter changes do not re-measure the RecyclerView
        // itself.
        channelRatingRecyclerView = view.findViewById(R.id.recyclerView);
        channelRatingRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        channelRatingRecyclerView.setLayoutManager(linearLayoutManager);
        channelRatingRecyclerView.setScrollbarFadingEnabled(true);
        channelRatingRecyclerView.setVerticalScrollBarEnabled(false);

        actWifiManager = new ActWifiManager(context);
        actWaUtil = new ActWaUtil();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The checks run first so the user sees any prompts, but the ratings below are built from
        // the argument list whatever their outcome.
        permissionCheck(); //Get the wifi list and perform the scanning basically refresh.
        getAccessPointCounts(wifiList); //Get the wifi list and get the 2.4 GHz access point count.

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not ActWaSDKHomeMainActivity, and
        // every later activity call depends on that type.
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    /**
     * Recounts every channel from scratch, so repeated calls with the same list give the same rows
     * and the same best set.
     */
    private void getAccessPointCounts(ArrayList<ActWaNetworkInfo> wifiList) {
        noOfAPWith80RSSI.clear();
        finalBestChannel.clear();

        String startChannelNumber = null, endChannelNumber = null;
        int strartChannel, endChannel;

        // Seeds channels 1 to 13; channel numbers outside this range from the lookup are dropped
        // by the containsKey check below.
        for (int i = 1; i < 14; i++) {
            noOfAPWith80RSSI.put(i, 0);
        }

        for (int i = 0; i < wifiList.size(); i++) {
            // Only entries whose band text matches "2.4 GHz", ignoring case, are counted.
            if ("2.4 GHz".equalsIgnoreCase(wifiList.get(i).getBandWidth())) {
                if (isAdded()) {
                    try {
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            // Channel numbers come back as strings; a lookup exception is printed
                            // and skipped, leaving the previous values in place.
                            startChannelNumber = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getStartFrequency()));
                            endChannelNumber = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getEndFrequency()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Integer.parseInt throws NumberFormatException on a non-numeric channel string,
                // which ends the method before the adapter is set.
                if ((startChannelNumber != null && endChannelNumber != null) && (!endChannelNumber.isEmpty() && !startChannelNumber.isEmpty())) {
                    strartChannel = Integer.parseInt(startChannelNumber);
                    endChannel = Integer.parseInt(endChannelNumber);

                    // Counts every channel from start to end inclusive: a network spanning
                    // channels 3 to 7 adds one to channels 3, 4, 5, 6 and 7. The do-while always
                    // counts the start channel, even when start exceeds end.
                    do {
                        if ((noOfAPWith80RSSI.size() > 0) && (noOfAPWith80RSSI.containsKey(strartChannel))) {
                            noOfAPWith80RSSI.put(strartChannel, noOfAPWith80RSSI.get(strartChannel) + 1);
                        }
                        strartChannel++;
                    } while (strartChannel <= endChannel);
                }
            }
        }

        channelModelArrayList.clear();
        // The TreeMap copy orders the rows by channel number before the count sort below.
        Map<Integer, Integer> treeMap = new TreeMap<>();
        treeMap.putAll(noOfAPWith80RSSI);

        for (Map.Entry<Integer, Integer> entry : treeMap.entrySet()) {
            ActWaChannelRatingModel channelRatingModel = new ActWaChannelRatingModel();

            Integer key, value;
            key = entry.getKey();
            value = entry.getValue();

            channelRatingModel.setChannelNum(key);
            channelRatingModel.setAccessPoint(value);
            channelRatingModel.setBand("2.4 GHz");

            channelModelArrayList.add(channelRatingModel);
        }

        List<Integer> listKey = new ArrayList<>();
        // The loop bounds come from the first and last keys this key set yields.
        listKey.addAll(noOfAPWith80RSSI.keySet());

        // A channel is best when it and its two neighbours on either side have no access points.
        for (int i = listKey.get(0); i <= listKey.get(listKey.size() - 1); i++) {
            int singCount = 0;
            singCount = noOfAPWith80RSSI.get(i);
            // Missing neighbours count as zero, so edge channels only need the neighbours that
            // exist. With counts 0, 0, 0, 1 on channels 1 to 4, channel 1 qualifies, while channel
            // 2 fails because channel 4 has one network.
            if (singCount == 0) {
                int mCount2 = 0, mCount1 = 0, lCount1 = 0, lCount2 = 0;

                if (noOfAPWith80RSSI.containsKey(i - 2)) {
                    mCount2 = noOfAPWith80RSSI.get(i - 2);
                }
                if (mCount2 != 0) {
                    continue;
                }

                if (noOfAPWith80RSSI.containsKey(i - 1)) {
                    mCount1 = noOfAPWith80RSSI.get(i - 1);
                }

                if (mCount1 != 0) {
                    continue;
                }

                if (noOfAPWith80RSSI.containsKey(i + 1)) {
                    lCount1 = noOfAPWith80RSSI.get(i + 1);
                }

                if (lCount1 != 0) {
                    continue;
                }

                if (noOfAPWith80RSSI.containsKey(i + 2)) {
                    lCount2 = noOfAPWith80RSSI.get(i + 2);
                }

                if (lCount2 != 0) {
                    continue;
                }
                finalBestChannel.add(i);
            }
        }

        if (finalBestChannel.size() > 0) {
            for (Integer integer : finalBestChannel) {
            }
        }
        // Exchange sort by ascending access-point count: each position is compared with every
        // later one and swapped when it holds more. Counts 2, 0, 1 become 0, 2, 1 and then 0, 1,
        // 2. Swaps can break channel order among equal counts: 2, 2, 1 on channels A, B, C ends as
        // C, B, A.
        for (int i = 0; i < channelModelArrayList.size(); i++) {
            for (int j = i + 1; j < channelModelArrayList.size(); j++) {
                if (channelModelArrayList.get(i).getAccessPoint() > channelModelArrayList.get(j).getAccessPoint()) {
                    ActWaChannelRatingModel model = channelModelArrayList.get(i);
                    channelModelArrayList.set(i, channelModelArrayList.get(j));
                    channelModelArrayList.set(j, model);
                }
            }
        }

        // The adapter receives the band tag "2g" and the best set, and a new instance replaces the
        // old one on each call.
        channelRatingAdapter = new ChannelRatingAdapter(getActivity(), channelModelArrayList, "2g", finalBestChannel);
        channelRatingRecyclerView.setAdapter(channelRatingAdapter);
    }

    /**
     * Shows toasts for missing GPS hardware, missing permission or Wi-Fi off, may open the
     * location-settings dialog, requests the permission, turns Wi-Fi on and starts a scan. None of
     * these steps waits for the user.
     */
    private void permissionCheck() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!hasGPSDevice(context)) {
            Toast.makeText(context, strGpsNotSupported, Toast.LENGTH_SHORT).show();
        }

        // The settings prompt runs only when GPS hardware exists but its provider is off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (hasGPSDevice(context)) {
                enableLoc();
            }
        }
        String[] PERMISSIONS_ACT_WA = {Manifest.permission.ACCESS_FINE_LOCATION};

        // At most one of these two toasts shows, because the Wi-Fi state is checked only once the
        // permission is held.
        if (!actWaUtil.hasPermissions(context, PERMISSIONS_ACT_WA)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else if (!actWifiManager.isWifiOnOrOff()) {
            Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
        }

        getWifi();

        // Asks WifiManager to enable Wi-Fi whenever no network is connected, even if Wi-Fi is
        // already on.
        if (!actWifiManager.isWifiConnected()) {
            wifiManager.setWifiEnabled(true);
        }

        // A scan starts only when Wi-Fi is on; otherwise the user is told to connect, and the
        // location permission is requested again if it is still missing.
        if (actWifiManager.isWifiOnOrOff()) {
            wifiManager.startScan();
        } else {
            String strPleaseConnectToWifi = "";
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    strPleaseConnectToWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("please_connect_wifi");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (strPleaseConnectToWifi.isEmpty()) {
                strPleaseConnectToWifi = context.getResources().getString(R.string.act_wa_please_connect_wifi);
            }

            Toast.makeText(context, strPleaseConnectToWifi, Toast.LENGTH_SHORT).show();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Returns false when the location service or its provider list is unavailable; otherwise true
     * only if the GPS provider is among all providers, enabled or not.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
     * Below API 23 nothing is requested, since permissions there are granted at install time.
     */
    public void getWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(context), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Connects the client once, then asks Play services whether high-accuracy location settings
     * are met.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(context))
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(@Nullable Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension so that later settings checks have a
                            // live client.
                            googleApiClient.connect();
                        }
                    }).addOnConnectionFailedListener(connectionResult -> Log.d("Location error", context.getResources().getString(R.string.act_wa_location_error) +
                            connectionResult.getErrorCode())).build();
            googleApiClient.connect();
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30 s interval and 5 s fastest interval only shape the settings being checked; this
        // method does not subscribe to location updates.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown without a never-ask option.
        builder.setAlwaysShow(true); //this is the key ingredient
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();
            // Only RESOLUTION_REQUIRED is handled; success and unresolvable statuses fall through
            // with no action.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.

                    try {
                        // Show the dialog by calling startResolutionForResult().
                        if (getActivity() != null) {
                            // Needs an attached activity: a detached fragment skips the dialog,
                            // and a send failure is ignored.
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_ACCESS_FINE_LOCATION) {
            // An empty result array means the request was cancelled, and it is treated the same as
            // a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
