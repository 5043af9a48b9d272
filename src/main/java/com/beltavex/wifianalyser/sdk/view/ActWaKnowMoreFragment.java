/*
 * Shows the follow-up advice screen for a Wi-Fi check and sends the user on to channel optimizing,
 * the best spot finder, connected devices, diagnostics or home. onCreateView logs the screen and
 * inflates the layout. onViewCreated reads the list, channel and interference arguments, fills
 * every label from the host activity's getStringConstant with app resources as fallback, and shows
 * or hides parts by the stored user name, user type and ping status. For users with a stored name
 * whose type is not "Non Acs", an optimize tap checks saved BSSID records or asks the server,
 * whose answer arrives in onCheckBSSID. A click limit kept in ActWaLocalStore and WifiConstants
 * gates a confirmation dialog that calls optimizeRouter, and success comes back through
 * onUpdateRouterChannel. onAttach must set baseActivityContext first, or every label uses its
 * resource fallback.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

/**
 * Implements ActWaMainActivityListener so optimize and BSSID results can be handed back to this
 * screen. Only onUpdateRouterChannel and onCheckBSSID act on their input; the other callbacks have
 * empty bodies.
 */
public class ActWaKnowMoreFragment extends Fragment implements ActWaMainActivityListener {
    public LinearLayout llOptimize;
    private LinearLayout llDeviceConnected;
    private Context context;
    private Bundle bundle;
    public TextView txtOptimizePointOne;
    public TextView txtHomeWifiNwConnection;
    private LinearLayout llSpotFidner;
    public LinearLayout llSpotFinderSection;
    public LinearLayout ll_optimize_section;
    public LinearLayout llOptimizeForPoor;
    public LinearLayout llOkBtn;
    private TextView txtKnowMoreOk;
    private TextView txtGoToOptimize;
    private TextView txtPointOnePoor;
    private TextView txtHereSomeAction;
    private TextView txtOptimizePointThreePoor;
    private TextView txtGoToOptimizePoor;
    private TextView txtGoToDeviceConnected;
    public TextView txtDeviceConnectedPointTwo;

    /**
     * Comes from the "list" argument and is passed unchanged to the optimize channel and spot
     * finder fragments.
     */
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    /**
     * Comes from the "interference" argument. When it is zero, an optimize tap by an ACS user
     * shows the network-optimal dialog instead of starting a check.
     */
    private int interference_count = 0;
    private String connectedChannelNum = "";
    private String username = "";
    private String userType = "";
    private ImageView btnHome;
    private ImageView btnBack;
    /**
     * startTime, seconds and endTime are written only in the continue handler of the optimize
     * dialog. The window start that other code reads is kept in the shared static
     * WifiConstants.OPTIMIZE_START_TIME.
     */
    private long startTime = 0;
    private long seconds;
    private long endTime;

    private ActWaConnectedNetworkWifi connectedNetworkWifi;

    private ActWifiManager actWifiManager;

    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    /**
     * Filled from ActWaLocalStore on each optimize tap and searched for a record matching the
     * current MAC address and user name.
     */
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();

    boolean isOptimizedClicked = false;
    /**
     * Working copy of the optimize count saved in ActWaLocalStore. It is reread from the store
     * before each decision, so the stored value is the one that counts.
     */
    private int optimizeClickCount = 0;

    /**
     * Set in onAttach. Every string lookup checks it for null and falls back to app resources when
     * the lookup is skipped, throws or returns empty.
     */
    private Context baseActivityContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView btnAbout;
    /**
     * These start empty so that the isEmpty checks in onViewCreated pick the resource text
     * whenever the host lookup fails.
     */
    String strKnowMoreActions = "";
    String strKnowMorePointOne = "";
    String strGoToOptimize = "";
    String strKnowMorePointTwo = "";
    String strGoToDeviceConnected = "";
    String strKnowMorePointThree = "";
    String strKnowMoreOk = "";
    String strKnowMorePoorOne = "";

