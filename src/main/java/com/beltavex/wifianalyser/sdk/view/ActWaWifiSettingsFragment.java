/*
 * Builds a Wi-Fi settings screen whose cards open the rename, password-change, password-share,
 * channel-optimize and router-restart flows, each by replacing this fragment's container and
 * pushing onto the back stack. Labels come first from the host activity's getStringConstant lookup
 * and fall back to bundled resources when that lookup yields an empty string. The host activity,
 * stored in onAttach, is registered as the data source in onViewCreated and then calls back
 * through the ActWaMainActivityListener methods with scan, BSSID-check, channel-update and reboot
 * results. Optimizing runs through optimize, then an optional remote BSSID check that answers in
 * onCheckBSSID, then acsMode or nonAcsMode, and finally a rate-limited confirm dialog that asks
 * ActWifiManager to optimize the router. The rate limit is shared state: a click count kept in
 * ActWaLocalStore and a window start kept in static WifiConstants fields.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class ActWaWifiSettingsFragment extends Fragment implements ActWaMainActivityListener {

    /**
     * Login name from the fragment arguments. When it is empty, the about button is shown and scan
     * results are routed into the interference calculation.
     */
    private String username = "";
    /**
     * Holds the latest scan list. It is reassigned on every onGetAllNetworksData call.
     */
    private ArrayList<ActWaNetworkInfo> mainList = new ArrayList<>();
    /**
     * Rebuilt from each scan. It holds every entry whose MAC differs from the connected network's
     * MAC.
     */
    private ArrayList<ActWaNetworkInfo> neighbourOnlyList = new ArrayList<>();
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    private String connectedBand = "";
    private String connectedMac = "";
    private String userType = "";
    /**
     * Channel of the connected network as passed in the arguments. caluclateInterference compares
     * each neighbour's channel against it.
     */
    private String connected_channelnum = "";
    /**
     * Channel numbers at the start and end of the connected network's frequency span. They stay
     * null until a scan entry matches the connected MAC, and while they are null the 2.4 GHz
     * overlap test is skipped.
     */
    private String connected_start = null;
    private String connected_end = null;
    private String connSSID;
    /**
     * Distinct SSIDs that share or overlap the connected channel. Because it is a set, a network
     * seen through several BSSIDs counts once. It is cleared at the start of each calculation.
     */
    private final Set<String> ssid_hashSet = new HashSet<>();
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    /**
     * Value of the "interference" argument. Above zero it lets the optimize flows proceed; at zero
     * they show the optimal-network message instead.
     */
    private int interference_count = 0;
    /**
     * Persisted BSSID check history, reread and appended in onCheckBSSID.
     */
    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    /**
     * Copy of the history that optimize reads to look up a cached result for the connected MAC and
     * username.
     */
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();
    /**
     * These three only carry values for the rate-limit arithmetic in alertDialogOptimize. The
     * window start that survives between calls lives in WifiConstants.OPTIMIZE_START_TIME.
     */
    private long startTime = 0;
    private long endTime;
    private long seconds;
    /**
     * Set in optimize before any BSSID check, so acsMode shows the confirm dialog only when an
     * optimize request started the flow.
     */
    private boolean isOptimizedClicked = false;
    /**
     * Working copy of the persisted click count. It is reread from ActWaLocalStore before each
     * decision.
     */
    private int optimizeClickCount = 0;
    private ActWifiManager actWifiManager;
    private LinearLayout optimizeBtn;
    private CardView optimizeCard;
    private ImageView loginImg;
    private CardView updateWifiName;
    private CardView changeWifiPwd;
    private CardView restartRouter;
    private TextView txtWifiName1;
    private TextView txtPwd1;
    private TextView txtRestart;
    private TextView txtLogin;
    private Context context;
    /**
     * Host activity, assigned in onAttach. Every getStringConstant and host call below is guarded
     * by a null check on it.
     */
    private Context baseActivityContext;
    private View root;
    private ImageView btnAbout;
    private ImageView btnBack;
    private ImageView btnHome;
    private TextView text_optimize;
    private TextView title_text;
    private LinearLayout llshowPass;
    private TextView txtDescription;
    private TextView txtTapToShare;
    private LinearLayout llsetting;
    /**
     * Screen labels resolved in onViewCreated. Each starts empty so the isEmpty checks there
     * choose the resource fallback when the host lookup is skipped or throws.
     */
    String strWifiSettings="";
    String strOptimize="";
    String strOptimizeWifi="";
    String strupdateWifi="";
    String strChangeWifi="";
    String strRestartRouter="";
    String strDescription="";
    String strTapWifiPwd="";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Clears a shared static flag each time this screen's view is built.
        WifiConstants.TO_DIAGNOSTICS = false;
        // The host activity, used below for resources, toasts and dialogs.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs this screen to Firebase Analytics.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0,
                context.getResources().getString(R.string.act_wa_ga_sc_wifisettings));
        ((ActWaSDKHomeMainActivity)getActivity()).showHeader();
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.act_wa_fragment_new_wifi_settings, container, false);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Each lookup below goes through root, the view returned by onCreateView.
        actWifiManager = new ActWifiManager(context);
        optimizeBtn = (LinearLayout) root.findViewById(R.id.optimize_layout);
        optimizeCard = root.findViewById(R.id.optimize_card);
        updateWifiName = (CardView) root.findViewById(R.id.updateWifi_card);
        changeWifiPwd = (CardView) root.findViewById(R.id.changePwd_card);
        restartRouter = (CardView) root.findViewById(R.id.restartRouter_card);
        loginImg = (ImageView) root.findViewById(R.id.loginRouter_img);
        txtWifiName1 = (TextView) root.findViewById(R.id.updateWifi_text1);

        txtPwd1 = (TextView) root.findViewById(R.id.changePwd_txt1);

        txtRestart = (TextView) root.findViewById(R.id.restartRouter_txt);

        txtLogin = (TextView) root.findViewById(R.id.loginRouter_text);

        title_text=(TextView) root.findViewById(R.id.title_text);
        text_optimize=(TextView) root.findViewById(R.id.text_optimize);

        txtDescription=(TextView) root.findViewById(R.id.txt_wifi_settings_instruction);
        txtTapToShare=(TextView) root.findViewById(R.id.txt_tap_to_share);

        // Host lookups run first. If one throws, the earlier ones keep their values and the later
        // ones stay empty, so the fallbacks below still fill every label.
        try {
            if (baseActivityContext!=null){
                strWifiSettings=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_setting");
                strOptimize=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("optimize");
                strOptimizeWifi=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimize_wifi");
                strupdateWifi=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("update_wi_fi_name");
                strChangeWifi=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("change_wi_fi_password");
                strRestartRouter=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("restart_router");
                strDescription=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_settings_description");
                strTapWifiPwd=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("tap_here_to_share_your_wi_fi_password");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback rule: an empty host value means the bundled string is used. For example, if
        // getStringConstant returns "" for "optimize", text_optimize shows
        // R.string.act_wa_optimize.
        if (strWifiSettings.isEmpty()){
            strWifiSettings=context.getResources().getString(R.string.wifi_setting);
        }
        if (strOptimize.isEmpty()){
            strOptimize=context.getResources().getString(R.string.act_wa_optimize);
        }
        if (strOptimizeWifi.isEmpty()){
            strOptimizeWifi=context.getResources().getString(R.string.act_wa_optimize_wifi);
        }
        if (strupdateWifi.isEmpty()){
            strupdateWifi=context.getResources().getString(R.string.act_wa_update_wi_fi_name);
        }
        if (strChangeWifi.isEmpty()){
            strChangeWifi=context.getResources().getString(R.string.act_wa_change_wi_fi_password);
        }
        strRestartRouter=context.getResources().getString(R.string.act_wa_restart_router);
        if (strDescription.isEmpty()){
            strDescription=context.getResources().getString(R.string.act_wa_wifi_settings_description);
        }
        if (strTapWifiPwd.isEmpty()){
            strTapWifiPwd=context.getResources().getString(R.string.act_wa_tap_here_to_share_your_wi_fi_password);
        }

        title_text.setText(strWifiSettings);
        text_optimize.setText(strOptimize);
        txtLogin.setText(strOptimizeWifi);
        txtWifiName1.setText(strupdateWifi);
        txtPwd1.setText(strChangeWifi);
        txtRestart.setText(strRestartRouter);
        txtDescription.setText(strDescription);
        txtTapToShare.setText(strTapWifiPwd);

        new ActWifiManager(context).getConnectedNetworkInfo(context);
        // The "list" argument is the scan list that is passed on unchanged to the channel-optimize
        // screen.
        wifiList = (ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list");
        connectedBand = ActWaLocalStore.getConnectedBand(context);
        connectedMac = ActWaLocalStore.getConnectedMacAddress(context);

        // Registers this fragment for host callbacks and asks the host to rescan. Scan results
        // then reach onGetAllNetworksData.
        try {
            if (baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // username keeps its empty default when its argument is missing. Bundle getters return
        // null for a missing string key and 0 for a missing int key.
        if (getArguments() != null) {
            if (getArguments().getString("username") != null) {
                username = getArguments().getString("username");
            }

            connected_channelnum = getArguments().getString("connected_channel");
            interference_count = getArguments().getInt("interference");
            userType = getArguments().getString("wifitype");
        }
        ActWaLocalStore.isValidUser(context);
        // The card runs the BSSID-based optimize flow only when interference was reported.
        // Otherwise it shows the optimal-network dialog.
        optimizeCard.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_optimize));

            if (interference_count > 0) {
                optimize();
            } else {
                optimizeMessageAlert();
            }
        });
        // One bundle, built here with the username read above, is shared by the rename,
        // password-change and share-password screens.
        Bundle bundle = new Bundle();
        bundle.putString("username", username);

        // The header buttons belong to the activity layout, so they are looked up through
        // getActivity and wired only while this fragment is attached.
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);

            ActWaLocalStore.getactWaUserType(context);
            // Hides the about button whenever a username was passed.
            if (!username.isEmpty()) {
                btnAbout.setVisibility(View.GONE);
            } else {
                btnAbout.setVisibility(View.VISIBLE);
            }
            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);

            // Back logs the tap and pops this screen through onBackPressed.
            btnBack.setOnClickListener(view1 -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                        context.getResources().getString(R.string.act_wa_ga_ws_back));
                onBackPressed();
            });

            // Home pops this screen and then also hides the header.
            btnHome.setOnClickListener(view12 -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                        context.getResources().getString(R.string.act_wa_ga_ws_home));
                onBackPressed();
                try {
                    if (baseActivityContext != null) {
                        ((ActWaSDKHomeMainActivity) getActivity()).hideHeader();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
        updateWifiName.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_updatewifiname));
            Fragment fragment = new ActWaUpdateWifiNameFragment();

            fragment.setArguments(bundle);

            // Replaces the parent container of this fragment's view, so the new screen takes this
            // one's place. addToBackStack lets back return here.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(((ViewGroup) getView().getParent()).getId(),
                            fragment, "findThisFragment")
                    .addToBackStack(null).commit();

        });
        changeWifiPwd.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_changepass));
            Fragment fragment = new ActWaChangeWifiPwdFragment();

            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(((ViewGroup) getView().getParent()).getId(),
                            fragment, "findThisFragment")
                    .addToBackStack(null).commit();

        });

        // Branches on the user type, compared ignoring case. For "Acs" with interference reported,
        // a confirm dialog leads to optimizePopup; for "Acs" without interference, a toast says
        // the network is optimal. Any other type opens the channel-optimize screen with the scan
        // list, the connected channel and the interference count.
        optimizeBtn.setOnClickListener(v -> {

            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_optimize));
            if (userType.equalsIgnoreCase("Acs")) {
                if (interference_count > 0) {
                    String strOk = "";
                    String strCancel = "";
                    String strRouterOptimize = "";
                    try {
                        if (baseActivityContext != null) {
                            strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
                            strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("cancel");
                            strRouterOptimize = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("router_optimize_alert");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strOk.isEmpty()){
                        strOk=context.getResources().getString(R.string.act_wa_ok_caps);
                    }
                    if (strCancel.isEmpty()){
                        strCancel=context.getResources().getString(R.string.act_wa_cancel);
                    }
                    if (strRouterOptimize.isEmpty()){
                        strRouterOptimize=context.getResources().getString(R.string.act_wa_router_optimize_alert);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(strRouterOptimize);
                    builder.setCancelable(true);
                    // Copies into effectively final locals so the dialog button lambdas can
                    // capture the labels.
                    String finalStrOk = strOk;
                    String finalStrCancel = strCancel;
                    builder.setPositiveButton(
                            finalStrOk,
                            (dialog, id) -> optimizePopup());
                    builder.setNegativeButton(
                            finalStrCancel,
                            (dialog, id) -> dialog.cancel());

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else {
                    String strOptimal = "";
                    try {
                        if (baseActivityContext != null) {
                            strOptimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strOptimal.isEmpty()){
                        strOptimal=context.getResources().getString(R.string.act_wa_nw_optimal);
                    }
                    Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();

                }

            } else {
                if (isAdded()) {
                    // Passes the three values under the same keys this fragment received them
                    // with.
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("list", wifiList);
                    bundle1.putString("connected_channel", connected_channelnum);
                    bundle1.putInt("interference", interference_count);

                    Fragment fragment = new ActWaOptimizeChannelFragment();
                    fragment.setArguments(bundle1);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(((ViewGroup) getView().getParent()).getId(),
                                    fragment, "findThisFragment")
                            .addToBackStack(null).commit();
                }
            }
        });
        // Only "Acs" users get the restart screen. For other types the click is logged and nothing
        // else happens.
        restartRouter.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_restart));
            if (userType.equalsIgnoreCase("Acs")) {
                Fragment fragment = new ActWaRestartRouterFragment();
                Bundle bundle1 = new Bundle();
                // isAutoRestart is passed as the string "no", not as a boolean.
                bundle1.putString("isAutoRestart", "no");
                fragment.setArguments(bundle1);

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(),
                                fragment, "findThisFragment")
                        .addToBackStack(null).commit();
            }
        });
        // ORs the underline bit into the existing paint flags, so flags that are already set stay
        // intact.
        txtTapToShare.setPaintFlags(txtTapToShare.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTapToShare.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_tapshare));

            Fragment fragment = new ActWaShareWifiPasswordFragment();

            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(((ViewGroup) getView().getParent()).getId(),
                            fragment, "findThisFragment")
                    .addToBackStack(null).commit();

        });

    }

    //OnOptimizeClickListener
    private OptimizeClickListener listener;

    /**
     * Callback the host activity must implement. onAttach enforces this and onDetach clears the
     * reference.
     */
    public interface OptimizeClickListener {
        public void onOptimizedClicked(boolean isOptimized);
    }

    /**
     * Tells the host that the optimize was confirmed, then pops this screen off the back stack
     * when a host is attached. listener is set only between onAttach and onDetach.
     */
    private void optimizePopup() {
        listener.onOptimizedClicked(true);
        try {
        if(baseActivityContext != null){
            try {
                if (baseActivityContext != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }}catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a router reboot for the current username through ActWifiManager. Any exception is
     * printed and swallowed, so the caller sees no error.
     */
    public void restartPopup() {

        try {
            actWifiManager.deviceReboot(context, username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks this screen receives but does not use are left empty.
     */
    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {

    }

    /**
     * Sorts a fresh scan only when no username was passed or the user type is "Non Acs". An entry
     * whose MAC matches the connected network is treated as the connected access point: its band
     * and MAC are persisted, and the host turns its start and end frequencies into channel
     * numbers. Every other entry becomes a neighbour. If the connected network or its SSID is
     * unknown, no entry is sorted and the neighbour list stays empty.
     */
    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo) {

        mainList = networkScanInfo.getNetworkinfo();
        if (username.isEmpty() || username == null || userType.equalsIgnoreCase("Non Acs")) {
            mainList = new ArrayList<>();
            neighbourOnlyList.clear();
            mainList = networkScanInfo.getNetworkinfo();
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
            for (int i = 0; i < mainList.size(); i++) {

                if (connectedNetworkWifi != null && connectedNetworkWifi.getSSID() != null) {
                    connSSID = connectedNetworkWifi.getSSID();
                    String connSSID1 = connectedNetworkWifi.getMacAddress();
                    // Removes double quotes from the connected SSID so it compares with the plain
                    // SSIDs in the scan.
                    connSSID = connSSID.replace("\"", "");
                    // Matching is by MAC, ignoring case, not by SSID. Other access points of the
                    // same network therefore land in the neighbour list, and caluclateInterference
                    // later skips them by SSID.
                    if (connSSID1.equalsIgnoreCase(mainList.get(i).getMacAddress())) {
                        if (mainList.get(i).getBandWidth() != null) {
                            ActWaLocalStore.setConnectedBand(context, mainList.get(i).getBandWidth());
                        }
                        if (mainList.get(i).getMacAddress() != null) {
                            ActWaLocalStore.setConnectedMacAddress(context, mainList.get(i).getMacAddress());
                        }

                        try {
                            if (baseActivityContext != null) {
                                connected_start = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(mainList.get(i).getStartFrequency()));
                                connected_end = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(mainList.get(i).getEndFrequency()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        neighbourOnlyList.add(mainList.get(i));

                    }
                }

            }
            // Runs after the split so that the connected span and the neighbour list are both
            // current.
            caluclateInterference();
            connectedBand = ActWaLocalStore.getConnectedBand(context);


        }

        // Marks the reload as done on every call, whichever branch ran.
        ActWaLocalStore.setIsReload(getActivity(), "no");

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails updateDetails) {
        // Shows the success dialog only for a successful channel update. A failure produces
        // nothing here.
        if (updateDetails.getSuccess()) {
            optimizeSuccessAlert();
        }
    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateDetails) {

    }

    @Override
    public void onOptimizeClick(boolean isOptimized) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {
        // Null results are ignored. A failed reboot shows the returned message as a short toast.
        if (deviceReboot != null) {
            if (deviceReboot.getSuccess()) {
                rebootSuccess();
            } else {
                String message = deviceReboot.getMessage();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGetSSIDDts(GetSSID getSSID) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {
        // Appends the check result for the connected MAC and username to the persisted history, so
        // the next optimize finds it locally without a remote check. Entries are appended and
        // never replaced, so repeated checks leave duplicates, and optimize reads the last match.
        // A null result changes nothing.
        bssidLocalList = ActWaLocalStore.getBSSIDInfoList(context);
        connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
        connectedMac = connectedNetworkWifi.getMacAddress();
        if (checkBSSID != null) {
            if (checkBSSID.getIsSuccess()) {
                ActWaLocalBSSID localBSSID = new ActWaLocalBSSID(connectedMac, username, true);
                bssidLocalList.add(localBSSID);
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                acsMode();
                ActWaLocalStore.setactWaUserType(context, "Acc");
            } else {
                ActWaLocalBSSID localBSSID = new ActWaLocalBSSID(connectedMac, username, false);
                bssidLocalList.add(localBSSID);
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                nonAcsMode();
                ActWaLocalStore.setactWaUserType(context, "Non Acc");

            }
        }
    }

    /**
     * Confirms the reboot with a single OK button that only closes the dialog.
     */
    private void rebootSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String strReboot="";
        String strOk= "";

        try {
            if (baseActivityContext != null) {
                strReboot = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("your_rouuter_restart_now");
                strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strReboot.isEmpty()){
            strReboot=context.getResources().getString(R.string.act_wa_your_rouuter_restart_now);
        }
        if (strOk.isEmpty()){
            strOk=context.getResources().getString(R.string.act_wa_ok_caps);
        }
        builder.setMessage(strReboot);

        builder.setCancelable(true);
        builder.setPositiveButton(
                strOk,
                (dialog, id) -> {
                    dialog.cancel();
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Runs before onCreateView, so baseActivityContext and listener are ready when the view is set
     * up. A host that does not implement OptimizeClickListener makes attaching throw a
     * RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of any other activity type throws ClassCastException here.
        baseActivityContext=((ActWaSDKHomeMainActivity) getActivity());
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
        // Dropping the reference means a detached fragment no longer points at its old activity.
        listener = null;
    }

    /**
     * Reads the top fragment before popping. If that fragment is the home screen, the header is
     * hidden as well.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment currFragment = getCurrentFragment(fm);
            fm.popBackStack();
            if (currFragment instanceof ActWaHomeFragment) {
                ((ActWaSDKHomeMainActivity) getActivity()).hideHeader();
            }
        }
    }

    /**
     * Treats the last fragment in the manager's list as the current one, and returns null for an
     * empty list.
     */
    private Fragment getCurrentFragment(@NonNull FragmentManager fm) {
        List<Fragment> fl = fm.getFragments();
        return (fl == null || fl.isEmpty()) ? null : fl.get(fl.size() - 1);
    }

    /**
     * Collects into ssid_hashSet the SSIDs of neighbours whose SSID differs from the connected one
     * and which either use the same channel as connected_channelnum or, on 2.4 GHz, overlap the
     * connected span. Channel numbers come from the host's getChannelNumber; with no host they
     * stay empty.
     */
    private void caluclateInterference() {
        ssid_hashSet.clear();
        for (int i = 0; i < neighbourOnlyList.size(); i++) {

            // connSSID is null when the connected network had no SSID. equalsIgnoreCase(null)
            // returns false, so every neighbour is then checked.
            if (!neighbourOnlyList.get(i).getSSID().equalsIgnoreCase(connSSID)) {
                String channel_num = "";
                String start = "";
                String end = "";
                try {
                    if (baseActivityContext != null) {
                        channel_num = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(neighbourOnlyList.get(i).getFrequency());

                        start = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(neighbourOnlyList.get(i).getStartFrequency()));
                        end = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(neighbourOnlyList.get(i).getEndFrequency()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Same-channel test. For example, a neighbour on channel 6 is added while
                // connected_channelnum is "6".
                if (connected_channelnum.equalsIgnoreCase(channel_num)) {
                    ssid_hashSet.add(neighbourOnlyList.get(i).getSSID());
                }
                if (("2.4 GHz".equalsIgnoreCase(neighbourOnlyList.get(i).getBandWidth()))) {
                    // The span tests run only when all four channel strings are present and
                    // non-empty.
                    if (connected_start != null && connected_end != null && end != null && start != null && !end.isEmpty() && !start.isEmpty() && !connected_start.isEmpty() && !connected_end.isEmpty()) {
                        // Start-inside-span test. With a connected span of channels 1 to 5, a
                        // neighbour starting at channel 3 passes 3 >= 1 and 3 <= 5 and is added.
                        if (Integer.parseInt(start) >= Integer.parseInt(connected_start) && Integer.parseInt(start) <= Integer.parseInt(connected_end)) {
                            ssid_hashSet.add(neighbourOnlyList.get(i).getSSID());
                        }
                        if (Integer.parseInt(end) >= Integer.parseInt(connected_start) && Integer.parseInt(end) >= Integer.parseInt(connected_end)) {
                            ssid_hashSet.add(neighbourOnlyList.get(i).getSSID());
                        }
                    }

                }

            }

        }
    }

    /**
     * Persists "Acs" as the user type. Only for an optimize request, it then applies the rate
     * limit. Example with a limit of 3 and a 10-minute window: a stored count of 3 checked 12
     * minutes after the window start is reset to 0 and the dialog shows; the same count checked
     * after 4 minutes stays 3 and the already-optimal toast shows.
     */
    private void acsMode() {
        ActWaLocalStore.setactWaUserType(context, "Acs");
        if (isOptimizedClicked) {
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            // Elapsed seconds are (now minus OPTIMIZE_START_TIME) divided by 1000, compared with
            // OPTIMIZE_NO_OF_MINS times 60.
            if (optimizeClickCount >= WifiConstants.OPTIMIZE_NO_OF_TIMES
                    && (System.currentTimeMillis() - WifiConstants.OPTIMIZE_START_TIME) / 1000 >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
                optimizeClickCount = 0;
                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            if (optimizeClickCount < WifiConstants.OPTIMIZE_NO_OF_TIMES) {
                alertDialogOptimize();
            } else {
                String strAlreadyOptimal="";
                try {
                    if (baseActivityContext != null) {
                        strAlreadyOptimal=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_router_already_optimal");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (strAlreadyOptimal.isEmpty()){
                    strAlreadyOptimal=context.getResources().getString(R.string.act_wa_router_already_optimal);
                }
                Toast.makeText(context, strAlreadyOptimal, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Persists "Non Acs" and shows the host's "connect_act" text, or its resource fallback, as a
     * long toast.
     */
    private void nonAcsMode() {
        ActWaLocalStore.setactWaUserType(context, "Non Acs");
        String strConnectAct="";
        try {
            if (baseActivityContext != null) {
                strConnectAct=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strConnectAct.isEmpty()){
            strConnectAct=context.getResources().getString(R.string.act_wa_connect_act);
        }

        Toast.makeText(context, strConnectAct, Toast.LENGTH_LONG).show();
    }

    /**
     * Decides whether the connected access point allows optimization. With interference reported
     * and a known MAC, it looks in the local BSSID history for an entry with this MAC and
     * username. A cached result goes straight to acsMode or nonAcsMode. A missing entry or an
     * empty history makes it ask the host to check the BSSID, and onCheckBSSID receives that
     * answer. Without interference it toasts the optimal-network message.
     */
    private void optimize() {
        String strContactSupport="";
        try {
            if (baseActivityContext != null) {
                strContactSupport=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("contact_support_to_optimize");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strContactSupport.isEmpty()){
            strContactSupport=context.getResources().getString(R.string.act_wa_contact_support_to_optimize);
        }



        connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
        String connectedMac = connectedNetworkWifi.getMacAddress();
        // Boxed Boolean, so null can mean "no cached entry", separate from a cached false.
        Boolean success = null;

        if (interference_count > 0) {
            // Set before the lookup, so acsMode still shows the confirm dialog when the answer
            // arrives later through onCheckBSSID.
            isOptimizedClicked = true;
            if (connectedMac != null) {
                getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);
                // The band sent with the check is the one onGetAllNetworksData persisted.
                String connectedBand1 = ActWaLocalStore.getConnectedBand(context);
                if (getBSSIDLocalList.size() > 0) {
                    // There is no break, so when several entries match, the last one decides.
                    for (int i = 0; i < getBSSIDLocalList.size(); i++) {
                        if (getBSSIDLocalList.get(i).getMacAddress() != null && connectedMac != null && getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(connectedMac) && getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username)) {
                            success = getBSSIDLocalList.get(i).getSuccessful();
                        }
                    }
                    if (success == null) {
                        try {
                            if (baseActivityContext != null) {
                                ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (success) {
                            acsMode();
                        } else {
                            nonAcsMode();
                        }
                    }
                } else {
                    try {
                        if (baseActivityContext != null) {
                            ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            String strOptimal="";
            try {
                if (baseActivityContext != null) {
                    strOptimal=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strOptimal.isEmpty()){
                strOptimal=context.getResources().getString(R.string.act_wa_nw_optimal);
            }
            Toast.makeText(context, strOptimal, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the custom optimize confirm dialog. Continue counts the click against the rate limit
     * and calls optimizeRouter for this username while the count stays within
     * OPTIMIZE_NO_OF_TIMES. Both buttons log the tap and close the dialog.
     */
    private void alertDialogOptimize() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.act_wa_alert, null);
        LinearLayout ll_close = dialogView.findViewById(R.id.ll_close);
        LinearLayout ll_continue = dialogView.findViewById(R.id.ll_continue);
        TextView alert_text = dialogView.findViewById(R.id.alert_text);
        TextView alert_title = dialogView.findViewById(R.id.txt_alert_title);
        TextView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        ImageView imgAlert=dialogView.findViewById(R.id.img_alert);
        imgAlert.setVisibility(View.GONE);
        alert_title.setVisibility(View.VISIBLE);
        String strOptimisation="";
        String strWifiAlert="";
        String strCancel="";
        String strOk="";

        try {
            if (baseActivityContext != null) {
                strOptimisation=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimisation");
                strWifiAlert=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_optimise_alert");
                strCancel=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_cancel");
                strOk=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_ok_caps");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strOptimisation.isEmpty()){
            strOptimisation=context.getResources().getString(R.string.act_wa_optimisation);
        }
        if (strWifiAlert.isEmpty()){
            strWifiAlert=context.getResources().getString(R.string.act_wa_wifi_optimise_alert);
        }
        if (strCancel.isEmpty()){
            strCancel=context.getResources().getString(R.string.act_wa_cancel);
        }
        if (strOk.isEmpty()){
            strOk=context.getResources().getString(R.string.act_wa_ok);
        }
        alert_title.setText(strOptimisation);
        alert_text.setText(strWifiAlert);
        btnClose.setText(strCancel);
        tv_ok.setText(strOk);
        builder.setView(dialogView);
        android.app.AlertDialog dialog = builder.create();
        // Makes the window background transparent so only the inflated layout's own shape is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ll_close.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_optimization_cancle));
            dialog.cancel();
        });
        ll_continue.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_optimization_okbtn));
            // Rate-limit step, with an example limit of 3 and a 10-minute window. A stored 0 sets
            // the window start to now, the count becomes 1, elapsed is 0 s, 1 is stored, and 1 <=
            // 3 sends the request. A stored 3 two minutes later becomes 4, is stored, and 4 > 3
            // skips the request. Any click 600 s or more after the window start stores 0 and
            // sends; the next click then sees 0 and restarts the window.
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            // A zero count marks a new window, so its start time goes into the shared static that
            // acsMode and later clicks read.
            if (optimizeClickCount == 0) {
                startTime = System.currentTimeMillis();
                WifiConstants.OPTIMIZE_START_TIME = startTime;
            }
            optimizeClickCount++;

            endTime = System.currentTimeMillis();
            seconds = (endTime - WifiConstants.OPTIMIZE_START_TIME) / 1000;
            WifiConstants.OPTIMIZE_END_SECONDS = seconds;
            if (WifiConstants.OPTIMIZE_END_SECONDS >= WifiConstants.OPTIMIZE_NO_OF_MINS * 60) {
                optimizeClickCount = 0;
                seconds = 0;
                WifiConstants.OPTIMIZE_END_SECONDS = seconds;
                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            if (optimizeClickCount <= WifiConstants.OPTIMIZE_NO_OF_TIMES) {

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
     * Success dialog after a successful channel update. Its OK logs the tap and closes it.
     */
    private void optimizeSuccessAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.act_wa_alert_success, null);
        LinearLayout ll_ok = dialogView.findViewById(R.id.ll_ok);
        TextView alert_text = dialogView.findViewById(R.id.alert_text_message);
        TextView txt_title = dialogView.findViewById(R.id.txt_success_title);
        TextView tv_ok_success = dialogView.findViewById(R.id.tv_ok);
        txt_title.setVisibility(View.VISIBLE);
        String strTitle="";
        String strMessage="";
        String strOk = "";
        try {
            if (baseActivityContext != null) {
                strTitle=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_congratulations");
                strMessage=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimize_success_msg");
                strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_ok_caps");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strTitle.isEmpty()){
            strTitle=context.getResources().getString(R.string.act_wa_congratulations);
        }
        if (strMessage.isEmpty()){
            strMessage=context.getResources().getString(R.string.act_wa_optimize_success_msg);
        }
        if (strOk.isEmpty()){
            strOk=context.getResources().getString(R.string.act_wa_ok_caps);
        }
        txt_title.setText(strTitle);
        alert_text.setText(strMessage);
        tv_ok_success.setText(strOk);


        builder.setView(dialogView);
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ll_ok.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_congrats_okbtn));
            dialog.cancel();
        });
    }

    /**
     * Optimal-network dialog shown from the card when no interference was reported. Its button
     * closes the dialog and then logs the tap.
     */
    public void optimizeMessageAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout ll_okay = dialogView.findViewById(R.id.ll_okay);
        TextView alert_text = dialogView.findViewById(R.id.alert_text);
        String strOptimal="";
        try {
            if (baseActivityContext != null) {
                strOptimal=((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strOptimal.isEmpty()){
            strOptimal=context.getResources().getString(R.string.act_wa_nw_optimal);
        }
        alert_text.setText(strOptimal);

        builder.setView(dialogView);
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ll_okay.setOnClickListener(v -> {
            dialog.cancel();
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_ws_optimal_okbtn));
        });
    }
}
