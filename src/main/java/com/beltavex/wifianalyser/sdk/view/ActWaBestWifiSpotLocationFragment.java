/*
 * Screen where the user keeps a list of rooms and records the signal of the connected Wi-Fi
 * network at each one. onCreateView inflates the layout, and onViewCreated resolves the labels,
 * seeds three default rooms on first use and binds the room list to a RecyclerView adapter. The
 * adapter calls back into editItem, scanItem and deleteItem. scanItem saves the clicked room in
 * fields and asks the host activity to refresh Wi-Fi. The scan result then comes back through
 * onGetAllNetworksData, which picks out the connected network's readings and stores them through
 * generateRunId. After each change the room list is re-read from the SQLite helper, and
 * enableOrDisableFinish recounts the scanned rooms to decide whether Finish is enabled.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.presenter.WifiSpotLocationInterface;
import com.beltavex.wifianalyser.sdk.view.adapter.WifiSpotLocationAdapter;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import lal.adhish.gifprogressbar.GifView;

public class ActWaBestWifiSpotLocationFragment extends Fragment implements WifiSpotLocationInterface, ActWaMainActivityListener {
    /**
     * Number of rooms whose stored signal level is nonzero, recomputed by enableOrDisableFinish;
     * onViewCreated reads it right after that call to decide whether to schedule a Wi-Fi refresh.
     */
    private int scanned = 0;
    private WifiSpotLocationAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * context is set in onCreateView from getActivity(). baseActivityContext is set in onAttach to
     * the host activity and is used for string constants and refreshWifi.
     */
    private Context context,baseActivityContext;
    /**
     * Never edited in place: every change replaces it with a fresh read from the room table and
     * hands the new list to the adapter through update.
     */
    private ArrayList<ActWaRoomModel> roomModelArrayList;
    private RelativeLayout layout_loading;
    private TextView title_wifi_sport;
    private Button button_addRoom, button_finish;
    private ActWaDatabaseHelper sqliteDb;
    private GifView pGif;
    /**
     * Filled by scanItem and read by onGetAllNetworksData, because the scan result callback does
     * not say which room started the scan.
     */
    private int clickedRunId,clickedPositionID;
    /**
     * clcikedBtnName holds the clicked room's name. The label fields start empty, and an empty
     * value later means the activity supplied nothing, so the bundled string resource is used
     * instead.
     */
    private String clcikedBtnName,strTagLocation  = "",strLoaderNull  = "",strRoom1  = "",strRoom2  = "",strRoom3  = "",strEnableLoc  = "", strEnableWifi  = "",strGpsNotSupported = "",strRoom="";
    private String username = "";
    private ImageView btnHome,btnBack,imgInfo,btnAbout;
    private View root;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Fine location must be granted before any add, edit, scan or delete goes ahead; otherwise
     * only a toast is shown.
     */
    private String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Created lazily by enableLoc on its first call and reused on later calls.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code passed to startResolutionForResult, so the location settings dialog result
     * reaches the activity under this code.
     */
    private final int REQUEST_LOCATION = 200;
    private ActWaUtil actWaUtil;
    private ActWifiManager actWifiManager;
    /**
     * Optional minus sign, digits, then an optional dot with more digits. With matches() the whole
     * string must fit, so "5", "-3" and "2.5" pass while "5a" and "" fail.
     */
    private final Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Runs after onCreateView, so root and context are already set here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets this shared static flag every time this screen's view is created.
        WifiConstants.TO_DIAGNOSTICS = false;
        if (isAdded()) {
            try {

                // If baseActivityContext is not the expected activity type, the cast throws and
                // the catch prints it. Every label then stays empty and falls back to resources
                // below.
                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                    strTagLocation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("tag_your_location");
                    strLoaderNull = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_null");
                    strRoom1 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_master_bedroom");
                    strRoom2 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_hall");
                    strRoom3 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("room3");
                    strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                    strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                    strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
                    strRoom = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("room");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A label is still empty when the activity was missing, the lookup threw, or the
            // constant itself came back empty; in each case the string resource is used.
            if (strEnableLoc.isEmpty())
                strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
            if (strEnableWifi.isEmpty())
                strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
            if (strGpsNotSupported.isEmpty())
                strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
            if (strTagLocation.isEmpty())
                strTagLocation = context.getResources().getString(R.string.act_wa_tag_your_location);
            if (strLoaderNull.isEmpty())
                strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
            if (strRoom1.isEmpty())
                strRoom1 = context.getResources().getString(R.string.act_wa_master_bedroom);
            if (strRoom2.isEmpty())
                strRoom2 = context.getResources().getString(R.string.act_wa_hall);
            if (strRoom3.isEmpty())
                strRoom3 = context.getResources().getString(R.string.act_wa_room3);
            if (strRoom.isEmpty())
                strRoom = context.getResources().getString(R.string.act_wa_room);

            // The header buttons belong to the activity layout, not to this fragment's root, so
            // they are found through getActivity().
            btnAbout = (ImageView) getActivity().findViewById(R.id.about_button);
            username = ActWaLocalStore.getUserName(context);
            // A stored user name hides the about button; with no user name it is shown.
            if (!username.isEmpty()) {
                btnAbout.setVisibility(View.GONE);


            } else {
                btnAbout.setVisibility(View.VISIBLE);

            }
            btnHome = (ImageView) getActivity().findViewById(R.id.home_button);
            btnBack = (ImageView) getActivity().findViewById(R.id.back_button);

            btnBack.setVisibility(View.VISIBLE);
            // Logs the analytics event first, then pops the back stack.
            btnBack.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfc_back));
                onBackPressed();
            });
            sqliteDb = new ActWaDatabaseHelper(getActivity());


        }


        // root is the view inflated and stored by onCreateView.
        pGif = root.findViewById(R.id.wifi_location_progressBar);
        layout_loading = (RelativeLayout) root.findViewById(R.id.loadingPanelwifiLoocation);
        imgInfo = (ImageView) root.findViewById(R.id.img_info);

        // Replaces this fragment inside its parent container and adds the change to the back
        // stack, so Back returns to this screen.
        imgInfo.setOnClickListener(v -> {
            ActWaBestWifiFinderFragment fragment = new ActWaBestWifiFinderFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace
                            (((ViewGroup) (getView().getParent())).getId(), fragment, "findThisFragment")
                    .addToBackStack(null).commit();

        });
        // The loading panel stays hidden until scanItem shows it.
        layout_loading.setVisibility(View.GONE);

        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        btnHome.setOnClickListener(v ->
        {
            moveToHome();
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfc_home));
        });
        new ActWifiManager(context).getConnectedNetworkInfo(context);
        // Only when both the run and room tables are empty, meaning the screen has never been
        // used, are the three default rooms inserted. Otherwise existing data is kept.
        if (sqliteDb.getRunTableCount() == 0 && sqliteDb.getRoomTableCount() == 0) {
            sqliteDb.insertRooms(strRoom1, 0, null, 0, "");
            sqliteDb.insertRooms(strRoom2, 0, null, 0, "");
            sqliteDb.insertRooms(strRoom3, 0, null, 0, "");

        }

        button_finish = (Button) root.findViewById(R.id.button_finish);
        // Disabled first, then enableOrDisableFinish re-enables it if any room already has a
        // reading.
        button_finish.setEnabled(false);
        roomModelArrayList = sqliteDb.getAllRoomData();
        enableOrDisableFinish();
        // If at least one room has a reading, the activity is asked to refresh Wi-Fi one second
        // later. The timer runs off the main thread, and isAdded is checked again because the
        // fragment may have been detached by then.
        if (scanned > 0) {

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isAdded()) {
                        try {

                            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }, 1000);


        }

        // The click handlers and adapter callbacks below use these helpers, so they have to exist
        // before the listeners are set.
        actWaUtil = new ActWaUtil();
        actWifiManager = new ActWifiManager(context);

        if (isAdded()) {
            recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
            // The fragment passes itself as the WifiSpotLocationInterface, so row actions in the
            // list come back as editItem, scanItem and deleteItem.
            adapter = new WifiSpotLocationAdapter(getActivity(), roomModelArrayList, this, context, mFirebaseAnalytics);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }


        // Button and title labels use the same lookup as above: first the activity's string
        // constant, then the string resource.
        String strAddRoom = "",  strFinish = "" ,strBestwifiSpotFinder = "";

        try {

            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {

                 strAddRoom = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("add_Room");
                 strFinish = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("finish");
                 strBestwifiSpotFinder = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("best_wifi_spot_finder");

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }



        if (strAddRoom.isEmpty())
            strAddRoom = context.getResources().getString(R.string.act_wa_add_Room);
        if (strFinish.isEmpty())
            strFinish = context.getResources().getString(R.string.act_wa_finish);
        if (strBestwifiSpotFinder.isEmpty())
            strBestwifiSpotFinder = context.getResources().getString(R.string.act_wa_best_wifi_spot_finder);

        button_addRoom = (Button) root.findViewById(R.id.button_addRoom);
        button_addRoom.setText(strAddRoom);
        button_finish.setText(strFinish);
        // view is the same object as root, because onCreateView returned root.
        title_wifi_sport = (TextView) view.findViewById(R.id.title_wifi_sport);
        title_wifi_sport.setText(strBestwifiSpotFinder);

        // Puts the current room list into the completion fragment's arguments under "roomList" and
        // shows that fragment in the same container, on the back stack.
        button_finish.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfc_finishbtn));
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomList", roomModelArrayList);
            ActWaBestWifiSpotFinderCompleteFragment fragment = new ActWaBestWifiSpotFinderCompleteFragment();
            fragment.setArguments(bundle);
            if (isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().replace
                                (((ViewGroup) (getView().getParent())).getId(), fragment, "findThisFragment")
                        .addToBackStack(null).commit();
            }
        });

        // Adds a room only when location permission is granted and Wi-Fi is on. The new name is
        // built from the last room's name, as described below.
        button_addRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfc_addroombtn));


                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                } else {

                    if (!actWifiManager.isWifiOnOrOff()) {
                        Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                    } else {

                        // New room number follows the last room's number, or the room count if it has none
                        int getRoomCount = 0;
                        if (sqliteDb.getRoomTableCount() > 0) {

                            // The list is re-read from the room table after every change, so a
                            // nonzero table count is expected to mean the list has a last entry.
                            String lastCurrentRoomTitle = roomModelArrayList.get(roomModelArrayList.size() - 1).getRoomName();

                            // The number is taken from the second word of the last room's name.
                            // For example, "Room 4" gives "Room 5". "Hall" gives the list size
                            // plus one, so with 3 rooms it becomes "Room 4". A decimal or a number
                            // too large for an int also falls back to the list size.
                            if (lastCurrentRoomTitle.contains(" ")) {
                                // split(" ") works on single spaces. "Living Room 3" gives
                                // ["Living","Room","3"], and "Room" is not numeric, so the size
                                // fallback is used. "Room  4" with two spaces gives an empty
                                // second word. "Room " gives a single element, because trailing
                                // empty strings are dropped.
                                String str[] = lastCurrentRoomTitle.split(" ");
                                if (str.length > 1) {
                                    if (str[1].length() > 0) {
                                        // Any whole match counts, including a negative one: "Room
                                        // -2" parses to -2 and produces "Room -1".
                                        if (isNumeric(str[1])) {
                                            try {
                                                getRoomCount = Integer.parseInt(str[1]);
                                            } catch (NumberFormatException e) {
                                                getRoomCount = roomModelArrayList.size();
                                            }
                                            getRoomCount = getRoomCount + 1;
                                            sqliteDb.insertRooms(strRoom + " " + getRoomCount, 0, null, 0, "");
                                        } else {
                                            getRoomCount = roomModelArrayList.size();
                                            getRoomCount = getRoomCount + 1;
                                            sqliteDb.insertRooms(strRoom + " " + getRoomCount, 0, null, 0, "");
                                        }

                                    } else {
                                        getRoomCount = roomModelArrayList.size();
                                        getRoomCount = getRoomCount + 1;
                                        sqliteDb.insertRooms(strRoom + " " + getRoomCount, 0, null, 0, "");
                                    }
                                } else {
                                    getRoomCount = roomModelArrayList.size();
                                    getRoomCount = getRoomCount + 1;
                                    sqliteDb.insertRooms(strRoom + " " + getRoomCount, 0, null, 0, "");
                                }


                            } else {
                                getRoomCount = roomModelArrayList.size();
                                getRoomCount = getRoomCount + 1;
                                sqliteDb.insertRooms(strRoom + " " + getRoomCount, 0, null, 0, "");
                            }


                        } else {
                            // With an empty room table, the first default room name is inserted
                            // instead of a numbered one.
                            sqliteDb.insertRooms(strRoom1, 0, null, 0, "");
                        }
                        // The whole list is re-read and redrawn, because the new row's position
                        // comes from the database.
                        roomModelArrayList = sqliteDb.getAllRoomData();
                        adapter.update(roomModelArrayList);
                        adapter.notifyDataSetChanged();

                    }


                }

            }
        });

    }

    /**
     * Sets context before onViewCreated needs it, logs the screen view and shows the activity
     * header. The layout is inflated without attaching it to the container, and root is kept for
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_bestwifilocationscreen));
        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();


        root = inflater.inflate(R.layout.act_wa_fragment_best_wifi_location, container, false);
        return root;
    }

    /**
     * Called by the adapter when a room is renamed. A name that already exists in the room table
     * is ignored. If the room already has a run, that run and the room's run link are deleted, and
     * generateRunId creates a new run with the passed readings. Otherwise the room row is updated
     * in place and the list is reloaded.
     */
    @Override
    public void editItem(int position, String roomName, int runId, final int signalLevel, int rssi, String linkSpeed) {


        if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else {

            if (!actWifiManager.isWifiOnOrOff()) {
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            } else {
                boolean result = sqliteDb.CheckRoomNameExistsOrNot(roomName);
                if (!result) {
                    if (runId != 0) {
                        sqliteDb.deleteRoomAndRunId(runId);
                        generateRunId(position, roomName, runId, signalLevel, rssi, linkSpeed);
                    } else {
                        sqliteDb.updateRoom(position, roomName, runId, signalLevel, rssi, linkSpeed);
                        roomModelArrayList = sqliteDb.getAllRoomData();
                        adapter.update(roomModelArrayList);
                    }
                }

                // The row is rebound in every Wi-Fi-on case, including a rejected duplicate name,
                // in which case it shows the unchanged data.
                adapter.notifyItemChanged(position);
            }


        }


    }

    /**
     * Starts a reading for one room. The loading panel is hidden again if permission or Wi-Fi is
     * missing. The readings themselves arrive later through onGetAllNetworksData.
     */
    @Override
    public void scanItem(int position, String roomName, int runId, final int signalLevel, int rssi, String linkSpeed) {

        if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else {

            if (!actWifiManager.isWifiOnOrOff()) {
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            } else {

                LocationManager locationManager = (LocationManager)
                        context.getSystemService(Context.LOCATION_SERVICE);


                // A device with no GPS provider gets a toast, but the scan still goes ahead.
                if (!hasGPSDevice(context)) {
                    Toast.makeText(context, strGpsNotSupported, Toast.LENGTH_SHORT).show();
                }


                // If GPS hardware exists but is switched off, the panel stays hidden and enableLoc
                // asks the user to turn location on. The scan request below is still sent.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
                    layout_loading.setVisibility(View.GONE);
                    enableLoc();

                } else {
                    layout_loading.setVisibility(View.VISIBLE);
                }

                // Remembers which room to update when the scan result arrives.
                clickedPositionID = position;
                clickedRunId = runId;
                clcikedBtnName = roomName;
                // Both buttons stay disabled until onGetAllNetworksData re-enables them, so rooms
                // cannot be added or the screen finished while a scan is pending.
                button_addRoom.setEnabled(false);
                button_finish.setEnabled(false);
                if (isAdded()) {
                    try {

                        if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity) getActivity()).refreshWifi();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                    }
                }, 1000);

            }


        }

    }

    /**
     * Removes the room's run when it has one, then deletes the room row identified by the
     * adapter's position. The list is reloaded and the Finish state recomputed, because a deleted
     * room may have been the only scanned one.
     */
    @Override
    public void deleteItem(int position, int runId) {

        if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else {

            if (!actWifiManager.isWifiOnOrOff()) {
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            } else {

                if (runId != 0) {
                    sqliteDb.deleteRoomAndRunId(runId);
                }

                sqliteDb.deleteRoomFromRoomTable(position);
                roomModelArrayList = sqliteDb.getAllRoomData();
                enableOrDisableFinish();
                adapter.update(roomModelArrayList);
            }

        }

    }

    /**
     * Stores the host activity cast to ActWaSDKHomeMainActivity; any other host type makes this
     * cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSIDModel) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateroutermodel) {

    }

    @Override
    public void onGetSSIDDts(GetSSID wifiNamemodel) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails updateroutermodel) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {

    }

    /**
     * Returns false when there is no location service or no provider list. getAllProviders
     * includes disabled providers, so this reports whether a GPS provider exists, not whether it
     * is switched on.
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
     * Checks whether the device location settings meet a high-accuracy request. When they can be
     * fixed by the user, the system dialog is shown through the activity.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            // The client is built and connected once. It reconnects when its connection is
            // suspended, and a failed connection is only logged with its error code.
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
                    .addOnConnectionFailedListener(connectionResult -> Log.d("Location error", context.getResources().getString(R.string.act_wa_location_error) + connectionResult.getErrorCode())).build();
            googleApiClient.connect();
        }

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 30 * 1000 = 30000 ms and the fastest interval is 5 * 1000 = 5000 ms. The
        // request is only used to describe the needed settings for the check.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks for the settings dialog to be offered without a "never" choice.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();
            // Only RESOLUTION_REQUIRED is handled. Success and every other status code fall
            // through with no action.
            switch (status.getStatusCode()) {

                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Without an attached activity the dialog cannot be started, so it is
                        // skipped.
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
     * Delivered by the host activity with a full scan result. It re-enables both buttons, finds
     * the scanned entry whose MAC address matches the connected network, and stores its readings
     * for the room that scanItem remembered.
     */
    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo scannedNetworkInfo) {
        button_addRoom.setEnabled(true);
        button_finish.setEnabled(true);
        ArrayList<ActWaNetworkInfo> allNetworkinfolist = scannedNetworkInfo.getNetworkinfo();
        ActWaConnectedNetworkWifi connectedNetwork = new ActWifiManager(context).getConnectedNetworkInfo(context);

        connectedNetwork.getSSID().replace("\"", "");

        String macAdress = connectedNetwork.getMacAddress();
        // A link speed of 72, for example, is stored as "72mbps".
        String connectedWifiLinkSpeed = connectedNetwork.getLinkSpeed() + "mbps";
        int signalLevel = 0, rssi = 0;
        for (int i = 0; i < allNetworkinfolist.size(); i++) {
            // MAC addresses are compared case-insensitively. If several entries match, the last
            // one wins; if none match, signalLevel stays 0 and the room counts as unscanned in
            // enableOrDisableFinish.
            if (connectedNetwork != null && connectedNetwork.getSSID() != null && macAdress.equalsIgnoreCase(allNetworkinfolist.get(i).getMacAddress())) {
                if (connectedNetwork.getLinkSpeed() != null) {
                    // The signal level and RSSI arrive as strings and are parsed to int here.
                    int strSignal = Integer.parseInt(allNetworkinfolist.get(i).getSignalLevel());
                    int rssiValue = Integer.parseInt(allNetworkinfolist.get(i).getRssi());
                    signalLevel = strSignal;
                    rssi = rssiValue;
                }
            }
        }
        // Uses the position, room name and run id saved by scanItem.
        generateRunId(clickedPositionID, clcikedBtnName, clickedRunId, signalLevel, rssi, connectedWifiLinkSpeed);
        layout_loading.setVisibility(View.GONE);
        // Stores "no" as the reload flag once the reading has been saved.
        ActWaLocalStore.setIsReload(getActivity(),"no");
    }

    @Override
    public void onOptimizeClick(boolean isEnable) {

    }

    /**
     * Creates a run when the room name is not in the room table or the room has no run yet (runId
     * 0). The new row id links the room to the run along with its readings. An id of -1 is treated
     * as a failed insert and only produces a toast.
     */
    private void generateRunId(int position, String lastCurrentRoomTitle, int runId, int connectedWifiSignalLevel, int signalQuality, String connectedWifiLinkSpeed) {
        boolean result = sqliteDb.CheckRoomNameExistsOrNot(lastCurrentRoomTitle);
        if (!result || runId == 0) {
            long id = sqliteDb.insertRuns(lastCurrentRoomTitle);
            if (id != -1) {
                // The long row id is narrowed to int to match the int run ids used across this
                // screen.
                int generatedId = (int) id;
                sqliteDb.updateRoom(position, lastCurrentRoomTitle, generatedId, connectedWifiSignalLevel, signalQuality, connectedWifiLinkSpeed);

            } else {
                try {

                    if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        // The activity's string is used first, and the resource string only if
                        // that one is empty.
                        String strLoadertryagaininsert = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("try_again_insert");

                        if (strLoadertryagaininsert.isEmpty())
                            strLoadertryagaininsert = context.getResources().getString(R.string.act_wa_try_again_insert);

                        Toast.makeText(context, strLoadertryagaininsert, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
        // Signal values are written to the room at the position argument.
        sqliteDb.updateSignalLevelById(position, connectedWifiSignalLevel, signalQuality, connectedWifiLinkSpeed);
        // The list is reloaded after the writes, so the adapter and the Finish check both see the
        // stored readings.
        roomModelArrayList = sqliteDb.getAllRoomData();
        adapter.update(roomModelArrayList);
        adapter.notifyDataSetChanged();

        enableOrDisableFinish();
    }

    /**
     * Does nothing when the fragment is no longer attached.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Passes the stored user name to the home fragment under "username". The replacement is not
     * added to the back stack, so Back does not return here.
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        String num = ActWaLocalStore.getUserName(context);
        bundle.putString("username", num);
        ActWaHomeFragment homeFragment = new ActWaHomeFragment();
        homeFragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(((ViewGroup) (getView().getParent())).getId(), homeFragment, "ActWaHomeFragment");
        ft.commit();
    }

    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {

    }

    /**
     * Returns false for null; otherwise the whole string must match the pattern. "12" and "-1.5"
     * give true, while "12b" and "" give false.
     */
    public boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        return pattern.matcher(strNum).matches();
    }

    /**
     * An empty list disables Finish with a grey tint and leaves scanned unchanged. Otherwise
     * scanned counts the rooms with a nonzero signal level: levels 0, 2 and 0 give 1, which
     * enables Finish with the red tint.
     */
    private void enableOrDisableFinish() {
        if (roomModelArrayList.size() == 0) {
            button_finish.setEnabled(false);
            button_finish.setBackgroundResource(R.drawable.wifi_update_button_color);
            button_finish.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_grey_border)));
        } else {
            scanned = 0;
            for (int i = 0; i < roomModelArrayList.size(); i++) {
                if (roomModelArrayList.get(i).getSignalLevel() != 0) {
                    scanned = scanned + 1;
                }
            }

            if (scanned > 0) {
                button_finish.setEnabled(true);
                button_finish.setBackgroundResource(R.drawable.wifi_update_button_color);
                button_finish.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_red_color)));
            } else {
                button_finish.setEnabled(false);
                button_finish.setBackgroundResource(R.drawable.wifi_update_button_color);
                button_finish.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_grey_border)));
            }

        }
    }
}