    /**
     * Logs the screen to analytics and inflates the know more layout.
     *
     * @param inflater           :it used to instantiate the XML layout file
     * @param container          : this is the parent view that hold the ui components.
     * @param savedInstanceState : If non-null, this fragment is being re-constructed
     *                           from a previous saved state.
     * @return : the inflated view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for resource lookups, toasts and dialogs in every later method, so those methods
        // assume this has already run.
        context = getActivity();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs a screen event through the shared analytics helper, using the screen name from
        // resources.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_hs));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.act_wa_fragment_know_more, container, false);
    }

    /**
     * Binds the views, loads the display strings and sets up the click listeners.
     *
     * @param view               :It passed as the first argument to ft.add(), usually the root View of the fragment's layout (which is what the fragment should create).
     * @param savedInstanceState :If non-null, this fragment is being re-constructed
     *                           from a previous saved state.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears both shared static flags each time this view is built.
        WifiConstants.FROM_HOME = false;
        WifiConstants.TO_DIAGNOSTICS = false;

        // Without arguments the defaults stay: an empty list, an empty channel string and an
        // interference count of 0.
        if (getArguments() != null) {
            wifiList = (ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list");
            connectedChannelNum = getArguments().getString("connected_channel");
            interference_count = getArguments().getInt("interference");
        }

        bundle = new Bundle();

        txtOptimizePointOne = view.findViewById(R.id.txt_know_more_point_one);
        llSpotFidner = view.findViewById(R.id.ll_know_more_spot_finder);
        llOkBtn = view.findViewById(R.id.ll_ok);
        llOptimizeForPoor = view.findViewById(R.id.ll_optimize_for_poor);
        llSpotFinderSection = view.findViewById(R.id.ll_best_spot_finder_section);
        ll_optimize_section = view.findViewById(R.id.ll_optimize_section);
        txtDeviceConnectedPointTwo = view.findViewById(R.id.txt_know_more_point_two);
        txtHomeWifiNwConnection = view.findViewById(R.id.title_home_nw_connection);
        llDeviceConnected = view.findViewById(R.id.ll_device_connected);
        llOptimize = view.findViewById(R.id.ll_know_more_optimize);
        txtPointOnePoor = view.findViewById(R.id.txt_point_one_poor);
        txtHereSomeAction = view.findViewById(R.id.act_wa_know_more_here_some_actions);
        txtGoToOptimize = view.findViewById(R.id.act_wa_txt_go_to_optimize);
        txtGoToDeviceConnected = view.findViewById(R.id.txt_go_to_device_connected);
        txtOptimizePointThreePoor = view.findViewById(R.id.txt_know_more_poor_third);
        txtGoToOptimizePoor = view.findViewById(R.id.txt_go_to_optimize_poor);
        txtKnowMoreOk = view.findViewById(R.id.txt_know_more_ok);
        // The about button is in the activity's layout, not this fragment's, so it is looked up
        // through the activity.
        btnAbout = Objects.requireNonNull(getActivity()).findViewById(R.id.about_button);

        // Used later to read the connected network and to call optimizeRouter.
        actWifiManager = new ActWifiManager(context);

        // Each label is first requested by key from the host activity. An exception is only
        // printed, so the resource fallbacks below still fill every label.
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strKnowMoreActions = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_actions_good");
                strKnowMorePointOne = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_make_sure");
                strGoToOptimize = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimize_for_channel");
                strKnowMorePointTwo = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_connect_device");
                strGoToDeviceConnected = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_view_devices_connected");
                strKnowMorePointThree = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_make_sure_3");
                strKnowMoreOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("txt_know_more_ok");
                strKnowMorePoorOne = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_know_more_point_poor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback for the actions heading is the common text, while the host lookup above
        // asks for the "good" key. displayView may replace this heading again.
        if (strKnowMoreActions.isEmpty()) {
            strKnowMoreActions = context.getResources().getString(R.string.act_wa_actions_common);
        }
        if (strKnowMorePointOne.isEmpty()) {
            strKnowMorePointOne = context.getResources().getString(R.string.act_wa_make_sure);
        }
        if (strGoToOptimize.isEmpty()) {
            strGoToOptimize = context.getResources().getString(R.string.act_wa_optimize_for_channel);
        }
        if (strKnowMorePointTwo.isEmpty()) {
            strKnowMorePointTwo = context.getResources().getString(R.string.act_wa_connect_device);
        }
        if (strGoToDeviceConnected.isEmpty()) {
            strGoToDeviceConnected = context.getResources().getString(R.string.act_wa_view_devices_connected);
        }
        if (strKnowMorePointThree.isEmpty()) {
            strKnowMorePointThree = context.getResources().getString(R.string.act_wa_make_sure_3);
        }
        if (strKnowMoreOk.isEmpty()) {
            strKnowMoreOk = context.getResources().getString(R.string.act_wa_ok_caps);
        }
        if (strKnowMorePoorOne.isEmpty()) {
            strKnowMorePoorOne = context.getResources().getString(R.string.act_wa_know_more_point_poor);
        }

        txtHereSomeAction.setText(strKnowMoreActions);
        txtOptimizePointOne.setText(strKnowMorePointOne);
        txtGoToOptimize.setText(strGoToOptimize);
        txtHereSomeAction.setText(strKnowMoreActions);
        txtDeviceConnectedPointTwo.setText(strKnowMorePointTwo);
        txtGoToDeviceConnected.setText(strGoToDeviceConnected);
        txtOptimizePointThreePoor.setText(strKnowMorePointThree);
        // The optimize link in the poor-connection section reuses the same optimize label as the
        // main section.
        txtGoToOptimizePoor.setText(strGoToOptimize);
        txtKnowMoreOk.setText(strKnowMoreOk);
        txtPointOnePoor.setText(strKnowMorePoorOne);

        // A non-empty stored user name drives the about button, the connected devices row and the
        // optimize path.
        username = ActWaLocalStore.getUserName(context);
        userType = ActWaLocalStore.getactWaUserType(context);

        // The about button is hidden whenever a user name is stored and shown otherwise.
        if (!username.isEmpty()) {
            btnAbout.setVisibility(View.GONE);
        } else {
            btnAbout.setVisibility(View.VISIBLE);
        }

        // The connected devices row appears only for a stored user whose type is not "Non Acs",
        // compared without case. This is the same test moveToOptimize uses.
        if (!username.isEmpty() && !userType.equalsIgnoreCase("Non Acs")) {
            llDeviceConnected.setVisibility(View.VISIBLE);
        } else {
            llDeviceConnected.setVisibility(View.GONE);
        }

        // The back and home buttons belong to the activity and are rebound here, so their clicks
        // open this fragment's diagnostics and home screens.
        if (isAdded()) {
            btnBack = Objects.requireNonNull(getActivity()).findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = Objects.requireNonNull(getActivity()).findViewById(R.id.home_button);
            btnBack.setOnClickListener(view1 -> onBackPressed());
            btnHome.setOnClickListener(view1 -> moveToHome());
        }

        // The OK button goes home, the same as the toolbar home button.
        llOkBtn.setOnClickListener(view1 -> moveToHome());

        // Runs after the default labels are set, so it can replace the heading and actions text
        // for the stored ping status.
        displayView();

        llOptimize.setOnClickListener(view1 -> moveToOptimize());
        llOptimizeForPoor.setOnClickListener(view1 -> moveToOptimize());
        llSpotFidner.setOnClickListener(view1 -> moveToSpotFinder());
        llDeviceConnected.setOnClickListener(view1 -> moveToDeviceConnected());
    }

    /**
     * Handles the optimize action: for logged-in ACS users the router is optimized,
     * otherwise the Optimize Wi-fi screen is opened.
     */
    public void moveToOptimize() {
        // Users who pass the stored-name and type test go through the router check. Everyone else
        // is sent to the optimize channel screen in the else branch.
        if (!username.isEmpty() && !userType.equalsIgnoreCase("Non Acs")) {
            String msg = "";
            try {
                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("contact_support_to_optimize");
                    if (msg.isEmpty()) {
                        msg = context.getResources().getString(R.string.act_wa_contact_support_to_optimize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The MAC address and bandwidth of the current connection are what the server BSSID
            // check receives. The check runs only when a MAC address is present.
            connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
            String macAddress = connectedNetworkWifi.getMacAddress();
            String bandWidth = connectedNetworkWifi.getBandWidth();

            // With no interference reported, nothing is checked and the network-optimal dialog is
            // shown.
            if (interference_count > 0) {
                isOptimizedClicked = true;
                if (macAddress != null) {
                    // The locally stored BSSID records hold earlier check results per MAC address
                    // and login name. When the list is empty no record matches, so the server
                    // check below still runs.
                    getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(Objects.requireNonNull(context));
                    // The loop does not stop at the first match, so the last matching record wins.
                    // For example, records for the same MAC and user saved as false and then true
                    // give true.
                    if (getBSSIDLocalList != null) {
                        Boolean optimizeDetails = null;
                        for (int i = 0; i < getBSSIDLocalList.size(); i++) {
                            if (getBSSIDLocalList.get(i).getMacAddress() != null) {
                                if (macAddress != null) {
                                    if (getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(macAddress)
                                            && getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username)) {
                                        optimizeDetails = getBSSIDLocalList.get(i).getSuccessful();
                                    }
                                }
                            }
                        }

                        // Null means no saved record matched. The host activity then asks the
                        // server, and the answer is handled in onCheckBSSID, which repeats the
                        // limit logic below.
                        if (optimizeDetails == null) {
                            try {
                                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                    ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(macAddress, bandWidth);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (optimizeDetails) {
                                // The stored count is reset when both the limit is reached and the
                                // window since OPTIMIZE_START_TIME has passed. With a limit of 3
                                // and a 10 minute window, a count of 3 and a start 700 s ago
                                // resets to 0, because 700 ≥ 600.
                                optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
                                if (optimizeClickCount >= WifiConstants.OPTIMIZE_NO_OF_TIMES
                                        && (System.currentTimeMillis() - WifiConstants.OPTIMIZE_START_TIME) / 1000 >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
                                    optimizeClickCount = 0;
                                    ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
                                }
                                // Below the limit the confirmation dialog opens. At the limit
                                // inside the window a toast says the router is already optimal.
                                if (optimizeClickCount < WifiConstants.OPTIMIZE_NO_OF_TIMES) {
                                    alertDialogOptimize();
                                } else {
                                    msg = "";
                                    try {
                                        if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                            String alertConstant = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_router_already_optimal");
                                            if (!alertConstant.isEmpty()) {
                                                msg = alertConstant;
                                            } else {
                                                msg = context.getResources().getString(R.string.act_wa_router_already_optimal);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A saved record marked unsuccessful shows the connect_act
                                // message, with the resource text when the host gives none.
                                msg = "";
                                try {
                                    if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                        String alertConstant = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("connect_act");
                                        if (!alertConstant.isEmpty()) {
                                            msg = alertConstant;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (msg.isEmpty()) {
                                    msg = context.getResources().getString(R.string.act_wa_connect_act);
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                optimizeMessageAlert();
            }
        } else {
            // Forwards the same list, channel and interference arguments to the optimize channel
            // screen.
            bundle = new Bundle();
            ActWaOptimizeChannelFragment optimizeChannelFragment = new ActWaOptimizeChannelFragment();
            bundle.putSerializable("list", wifiList);
            bundle.putString("connected_channel", connectedChannelNum);
            bundle.putInt("interference", interference_count);
            optimizeChannelFragment.setArguments(bundle);
            // Replaces whatever container holds this fragment's view and adds the change to the
            // back stack. getView() must be non-null here, so this only works while the view
            // exists.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(((ViewGroup) getView().getParent()).getId(), optimizeChannelFragment, "findThisFragment")
                    .addToBackStack(null).commit();
        }
    }

    /**
     * This method is used to redirect the page to Device connected.
     * */
    public void moveToDeviceConnected() {
        // Only the user name is passed to the connected devices screen.
        bundle = new Bundle();
        ActWaDeviceConnectedFragment deviceConnectedFragment = new ActWaDeviceConnectedFragment();
        bundle.putString("username", username);
        deviceConnectedFragment.setArguments(bundle);
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(((ViewGroup) getView().getParent()).getId(), deviceConnectedFragment, "findThisFragment")
                .addToBackStack(null).commit();
    }

    /**
     * This method is used to redirect the page to Best Spot Finder.
     * */
    public void moveToSpotFinder() {
        // The spot finder gets the scan list, channel, interference, user type under the
        // "wifitype" key and the user name.
        bundle = new Bundle();
        ActWaBestWifiFinderFragment bestWifiFinder = new ActWaBestWifiFinderFragment();
        bundle.putSerializable("list", wifiList);
        bundle.putString("connected_channel", connectedChannelNum);
        bundle.putInt("interference", interference_count);
        bundle.putString("wifitype", ActWaLocalStore.getactWaUserType(context));
        bundle.putString("username", username);
        bestWifiFinder.setArguments(bundle);
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(((ViewGroup) getView().getParent()).getId(), bestWifiFinder, "findThisFragment")
                .addToBackStack(null).commit();
    }

    /**
     * This method is used to display the different views when user clicks on know more based on ping status.
     * */
    private void displayView() {
        // The comparisons below ignore case. A status matching none of them leaves the layout's
        // own visibility and the texts from onViewCreated unchanged.
        String pingStatus = ActWaLocalStore.getPingStatus(context);
        String strConnectionGood = "";
        String strActionsCommon = "";

        // Stable shows only the main optimize section and keeps the heading texts set in
        // onViewCreated.
        if (pingStatus.equalsIgnoreCase("Stable")) {
            llSpotFinderSection.setVisibility(View.GONE);
            llOptimizeForPoor.setVisibility(View.GONE);
            ll_optimize_section.setVisibility(View.VISIBLE);
        } else if (pingStatus.equalsIgnoreCase("Good")) {
            try {
                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    strConnectionGood = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_home_connection_is_good");
                    strActionsCommon = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_actions_good");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strConnectionGood.isEmpty()) {
                strConnectionGood = context.getResources().getString(R.string.act_wa_home_connection_is_good);
            }
            if (strActionsCommon.isEmpty()) {
                strActionsCommon = context.getResources().getString(R.string.act_wa_actions_good);
            }

            txtHereSomeAction.setText(strActionsCommon);
            txtHomeWifiNwConnection.setText(strConnectionGood);

            llSpotFinderSection.setVisibility(View.GONE);
            llOptimizeForPoor.setVisibility(View.GONE);
            ll_optimize_section.setVisibility(View.VISIBLE);
        } else if (pingStatus.equalsIgnoreCase("Congested")) {
            try {
                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    strConnectionGood = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_home_connection_is_congested");
                    strActionsCommon = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_actions_common");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strConnectionGood.isEmpty()) {
                strConnectionGood = context.getResources().getString(R.string.act_wa_home_connection_is_congested);
            }
            if (strActionsCommon.isEmpty()) {
                strActionsCommon = context.getResources().getString(R.string.act_wa_actions_common);
            }

            txtHereSomeAction.setText(strActionsCommon);
            txtHomeWifiNwConnection.setText(strConnectionGood);

            llSpotFinderSection.setVisibility(View.GONE);
            llOptimizeForPoor.setVisibility(View.GONE);

        } else if (pingStatus.equalsIgnoreCase("Poor")) {
            try {
                if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    strConnectionGood = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_home_connection_is_poor");
                    strActionsCommon = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_actions_common");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (strConnectionGood.isEmpty()) {
                strConnectionGood = context.getResources().getString(R.string.act_wa_home_connection_is_poor);
            }
            if (strActionsCommon.isEmpty()) {
                strActionsCommon = context.getResources().getString(R.string.act_wa_actions_common);
            }

            txtHereSomeAction.setText(strActionsCommon);
            txtHomeWifiNwConnection.setText(strConnectionGood);

            llSpotFinderSection.setVisibility(View.VISIBLE);
            ll_optimize_section.setVisibility(View.GONE);
            llOptimizeForPoor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Navigates back to the diagnostics screen.
     */
    public void onBackPressed() {
        // This local bundle hides the field of the same name. The target is tagged with from =
        // "know_more".
        Bundle bundle = new Bundle();
        bundle.putString("from", "know_more");
        ActWaDiagnosticsFragment diagnosticsFragment = new ActWaDiagnosticsFragment();
        diagnosticsFragment.setArguments(bundle);
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(((ViewGroup) getView().getParent()).getId(), diagnosticsFragment, "findThisFragment")
                .addToBackStack(null).commit();
    }

    /**
     * Method to move to home screen
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        ActWaHomeFragment homeFragment = new ActWaHomeFragment();
        homeFragment.setArguments(bundle);
        // Uses the fragment manager this fragment belongs to, while the other navigation methods
        // use the activity's support manager. The home fragment gets the tag "ActWaHomeFragment".
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(((ViewGroup) getView().getParent()).getId(), homeFragment, "ActWaHomeFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * This method is used to display alert when optimize button is clicked.
     */
    private void alertDialogOptimize() {
        // Builds the optimize confirmation dialog. Its title, message and both button labels come
        // from the host activity, with resource fallbacks.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
        View alertView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_alert, null);
        LinearLayout llClose = alertView.findViewById(R.id.ll_close);
        LinearLayout llContinue = alertView.findViewById(R.id.ll_continue);
        TextView alertTextView = alertView.findViewById(R.id.alert_text);
        TextView alert_optimizeText = alertView.findViewById(R.id.txt_alert_title);
        TextView btnClose = alertView.findViewById(R.id.btnClose);
        TextView txtOk = alertView.findViewById(R.id.tv_ok);
        ImageView imgAlert = alertView.findViewById(R.id.img_alert);
        imgAlert.setVisibility(View.GONE);
        alert_optimizeText.setVisibility(View.VISIBLE);
        String strOptimize = "";
        String strAlertMessage = "";
        String strCancel = "";
        String strOk = "";
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strOptimize = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimisation");
                strAlertMessage = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_optimise_alert");
                strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_cancel");
                strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_ok_caps");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strOptimize.isEmpty()) {
            strOptimize = context.getResources().getString(R.string.act_wa_optimisation);
        }
        if (strAlertMessage.isEmpty()) {
            strAlertMessage = context.getResources().getString(R.string.act_wa_wifi_optimise_alert);
        }
        if (strCancel.isEmpty()) {
            strCancel = context.getResources().getString(R.string.act_wa_cancel);
        }
        if (strOk.isEmpty()) {
            strOk = context.getResources().getString(R.string.act_wa_ok_caps);
        }

        alert_optimizeText.setText(strOptimize);
        alertTextView.setText(strAlertMessage);
        btnClose.setText(strCancel);
        txtOk.setText(strOk);

        alert.setView(alertView);
        AlertDialog dialog = alert.create();
        dialog.show();
        // Close dismisses the dialog without touching the click count.
        llClose.setOnClickListener(v -> dialog.cancel());
        llContinue.setOnClickListener(v -> {
            // A stored count of 0 opens a new window by saving the current time as the shared
            // start. The count is then incremented and the seconds since that start are measured.
            // For example, a first click stores 1 with 0 seconds elapsed.
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            if (optimizeClickCount == 0) {
                startTime = System.currentTimeMillis();
                WifiConstants.OPTIMIZE_START_TIME = startTime;
            }
            optimizeClickCount++;
            endTime = System.currentTimeMillis();
            seconds = (endTime - WifiConstants.OPTIMIZE_START_TIME) / 1000;
            WifiConstants.OPTIMIZE_END_SECONDS = seconds;
            // the click count is reset once the optimize time window has passed
            if (seconds >= WifiConstants.OPTIMIZE_NO_OF_MINS * 60) {
                optimizeClickCount = 0;
                seconds = 0;
            }
            ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);

            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            // This test uses <=, so the click that brings the count up to the limit still
            // optimizes. Callers open this dialog only while the count is below the limit.
            if (optimizeClickCount <= WifiConstants.OPTIMIZE_NO_OF_TIMES) {
                try {
                    actWifiManager.optimizeRouter(username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog closes after the optimize request is sent. The result comes back later
            // through onUpdateRouterChannel.
            dialog.cancel();
        });
    }

    /**
     * This method is used to display alert after successfully updating the router channel.
     */
    private void optimizeSuccessAlert() {
        //this alert dialog will display after successfully optimizing channel if it is success
        String strCongratulations = "";
        String strSuccessMsg = "";
        String strOk = "";
        // Builds the success dialog with a single OK action. Its title, message and button come
        // from the host activity, with resource fallbacks.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
        View alertView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_alert_success, null);
        LinearLayout llContinue = alertView.findViewById(R.id.ll_ok);
        TextView alertTextView = alertView.findViewById(R.id.alert_text_message);
        TextView alert_optimizeText = alertView.findViewById(R.id.txt_success_title);
        TextView txtOk = alertView.findViewById(R.id.tv_ok);
        alert_optimizeText.setVisibility(View.VISIBLE);
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strCongratulations = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_congratulations");
                strSuccessMsg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimize_success_msg");
                strOk = ((ActWaSDKHomeMainActivity) Objects.requireNonNull(getActivity())).getStringConstant("act_wa_ok_caps");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strCongratulations.isEmpty()) {
            strCongratulations = context.getResources().getString(R.string.act_wa_congratulations);
        }
        if (strSuccessMsg.isEmpty()) {
            strSuccessMsg = context.getResources().getString(R.string.act_wa_optimize_success_msg);
        }
        if (strOk.isEmpty()) {
            strOk = context.getResources().getString(R.string.act_wa_ok_caps);
        }

        alert_optimizeText.setText(strCongratulations);
        alertTextView.setText(strSuccessMsg);
        txtOk.setText(strOk);

        alert.setView(alertView);
        AlertDialog dialog = alert.create();
        dialog.show();
        llContinue.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Callback of the listener interface, shows the success alert when the router
     * channel update succeeded.
     *
     * @param info : provides information about router channel update
     */
    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails info) {
        // Only a successful update shows the success dialog; a failed one shows nothing.
        if (info.getSuccess()) {
            optimizeSuccessAlert();
        }
    }

    /**
     * This callback and the ones that follow have no action on this screen.
     */
    @Override
    public void onGetUserInfo(ActWaUserInfo info) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot info) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateDetails) {

    }

    @Override
    public void onGetSSIDDts(GetSSID ssid) {

    }

    @Override
    public void onOptimizeClick(boolean isClicked) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {

    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkInfo) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices info) {

    }

    /**
     * Callback of the listener interface with the result of the BSSID check;
     * shows the optimize alert or a message.
     *
     * @param info : provides information about to check mac address
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID info) {
        // The connect_act message is prepared first and shown when the server reports the BSSID
        // check failed. This method does not save the result to the local BSSID records.
        String msg = "";
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg.isEmpty()) {
            msg = context.getResources().getString(R.string.act_wa_connect_act);
        }
        if (info.getIsSuccess()) {
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            // Same reset rule as in moveToOptimize: the count clears only when it has reached
            // OPTIMIZE_NO_OF_TIMES and the full window of OPTIMIZE_NO_OF_MINS minutes has passed
            // since the shared start time.
            if (optimizeClickCount >= WifiConstants.OPTIMIZE_NO_OF_TIMES
                    && (System.currentTimeMillis() - WifiConstants.OPTIMIZE_START_TIME) / 1000 >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
                optimizeClickCount = 0;
                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            // Below the limit the confirmation dialog opens. Otherwise the already-optimal message
            // is shown, with the resource text when the host gives none.
            if (optimizeClickCount < WifiConstants.OPTIMIZE_NO_OF_TIMES) {
                alertDialogOptimize();
            } else {
                msg = "";
                try {
                    if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        String alertConstant = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_router_already_optimal");
                        if (!alertConstant.isEmpty()) {
                            msg = alertConstant;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg.isEmpty()) {
                    msg = context.getResources().getString(R.string.act_wa_router_already_optimal);
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is an overridden method that will help in initialize the base activity context
     *
     * @param context : Interface to global information about an application environment
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // The host must be an ActWaSDKHomeMainActivity; any other activity makes this cast throw.
        // The stored reference is what every getStringConstant lookup in this class uses.
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();

        // Sends the system back action to the diagnostics screen instead of popping the back
        // stack. Registering with this fragment as owner ties the callback to the fragment's
        // lifecycle.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ActWaKnowMoreFragment.this.onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Displays an alert dialog when the user clicks on optimize button, if
     * the network is already optimal
     */
    public void optimizeMessageAlert() {
        // Shown when an ACS user taps optimize and no interference was reported. The message comes
        // from the host's "nw_optimal" key, with a resource fallback, and OK only dismisses the
        // dialog.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
        View alertView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout llOkay = alertView.findViewById(R.id.ll_okay);
        TextView alertTextView = alertView.findViewById(R.id.alert_text);
        String strNwOptimal = "";
        try {
            if (baseActivityContext != null && (ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strNwOptimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strNwOptimal.isEmpty()) {
            strNwOptimal = context.getResources().getString(R.string.act_wa_nw_optimal);
        }
        alertTextView.setText(strNwOptimal);
        alert.setView(alertView);
        AlertDialog dialog = alert.create();
        dialog.show();
        llOkay.setOnClickListener(v -> dialog.cancel());
    }
}
