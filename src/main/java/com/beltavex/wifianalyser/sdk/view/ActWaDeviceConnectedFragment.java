/*
 * Fetches the devices connected to the user's network and lists them with a count, then fills in
 * each device's type name and image from a device-type catalogue. When the view is created, the
 * fragment checks location permission and Wi-Fi state and then calls apiCall. Its callback first
 * renders the reply through onConnectedDevices, which builds allConnectedDeviceList. It then loads
 * the catalogue, either from a local database cached per app version or from a remote call, and
 * combineAcsDevices merges the two. That order matters, because combineAcsDevices reads the list
 * that onConnectedDevices has just built. Tapping a device opens a detail fragment that carries
 * the device, the catalogue and the last signal strength received.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.listeners.ResponseCallback;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.DeviceItemClicked;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesDataModel;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesList;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.updateacsdevices.UpdatedAcsDataModel;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.portauthority.activity.ActWaNonAcsDeviceConnectedActivity;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.adapter.DeviceConnectedExpandableAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

/**
 * Besides acting as a Fragment, it serves as the listener for several result callbacks, for device
 * item clicks and for signal strength reports. Of the listener methods, only onGetAllNetworksData,
 * onSignalStrength and onItemClick do anything.
 */
public class ActWaDeviceConnectedFragment extends Fragment implements ActWaMainActivityListener, Serializable, DeviceItemClicked<NW>, SendSignalStrength {

