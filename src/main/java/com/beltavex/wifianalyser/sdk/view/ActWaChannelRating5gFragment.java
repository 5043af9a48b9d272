/*
 * Shows the 5 GHz channels, ranked by how many nearby access points overlap each one. onAttach
 * caches the host activity, and onCreateView logs a screen event. onViewCreated then fetches
 * display strings from that host, falling back to bundled resources, and runs permissionCheck for
 * location, Wi-Fi and a scan. Next it reads the network list from the fragment arguments and
 * passes it to getAccessPointCounts. That method seeds a count map from the channels stored in the
 * database, adds one for every 5 GHz network whose channel span covers a key, sorts the rows and
 * hands them to the adapter.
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
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Depends on being hosted by ActWaSDKHomeMainActivity, which supplies string constants and
 * frequency-to-channel conversion; the bundled string resources serve as fallbacks.
 */
public class ActWaChannelRating5gFragment extends Fragment {

    private WifiManager wifiManager;
    private ActWaDatabaseHelper sqliteDb;
    private ActWifiManager actWifiManager;
    private ActWaUtil actWaUtil;
    private TextView tvChannelRating, tvChannel, tvNumber, tvAccess, tvPoint;
    private RecyclerView channelRatingRecyclerView;
    /**
     * Rows handed to the adapter; getAccessPointCounts clears and rebuilds the list on each call,
     * so it never accumulates rows from earlier runs.
     */
    private final ArrayList<ActWaChannelRatingModel> channelModelArrayList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * answer.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    /**
     * Request code passed to startResolutionForResult when the location settings dialog is shown.
     */
    private final int REQUEST_LOCATION = 200;
    /**
     * Cleared at the start of each count and passed to the adapter together with the rows.
     */
    private final Set<Integer> finalBestChannel = new HashSet<>();
    /**
     * Maps a 5 GHz channel number to the number of listed 5 GHz networks whose start-to-end
     * channel span includes it; its keys come only from database channels numbered 36 or higher.
     */
    private final HashMap<Integer, Integer> noOfAPWith80RSSI = new HashMap<>();
    private ChannelRatingAdapter channelRatingAdapter;
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    private ArrayList<Integer> channel5gList = new ArrayList<>();
    /**
     * context is the activity assigned in onCreateView; baseActivityContext is set in onAttach,
     * which runs earlier.
     */
    private Context context,baseActivityContext;
    private GoogleApiClient googleApiClient;
    /**
     * Start empty so the isEmpty checks in onViewCreated can swap in resource strings when the
     * host supplies none.
     */
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    public ActWaChannelRating5gFragment() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned here because onCreateView runs before onViewCreated, which uses context
        // throughout.
        context= getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_hs));
        return inflater.inflate(R.layout.act_wa_channel_ratings_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets this shared static flag every time the view is created.
        WifiConstants.TO_DIAGNOSTICS=false;

        // The database helper and the host strings are obtained only when a host activity is
        // attached; any exception is printed, and the strings stay empty.
        try {
            if((ActWaSDKHomeMainActivity) baseActivityContext!=null ) {
                sqliteDb = new ActWaDatabaseHelper(getActivity());
                strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any string the host leaves empty is replaced by the bundled resource string, so later
        // toasts use the resource text.
        if (strEnableLoc.isEmpty()) {
            strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
        }
        if(strEnableWifi.isEmpty()){
            strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
        }
        if(strGpsNotSupported.isEmpty()){
            strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
        }

        actWifiManager= new ActWifiManager(context);
        actWaUtil = new ActWaUtil();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Runs before the arguments are read; it may prompt for location and start a scan, but the
        // counts below come from the list passed in the arguments, not from scan results.
        permissionCheck();

        // Expects the "list" argument to hold a serialized ArrayList of ActWaNetworkInfo.
        wifiList = (ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list");
        tvChannelRating = view.findViewById(R.id.txtchannelRating);
        tvChannel = view.findViewById(R.id.channel);
        tvNumber = view.findViewById(R.id.number);
        tvAccess = view.findViewById(R.id.access);
        tvPoint = view.findViewById(R.id.point_count);

        try {
            if((ActWaSDKHomeMainActivity) baseActivityContext!=null ) {
                // Inside the try, so a failure here is only printed and the labels keep their
                // layout text.
                String strChannel_rating = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("channel_rating");
                String strChannel_title = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("channel_title");
                String strNumber = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("number");
                String strNeighbouring = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_neighbouring");
                String strRouterCount = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_router_count");

                // Each label falls back to its resource string when the host returns an empty
                // constant.
                if(strChannel_rating.isEmpty()){
                    strChannel_rating=context.getResources().getString(R.string.act_wa_channel_rating);
                }
                if(strChannel_title.isEmpty()){
                    strChannel_title=context.getResources().getString(R.string.act_wa_channel_title);
                }
                if(strNumber.isEmpty()){
                    strNumber=context.getResources().getString(R.string.act_wa_number);
                }
                if(strNeighbouring.isEmpty()){
                    strNeighbouring=context.getResources().getString(R.string.act_wa_neighbouring);
                }
                if(strRouterCount.isEmpty()){
                    strRouterCount=context.getResources().getString(R.string.act_wa_router_count);
                }
                tvChannelRating.setText(strChannel_rating);
                tvChannel.setText(strChannel_title);
                tvNumber.setText(strNumber);
                tvAccess.setText(strNeighbouring);
                tvPoint.setText(strRouterCount);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Vertical list with a scrollbar that stays visible instead of fading.
        channelRatingRecyclerView = view.findViewById(R.id.recyclerView);
        channelRatingRecyclerView.setVerticalScrollBarEnabled(true);
        channelRatingRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        channelRatingRecyclerView.setLayoutManager(layoutManager);
        channelRatingRecyclerView.setVerticalScrollBarEnabled(true);
        channelRatingRecyclerView.setScrollbarFadingEnabled(false);
        // Counts and binds synchronously, using the argument list alone.
        getAccessPointCounts(wifiList);
    }


    /**
     * Fills the count map and builds the sorted rows. For each network reported as "5 GHz", the
     * host converts its start and end frequencies to channel numbers, and every map key from start
     * to end inclusive gains one. For example, a network spanning channels 36 to 48 adds one to
     * keys 36, 40, 44 and 48 when those are seeded; intermediate numbers such as 37 are skipped
     * because they are not keys.
     */
    private void getAccessPointCounts(ArrayList<ActWaNetworkInfo> wifiList) {
        String startCount = null, endCount = null;
        // The database supplies the candidate channel list; every channel of 36 or above becomes a
        // key with count 0, so channels no network covers still appear as rows.
        channel5gList = sqliteDb.get5gChannelNumber();
        noOfAPWith80RSSI.clear();
        finalBestChannel.clear();

        for (int i = 0; i < channel5gList.size(); i++) {
            // Channels below 36 are excluded, so only 5 GHz channel numbers are ranked.
            if (channel5gList.get(i) >= 36)
                noOfAPWith80RSSI.put(channel5gList.get(i), 0);
        }
        for (int i = 0; i < wifiList.size(); i++) {
            // The band match ignores case; networks in any other band contribute nothing.
            if ("5 GHz".equalsIgnoreCase(wifiList.get(i).getBandWidth())) {
                try{
                    // Conversion needs the fragment added and the host present; an exception
                    // during conversion is printed and the loop continues.
                    if (isAdded() && (ActWaSDKHomeMainActivity) baseActivityContext!=null) {
                        startCount = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getStartFrequency()));
                        if (startCount!=null && !startCount.isEmpty()) {
                            startCount = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getStartFrequency()));
                            endCount = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getEndFrequency()));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Both channel strings must be non-null and non-empty before being parsed as
                // integers.
                if (startCount != null && endCount != null && !startCount.isEmpty() && !endCount.isEmpty()) {
                    int endFreq = Integer.parseInt(endCount);
                    int startFreq = Integer.parseInt(startCount);
                    // The do-while always tests the start channel once; if the end is lower than
                    // the start, for example start 44 and end 40, only key 44 is incremented.
                    int j = startFreq;
                    do {
                        if (noOfAPWith80RSSI.size() > 0) {
                            if (noOfAPWith80RSSI.containsKey(j)) {
                                noOfAPWith80RSSI.put(j, noOfAPWith80RSSI.get(j) + 1);
                            }
                        }
                    } while (++j <= endFreq);
                }
            }
        }

        channelModelArrayList.clear();
        /*
         * sort map in ascending order
         */

        TreeMap<Integer, Integer> sortedMap = new TreeMap<>();
        // TreeMap orders the rows by ascending channel number before the count sort.
        sortedMap.putAll(noOfAPWith80RSSI);
        Set<Map.Entry<Integer, Integer>> set = sortedMap.entrySet();
        Iterator<Map.Entry<Integer, Integer>> iterator = set.iterator();

        while (iterator.hasNext()) {
            ActWaChannelRatingModel channelRatingsModel = new ActWaChannelRatingModel();
            Map.Entry<Integer, Integer> entry = iterator.next();
            Integer key = entry.getKey();
            Integer value = entry.getValue();

            channelRatingsModel.setChannelNum(key);
            channelRatingsModel.setAccessPoint(value);
            channelRatingsModel.setBand("5 GHz");
            channelModelArrayList.add(channelRatingsModel);

        }
        // Exchange sort by ascending access point count, so the least crowded channels come first.
        // It is not stable. For example, counts 2 (ch36), 2 (ch40), 1 (ch44) become ch44, ch40,
        // ch36, so equal counts can lose their channel order.
        for (int i = 0; i < channelModelArrayList.size(); i++) {
            for (int j = i + 1; j < channelModelArrayList.size(); j++) {
                if (channelModelArrayList.get(i).getAccessPoint() > channelModelArrayList.get(j).getAccessPoint()) {
                    ActWaChannelRatingModel tempModel = channelModelArrayList.get(i);
                    channelModelArrayList.set(i, channelModelArrayList.get(j));
                    channelModelArrayList.set(j, tempModel);
                }

            }
        }
        // Tags the adapter with "5g" and passes the row list and the best-channel set by
        // reference.
        channelRatingAdapter = new ChannelRatingAdapter(getActivity(),channelModelArrayList,"5g",finalBestChannel);
        channelRatingRecyclerView.setAdapter(channelRatingAdapter);

    }

    /**
     * Runs in this order: GPS hardware check, then a location settings prompt, then messages about
     * permission or Wi-Fi state. Next comes a runtime permission request and an attempt to turn
     * Wi-Fi on when it is not connected. Last, a scan starts when Wi-Fi is on; otherwise a connect
     * message is shown and fine location is requested if it is not granted.
     */
    private void permissionCheck() {
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        if(!hasGPSDevice(context))
        {
            Toast.makeText( context, "Gps not Supported", Toast.LENGTH_SHORT ).show();
        }

        // The settings dialog is requested only when GPS hardware exists but its provider is
        // disabled.
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && hasGPSDevice(context))
        {
            Log.e("TAG", "Gps already enabled");
            enableLoc();
        }
        else {
            Log.e("TAG", "Gps already enabled");
        }

        String[] permissionLocation = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Without fine location only the location message is shown; the Wi-Fi state message
        // appears only once the permission is held.
        if (!actWaUtil.hasPermissions(context, permissionLocation)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        }else{
            if(!actWifiManager.isWifiOnOrOff()){
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            }
        }
        getWifi();
        if(!actWifiManager.isWifiConnected()) {
            wifiManager.setWifiEnabled(true);
        }
        if(actWifiManager.isWifiOnOrOff())
            wifiManager.startScan();
        else {
            // Uses the host "please_connect_wifi" constant, falling back to the resource string
            // when the host gives none or fails.
            String strPleaseConnectToWifi="";
            try{
                if((ActWaSDKHomeMainActivity) baseActivityContext!=null ) {
                    strPleaseConnectToWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("please_connect_wifi");
                }}catch (Exception e){
                e.printStackTrace();
            }
            if(strPleaseConnectToWifi.isEmpty()){
                strPleaseConnectToWifi=context.getResources().getString(R.string.act_wa_please_connect_wifi);
            }
            Toast.makeText(context, strPleaseConnectToWifi, Toast.LENGTH_SHORT).show();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Reports true only when a location service exists and its provider list includes the GPS
     * provider; a null service or a null list gives false.
     */
    private boolean hasGPSDevice(Context context)
    {
        final LocationManager mgr = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        if ( mgr == null )
            return false;
        final List<String> providers = mgr.getAllProviders();
        if ( providers == null )
            return false;
        return providers.contains( LocationManager.GPS_PROVIDER );
    }

    /**
     * On API 23 and above, requests fine location when it is not granted; the answer arrives in
     * onRequestPermissionsResult under MY_PERMISSIONS_ACCESS_FINE_LOCATION.
     */
    public void getWifi() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);

            }

        }

    }

    /**
     * Builds and connects the Play Services client only once, reconnects it when it is suspended,
     * and logs connection failures. It then asks the settings API whether a high-accuracy request
     * is satisfied.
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
                    .addOnConnectionFailedListener(connectionResult -> Log.d("Location error", "Location error " + connectionResult.getErrorCode())).build();
            googleApiClient.connect();
        }

        // The 30000 ms interval and 5000 ms fastest interval only describe the request being
        // checked; no location updates are requested here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Shows the resolution dialog without an option to permanently dismiss it.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();

            // Only RESOLUTION_REQUIRED is handled; success or an unfixable status does nothing.
            switch (status.getStatusCode()) {

                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        if(getActivity()!=null) {
                            // Skipped when the fragment has no activity; a failure to send the
                            // intent is swallowed.
                            status.startResolutionForResult(Objects.requireNonNull(getActivity()), REQUEST_LOCATION);
                        }
                    } catch (IntentSender.SendIntentException ignored) {

                    }
                    break;


            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the fine location request code is handled. A denial, or empty results from a
        // cancelled request, shows the enable-location message.
        switch (requestCode) {

            case MY_PERMISSIONS_ACCESS_FINE_LOCATION:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                }

        }

    }

    /**
     * Runs before onCreateView and onViewCreated, so baseActivityContext is ready when they read
     * it. The host must be an ActWaSDKHomeMainActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

}