    private static final String TAG = "ActWaDeviceConnectedFra";
    private NW[] dataArray;
    private ImageView btnHome, btnBack, btnAbout;
    private RecyclerView recyclerView;
    private Context context, baseActivityContext;
    private GifView pGif;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView txt_deviceConnected, txt_error_msg, look_device_text;
    private RelativeLayout loading_layout;
    private View root;
    private LinearLayout llDeviceConnected, lly_look_device, lly_connceted_device;
    /**
     * Header text for connected devices. It comes from the host activity's string constants when
     * those supply it, and otherwise from the packaged resource.
     */
    private String strDeviceConnected = "";
    private int clickedPosition;
    private ActWaUtil actWaUtil;
    TextView networkname;
    private String username = "";
    /**
     * Fine location is checked before the first load and before each refresh. No load is started
     * when it is not granted.
     */
    private String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};
    private SwipeRefreshLayout pullToRefresh;
    ActWaDatabaseHelper actWaDatabaseHelper;
    /**
     * An empty value means the host activity gave no text for that key. onViewCreated replaces
     * each empty value with the matching resource string.
     */
    private String strSomethingWentError = "", strLoaderNull = "", devices_scanning = "";
    /**
     * Device-type catalogue used to resolve each device's deviceTypeId. It stays null until it is
     * loaded from the local database or the remote call, and a failed or empty fetch leaves it as
     * it was.
     */
    List<SelectedDevicesDataModel> selectedDevicesDataModels;
    List<UpdatedAcsDataModel> updatedAcsDataModels;
    /**
     * Merged device list from the most recent successful reply. onConnectedDevices resets it to
     * null and rebuilds it, and it stays null when the reply carried no lists.
     */
    List<NW> allConnectedDeviceList = null;
    DeviceConnectedExpandableAdapter deviceConnectedExpandableAdapter;
    /**
     * version is compared with the version stored on cached catalogue rows, and userType chooses
     * what a pull-to-refresh does. signalstrength holds the last value passed to onSignalStrength.
     */
    String version, userType,signalstrength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast on the next line assumes the host is ActWaSDKHomeMainActivity, and any other
        // host throws ClassCastException here.
        WifiConstants.TO_DIAGNOSTICS = false;
        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();
        // Stored so that later callbacks and the adapter can use the activity context without
        // calling getActivity again.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_connecteddevices));
        // Asks for the Database singleton before the layout is inflated. Any failure is only
        // printed, and the view is still built.
        checkDatabase();
        root = inflater.inflate(R.layout.act_wa_responsive_device_connected, container, false);
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onViewCreated, so the string lookups in
        // onViewCreated can use this reference.
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // root is the same view that onCreateView returned and that arrives here as view. All
        // lookups go through it.
        pGif = root.findViewById(R.id.act_device_connected_progressBar);
        loading_layout = root.findViewById(R.id.loadingPaneldevice);
        networkname = root.findViewById(R.id.networkname);
        actWaDatabaseHelper = new ActWaDatabaseHelper(context);
        version = ActWaLocalStore.getDeviceVersion(context);
        userType = ActWaLocalStore.getactWaUserType(requireContext());

        // If getStringConstant throws, the strings keep their empty defaults, and the fallbacks
        // below then supply resource text.
        try {
            if ((baseActivityContext != null ? (ActWaSDKHomeMainActivity) baseActivityContext : null) != null) {
                strSomethingWentError = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("error_msg");
                strLoaderNull = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_null");
                strDeviceConnected = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("device_connected");
                devices_scanning = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("devices_scanning");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If, for example, the host returns an empty string for "error_msg", the packaged
        // act_wa_error_msg text is used instead.
        if (strSomethingWentError.isEmpty()) {
            strSomethingWentError = context.getResources().getString(R.string.act_wa_error_msg);
        }

        if (strLoaderNull.isEmpty()) {
            strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
        }

        if (strDeviceConnected.isEmpty()) {
            strDeviceConnected = context.getResources().getString(R.string.act_wa_device_connected);
        }

        if (devices_scanning.isEmpty()) {
            devices_scanning = context.getResources().getString(R.string.look_device);
        }

        // The loader GIF is set only when the view exists. A missing view shows the loader-null
        // text as a toast.
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        } else {
            Toast.makeText(context, strLoaderNull, Toast.LENGTH_SHORT).show();
        }

        txt_deviceConnected = root.findViewById(R.id.device_connected);
        txt_error_msg = root.findViewById(R.id.error_text);
        llDeviceConnected = root.findViewById(R.id.device_connect_layout);
        lly_connceted_device = root.findViewById(R.id.lly_connceted_device);
        lly_look_device = root.findViewById(R.id.lly_look_device);
        look_device_text = root.findViewById(R.id.look_device_text);
        final String netWorkName = ActWaLocalStore.getNetWorkName(requireContext());
        networkname.setText(netWorkName);
        look_device_text.setText(devices_scanning);
        // The username comes from the arguments, when given. It is passed to each remote call and
        // handed back when moving to the home fragment.
        if (getArguments() != null && getArguments().getString("username") != null) {
            username = getArguments().getString("username");
        }

        pullToRefresh = root.findViewById(R.id.pullToRefresh);
        actWaUtil = new ActWaUtil();
        ActWifiManager actWifiManager = new ActWifiManager(context);

        // On entry, a missing permission or Wi-Fi being off only stops the refresh indicator and
        // shows a toast.
        if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            Toast.makeText(context, getResources().getString(R.string.act_wa_enable_loc), Toast.LENGTH_SHORT).show();
            pullToRefresh.setRefreshing(false);
        } else if (!actWifiManager.isWifiOnOrOff()) {
            pullToRefresh.setRefreshing(false);
            Toast.makeText(context, getResources().getString(R.string.act_wa_enable_wifi), Toast.LENGTH_SHORT).show();
        }

        // Loading starts only when permission is granted and Wi-Fi is on. The same two checks come
        // first, in the same order.
        try {
            if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                Toast.makeText(context, getResources().getString(R.string.act_wa_enable_loc), Toast.LENGTH_SHORT).show();
            } else if (!actWifiManager.isWifiOnOrOff()) {
                Toast.makeText(context, getResources().getString(R.string.act_wa_enable_wifi), Toast.LENGTH_SHORT).show();
            } else {
                apiCall();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }

        // Pull-to-refresh has four outcomes. Non-"Acs" users leave this screen for a separate
        // activity. Otherwise, a missing permission or Wi-Fi being off stops the spinner, and only
        // when both checks pass is the load repeated.
        pullToRefresh.setOnRefreshListener(() -> {
            if (!userType.equalsIgnoreCase("Acs")) {
                // This fragment is popped from the back stack first, so returning from the started
                // activity does not come back to this list.
                onBackPressed();
                startActivity(new Intent(getContext(), ActWaNonAcsDeviceConnectedActivity.class));
            } else if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                pullToRefresh.setRefreshing(false);
                Toast.makeText(context, getResources().getString(R.string.act_wa_enable_loc), Toast.LENGTH_SHORT).show();
            } else if (!actWifiManager.isWifiOnOrOff()) {
                pullToRefresh.setRefreshing(false);
                Toast.makeText(context, getResources().getString(R.string.act_wa_enable_wifi), Toast.LENGTH_SHORT).show();
            } else {
                // apiCall uses requireContext, which throws once the fragment is detached, so a
                // detached fragment only hides the loading panel.
                if (isAdded()) {
                    try {
                        apiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loading_layout.setVisibility(View.GONE);
                }
            }
        });

        // The back, home and about buttons belong to the activity's shared header. This screen
        // hides about and shows back.
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);
            btnAbout.setVisibility(View.GONE);
            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);

            btnBack.setOnClickListener(view1 -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cd_back));
                onBackPressed();
            });

            btnHome.setOnClickListener(view1 -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cd_home));
                moveToHome();
            });
        }
    }

    /**
     * Pops the top back-stack entry, which returns to whatever screen added this fragment. Nothing
     * happens when there is no activity.
     */
    public void onBackPressed() {
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Replaces this fragment's container with a new home fragment that carries the username. The
     * transaction is added to the back stack, so pressing back returns here.
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);

        Fragment homefragment = new ActWaHomeFragment();
        homefragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The container id is taken from the parent of this fragment's view, so the view must
        // still be attached when home is pressed.
        transaction.replace(((ViewGroup) getView().getParent()).getId(), homefragment, "ActWaHomeFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo scanInfo) {
        pullToRefresh.setRefreshing(false);
        ActWaLocalStore.setIsReload(getActivity(), "no");
    }

    /**
     * Renders one reply in one of three ways. A null reply shows the generic error, code 203 shows
     * the server's message, and any other code merges the per-network lists and shows them.
     */
    private void onConnectedDevices(ConnectedDevices connectedDevices) {
        if (connectedDevices != null) {
            lly_connceted_device.setVisibility(View.VISIBLE);
            lly_look_device.setVisibility(View.GONE);
            recyclerView = root.findViewById(R.id.connected_recyclerview);

            // Code 203 is treated as an error, even though a reply object arrived.
            if (connectedDevices.getCode() == 203) {
                txt_deviceConnected.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);

                if (connectedDevices.getMessage() != null) {
                    txt_error_msg.setText(connectedDevices.getMessage());
                    Toast.makeText(context, connectedDevices.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    txt_error_msg.setText(strSomethingWentError);
                }
            } else {
                txt_deviceConnected.setVisibility(View.VISIBLE);
                txt_error_msg.setVisibility(View.GONE);
                allConnectedDeviceList = null;
                if (connectedDevices.getNW1() != null) {
                    // The first non-null list is adopted by reference, and later lists are
                    // appended to it with addAll. That mutates the response's own list, so it must
                    // be a mutable list. The field is reset before this, so if every list in a
                    // reply is null, no devices are shown.
                    allConnectedDeviceList = connectedDevices.getNW1();
                }

                // For example, if NW1 holds 3 devices, NW2 is null and Ethernet holds 2, all 5 end
                // up in NW1's list and the header reads "5" followed by the label.
                if (connectedDevices.getNW2() != null) {
                    if (allConnectedDeviceList != null) {
                        allConnectedDeviceList.addAll(connectedDevices.getNW2());
                    } else {
                        allConnectedDeviceList = connectedDevices.getNW2();
                    }
                }

                if (connectedDevices.getEthernet() != null) {
                    if (allConnectedDeviceList != null) {
                        allConnectedDeviceList.addAll(connectedDevices.getEthernet());
                    } else {
                        allConnectedDeviceList = connectedDevices.getEthernet();
                    }
                }

                String devices_Connected = "";
                // The label is resolved only while the fragment is attached. Otherwise it stays
                // empty and the header shows just the count and a space.
                if (isAdded()) {
                    try {
                        if ((baseActivityContext != null ? (ActWaSDKHomeMainActivity) baseActivityContext : null) != null) {
                            devices_Connected = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("device_s_connected");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (devices_Connected.isEmpty()) {
                        devices_Connected = context.getResources().getString(R.string.act_wa_device_s_connected);
                    }
                }

                // A new adapter is built for every reply, so a refresh discards the previous
                // list's expanded state and any changes made to its items.
                if (allConnectedDeviceList != null) {
                    txt_deviceConnected.setText(allConnectedDeviceList.size() + " " + devices_Connected);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(horizontalLayoutManagaer);
                    deviceConnectedExpandableAdapter = new DeviceConnectedExpandableAdapter(allConnectedDeviceList, this, this, mFirebaseAnalytics);
                    recyclerView.setAdapter(deviceConnectedExpandableAdapter);
                } else {
                    // Shown when none of NW1, NW2 or Ethernet was present. The count is zero, and
                    // the reply's message, or the generic error, takes the list's place.
                    txt_deviceConnected.setText("0 " + devices_Connected);
                    recyclerView.setVisibility(View.GONE);
                    txt_error_msg.setVisibility(View.VISIBLE);

                    if (connectedDevices.getMessage() != null) {
                        txt_error_msg.setText(connectedDevices.getMessage());
                        Toast.makeText(context, connectedDevices.getMessage() + "connectedDevice is null", Toast.LENGTH_SHORT).show();
                    } else {
                        txt_error_msg.setText(strSomethingWentError);
                    }
                }
            }
        } else {
            txt_error_msg.setVisibility(View.VISIBLE);
            lly_connceted_device.setVisibility(View.VISIBLE);
            lly_look_device.setVisibility(View.GONE);
            txt_deviceConnected.setVisibility(View.GONE);
            recyclerView = root.findViewById(R.id.connected_recyclerview);
            recyclerView.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            txt_error_msg.setText(strSomethingWentError);
        }
    }

    /**
     * Starts a connected-device request without a callback, so this method has no result to
     * return. Any exception is printed and ignored.
     */
    public void getDataFromRemote() {
        try {
            ActWifiManager actWifiManager = new ActWifiManager(requireContext());
            actWifiManager.getConnectedDevice(context, username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading panel and requests the connected devices. The callback renders the reply
     * and then loads the catalogue. Every route through the callback ends by hiding the panel,
     * except a catalogue fetch that fails.
     */
    public void apiCall() {
        try {
            loading_layout.setVisibility(View.VISIBLE);
            ActWifiManager actWifiManager = new ActWifiManager(requireContext());
            actWifiManager.getConnectedDeviceOnCallback(context, username, new ResponseCallback<ConnectedDevices>() {
                @Override
                public void onResponseRecieved(ConnectedDevices response) {
                    onConnectedDevices(response);
                    // Cached catalogue rows carry the app version they were saved under, and only
                    // the first row's version is checked. For example, stored "1.2" against
                    // current "1.3" fetches the catalogue again, and an empty table does the same.
                    List<SelectedDevicesDataModel> getDeviceConnectedResponse = actWaDatabaseHelper.getAllDeviceDetails();
                    if (getDeviceConnectedResponse.size() > 0) {
                        if (version.equals(getDeviceConnectedResponse.get(0).getVersion())) {
                            selectedDevicesDataModels = getDeviceConnectedResponse;
                            combineAcsDevices();
                        } else {
                            selectedDevicesList();
                        }
                    } else {
                        selectedDevicesList();
                    }
                }

                @Override
                public void onError(Throwable e, String errorMessage) {
                    // Failures with a message are only logged. A toast with the generic error is
                    // shown only when there is no message.
                    loading_layout.setVisibility(View.GONE);
                    if (errorMessage != null) {
                        Log.e("Error", errorMessage, e);
                    } else {
                        Toast.makeText(context, strSomethingWentError + "connectedDevice is null", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Fetches the catalogue remotely. A non-empty result replaces every stored row and tags each
     * one with the current version, so the next load can reuse it.
     */
    private void selectedDevicesList() {
        ActWifiManager actWifiManager = new ActWifiManager(context);
        actWifiManager.getSelectedDevicesList(new SelectedDevicesList() {
            @Override
            public void onSelectedDevices(List<SelectedDevicesDataModel> selectedDevicesList) {
                if (selectedDevicesList != null && !selectedDevicesList.isEmpty()) {
                    selectedDevicesDataModels = selectedDevicesList;
                    actWaDatabaseHelper.deleteAllRows();
                    for (int i = 0; i < selectedDevicesList.size(); i++) {
                        actWaDatabaseHelper.insertDeviceTypeDetails(selectedDevicesList.get(i).getId(), selectedDevicesList.get(i).getTitle(), selectedDevicesList.get(i).getImage(), version);
                    }
                }
                // Called even when the result is null or empty. In that case the previous
                // catalogue, or null, is used for matching.
                combineAcsDevices();
            }

            @Override
            public void onError(String error) {
                // On failure, only the loading panel is hidden, and the devices keep whatever type
                // fields the reply gave them.
                loading_layout.setVisibility(View.GONE);
                Log.e("Error", error);
            }
        });
    }

    /**
     * For each device with a deviceTypeId, finds the first catalogue entry whose id equals it and
     * copies that entry's title and image onto the device. For example, a device with type id "7"
     * takes the title and image of catalogue entry "7". Devices with no match are left unchanged.
     */
    private void combineAcsDevices() {
        if (allConnectedDeviceList != null && allConnectedDeviceList.size() > 0) {
            for (NW nw : allConnectedDeviceList) {
                if (nw.getDeviceTypeId() != null) {
                    SelectedDevicesDataModel matchingAcsObject = null;
                    // The stream lookup requires API level 24 or higher. On older systems no
                    // device is matched, and each one keeps the type data from the reply.
                    if (selectedDevicesDataModels != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        matchingAcsObject = selectedDevicesDataModels.stream()
                                .filter(item -> item != null && item.getId() != null && item.getId().equals(nw.getDeviceTypeId()))
                                .findFirst()
                                .orElse(null);
                    }
                    if (matchingAcsObject != null) {
                        nw.setDeviceType(matchingAcsObject.getTitle());
                        nw.setDeviceImage(matchingAcsObject.getImage());
                    }
                }
            }
        }
        // This is the end of the load chain, where both the loading panel and the pull-to-refresh
        // spinner are cleared.
        loading_layout.setVisibility(View.GONE);
        pullToRefresh.setRefreshing(false);
    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateDetails) {

    }


    @Override
    public void onGetSSIDDts(GetSSID getSSID) {

    }

    @Override
    public void onOptimizeClick(boolean isOptimized) {

    }

    @Override
    public void onGetUserInfo(ActWaUserInfo actWaUserInfo) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails updateDetails) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaRouterHelpVideo) {

    }

    @Override
    public void onSignalStrength(String signalStrength) {
        // The value is kept until the next item click, which passes it on to the detail screen.
        signalstrength=signalStrength;
    }


    @Override
    public void onItemClick(NW nwObject, int clickedPosition) {
        this.clickedPosition = clickedPosition;
        if (nwObject != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("nwObject", nwObject);
            // The catalogue list is cast to Serializable so it can travel in the bundle. A null
            // catalogue is stored as null.
            bundle.putSerializable("selected", (Serializable) selectedDevicesDataModels);
            if (signalstrength!=null && !signalstrength.isEmpty()){
                bundle.putString("signalstrength",signalstrength);
            }
            DisplayConnectedDevicesFragment trustedDeviceFragment = new DisplayConnectedDevicesFragment();
            trustedDeviceFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), trustedDeviceFragment, "findThisFragment").addToBackStack(null).commit();
        }
    }

    /**
     * Asks for the shared Database instance with the stored context. Exceptions are printed so
     * that view creation can go on.
     */
    public void checkDatabase() {
        try {
            Database.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
