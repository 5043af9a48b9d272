/*
 * Drives the Wi-Fi home screen: it fills its text from strings fetched through the host
 * ActWaSDKHomeMainActivity (with bundled resources as fallback), binds the views, wires listeners
 * and, when Wi-Fi is on, checks location and permission before asking the host for user info. The
 * host then reports back through the listener methods. The user type is stored and a Wi-Fi refresh
 * is requested, scan results are split into the connected network and its neighbours, interfering
 * SSIDs are counted, and a cached or remote BSSID check decides whether the Acs or Non Acs card
 * set is shown. On the Acs path, data and uptime are then requested, and the connected-devices
 * reply re-enables the cards and hides the loader. The connected band, channel, MAC, scan lists,
 * userType, a reused navigation Bundle and the YouTube player are fields shared across these
 * callbacks.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.UIManager;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalBSSID;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListDataModel;
import com.beltavex.wifianalyser.sdk.model.adslist.FetchAdsList;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.configuration.ConfigurationList;
import com.beltavex.wifianalyser.sdk.model.configuration.ConfigurationResModel;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeInfo;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeListener;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.portauthority.activity.ActWaNonAcsDeviceConnectedActivity;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.adapter.AdsListAdapter;
import com.beltavex.wifianalyser.sdk.view.adapter.AdsPagerAdapter;
import com.beltavex.wifianalyser.sdk.view.custompopup.CustomPopup;
import com.beltavex.wifianalyser.sdk.view.diagnosticfragment.ActWaNewDiagnosticsFragment;
import com.beltavex.wifianalyser.sdk.view.ytplayer.model.PlaybackQuality;
import com.beltavex.wifianalyser.sdk.view.ytplayer.model.YTParams;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;

public class ActWaHomeFragment extends Fragment implements ActWaMainActivityListener, Serializable, FetchAdsList, ItemClickListener<AdsListDataModel>, GetUpTimeListener, ConfigurationList {

    /**
     * Request code passed to startResolutionForResult in alertGPSLocation; onActivityResult reacts
     * only to this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 111;
    /**
     * Static, so it is shared by every instance and replaced on each onViewCreated; isGpsEnabled
     * dereferences it, so it can only be called after onViewCreated has run at least once.
     */
    private static LocationManager locationManager;
    /**
     * Public static text of the last formatted router uptime, written by onGetUpTime (for example
     * "1 day, 2 hours and 3 minutes") and also persisted with ActWaLocalStore.setUptimeDay.
     */
    public static String days = "";
    /**
     * Request code used by enableLoc when it shows the location-settings resolution dialog.
     */
    final int REQUEST_LOCATION = 200;
    /**
     * Request code for the fragment-level permission request in getWifi;
     * onRequestPermissionsResult only handles this code.
     */
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    RelativeLayout signal_strength_popup;
    Button popup_close_button;
    String restart;
    ViewPager viewPager_ads;
    AdsPagerAdapter adapter;
    DotsIndicator dot1;
    TextView dot_text, view_all_text;
    LinearLayout acs_layout;
    RelativeLayout wifi_update_loader;
    TextView best_wifi, restart_now;
    TextView what_you_need;
    TextView optimise_txt, optimise_txt1;
    TextView diagnostic_txt, diagnostic_txt2;
    TextView speed_test_text, speed_test_text1;
    TextView interfering_text, interfering_text1;
    TextView router_text, router_text1;
    LinearLayout indicatorsContainer;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private AdsListAdapter adsListAdapter1;
    private RecyclerView recycler_ads;
    /**
     * Latest scan results; onGetAllNetworksData clears the old list and replaces the reference
     * with the list from the scan payload, and checkBasicSettings empties it when Wi-Fi is not
     * connected.
     */
    private ArrayList<ActWaNetworkInfo> mainList;
    /**
     * Scan entries whose MAC differs from the connected BSSID, rebuilt by gettingConnectedData and
     * read by getInterferenceCount to find overlapping routers.
     */
    private ArrayList<ActWaNetworkInfo> neighbourOnlyList;
    /**
     * Host activity captured in onAttach; every call back into ActWaSDKHomeMainActivity (strings,
     * refreshes, BSSID checks, channel numbers) goes through this reference.
     */
    private Context baseActivityContext;
    private TextView acs_diagnostic_txt, acs_diagnostic_txt2;
    private TextView acs_best_wifi1, acs_best_wifi2;
    /**
     * Every scan entry processed for the connected network, rebuilt on each scan and handed to the
     * Wi-Fi settings screen under the "list" key.
     */
    private ArrayList<ActWaNetworkInfo> allNetworks;
    private ActWifiManager actWifiManager;
    private View root;
    /**
     * These card references are re-pointed by acsMoreView and nonACsMoreView to the cards inside
     * whichever subtree is visible, so clickFunctionsForMore must run again after each switch for
     * the listeners to land on the shown cards.
     */
    private CardView diagnostics_card,optimize_wifiCard,wifiSpot_card,interfering_router_card,speed_text_card;
    private View firstIncludedLayout, viewAcs, viewNonAcs, update_wifi_layout, update_wifi_loader_layout;
    private RelativeLayout update_wifi_main_layout,update_wifi_main_loader_layout;
    private RelativeLayout layout_loading;
    private LinearLayout ll_more_container;
    private LinearLayout bmp_programme_ll;
    private YouTubePlayerView youtubePlayerView;
    FrameLayout fullscreenViewContainer;
    private YouTubePlayer youTubePlayer;
    private LinearLayout ll_no_internet;
    private String SSID_2G, SSID_5G;
    private ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout ll_showads;
    private TextView txtSignalStrengthStatus, txtConnectedTo, txtScanAgain, txtGetMore, viewMore;
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    private TextView txt_conn_band;
    private TextView txt_signal_summary;
    private TextView txtDeviceConnected, txtSignalStrength, txtConnWifiName, txtBand;
    /**
     * connected_channelnum holds the connected network's channel number as a string;
     * str_connectWifi is the fixed toast text shown when Wi-Fi is not connected.
     */
    private String connected_channelnum = "", str_connectWifi = "Please connect to a Wi-Fi network.";
    private ActWaUtil actWaUtil;
    /**
     * Only fine location is required; hasPermissions checks this array before any scan, navigation
     * or rename.
     */
    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    private int PERMISSION_ALL = 1;

    private Button btnCancel;
    private MaterialButton twoGHZ, fiveGHZ;
    private EditText newWifiName,edUpdatedWifiName;
    private EditText new_wifi_update_edit_text;
    private Button updateWifiNameBtn;
    private LinearLayout button_layout,device_name_layout,bandLayout,restart_router_layout,connectedDevices;
    private LinearLayout new_wifi_text_layout;
    private ImageView dotter_image,edit_image;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context context;
    /**
     * isOptimizedClicked is raised by optimizeRouter so the next network-data callback skips its
     * analysis and lowers it again; bssidAcsCase also reads it to decide whether to run the
     * optimize rate check. is5GSupported keeps its previous value if the host lookup fails.
     */
    private boolean isOptimizedClicked = false,is5GSupported = false;
    private String username = "", userType = "Non Acs";
    GoogleApiClient googleApiClient;
    TextView try_to_restart_text, some_guidance;
    private ImageView imgWifiStrength;
    private TextView best_wifi1, best_wifi2;
    private ImageView btnAbout, btnBack, btnHome;
    TextView buildVersion_id;
    TextView please_wait_text;
    TextView update_text;
    private TextView update_loader_text;
    /**
     * Cached BSSID check results, one ActWaLocalBSSID per MAC and login name, loaded from and
     * saved back to ActWaLocalStore.
     */
    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();
    private SwipeRefreshLayout pullToRefresh;
    private FrameLayout player_loader;
    private ImageView player_imageView;
    private String videoId;
    TextView tv_nointernet_ads;
    /**
     * connectedDeviceCount mirrors the count shown on screen; optimizeClickCount mirrors the
     * persisted number of optimize confirmations in the current time window.
     */
    private int connectedDeviceCount = 0, optimizeClickCount = 0;

    GetUpTimeInfo getUpTimeInfo;
    static String data;
    String home_connected_devices = "", loader_analyze = "", strDiagnose1 = "", strDiagnose2 = "", strSeeMore = "", strBestSpot1 = "", strBestSpot2 = "";
    String strEnableLoc = "", strEnableWifi = "", strYourSignalStrength = "", strStrengthPoor = "", strStrengthGood = "", strStrengthExcellent = "", strStrengthFair = "", strWifiSignalSummary = "", strConnectedTo = "", strGpsNotSupported = "", strLoaderNull = "", strSomethingWentError = "", strUpdWifiName = "", strTwoGHz = "", strFiveGHz = "", strAfterWifiUpdate = "", strCancel = "", strUpdate = "", strShareScanQr = "", strTapEyeIcon = "", strTapWifiPwd = "", strOk = "", strShareWifiPwd = "", strGetMore = "", strScanAgain = "", strWiFiBand = "";
    private String strInterference = "", strDeviceConnect = "", strOptimize = "", strOptWifi = "", strMyWifi = "";
    String unable_to_fetch_ads;
    /**
     * Shared navigation arguments: username, channel and interference are put here in
     * onViewCreated (when the channel is still "" and interference 0) and refreshed only when the
     * settings card is opened; the same Bundle is passed to the connected-devices and best-spot
     * screens.
     */
    private Bundle bundle = new Bundle();
    /**
     * startTime and endTime are wall-clock milliseconds used by the optimize rate limiter; SECONDS
     * is the elapsed seconds since the window began.
     */
    private long startTime = 0, SECONDS, endTime;
    /**
     * selectedWifiType is "SSID_2" or "SSID_5" once select2GType or select5GType has run and is
     * empty before that, which the rename validation rejects; pwd1 and pwd2 come from
     * onGetSSIDDts.
     */
    private String selectedWifiType = "", pwd1 = "", pwd2 = "", home_restart_for_uptime_desc_two = "", home_restart_for_uptime_desc_one = "", strConnectAct = "";
    /**
     * Current network names for the 2.4 GHz and 5 GHz radios, filled by onGetSSIDDts and copied
     * into the name field when a band button is selected.
     */
    private String wifiName1 = "", wifiName2 = "";
    private String act_wa_interfering_text = "", act_wa_routing_text = "", act_wa_speed_text = "";
    /**
     * Collects interfering SSIDs so that several BSSIDs broadcasting the same name are counted
     * once; its size becomes interference_count.
     */
    private Set<String> ssid_hashSet = new HashSet<>();
    private int interference_count = 0;
    /**
     * Channel numbers, as strings, of the connected network's start and end frequencies;
     * getInterferenceCount parses them to test span overlap.
     */
    private String connected_start = null, connected_end = null;
    private String connected_band = "", connected_macAddress = "";
    private String connected_start_channel = null, connected_end_channel = null;
    private String connectedBand = "", connectedMac = "";
    private TextView device_text;
    /**
     * True while the rename panel is being opened, so that onGetSSIDDts fills the panel instead of
     * taking its refresh branch; it is reset after each such reply.
     */
    private boolean isLayoutVisible = false;
    private String home_wifi_summary = "", home_restart_router_desc = "", home_restart_action = "", home_network_suggestion = "", home_update_name_success = "", home_updateName_empty_validation = "", home_updateName_sameName_validation = "", home_guidelines = "", home_viewall = "", home_videos_hint = "", act_wa_settings = "", network_health = "", view_more = "";
    private LinearLayout ll_scan_again;
    String act_wa_poor_signal_strength = "";
    private boolean isFullscreen = false;

    /**
     * The three lists are created here so that callbacks arriving before a scan find empty lists
     * instead of null.
     */
    public ActWaHomeFragment() {
        // Required empty public constructor
        allNetworks = new ArrayList<>();
        mainList = new ArrayList<>();
        neighbourOnlyList = new ArrayList<>();

    }

    /**
     * Must run before onViewCreated: it sets context, which every later method uses. It logs the
     * home-screen analytics event, clears the TO_DIAGNOSTICS flag, and hides the host header, so
     * the host must be an ActWaSDKHomeMainActivity or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_hs));
        WifiConstants.TO_DIAGNOSTICS = false;
        ((ActWaSDKHomeMainActivity) getActivity()).hideHeader();

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.act_wa_new_fragment_home, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the shared Wi-Fi receiver flag to 0 each time the view is recreated.
        WifiConstants.WIFI_RECEIVER_FLAG = 0;
        actWifiManager = new ActWifiManager(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        userType = ActWaLocalStore.getactWaUserType(context);
        pref = context.getSharedPreferences("PrefSSID", 0);
        editor = pref.edit();
        // username stays "" when no arguments or no "username" key are supplied; the empty value
        // later hides the back button and blocks the restart and uptime paths.
        if (getArguments() != null) {
            if (getArguments().getString("username") != null) {
                username = (this.getArguments().getString("username"));
            }
        }
        ActWaLocalStore.setUserName(context, username);
        bundle.putString("username", username);
        bundle.putString("connected_channel", connected_channelnum);
        bundle.putInt("interference", interference_count);
        // isGpsEnabled returns true when the GPS provider is off, so this shows the
        // location-settings prompt in that case.
        if(isGpsEnabled()){
            alertGPSLocation();
        }
        actWaUtil = new ActWaUtil();
        getDynmaicString();
        uiInitializer();
        itemClickListerner(view);
        // With Wi-Fi off only the dialog appears and no data is requested; pull-to-refresh or scan
        // again must be used afterwards.
        if (!actWifiManager.isWifiOnOrOff()) {
            showAlertWifiOff();
        } else {
            pageLoadCalls();
        }
        // Sets up the player up front so that a later ad tap can call playVideo once onReady has
        // delivered the player.
        loadYTD(videoId);
    }


    /**
     * Gate sequence before loading: GPS off leads to the settings prompt, missing permission leads
     * to a toast and a request, Wi-Fi off leads to a toast and a hidden loader, and otherwise both
     * card sets are hidden, the shimmer and loader are shown, and user info is requested from the
     * host. Configuration is requested in every branch unless an exception is thrown first; its
     * reply arrives in onConfigurationList.
     */
    private void pageLoadCalls() {
        try {
            // Snapshot of the connected network is taken before the gates so that the rename
            // button, which needs a non-null value, works after the first load.
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
            if (isGpsEnabled()) {
                alertGPSLocation();
            } else if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                if (getActivity() != null) {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                }
            } else {
                if (!actWifiManager.isWifiOnOrOff()) {
                    Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                    layout_loading.setVisibility(View.GONE);

                } else {
                    getWifi();
                    showShimmer();
                    viewAcs.setVisibility(View.GONE);
                    viewNonAcs.setVisibility(View.GONE);
                    layout_loading.setVisibility(View.VISIBLE);
                    // Only the Acs-or-not user lookup starts here; the scan analysis follows once
                    // the host reports network data.
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        ((ActWaSDKHomeMainActivity) baseActivityContext).checkUserInfo(username);
                    }
                }
            }
            ((ActWaSDKHomeMainActivity) baseActivityContext).getAllConfig(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGetUserInfo(ActWaUserInfo actWaUserInfo) {
        try {
            layout_loading.setVisibility(View.VISIBLE);
            if (actWaUserInfo != null) {
                if (actWaUserInfo.getCode() == 100) {
                    ActWaLocalStore.setactWaUserType(context, "Acs");
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                    }
                } else {
                    ActWaLocalStore.setValidUser(context, false);
                    ActWaLocalStore.setactWaUserType(context, "Non Acs");
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                    }
                }
            } else {
                nonACsMoreView();
                ActWaLocalStore.setValidUser(context, false);
                ActWaLocalStore.setactWaUserType(context, "Non Acs");
                if (isAdded()) {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            layout_loading.setVisibility(View.GONE);

        }

    }


    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo actWaNetworkScanInfo) {

        try {
            userType = ActWaLocalStore.getactWaUserType(context);
            // Stops the pull-to-refresh spinner that the refresh listener leaves running on its
            // success path.
            pullToRefresh.setRefreshing(false);
            mainList.clear();
            neighbourOnlyList.clear();
            mainList = actWaNetworkScanInfo.getNetworkinfo();
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(context);
            if (!isOptimizedClicked) {
                // Must precede getInterferenceCount, which reads the band, channel numbers and
                // neighbour list that gettingConnectedData fills.
                gettingConnectedData();
                getInterferenceCount();
                // Takes the MAC from the connected-network info, overwriting the value
                // gettingConnectedData may have copied from the matching scan entry.
                connected_macAddress = connectedNetworkWifi.getMacAddress();

                if(ActWaUtil.isWIFIHasIneternet()) {
                    // Asks for a limited ad list; the reply arrives in onFetchAdsList, which also
                    // hides the loader.
                    actWifiManager.getAdsList(this, "limit");
                    if (userType.equalsIgnoreCase("ACS")) {
                            // Looks for a cached BSSID result for this MAC and username. The loop
                            // does not stop at the first hit, so the last matching entry wins,
                            // which is the newest one because onCheckBSSID appends. For a cache
                            // holding {mac, user, true}, bssidAcsCase runs; with no match or an
                            // empty cache, a remote check is started. When the MAC is null,
                            // nothing further is started here.
                            getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);
                            Boolean is_bssid_success = null;
                            if (connected_macAddress != null) {
                                if (getBSSIDLocalList.size() > 0) {
                                    for (int i = 0; i < getBSSIDLocalList.size(); i++) {
                                        if (getBSSIDLocalList.get(i).getMacAddress() != null && getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(connected_macAddress)) {
                                            if (getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username)) {
                                                is_bssid_success = getBSSIDLocalList.get(i).getSuccessful();
                                            }
                                        }
                                    }
                                    // A null result means no cached entry for this MAC and user,
                                    // so a remote BSSID check is started with the shimmer shown;
                                    // its reply comes back through onCheckBSSID.
                                    if (is_bssid_success == null) {
                                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                            showShimmer();
                                            ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connected_macAddress, connected_band);
                                        }

                                    } else if (is_bssid_success == true) {
                                        bssidAcsCase();

                                    } else {
                                        bssidNonAcsCase();
                                    }
                                } else {
                                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                        showShimmer();
                                        ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connected_macAddress, connected_band);

                                    }

                                }
                            }

                    } else {
                        // Non Acs users are never served from the cache; every scan re-checks the
                        // BSSID remotely.
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            showShimmer();
                            ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connected_macAddress, connected_band);
                        }
                    }
                }else {
                    // Without internet the screen falls back to the Non Acs cards and the
                    // no-internet panel replaces the ads.
                    bssidNonAcsCase();
                    layout_loading.setVisibility(View.GONE);
                    ll_showads.setVisibility(View.GONE);
                    ll_no_internet.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Please check Internet", Toast.LENGTH_SHORT).show();
                }
            } else {
                isOptimizedClicked = false;
            }
            // Marks that no reload is pending once this scan has been handled.
            ActWaLocalStore.setIsReload(getActivity(), "no");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID userInfo) {
        bssidLocalList = ActWaLocalStore.getBSSIDInfoList(context);
        // Re-reads the connected MAC so that the cached entry matches the network the device is on
        // now.
        connectedNetworkWifi = actWifiManager.getConnectedNetworkInfo(context);
        connected_macAddress = connectedNetworkWifi.getMacAddress();
        hideShimmer();
        if (userInfo != null) {
            if (userInfo.getIsSuccess()) {
                bssidLocalList.add(new ActWaLocalBSSID(connected_macAddress, username, true));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                bssidAcsCase();
            } else {
                bssidLocalList.add(new ActWaLocalBSSID(connected_macAddress, username, false));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                bssidNonAcsCase();
            }
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the scan list once. Each entry is added to allNetworks, and each entry whose MAC
     * differs from the connected BSSID is also added to neighbourOnlyList. The matching entry sets
     * the signal icon, band, MAC and channel numbers. When the connected info is null, a toast is
     * shown for each entry. When its SSID is null, mainList is cleared, which makes the loop end
     * after that pass.
     */
    private void gettingConnectedData() {
        allNetworks.clear();
        if (mainList != null) {
            for (int i = 0; i < mainList.size(); i++) {

                if (connectedNetworkWifi != null) {
                    if (connectedNetworkWifi.getSSID() != null) {

                        // The platform reports SSIDs wrapped in double quotes, so they are
                        // stripped before display and storage.
                        String SSID = connectedNetworkWifi.getSSID().replace("\"", "");
                        String BSSID = connectedNetworkWifi.getMacAddress();
                        // First guess of the band from the connected info: "2 GHz" becomes "2.4
                        // GHz" and any other value becomes "5 GHz". The matching scan entry below
                        // may overwrite it with its own band label.
                        if (connectedNetworkWifi.getBandWidth().equalsIgnoreCase("2 GHz")) {
                            connected_band = "2.4 GHz";
                            txt_conn_band.setText("2.4 GHz");
                            ActWaLocalStore.setConnectedBand(context, connected_band);

                        } else {
                            connected_band = "5 GHz";
                            txt_conn_band.setText("5 GHz");
                            ActWaLocalStore.setConnectedBand(context, connected_band);
                        }

                        // Switches from end-ellipsis to a looping marquee on a single line;
                        // setSelected(true) is what lets the marquee run.
                        txtConnWifiName.setEllipsize(TextUtils.TruncateAt.END);
                        txtConnWifiName.setText(SSID);
                        ActWaLocalStore.setNetWorkName(requireContext(), SSID);
                        txtConnWifiName.setSelected(true);
                        txtConnWifiName.setSingleLine(true);
                        txtConnWifiName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txtConnWifiName.setMarqueeRepeatLimit(-1);
                        txtConnWifiName.measure(0, 0);
                        int iWidth = txtConnWifiName.getMeasuredWidth();
                        int iHeight = txtConnWifiName.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = txtConnWifiName.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Widens the name field in steps by text length. These widths are in
                        // pixels because LayoutParams values are raw pixels. For example, a
                        // 12-character name passes the >5 and >10 checks and ends at 200, and a
                        // 22-character name ends at 450. Names of five characters or fewer keep
                        // the layout's own width.
                        if (txtConnWifiName.getText().length() > 5) {
                            layoutParams.width = 180;
                        }
                        if (txtConnWifiName.getText().length() > 10) {
                            layoutParams.width = 200;
                        }
                        if (txtConnWifiName.getText().length() > 15) {
                            layoutParams.width = 390;
                        }
                        if (txtConnWifiName.getText().length() > 20) {
                            layoutParams.width = 450;
                        }
                        txtConnWifiName.setLayoutParams(layoutParams);
                        if (BSSID.equalsIgnoreCase(mainList.get(i).getMacAddress())) {

                            if (connectedNetworkWifi.getLinkSpeed() != null) {
                                // The scan entry's signal level is expected to be 1 to 4. Any
                                // other value leaves the icon and status text from the previous
                                // scan, and a non-numeric value throws and is caught by the
                                // caller.
                                int level = Integer.parseInt(mainList.get(i).getSignalLevel());
                                switch (level) {
                                    case 1:
                                        imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.wifi_red, null));
                                        txtSignalStrengthStatus.setText(strStrengthPoor);
                                        // Only a poor signal opens the signal-strength popup;
                                        // every other level closes it.
                                        signal_strength_popup.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.wifi_yellow, null));
                                        txtSignalStrengthStatus.setText(strStrengthFair);
                                        signal_strength_popup.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.wifi_light_green, null));
                                        txtSignalStrengthStatus.setText(strStrengthGood);
                                        signal_strength_popup.setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.wifi_green, null));
                                        txtSignalStrengthStatus.setText(strStrengthExcellent);
                                        signal_strength_popup.setVisibility(View.GONE);
                                        break;
                                }
                                // Re-reads the stored user type.
                                userType = ActWaLocalStore.getactWaUserType(requireContext());
                                if (mainList.get(i).getBandWidth() != null) {
                                    connected_band = mainList.get(i).getBandWidth();
                                    Log.d("CONNECTED>>>", connected_band);
                                    txt_conn_band.setText(connected_band);
                                    ActWaLocalStore.setConnectedBand(context, connected_band);

                                }
                                if (mainList.get(i).getMacAddress() != null) {
                                    connected_macAddress = mainList.get(i).getMacAddress();
                                    ActWaLocalStore.setConnectedMacAddress(context, connected_macAddress);
                                }
                                // The host converts the centre, start and end frequencies to
                                // channel numbers as strings; getInterferenceCount compares these
                                // with the neighbours' values.
                                connected_channelnum = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(mainList.get(i).getFrequency());
                                connected_start = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(mainList.get(i).getStartFrequency()));
                                connected_end = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(mainList.get(i).getEndFrequency()));
                                connected_start_channel = connected_start;
                                connected_end_channel = connected_end;
                            }
                        } else {
                            neighbourOnlyList.add(mainList.get(i));
                        }
                        allNetworks.add(mainList.get(i));
                    } else {
                        mainList.clear();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to fetch network info. Please scan again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers this fragment as the host's data listener, which is how the onGet callbacks reach
     * it. It then fetches each display string by key. Any key that comes back empty, or was never
     * fetched because the host is null or a lookup threw, falls back to the bundled resource, so
     * each field ends up non-empty as long as its resource is.
     */
    private void getDynmaicString() {
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
                strLoaderNull = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_null");
                strSomethingWentError = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("error_msg");
                strWifiSignalSummary = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_signal_summary");
                strConnectedTo = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_connectedTo");
                strYourSignalStrength = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_your_signal_strength");
                strStrengthPoor = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_strength_poor");
                strStrengthGood = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_strength_good");
                strStrengthExcellent = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_strength_excellent");
                strStrengthFair = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_strength_fair");
                strDiagnose1 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_diagnose1");
                strDiagnose2 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_diagnose2");
                strGetMore = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_get_more");
                strScanAgain = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("scan_again");
                strWiFiBand = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_band_title_colon");

                strSeeMore = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("see_more");
                strSeeMore = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("see_more");
                strUpdWifiName = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("update_wi_fi_name");
                strTwoGHz = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("_2_4ghz");
                strFiveGHz = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("_5ghz");
                strAfterWifiUpdate = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("after_the_wi_fi_name_is_updated_you_will_have_to_reconnect_to_your_wi_fi_network_again");
                strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("cancel");
                strUpdate = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("update");
                strShareScanQr = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("to_share_scan_the_qr_code_above");
                strShareWifiPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("share_your_wi_fi_password");
                strTapEyeIcon = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("you_can_also_view_your_password_by_tapping_the_eye_icon_below");
                strTapWifiPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("tap_here_to_share_your_wi_fi_password");
                strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
                loader_analyze = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_analyze");
                home_wifi_summary = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_wifi_summary");
                home_connected_devices = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_connected_devices");
                act_wa_settings = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_settings");
                network_health = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("network_health");
                view_more = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("view_more");
                home_restart_router_desc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_restart_router_desc");
                home_restart_action = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_restart_action");
                home_network_suggestion = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_network_suggestion");
                home_update_name_success = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_update_name_success");
                home_updateName_empty_validation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_updateName_empty_validation");
                home_updateName_sameName_validation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_updateName_sameName_validation");
                home_guidelines = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_guidelines");
                home_viewall = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_viewall");
                home_videos_hint = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_videos_hint");
                strInterference = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_interfering_routers");
                strDeviceConnect = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_devices_connected");
                strOptimize = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("optimize");
                strBestSpot1 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("best_wi_fi_spot_finder1");
                strBestSpot2 = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("best_wi_fi_spot_finder2");
                strOptWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("optimize_my_wi_fi");
                strMyWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_mywifi");
                home_restart_for_uptime_desc_one = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_restart_for_uptime_desc_one");
                home_restart_for_uptime_desc_two = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_restart_for_uptime_desc_two");
                strConnectAct = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
                act_wa_interfering_text = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_interfering_text");
                act_wa_routing_text = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_routing_text");
                act_wa_speed_text = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_speed_text");
                act_wa_poor_signal_strength = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_poor_signal_strength");
                unable_to_fetch_ads = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("unable_to_fetch_ads");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback pass: each field still empty after the remote lookup takes the packaged string
        // resource.
        if (strConnectAct.isEmpty()) {
            strConnectAct = context.getResources().getString(R.string.act_wa_connect_act);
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
        if (strLoaderNull.isEmpty()) {
            strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
        }
        if (strSomethingWentError.isEmpty()) {
            strSomethingWentError = context.getResources().getString(R.string.act_wa_error_msg);
        }
        if (strWifiSignalSummary.isEmpty()) {
            strWifiSignalSummary = context.getResources().getString(R.string.home_wifi_summary);
        }
        if (strConnectedTo.isEmpty()) {
            strConnectedTo = context.getResources().getString(R.string.home_connectedTo);
        }
        if (strYourSignalStrength.isEmpty()) {
            // The "your signal strength" text falls back to the network_health resource.
            strYourSignalStrength = context.getResources().getString(R.string.network_health);
        }
        if (strStrengthPoor.isEmpty()) {
            strStrengthPoor = context.getResources().getString(R.string.act_wa_strength_poor);
        }
        if (strStrengthGood.isEmpty()) {
            strStrengthGood = context.getResources().getString(R.string.act_wa_strength_good);
        }
        if (strStrengthExcellent.isEmpty()) {
            strStrengthExcellent = context.getResources().getString(R.string.act_wa_strength_excellent);
        }
        if (strStrengthFair.isEmpty()) {
            strStrengthFair = context.getResources().getString(R.string.act_wa_strength_fair);
        }
        if (strDiagnose1.isEmpty()) {
            strDiagnose1 = context.getResources().getString(R.string.act_wa_diagnose1);
        }
        if (strDiagnose2.isEmpty()) {
            strDiagnose2 = context.getResources().getString(R.string.act_wa_diagnose2);
        }
        if (strGetMore.isEmpty()) {
            strGetMore = context.getResources().getString(R.string.act_wa_get_more);
        }
        if (strScanAgain.isEmpty()) {
            strScanAgain = context.getResources().getString(R.string.act_wa_scan_again);
        }
        if (strWiFiBand.isEmpty()) {
            strWiFiBand = context.getResources().getString(R.string.act_wa_band_title_colon);
        }
        if (strSeeMore.isEmpty()) {
            strSeeMore = context.getResources().getString(R.string.act_wa_see_more);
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
        if (strSomethingWentError.isEmpty()) {
            strSomethingWentError = context.getResources().getString(R.string.act_wa_error_msg);
        }
        if (strUpdWifiName.isEmpty()) {
            strUpdWifiName = context.getResources().getString(R.string.act_wa_update_wi_fi_name);
        }
        if (strTwoGHz.isEmpty()) {
            strTwoGHz = context.getResources().getString(R.string.act_wa__2_4ghz);
        }
        if (strFiveGHz.isEmpty()) {
            strFiveGHz = context.getResources().getString(R.string.act_wa__5ghz);
        }
        if (strAfterWifiUpdate.isEmpty()) {
            strAfterWifiUpdate = context.getResources().getString(R.string.act_wa_after_the_wi_fi_name_is_updated_you_will_have_to_reconnect_to_your_wi_fi_network_again);
        }
        if (strCancel.isEmpty()) {
            strCancel = context.getResources().getString(R.string.act_wa_cancel);
        }
        if (strUpdate.isEmpty()) {
            strUpdate = context.getResources().getString(R.string.act_wa_update);
        }
        if (strShareScanQr.isEmpty()) {
            strShareScanQr = context.getResources().getString(R.string.act_wa_to_share_scan_the_qr_code_above);
        }
        if (strShareWifiPwd.isEmpty()) {
            strShareWifiPwd = context.getResources().getString(R.string.act_wa_share_your_wi_fi_password);
        }
        if (strTapEyeIcon.isEmpty()) {
            strTapEyeIcon = context.getResources().getString(R.string.act_wa_you_can_also_view_your_password_by_tapping_the_eye_icon_below);
        }
        if (strTapWifiPwd.isEmpty()) {
            strTapWifiPwd = context.getResources().getString(R.string.act_wa_tap_here_to_share_your_wi_fi_password);
        }
        if (strOk.isEmpty()) {
            strOk = context.getResources().getString(R.string.act_wa_ok_caps);
        }

        if (loader_analyze.isEmpty()) {
            loader_analyze = context.getResources().getString(R.string.act_wa_analyzing_your_network_please_wait);
        }
        if (home_wifi_summary.isEmpty()) {
            home_wifi_summary = context.getResources().getString(R.string.wifi_summary);
        }
        if (home_connected_devices.isEmpty()) {
            home_connected_devices = context.getResources().getString(R.string.home_connected_devices);
        }
        if (act_wa_settings.isEmpty()) {
            act_wa_settings = context.getResources().getString(R.string.act_wa_settings);
        }
        if (network_health.isEmpty()) {
            network_health = context.getResources().getString(R.string.network_health);
        }
        if (view_more.isEmpty()) {
            view_more = context.getResources().getString(R.string.view_more);
        }
        if (home_restart_router_desc.isEmpty()) {
            home_restart_router_desc = context.getResources().getString(R.string.home_restart_router);
        }
        if (home_restart_action.isEmpty()) {
            home_restart_action = context.getResources().getString(R.string.home_restart_now);
        }
        if (home_network_suggestion.isEmpty()) {
            home_network_suggestion = context.getResources().getString(R.string.home_network_optimal);
        }
        if (home_update_name_success.isEmpty()) {
            home_update_name_success = context.getResources().getString(R.string.new_name_sucessfull);
        }
        if (home_updateName_empty_validation.isEmpty()) {
            home_updateName_empty_validation = context.getResources().getString(R.string.please_enter_new_wifi);
        }
        if (home_updateName_sameName_validation.isEmpty()) {
            home_updateName_sameName_validation = context.getResources().getString(R.string.the_new_same_existing_name);
        }
        if (home_guidelines.isEmpty()) {
            home_guidelines = context.getResources().getString(R.string.some_guidance);
        }
        if (home_viewall.isEmpty()) {
            home_viewall = context.getResources().getString(R.string.view_all);
        }

        if (home_videos_hint.isEmpty()) {
            home_videos_hint = context.getResources().getString(R.string.what_you_need);
        }
        if (home_restart_for_uptime_desc_one.isEmpty()) {
            home_restart_for_uptime_desc_one = context.getResources().getString(R.string.home_restart_for_uptime_desc_one);
        }
        if (home_restart_for_uptime_desc_two.isEmpty()) {
            home_restart_for_uptime_desc_two = context.getResources().getString(R.string.home_restart_for_uptime_desc_two);
        }
        if (act_wa_interfering_text.isEmpty()) {
            act_wa_interfering_text = context.getResources().getString(R.string.interfering_text);
        }
        if (act_wa_routing_text.isEmpty()) {
            act_wa_routing_text = context.getResources().getString(R.string.router_text);
        }
        if (act_wa_speed_text.isEmpty()) {
            act_wa_speed_text = context.getResources().getString(R.string.speed_text);
        }

        if (act_wa_poor_signal_strength.isEmpty()) {
            act_wa_poor_signal_strength = context.getResources().getString(R.string.poor_signal_strength);
        }
        if (unable_to_fetch_ads.isEmpty()) {
            unable_to_fetch_ads = context.getResources().getString(R.string.unable_to_fetch_ads);
        }
        if (strInterference.isEmpty()) {
            strInterference = getResources().getString(R.string.act_wa_interfering_routers);
        }
        if (strDeviceConnect.isEmpty()) {
            strDeviceConnect = getResources().getString(R.string.act_wa_devices_connected);

        }
        if (strOptimize.isEmpty()) {
            strOptimize = getResources().getString(R.string.act_wa_optimize);

        }
        if (strBestSpot1.isEmpty()) {
            strBestSpot1 = getResources().getString(R.string.act_wa_best_wi_fi_spot_finder1);

        }
        if (strBestSpot2.isEmpty()) {
            strBestSpot2 = getResources().getString(R.string.act_wa_best_wi_fi_spot_finder2);

        }
        if (strOptWifi.isEmpty()) {
            strOptWifi = getResources().getString(R.string.act_wa_optimize_my_wi_fi);
        }
        // strMyWifi falls back to the same resource as strOptWifi.
        if (strMyWifi.isEmpty()) {
            strMyWifi = getResources().getString(R.string.act_wa_optimize_my_wi_fi);
        }


    }


    /**
     * Binds every view from the inflated layout. It starts the three loader GIFs with Glide and
     * writes the resolved strings into the labels. It disables all cards until data arrives. It
     * picks the back or about button from the host's header by whether a username was supplied,
     * and shows the version label only when the stored display-version flag is "1".
     */
    private void uiInitializer() {

        shimmerFrameLayout = root.findViewById(R.id.shimmer_layout);
        ll_more_container = root.findViewById(R.id.ll_more_container);
        ll_more_container.setVisibility(View.GONE);
        recycler_ads = root.findViewById(R.id.recycler_ads);
        bmp_programme_ll = root.findViewById(R.id.bmp_programme_ll);
        bmp_programme_ll.setVisibility(View.GONE);
        viewAcs = root.findViewById(R.id.acs);
        viewNonAcs = root.findViewById(R.id.nonacs);
        viewAcs.setVisibility(View.GONE);
        viewNonAcs.setVisibility(View.GONE);
        ll_showads = root.findViewById(R.id.ll_showads);
        ll_no_internet = root.findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        txt_signal_summary = root.findViewById(R.id.txt_wifi_signal_summary);
        txtConnectedTo = root.findViewById(R.id.txt_connected_to);
        txtConnWifiName = root.findViewById(R.id.txt_wifi_name);
        txtBand = root.findViewById(R.id.txt_band);
        txt_conn_band = root.findViewById(R.id.txt_band_value);
        txtSignalStrength = root.findViewById(R.id.txt_signal_strength_value);
        txtSignalStrengthStatus = root.findViewById(R.id.signal_strength_status);
        ll_scan_again = root.findViewById(R.id.scan_again);
        txtScanAgain = root.findViewById(R.id.txt_scan_again);
        txtDeviceConnected = root.findViewById(R.id.device_txt);
        imgWifiStrength = root.findViewById(R.id.imgWifiStrength);
        txtGetMore = root.findViewById(R.id.get_more);
        viewMore = root.findViewById(R.id.view_more_text);
        indicatorsContainer = root.findViewById(R.id.indicatorsContainer);
        player_loader = root.findViewById(R.id.player_loader);
        player_imageView = root.findViewById(R.id.player_imageView);
        try_to_restart_text = root.findViewById(R.id.try_to_restart_text);
        some_guidance = root.findViewById(R.id.some_guidance);
        view_all_text = root.findViewById(R.id.view_all_text);
        what_you_need = root.findViewById(R.id.what_you_need);
        viewPager_ads = root.findViewById(R.id.viewPager_ads);
        dot_text = root.findViewById(R.id.dot_text);
        buildVersion_id = root.findViewById(R.id.buildVersion_id);
        dot1 = root.findViewById(R.id.dot);
        wifi_update_loader = root.findViewById(R.id.wifi_update_loader);
        // The rename loader is an included layout, so its GIF view is looked up inside that
        // include.
        View include_layout = wifi_update_loader.findViewById(R.id.new_update_loader_layout);
        ImageView loader_image_gif_wifi_updtae = include_layout.findViewById(R.id.loader_image_gif_wifi_updtae);
        Glide.with(this)
                .load(R.drawable.diagnostic_loader)
                .into(loader_image_gif_wifi_updtae);

        interfering_text = root.findViewById(R.id.interfering_text);
        interfering_text1 = root.findViewById(R.id.interfering_text1);
        router_text = root.findViewById(R.id.router_text);
        router_text1 = root.findViewById(R.id.router_text1);
        speed_test_text = root.findViewById(R.id.speed_test_text);
        speed_test_text1 = root.findViewById(R.id.speed_test_text1);
        tv_nointernet_ads = root.findViewById(R.id.tv_nointernet_ads);

        what_you_need.setText(home_videos_hint);
        some_guidance.setText(home_guidelines);

        // Default restart line, built by joining the description and the action text with no
        // separator; onGetUpTime replaces it with a coloured uptime sentence when a restart is
        // due.
        restart = home_restart_router_desc + home_restart_action;
        try_to_restart_text.setText(restart);
        txt_signal_summary.setText(strWifiSignalSummary);
        txtConnectedTo.setText(strConnectedTo);
        txtBand.setText(strWiFiBand);
        txtSignalStrength.setText(network_health);
        txtScanAgain.setText(strScanAgain);
        txtGetMore.setText(strGetMore);
        viewMore.setText(view_more);
        view_all_text.setText(home_viewall);
        best_wifi1 = root.findViewById(R.id.best_wifi1);
        acs_best_wifi1 = root.findViewById(R.id.acs_best_wifi1);
        best_wifi2 = root.findViewById(R.id.best_wifi2);
        acs_best_wifi2 = root.findViewById(R.id.acs_best_wifi2);

        optimise_txt = root.findViewById(R.id.optimise_txt);
        optimise_txt1 = root.findViewById(R.id.optimise_txt1);
        diagnostic_txt = root.findViewById(R.id.diagnostic_txt);
        diagnostic_txt2 = root.findViewById(R.id.diagnostic_txt2);
        acs_diagnostic_txt = root.findViewById(R.id.acs_diagnostic_txt);
        acs_diagnostic_txt2 = root.findViewById(R.id.acs_diagnostic_txt2);
        if (getActivity() != null) {
            btnBack = getActivity().findViewById(R.id.back_button_hf);
            btnAbout = getActivity().findViewById(R.id.about_button);
        }

        optimize_wifiCard   = root.findViewById(R.id.optimize_wifi_card);
        diagnostics_card    = root.findViewById(R.id.diagonstic_card);
        wifiSpot_card       = root.findViewById(R.id.best_wifispot);
        interfering_router_card     = root.findViewById(R.id.interfering_router_card);
        interfering_router_card     = root.findViewById(R.id.interfering_router_card);
        speed_text_card     = root.findViewById(R.id.speed_text_card);
        speed_text_card     = root.findViewById(R.id.speed_text_card);

        pullToRefresh = root.findViewById(R.id.pullToRefresh);
        // A trigger distance of 1000 pixels means a long pull is needed before a refresh starts.
        pullToRefresh.setDistanceToTriggerSync(1000);
        layout_loading = root.findViewById(R.id.loadingPanel);
        update_wifi_main_loader_layout  = root.findViewById(R.id.update_wifi_main_loader_layout);
        device_name_layout = root.findViewById(R.id.device_name_layout);
        bandLayout = root.findViewById(R.id.band_layout);
        restart_now = root.findViewById(R.id.restart_now);
        update_wifi_main_layout = root.findViewById(R.id.update_wifi_main_layout);
        dotter_image = (ImageView) root.findViewById(R.id.dotter_image);
        restart_now.setText(home_restart_action);
        restart_router_layout = root.findViewById(R.id.restart_router_layout);
        connectedDevices = root.findViewById(R.id.connect_device_layout);
        device_text = root.findViewById(R.id.connected_devices_text);
        device_text.setText(home_connected_devices);
        edit_image = root.findViewById(R.id.edit_image);

        firstIncludedLayout = layout_loading.findViewById(R.id.loader_layout);
        ImageView loader_image_gif = firstIncludedLayout.findViewById(R.id.loader_image_gif);
        Glide.with(this)
                .load(R.drawable.diagnostic_loader)
                .into(loader_image_gif);
        update_wifi_layout = update_wifi_main_layout.findViewById(R.id.update_wifi_layout);
        btnCancel = update_wifi_layout.findViewById(R.id.btn_cancel);
        twoGHZ = update_wifi_layout.findViewById(R.id.wifi_2ghz);
        fiveGHZ = update_wifi_layout.findViewById(R.id.wifi_5ghz);
        newWifiName = update_wifi_layout.findViewById(R.id.newWifiName);
        updateWifiNameBtn = update_wifi_layout.findViewById(R.id.btn_update);
        edUpdatedWifiName = update_wifi_layout.findViewById(R.id.ed_update_wifi_name);
        update_wifi_loader_layout = update_wifi_main_loader_layout.findViewById(R.id.update_wifi_loader_layout);
        ImageView loader_image_gif4 = update_wifi_loader_layout.findViewById(R.id.loader_image_gif);
        Glide.with(this)
                .load(R.drawable.diagnostic_loader)
                .into(loader_image_gif4);

        signal_strength_popup = root.findViewById(R.id.signal_strength);
        popup_close_button = root.findViewById(R.id.popup_close_button);
        update_text = root.findViewById(R.id.update_text);
        please_wait_text = firstIncludedLayout.findViewById(R.id.please_wait_text);
        acs_layout = root.findViewById(R.id.acs_layout);
        // Taken from inside acs_layout, so it refers to that subtree's copy of the best-Wi-Fi
        // label rather than the first match in the whole root.
        best_wifi = acs_layout.findViewById(R.id.best_wifi1);
        please_wait_text.setText(loader_analyze);
        best_wifi1.setText(strBestSpot1);
        best_wifi2.setText(strBestSpot2);
        acs_best_wifi1.setText(strBestSpot1);
        acs_best_wifi2.setText(strBestSpot2);
        optimise_txt1.setText(act_wa_settings);
        optimise_txt.setText(strMyWifi);
        diagnostic_txt.setText(strDiagnose1);
        diagnostic_txt2.setText(strDiagnose2);
        acs_diagnostic_txt.setText(strDiagnose1);
        acs_diagnostic_txt2.setText(strDiagnose2);
        interfering_text.setText(act_wa_interfering_text);
        router_text.setText(act_wa_routing_text);
        speed_test_text.setText(act_wa_speed_text);
        interfering_text1.setText(act_wa_interfering_text);
        router_text1.setText(act_wa_routing_text);
        speed_test_text1.setText(act_wa_speed_text);
        tv_nointernet_ads.setText(unable_to_fetch_ads);
        update_text.setText(act_wa_poor_signal_strength);

        youtubePlayerView = root.findViewById(R.id.youtubePlayerView);
        fullscreenViewContainer = root.findViewById(R.id.full_screen_view_container);
        // Cards stay disabled until acsMoreView, nonACsMoreView, onGetConnectedDevices or
        // onGetSSIDDts enables them, which blocks navigation before a scan has been analysed.
        optimize_wifiCard.setEnabled(false);
        diagnostics_card.setEnabled(false);
        wifiSpot_card.setEnabled(false);
        interfering_router_card.setEnabled(false);
        speed_text_card.setEnabled(false);
        signal_strength_popup.setVisibility(View.GONE);

        // btnBack and btnAbout come from the host activity's layout and are only looked up while
        // getActivity() is non-null.
        if (!username.isEmpty()) {
            btnBack.setVisibility(View.VISIBLE);
            btnAbout.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.GONE);
            btnAbout.setVisibility(View.VISIBLE);
        }
        String display_version = ActWaLocalStore.getDisplayVersion(requireContext());


        // The label text is fixed in code; the stored display-version flag below only decides
        // whether it is shown.
        buildVersion_id.setText("v(" + "2.0.33" + ")");
        if (display_version != null && !display_version.isEmpty()) {
            if (display_version.equalsIgnoreCase("1")) {
                buildVersion_id.setVisibility(View.VISIBLE);
            } else {
                buildVersion_id.setVisibility(View.GONE);
            }
        } else {
            buildVersion_id.setVisibility(View.GONE);
        }

        btnHome = getActivity().findViewById(R.id.home_button_hf);
    }

    /**
     * Attaches listeners to the views that do not change. The card listeners are set in
     * clickFunctionsForMore because the card references are re-pointed when the Acs or Non Acs
     * view is switched.
     */
    private void itemClickListerner(View v) {
        // Closing the video panel pauses the player; youTubePlayer is only set after the player's
        // onReady, so this needs that callback to have fired.
        bmp_programme_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_ytdclose));
                bmp_programme_ll.setVisibility(View.GONE);
                youTubePlayer.pause();
            }
        });
        // Home and back both close the host activity rather than popping a fragment.
        btnHome.setOnClickListener(v1 -> {
            getActivity().finish();
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_ytdclose));
                getActivity().finish();
            }
        });
        bandLayout.setOnClickListener(v12 -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_bandwidth));
            CustomPopup customPopup = new CustomPopup();
            customPopup.bandInformation(requireContext());
        });

        // Always reports that the child cannot scroll up, so a downward pull anywhere starts the
        // refresh gesture regardless of nested scroll position.
        pullToRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return  false;
            }
        });

        // Follows the same gates as pageLoadCalls, but each early exit stops the spinner. The
        // success path leaves it spinning until onGetAllNetworksData stops it, or until the
        // fragment is found detached.
        pullToRefresh.setOnRefreshListener(() -> {
            if (!actWifiManager.isWifiOnOrOff()) {
                showAlertWifiOff();
                pullToRefresh.setRefreshing(false);
            } else {
                ll_no_internet.setVisibility(View.GONE);
                if (isGpsEnabled()) {
                    alertGPSLocation();
                } else {
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        if (getActivity() != null) {
                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                        }
                        pullToRefresh.setRefreshing(false);
                    } else {
                        if (!actWifiManager.isWifiOnOrOff()) {
                            pullToRefresh.setRefreshing(false);
                            showAlertWifiOff();
                        } else {
                            getWifi();
                            if (isAdded()) {
                                try {
                                    showShimmer();
                                    viewAcs.setVisibility(View.GONE);
                                    viewNonAcs.setVisibility(View.GONE);
                                    layout_loading.setVisibility(View.VISIBLE);
                                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                        ((ActWaSDKHomeMainActivity) baseActivityContext).checkUserInfo(username);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                pullToRefresh.setRefreshing(false);
                            }
                        }

                    }
                }
            }
        });
        // Returns early only when there is no username and the user is not Acs. Otherwise a
        // confirmation popup opens, and on confirm an Acs user is taken to the restart screen with
        // isAutoRestart "yes", while any other user gets a toast.
        restart_router_layout.setOnClickListener(v13 -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_restartnow));
            if (username.isEmpty()&& !userType.equalsIgnoreCase("Acs"))
                return;
            CustomPopup customPopup = new CustomPopup();
            customPopup.restartAlertRouter(requireContext(), confirmView -> {
                if (userType.equalsIgnoreCase("Acs")) {
                    ActWaRestartRouterFragment actWaRestartRouterFragment = new ActWaRestartRouterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("isAutoRestart", "yes");
                    actWaRestartRouterFragment.setArguments(bundle);
                    // Replaces the content of this fragment's parent container and adds the
                    // transaction to the back stack, so back returns to the home screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaRestartRouterFragment, "findThisFragment").addToBackStack(null).commit();
                } else {
                    Toast.makeText(getActivity(), "Non ACS Router - Please Restart Router Manualy", Toast.LENGTH_SHORT).show();
                }
            });
        });
        twoGHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_2gtab));

                select2GType();
            }
        });

        fiveGHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_5gtab));
                select5GType();
            }
        });

        popup_close_button.setOnClickListener(v14 -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_bandwidthclose));
            signal_strength_popup.setVisibility(View.GONE);
        });

        // Rename flow: it hides the keyboard using the window token of the root view passed to
        // itemClickListerner, refreshes the connected MAC, resolves two prompt strings with
        // resource fallbacks, and then validates in order: permission, Wi-Fi on, non-empty name,
        // band chosen. Only Acs users with a known MAC go further; for other user types nothing
        // happens after validation.
        updateWifiNameBtn.setOnClickListener(v15 -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_updatebtn));
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Everything below runs only if a connected-network snapshot has been taken before,
            // for example by pageLoadCalls or a scan.
            if (connectedNetworkWifi != null){
                try{
                    connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
                    }
                catch (Exception e){
                    e.printStackTrace();
                }
                connectedMac = connectedNetworkWifi.getMacAddress();
                    String enterWifi = "", selectWifi ="";
                    try{
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            enterWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enter_wifiname");
                            selectWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("select_wifi_type");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                if (enterWifi.isEmpty()) {
                    enterWifi = context.getResources().getString(R.string.act_wa_enter_wifiname);
                }
                if (selectWifi.isEmpty()) {
                    selectWifi = context.getResources().getString(R.string.act_wa_select_wifi_type);
                }
                    edUpdatedWifiName.getText().toString();
                    edUpdatedWifiName.getText().toString().trim();
                    int count = edUpdatedWifiName.getText().toString().length();
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!actWifiManager.isWifiOnOrOff()) {
                            showAlertWifiOff();
                        } else {
                            if(edUpdatedWifiName.getText().toString().length()==0) {
                                Toast.makeText(context, enterWifi, Toast.LENGTH_SHORT).show();
                            } else if (edUpdatedWifiName.getText().toString().isEmpty()) {
                                Toast.makeText(context, home_updateName_empty_validation, Toast.LENGTH_SHORT).show();
                            } else if (selectedWifiType.isEmpty()) {
                                Toast.makeText(context, selectWifi, Toast.LENGTH_SHORT).show();
                            } else {
                                if (userType.equalsIgnoreCase("Acs") && connectedMac != null) {
                                    getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);
                                    // Cache lookup as in onGetAllNetworksData, with the last
                                    // matching entry winning. With no entry, a remote BSSID check
                                    // is started; its reply switches the view through onCheckBSSID
                                    // but does not resume this rename, so the button must be
                                    // pressed again.
                                    Boolean is_bssid_success = null;
                                    if (getBSSIDLocalList.size() > 0) {
                                        for (int i = 0; i < getBSSIDLocalList.size(); i++) {
                                            if (getBSSIDLocalList.get(i).getMacAddress() != null) {
                                                if (getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(connectedMac)) {
                                                    if (getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username)) {
                                                        is_bssid_success = getBSSIDLocalList.get(i).getSuccessful();
                                                    }
                                                }
                                            }

                                        }
                                        if (is_bssid_success == null) {
                                            try {
                                                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                                    ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                        // newWifiName holds the current name of the selected band,
                                        // copied there by select2GType or select5GType, so typing
                                        // the same name is rejected before anything is sent.
                                        if (newWifiName.getText().toString().equals(edUpdatedWifiName.getText().toString())) {
                                            Toast.makeText(requireContext(), home_updateName_sameName_validation, Toast.LENGTH_SHORT).show();
                                        }else if (is_bssid_success == true) {
                                            update_wifi_main_layout.setVisibility(View.GONE);
                                            // On confirm, the rename loader is shown and acsMode
                                            // sends the request; onUpdateWifiDetails hides the
                                            // loader again.
                                            final View.OnClickListener onYesBtnClickListener = confirmView -> {
                                                update_wifi_main_loader_layout.setVisibility(View.VISIBLE);
                                                     acsMode();
                                            };

                                            CustomPopup customPopup = new CustomPopup();
                                            customPopup.wifiUpdateConfirmation(requireContext(), onYesBtnClickListener);
                                        } else {
                                            nonAcsMode();
                                        }
                                    }

                                    } else {
                                        try {
                                            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                                ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }

                        }

                    }

            }

        });

        // Acs users get the in-app connected-devices fragment with the shared bundle; other users
        // get the separate Non Acs activity with the same bundle as extras.
        connectedDevices.setOnClickListener(v16 -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_connecteddevices));
            if (isGpsEnabled()) {
                alertGPSLocation();
            } else {
                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                } else {
                    if (!actWifiManager.isWifiOnOrOff()) {
                        showAlertWifiOff();
                    } else {
                        if (checkBasicSettings()) {
                            if (userType.equalsIgnoreCase("Acs")) {
                                ActWaDeviceConnectedFragment actWaConnectedDeviceFragment = new ActWaDeviceConnectedFragment();
                                actWaConnectedDeviceFragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaConnectedDeviceFragment, "findThisFragment").addToBackStack(null).commit();
                            } else {
                                Intent i = new Intent(getContext(), ActWaNonAcsDeviceConnectedActivity.class);
                                i.putExtras(bundle);
                                startActivity(i);
                            }
                        }
                    }
                }
            }
        });

        // Shows the rename loader and sets isLayoutVisible so that the next SSID reply opens the
        // rename panel, then requests the router's SSID details.
        device_name_layout.setOnClickListener(v17 -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_empty));
            wifi_update_loader.setVisibility(View.VISIBLE);
            isLayoutVisible = true;
            getBSSIDRequest();
        });
        // Cancelling hides the panel, clears the typed name and lowers isLayoutVisible.
        btnCancel.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_cancelbtn));
            update_wifi_main_layout.setVisibility(View.GONE);
            edUpdatedWifiName.setText("");
            isLayoutVisible = false;
        });

        // Full rescan: after the usual gates and a connectivity check, it disables the cards and
        // the scan button itself, hides both card sets, shows the loader and shimmer, and asks the
        // host for user info. The button is enabled again by onGetConnectedDevices or
        // nonACsMoreView.
        ll_scan_again.setOnClickListener(v18 -> {
            if (!actWifiManager.isWifiOnOrOff()) {
                showAlertWifiOff();
            } else {

                ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_scan_again));

                ll_no_internet.setVisibility(View.GONE);
                if (isGpsEnabled()) {
                    alertGPSLocation();
                } else {
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                        layout_loading.setVisibility(View.GONE);
                    } else {
                        if (!actWifiManager.isWifiOnOrOff()) {
                            showAlertWifiOff();
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            if (!checkBasicSettings()) {
                                showToast(str_connectWifi);
                                layout_loading.setVisibility(View.GONE);
                            } else {
                                optimize_wifiCard.setEnabled(false);
                                wifiSpot_card.setEnabled(false);
                                interfering_router_card.setEnabled(false);
                                speed_text_card.setEnabled(false);
                                diagnostics_card.setEnabled(false);
                                ll_scan_again.setEnabled(false);

                                Log.d(">>>>IAMHERE", "v1");
                                viewAcs.setVisibility(View.GONE);
                                viewNonAcs.setVisibility(View.GONE);
                                layout_loading.setVisibility(View.VISIBLE);
                                // Local array with the same permission as the field.
                                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
                                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();

                                }
                                if (isAdded()) {
                                    try {
                                        showShimmer();
                                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                            ((ActWaSDKHomeMainActivity) baseActivityContext).checkUserInfo(username);
                                        } else {
                                            Log.d(">>>>IAMHERE", "HII");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d(">>>>IAMHERE", "HII");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        view_all_text.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_viewall));
             ViewAllAdsFragment viewAllAds = new ViewAllAdsFragment();
             getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), viewAllAds, "findThisFragment").addToBackStack(null).commit();
         });
        // The first wiring attaches card listeners to the cards found by uiInitializer; later view
        // switches rewire them.
        clickFunctionsForMore();
    }

    /**
     * Requests the router SSID details and then prepares the band buttons. When attached, it asks
     * the host whether the phone supports 5 GHz; when detached, it forces 2.4 GHz only. With 5 GHz
     * support and a stored band of "5 GHz", 5 GHz is preselected, and otherwise 2.4 GHz is. It
     * finally refreshes the stored connected MAC from the latest snapshot.
     */
    public void getBSSIDRequest() {
        try {
            // Each cryptographic, JSON or other exception from the request is logged and the
            // method carries on with the band setup.
            actWifiManager.getSSID(context, username);
        } catch (NoSuchPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("Error", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Error", e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("Error", e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Error", e.getMessage());
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        if(isAdded()) {
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    is5GSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).is5GSupportedMobile();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // When the fragment is detached this branch selects 2.4 GHz, and the is5GSupported
            // check below then applies again.
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
        connectedBand = ActWaLocalStore.getConnectedBand(context);
        if (is5GSupported) {
                fiveGHZ.setVisibility(View.VISIBLE);
                twoGHZ.setVisibility(View.VISIBLE);
                if (connectedBand.equalsIgnoreCase("5 GHz")) {
                    select5GType();
                } else {
                    select2GType();
                }
        } else {
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
        // Starts from the stored MAC and replaces it with the live snapshot's MAC when one exists,
        // storing that value back.
        connectedMac = ActWaLocalStore.getConnectedMacAddress(context);
        if (connectedNetworkWifi != null) {
            connectedMac = connectedNetworkWifi.getMacAddress();
            ActWaLocalStore.setConnectedMacAddress(context, connectedMac);
        }
    }

    /**
     * Needs youTubePlayer to have been delivered by onReady; it shows the video panel, logs the
     * open event, and loads the video from 0 seconds.
     */
    public void playVideo(String videoId) {
        bmp_programme_ll.setVisibility(View.VISIBLE);
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_wevs_youtube_open));
        youTubePlayer.loadVideo(videoId, 0f);
    }

    /**
     * Automatic initialization is turned off so that the explicit initialize call below, with
     * controls and a fullscreen button, is the only one. The fullscreen listener moves the
     * player's fullscreen view into fullscreenViewContainer and restores the inline player on
     * exit. The player object is captured in onReady for later playVideo and pause calls.
     */
    public void loadYTD(String videoId) {

        YTParams ytParams = new YTParams();
        ytParams.setAutoplay(1);
        ytParams.setVolume(100);
        ytParams.setPlaybackQuality(PlaybackQuality.large);

        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(1) // enable full screen button
                .build();

        youtubePlayerView.setEnableAutomaticInitialization(false);

        // Entering fullscreen hides the inline view and hosts the supplied fullscreen view;
        // exiting removes every child of the container so the next entry starts empty.
        youtubePlayerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(@NonNull View fullscreenView, @NonNull Function0<Unit> exitFullscreen) {
                // the video will continue playing in fullscreenView
                isFullscreen = true;
                youtubePlayerView.setVisibility(View.GONE);
                fullscreenViewContainer.setVisibility(View.VISIBLE);
                fullscreenViewContainer.addView(fullscreenView);
            }
            @Override
            public void onExitFullscreen() {
                isFullscreen = false;
                // the video will continue playing in the player
                youtubePlayerView.setVisibility(View.VISIBLE);
                fullscreenViewContainer.setVisibility(View.GONE);
                fullscreenViewContainer.removeAllViews();

            }
        });

        youtubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer player) {
                // Stored before super.onReady so the rest of the fragment can control playback
                // from this point on.
                youTubePlayer = player;
                super.onReady(youTubePlayer);
            }
        }, iFramePlayerOptions);


    }

    /**
     * Raises isOptimizedClicked so the next network-data callback is skipped, shows the loader and
     * disables the cards, then asks the manager to optimize the router for this username. A JSON
     * exception is printed and leaves the loader visible.
     */
    private void optimizeRouter() {
        isOptimizedClicked = true;
        Log.d(">>>>IAMHERE", "v2");

        layout_loading.setVisibility(View.VISIBLE);
        optimize_wifiCard.setEnabled(false);
        diagnostics_card.setEnabled(false);
        wifiSpot_card.setEnabled(false);
        interfering_router_card.setEnabled(false);
        speed_text_card.setEnabled(false);
        try {
            actWifiManager.optimizeRouter(username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {
        connectedDeviceCount = 0;
        txtDeviceConnected.setText(""+connectedDeviceCount);
        if (connectedDevices != null) {
            List<NW> datumList = null;
            if (connectedDevices.getNW1() != null) {
                datumList = connectedDevices.getNW1();
            }
            if (connectedDevices.getNW2() != null) {
                if (datumList == null) {
                    datumList = new ArrayList<>();
                }
                datumList.addAll(connectedDevices.getNW2());
            }
            if (connectedDevices.getCode() != 100) {
                if (connectedDevices.getMessage() != null)
                    if (isAdded())
                        Toast.makeText(context, connectedDevices.getMessage(), Toast.LENGTH_SHORT).show();
            }
            txtDeviceConnected.setText(String.valueOf(connectedDevices.getCount()));
            connectedDeviceCount = connectedDevices.getCount();

        }
        clickFunctionsForMore();
        optimize_wifiCard.setEnabled(true);
        wifiSpot_card.setEnabled(true);
        interfering_router_card.setEnabled(true);
        speed_text_card.setEnabled(true);
        diagnostics_card.setEnabled(true);
        ll_scan_again.setEnabled(true);
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateSSID) {
        if (updateSSID != null) {
            update_wifi_main_loader_layout.setVisibility(View.GONE);
            if (updateSSID.getSuccess()) {
                CustomPopup customPopup = new CustomPopup();
                customPopup.wifiUpdateSuccessful(requireContext(), home_update_name_success, mFirebaseAnalytics);
                edUpdatedWifiName.setText("");
            } else {
                CustomPopup customPopup = new CustomPopup();
                customPopup.wifiUpdateSuccessful(requireContext(), strSomethingWentError, mFirebaseAnalytics);
                edUpdatedWifiName.setText("");
            }
        } else {
            update_wifi_main_loader_layout.setVisibility(View.GONE);
            CustomPopup customPopup = new CustomPopup();
            customPopup.wifiUpdateSuccessful(requireContext(), strSomethingWentError, mFirebaseAnalytics);
            edUpdatedWifiName.setText("");
        }
    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdateDetails) {
        layout_loading.setVisibility(View.GONE);
        if (actWaUpdateDetails != null) {
            if (actWaUpdateDetails.getSuccess()) {
                optimizeSuccessAlert();
            } else {
                Toast.makeText(context, actWaUpdateDetails.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else{
            layout_loading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onGetSSIDDts(GetSSID getSSID) {
        if (isLayoutVisible) {
            wifi_update_loader.setVisibility(View.GONE);
            if (getSSID != null) {
                if(getSSID.getIsSuccess()) {
                    update_wifi_main_layout.setVisibility(View.VISIBLE);

                    if (getSSID.getNW1() != null) {
                        wifiName1 = getSSID.getNW1().getSSID();
                        pwd1 = getSSID.getNW1().getPASSWORD();
                    }
                    if (getSSID.getNW2() != null) {
                        wifiName2 = getSSID.getNW2().getSSID();
                        pwd2 = getSSID.getNW2().getPASSWORD();
                    }
                    // For example, with connectedBand "5 GHz" but no NW2 in the reply, nothing is
                    // selected here; the NW2 check below then hides the 5 GHz button and selects
                    // 2.4 GHz with wifiName1.
                    if (connectedBand != null) {
                        if (connectedBand.equalsIgnoreCase("5 GHz")) {
                            if (getSSID.getNW2() != null) {
                                select5GType();
                                newWifiName.setText(wifiName2);
                            }
                        } else {
                            newWifiName.setText(wifiName1);
                            select2GType();
                        }
                    }
                    if (getSSID.getNW2() == null) {
                        fiveGHZ.setVisibility(View.GONE);
                        select2GType();
                    }

                }
            }

            // Lowered whatever the reply was, so the next SSID reply takes the refresh branch
            // unless the rename panel is opened again.
            isLayoutVisible = false;
        } else {
            optimize_wifiCard.setEnabled(true);
            diagnostics_card.setEnabled(true);
            wifiSpot_card.setEnabled(true);
            interfering_router_card.setEnabled(true);
            speed_text_card.setEnabled(true);
            if (getSSID != null) {
                if (getSSID.getIsSuccess()) {
                    if (getSSID.getNW2() != null){
                        SSID_5G = getSSID.getNW2().getSSID();
                    }
                    if (getSSID.getNW1() != null){
                        SSID_2G = getSSID.getNW1().getSSID();
                    }
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        layout_loading.setVisibility(View.GONE);
                        Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!actWifiManager.isWifiOnOrOff()) {
                            layout_loading.setVisibility(View.GONE);
                            showAlertWifiOff();
                        } else {
                            try {
                                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                                    ((ActWaSDKHomeMainActivity) baseActivityContext).refreshWifi();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    layout_loading.setVisibility(View.GONE);
                    Toast.makeText(context, getSSID.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else{
                layout_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the 2.4 GHz radio as the rename target, highlights its button, and shows its current
     * name, which is "" until onGetSSIDDts has filled wifiName1.
     */
    public void select2GType() {
        selectedWifiType = "SSID_2";
        twoGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        twoGHZ.setBackgroundColor(ContextCompat.getColor(context, R.color.new_red_color));
        fiveGHZ.setTextColor(getResources().getColor(R.color.black));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        newWifiName.setText(wifiName1);
    }

    /**
     * Counterpart of select2GType for the 5 GHz radio, using wifiName2.
     */
    public void select5GType() {
        selectedWifiType = "SSID_5";
        fiveGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.new_red_color));
        twoGHZ.setTextColor(getResources().getColor(R.color.black));
        twoGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        newWifiName.setText(wifiName2);
    }

    /**
     * Returns true only when the location manager lists a GPS provider; it returns false if the
     * service or its provider list is null.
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
     * Builds the GoogleApiClient once and reconnects it on suspension. It then checks settings for
     * a high-accuracy request with a 30-second interval and a 5-second fastest interval. When the
     * status needs resolution, the system dialog is launched from the host with REQUEST_LOCATION;
     * every other status opens the location-source settings screen.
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
            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                // Location settings are not satisfied, but can be fixed by showing the user a dialog.
                try {
                    if((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        try {
                            // Show the dialog; the result arrives in onActivityResult().
                            status.startResolutionForResult( (ActWaSDKHomeMainActivity) baseActivityContext, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {

                            // Ignore the error.
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
    }


    /**
     * Only on Android 6.0 and above, and only when fine location is not yet granted, it asks
     * through the fragment so the answer reaches onRequestPermissionsResult; on older versions it
     * does nothing.
     */
    public void getWifi() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION:
                // An empty result array, which occurs when the request is interrupted, is treated
                // like a denial and opens the location settings screen.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    /**
     * Counts distinct SSIDs among neighbours whose band label equals connected_band. A neighbour
     * counts if its channel equals the connected channel, or, on 2.4 GHz, if the connected span's
     * start or end channel lies inside the neighbour's span. For example, a connected span of 1 to
     * 5 against a neighbour span of 3 to 7 counts (5 lies in 3 to 7), while 6 to 10 does not. The
     * count is stored locally.
     */
    private void getInterferenceCount() {
        ssid_hashSet.clear();
        if (neighbourOnlyList != null) {
            for (int i = 0; i < neighbourOnlyList.size(); i++) {
                if (connected_band.equalsIgnoreCase(neighbourOnlyList.get(i).getBandWidth())) {

                    String chan = "", startFreq = "", endFreq = "";
                    try {
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            chan = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(neighbourOnlyList.get(i).getFrequency());
                            startFreq = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(neighbourOnlyList.get(i).getStartFrequency()));
                            endFreq = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(neighbourOnlyList.get(i).getEndFrequency()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With the host missing, chan stays "", which matches only while
                    // connected_channelnum is also "".
                    if (connected_channelnum.equalsIgnoreCase(chan))
                        ssid_hashSet.add(neighbourOnlyList.get(i).getSSID());

                    String bandWidth = neighbourOnlyList.get(i).getBandWidth();
                    if (bandWidth.equalsIgnoreCase("2.4 GHz")) {
                        if (connected_start != null && connected_end != null && startFreq != null && endFreq != null) {
                            if (!connected_start.isEmpty() && !connected_end.isEmpty() && !startFreq.isEmpty() && !endFreq.isEmpty()) {
                                // Integer.parseInt throws on any non-numeric channel string, and
                                // the exception leaves this method and is caught in
                                // onGetAllNetworksData.
                                if ((Integer.parseInt(connected_start) >= Integer.parseInt(startFreq) && Integer.parseInt(connected_start) <= Integer.parseInt(endFreq)) ||
                                        (Integer.parseInt(connected_end) >= Integer.parseInt(startFreq) && Integer.parseInt(connected_end) <= Integer.parseInt(endFreq))) {
                                    ssid_hashSet.add(neighbourOnlyList.get(i).getSSID());
                                }
                            }

                        }
                    }


                }
            }
        }
        if (ssid_hashSet != null) {
            interference_count = ssid_hashSet.size();
            ActWaLocalStore.setInterferenceCount(requireContext(), interference_count);
        }
    }

    /**
     * Asks the Settings client whether high-accuracy location is satisfied. When it reports
     * RESOLUTION_REQUIRED and the fragment is attached, the system dialog is launched from the
     * host activity with REQUEST_CHECK_SETTINGS. Other failures and send errors are ignored.
     */
    private void alertGPSLocation() {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationSettingsRequest requestt = builder.build();
        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(requestt);

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> itask) {
                try {

                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // Location Services is enabled
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog; the result arrives in onActivityResult().
                                if(getActivity()!=null) {
                                    resolvable.startResolutionForResult((ActWaSDKHomeMainActivity) getActivity(), REQUEST_CHECK_SETTINGS);
                                }
                            } catch (IntentSender.SendIntentException ignored) {
                                // Ignore the error.
                            } catch (ClassCastException ignored) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        layout_loading.setVisibility(View.GONE);
                            pullToRefresh.setRefreshing(false);
                            break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, "Please enable GPS to proceed further.", Toast.LENGTH_SHORT).show();
                        layout_loading.setVisibility(View.GONE);
                        pullToRefresh.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }
            break;
        }
    }
    /**
     * Returns true when the GPS provider is disabled; every caller treats true as the signal to
     * show the location prompt.
     */
    public boolean isGpsEnabled() {
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Switches to the Acs cards and rewires them, then persists the Acs type and valid flag. When
     * an optimize is pending, the window resets once the count has reached OPTIMIZE_NO_OF_TIMES
     * and OPTIMIZE_NO_OF_MINS minutes have passed since OPTIMIZE_START_TIME. For example, with 3
     * and 10, a count of 3 after 12 minutes resets to 0 and shows the dialog, while after 5
     * minutes a toast says the router is already optimal.
     */
    private void bssidAcsCase() {
        hideShimmer();
        acsMoreView();
        clickFunctionsForMore();
        ActWaLocalStore.setactWaUserType(context, "Acs");
        userType = "Acs";
        ActWaLocalStore.setValidUser(context, true);
        optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
        if (isOptimizedClicked) {
            if (optimizeClickCount >= WifiConstants.OPTIMIZE_NO_OF_TIMES
                    && (System.currentTimeMillis() - WifiConstants.OPTIMIZE_START_TIME) / 1000 >= WifiConstants.OPTIMIZE_NO_OF_MINS*60) {
                optimizeClickCount = 0;
                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            if(optimizeClickCount<WifiConstants.OPTIMIZE_NO_OF_TIMES)
                alertDialogOptimize();
            else {
                String router_optimal = "";
                try{
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        router_optimal = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_router_already_optimal");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                String router_already_opt = router_optimal.isEmpty() ? context.getResources().getString(R.string.act_wa_router_already_optimal) : router_optimal;
                Toast.makeText(context, router_already_opt, Toast.LENGTH_SHORT).show();
            }
        }
        // With internet, it asks the host for fresh data and for the router uptime, which comes
        // back through onGetUpTime; without internet, or on any exception, it hides the loader and
        // asks the user to check the connection.
        try {
            if(ActWaUtil.isWIFIHasIneternet()) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).refreshData();
                ((ActWaSDKHomeMainActivity) baseActivityContext).getUpdateTime(this);
            }else {
                layout_loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please check Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            layout_loading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Please check Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches to the Non Acs cards, persists the Non Acs type with an invalid-user flag, shows
     * the connect prompt as a long toast, and hides the loader.
     */
    private void bssidNonAcsCase() {
        hideShimmer();
        nonACsMoreView();
        clickFunctionsForMore();
        ActWaLocalStore.setValidUser(context, false);
        ActWaLocalStore.setactWaUserType(context, "Non Acs");
        userType = "Non Acs";

        Toast.makeText(context, strConnectAct, Toast.LENGTH_LONG).show();
        layout_loading.setVisibility(View.GONE);
    }

    /**
     * Shows the Acs subtree, enables renaming, and re-points the five card fields to that
     * subtree's cards before enabling them.
     */
    private void acsMoreView() {
        edit_image.setVisibility(View.VISIBLE);
        device_name_layout.setEnabled(true);
        viewAcs.setVisibility(View.VISIBLE);
        viewNonAcs.setVisibility(View.GONE);
        txtDeviceConnected.setVisibility(View.VISIBLE);
        optimize_wifiCard = viewAcs.findViewById(R.id.optimize_wifi_card);
        diagnostics_card = viewAcs.findViewById(R.id.diagonstic_card);
        wifiSpot_card = viewAcs.findViewById(R.id.best_wifispot);
        interfering_router_card = viewAcs.findViewById(R.id.interfering_router_card);
        speed_text_card = viewAcs.findViewById(R.id.speed_text_card);
        optimize_wifiCard.setEnabled(true);
        diagnostics_card.setEnabled(true);
        wifiSpot_card.setEnabled(true);
        interfering_router_card.setEnabled(true);
        speed_text_card.setEnabled(true);
    }

    /**
     * Shows the Non Acs subtree and re-points the card fields to it. It hides that subtree's
     * optimize card, disables renaming and the device count, and enables the remaining cards and
     * the scan button.
     */
    private void nonACsMoreView() {
        viewAcs.setVisibility(View.GONE);
        viewNonAcs.setVisibility(View.VISIBLE);
        optimize_wifiCard     = viewNonAcs.findViewById(R.id.optimize_wifi_card);
        diagnostics_card = viewNonAcs.findViewById(R.id.diagonstic_card);
        wifiSpot_card    = viewNonAcs.findViewById(R.id.best_wifispot);
        interfering_router_card     = viewNonAcs.findViewById(R.id.interfering_router_card);
        speed_text_card     = viewNonAcs.findViewById(R.id.speed_text_card);
        txtDeviceConnected.setVisibility(View.GONE);
        device_name_layout.setEnabled(false);
        edit_image.setVisibility(View.GONE);
        optimize_wifiCard.setVisibility(View.GONE);
        optimize_wifiCard.setEnabled(true);
        wifiSpot_card.setEnabled(true);
        interfering_router_card.setEnabled(true);
        speed_text_card.setEnabled(true);
        diagnostics_card.setEnabled(true);
        ll_scan_again.setEnabled(true);

    }
    /**
     * The shimmer placeholder and the real content container are shown one at a time.
     */
    private void showShimmer(){
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        ll_more_container.setVisibility(View.GONE);
    }
    private void hideShimmer(){
        shimmerFrameLayout.setVisibility(View.GONE);
        ll_more_container.setVisibility(View.VISIBLE);
    }
    /**
     * Confirmation dialog for optimizing, with remote strings and resource fallbacks. On Continue,
     * a stored count of 0 starts a new window at the current time. The count is then incremented,
     * and if the window is at least OPTIMIZE_NO_OF_MINS minutes old the count resets to 0. The
     * count is persisted, and optimizeRouter runs while it is at most OPTIMIZE_NO_OF_TIMES. For
     * example, a stored count of 2 three minutes into a 10-minute window becomes 3, and with a
     * limit of 3 the optimize proceeds.
     */
    private void alertDialogOptimize() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.act_wa_alert, null);
        LinearLayout llClose = layoutView.findViewById(R.id.ll_close);
        LinearLayout llContinue = layoutView.findViewById(R.id.ll_continue);
        TextView txtmsg = layoutView.findViewById(R.id.alert_text);
        TextView txtTitle = layoutView.findViewById(R.id.txt_alert_title);
        TextView txtCancel = layoutView.findViewById(R.id.btnClose);
        TextView txtok = layoutView.findViewById(R.id.tv_ok);
        ImageView imgAlert = layoutView.findViewById(R.id.img_alert);
        imgAlert.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                String optimisation_title = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimisation");
                String optimisation_msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_wifi_optimise_alert");
                String constant_cancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_cancel");
                String constant_ok = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_ok_caps");
                optimisation_title = optimisation_title.isEmpty() ? context.getResources().getString(R.string.act_wa_optimisation) : optimisation_title;
                optimisation_msg = optimisation_msg.isEmpty() ? context.getResources().getString(R.string.act_wa_wifi_optimise_alert) : optimisation_msg;
                constant_cancel = constant_cancel.isEmpty() ? context.getResources().getString(R.string.act_wa_cancel) : constant_cancel;
                constant_ok = constant_ok.isEmpty()?context.getResources().getString(R.string.act_wa_ok_caps):constant_ok;
                txtTitle.setText(optimisation_title);
                txtmsg.setText(optimisation_msg);
                txtCancel.setText(constant_cancel);
                txtok.setText(constant_ok);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        dialogBuilder.setView(layoutView);
        AlertDialog alert = dialogBuilder.create();
        alert.show();
        llClose.setOnClickListener(v -> {
            alert.cancel();
        });
        llContinue.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_empty));
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);
            if (optimizeClickCount == 0){
                startTime = System.currentTimeMillis();
                // The window start lives in the static WifiConstants field in memory, while the
                // count is persisted in ActWaLocalStore.
                WifiConstants.OPTIMIZE_START_TIME = startTime;
            }
            optimizeClickCount++;
            endTime = System.currentTimeMillis();
            SECONDS = (endTime - WifiConstants.OPTIMIZE_START_TIME) / 1000;
            WifiConstants.OPTIMIZE_END_SECONDS = SECONDS;
            if(WifiConstants.OPTIMIZE_END_SECONDS >= (WifiConstants.OPTIMIZE_NO_OF_MINS*60)){
                optimizeClickCount = 0;
                SECONDS = 0;
                WifiConstants.OPTIMIZE_END_SECONDS = 0;
                ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            }
            ActWaLocalStore.setOptimizeClickCount(context, optimizeClickCount);
            optimizeClickCount = ActWaLocalStore.getOptimizeClickCount(context);

            if (optimizeClickCount <= WifiConstants.OPTIMIZE_NO_OF_TIMES)
                optimizeRouter();
            alert.cancel();
        });
    }

 /**
  * Success dialog shown after a router-channel update succeeds, with remote strings and resource
  * fallbacks; OK only dismisses it.
  */
 private void optimizeSuccessAlert() {
     AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
     View layoutView = getActivity().getLayoutInflater().inflate(R.layout.act_wa_alert_success, null);
     LinearLayout okLayout = layoutView.findViewById(R.id.ll_ok);
     TextView txtmsg = layoutView.findViewById(R.id.alert_text_message);
     TextView txtTitle = layoutView.findViewById(R.id.txt_success_title);
     TextView txtOk = layoutView.findViewById(R.id.tv_ok);
     txtTitle.setVisibility(View.VISIBLE);
     try {
         if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
             String success_title = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_congratulations");
             String success_msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_optimize_success_msg");
             String ok_msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_ok_caps");
             success_title = success_title.isEmpty()?context.getResources().getString(R.string.act_wa_congratulations):success_title;
             success_msg = success_msg.isEmpty()?context.getResources().getString(R.string.act_wa_optimize_success_msg):success_msg;
             ok_msg = ok_msg.isEmpty()?context.getResources().getString(R.string.act_wa_ok_caps):ok_msg;

             txtTitle.setText(success_title);
             txtmsg.setText(success_msg);
             txtOk.setText(ok_msg);
         }
     }catch (Exception e){
         e.printStackTrace();
     }
     dialogBuilder.setView(layoutView);
     AlertDialog alert = dialogBuilder.create();
     alert.show();

     okLayout.setOnClickListener(v -> alert.cancel());
 }
    /**
     * One-button dialog with the network-optimal message; if the host is missing, the layout's own
     * text stays.
     */
    public void optimizeMessageAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout okLayout = layoutView.findViewById(R.id.ll_okay);
        TextView alertmsg = layoutView.findViewById(R.id.alert_text);
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                String nw_msg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("nw_optimal");
                nw_msg = nw_msg.isEmpty()?context.getResources().getString(R.string.act_wa_nw_optimal):nw_msg;
                alertmsg.setText(nw_msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        dialogBuilder.setView(layoutView);
        AlertDialog alert = dialogBuilder.create();
        alert.show();
        okLayout.setOnClickListener(v -> {
            alert.cancel();
        });
    }

    /**
     * Attaches the card listeners to whatever cards the fields currently point to. It is re-run
     * after each view switch and after onGetConnectedDevices so that the listeners land on the
     * visible set.
     */
    private void clickFunctionsForMore() {
        wifiSpot_card.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_wifispot));


            if (isGpsEnabled()) {
                alertGPSLocation();
            } else {
                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                    layout_loading.setVisibility(View.GONE);
                } else {
                    if (!actWifiManager.isWifiOnOrOff()) {
                        showAlertWifiOff();
                        layout_loading.setVisibility(View.GONE);
                    } else {
                        if (checkBasicSettings()) {
                            // When the "showMeAgain" preference is true, the location step is
                            // opened directly; otherwise the finder introduction is shown with the
                            // shared bundle.
                            android.content.SharedPreferences sp = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            boolean showMeAgain = sp.getBoolean("showMeAgain", false);
                            if (showMeAgain) {
                                ActWaBestWifiSpotLocationFragment actWaBestWifiSpotLocationFragment = new ActWaBestWifiSpotLocationFragment();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaBestWifiSpotLocationFragment, "findThisFragment").addToBackStack(null).commit();
                            } else {
                                ActWaBestWifiFinderFragment actWaBestWifiFinderFragment = new ActWaBestWifiFinderFragment();
                                actWaBestWifiFinderFragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaBestWifiFinderFragment, "findThisFragment").addToBackStack(null).commit();
                            }
                        }
                    }
                }
            }

        });

        interfering_router_card.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_ineter));
            // Passes a fresh bundle containing only the connected channel, taken at click time.
            if (checkBasicSettings()) {
                Bundle bundle = new Bundle();
                bundle.putString("connected_channel", connected_channelnum);
                ActGraphFragment actGraphFragment = new ActGraphFragment();
                actGraphFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actGraphFragment, "findThisFragment").addToBackStack(null).commit();
            }
        });

        speed_text_card.setOnClickListener(v ->{
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_speedtest));
            CustomPopup customPopup = new CustomPopup();
            // The popup's confirm action launches openSpeedTest.
            customPopup.speedTextPopup(requireContext(), confirmView -> openSpeedTest(), mFirebaseAnalytics);
        });

        optimize_wifiCard.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_hs_wifisetting));
            if (isGpsEnabled()) {
                alertGPSLocation();
            } else {
                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                    layout_loading.setVisibility(View.GONE);
                } else {
                    if (!actWifiManager.isWifiOnOrOff()) {
                        showAlertWifiOff();
                        layout_loading.setVisibility(View.GONE);
                    } else {
                        if (checkBasicSettings()) {
                            // The shared bundle is updated at click time with the current scan
                            // list, channel, interference count and stored user type, so the
                            // settings screen sees the latest scan.
                            bundle.putSerializable("list", allNetworks);
                            bundle.putString("connected_channel", connected_channelnum);
                            bundle.putInt("interference", interference_count);
                            bundle.putString("wifitype", ActWaLocalStore.getactWaUserType(context));
                            ActWaWifiSettingsFragment actWaWifiSettingsFragment = new ActWaWifiSettingsFragment();
                            actWaWifiSettingsFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaWifiSettingsFragment, "findThisFragment").addToBackStack(null).commit();
                        }
                    }
                }
            }
        });

        // Opens the diagnostics screen in "diagnose" mode after the usual location, permission,
        // Wi-Fi and connectivity checks.
        diagnostics_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_diagnose));
                if (isGpsEnabled()) {
                    alertGPSLocation();
                } else {
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
                        layout_loading.setVisibility(View.GONE);
                    } else {
                        if (!actWifiManager.isWifiOnOrOff()) {
                            showAlertWifiOff();
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            if (checkBasicSettings()) {
                                ActWaNewDiagnosticsFragment actWaDiagnosticsFragment = new ActWaNewDiagnosticsFragment();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("show","diagnose");
                                actWaDiagnosticsFragment.setArguments(bundle1);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), actWaDiagnosticsFragment, "findThisFragment").addToBackStack(null).commit();
                            }
                        }
                    }
                }
            }
        });
    }

    private void showToast(String cannot_process_request) {
        Toast.makeText(context, cannot_process_request, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the platform Wi-Fi network state. When Wi-Fi is not connected it shows the connect
     * prompt and empties the scan list, and the method returns the connection state, which the
     * callers use as a gate.
     */
    private boolean checkBasicSettings() {
        ConnectivityManager connectivityManager =
                ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo WifiInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        if (!WifiInfo.isConnected()) {
            showToast(str_connectWifi);
            mainList.clear();
        }
        return WifiInfo.isConnected();
    }

    /**
     * Generic one-button dialog that shows the given message.
     */
    public void settingMessageAlert(String strAlertMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout okLayout = layoutView.findViewById(R.id.ll_okay);
        TextView alertmsg = layoutView.findViewById(R.id.alert_text);
        alertmsg.setText(strAlertMessage);
        dialogBuilder.setView(layoutView);
        AlertDialog alert = dialogBuilder.create();
        alert.show();
        okLayout.setOnClickListener(v -> {
            alert.cancel();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onFetchAdsList(List<AdsListDataModel> models) {
        if(models!=null&&models.size()>0) {

            adapter = new AdsPagerAdapter(models, requireContext(), this);
            viewPager_ads.setAdapter(adapter);
            dot1.setViewPager(viewPager_ads);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Pages are inset by 2% of the screen width on each side, and a negative margin of 9%
            // lets neighbouring pages overlap into view. On a 1080-pixel screen the padding is 21
            // and the margin is -97, because the int casts truncate toward zero.
            int padding = (int) (width * 0.02);
            viewPager_ads.setClipToPadding(false);
            viewPager_ads.setPadding(padding, 0, padding, 0);
            viewPager_ads.setPageMargin((int) (-width * 0.090));
            viewPager_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The counter is refreshed during every scroll step from the current item, so
                    // on the second of five ads it reads "2/5".
                    dot_text.setText(viewPager_ads.getCurrentItem() + 1 + "/" + models.size());
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            layout_loading.setVisibility(View.GONE);
            ll_no_internet.setVisibility(View.GONE);
            ll_showads.setVisibility(View.VISIBLE);
        }else {
            ll_no_internet.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
            ll_showads.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(String s) {
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdsListDataModel item) {
        try {
            if (ActWaUtil.isWIFIHasIneternet()) {
                videoId = item.video_id;
                player_loader.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.thumbnail_url).into(player_imageView);
                playVideo(videoId);
                player_loader.setVisibility(View.GONE);
            } else {
                Toast.makeText(getActivity(), "Please check Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the Acs type, then sends the typed name, the chosen radio ("SSID_2" or "SSID_5") and
     * the username to the manager. Each listed exception is only logged, which leaves the rename
     * loader visible.
     */
    private void acsMode() {
        ActWaLocalStore.setactWaUserType(context, "Acs");


        try {
            actWifiManager.updateDetails(context, edUpdatedWifiName.getText().toString(), selectedWifiType, username);

        } catch (NoSuchPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("Error", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Error", e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e("Error", e.getMessage());
        } catch (BadPaddingException e) {
            Log.e("Error", e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("Error", e.getMessage());
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

    }

    /**
     * Stores the Non Acs type and shows the connect prompt instead of renaming.
     */
    private void nonAcsMode() {
        ActWaLocalStore.setactWaUserType(context, "Non Acs");

        Toast.makeText(context, strConnectAct, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the dot row for recycler_ads from the first fully visible item. For example, with
     * four items and position 1 the dots read inactive, active, inactive, inactive and the counter
     * "2/4". When no item is fully visible the position is -1, so every dot is inactive and no
     * counter is added.
     */
    private void updateDotIndicators() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_ads.getLayoutManager();
        if (layoutManager != null) {
            indicatorsContainer.removeAllViews();
            TextView textView = new TextView(requireContext());
            int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int itemCount = adsListAdapter1.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                ImageView dot = new ImageView(requireContext());
                if (i == currentPosition) {
                    dot.setImageResource(R.drawable.dot_active);
                } else {
                    dot.setImageResource(R.drawable.dot_inactive);
                }
                indicatorsContainer.addView(dot);
            }

            if (currentPosition >= 0) {
                String itemNumber = String.valueOf((currentPosition + 1) + "/" + itemCount);
                textView.setText(itemNumber);
                indicatorsContainer.addView(textView);
            }
        }
    }


    @Override
    public void onGetUpTime(GetUpTimeInfo inputStream) {
        if (inputStream != null) {
            getUpTimeInfo = inputStream;
            days = getUpTime(getUpTimeInfo.getValue());

            ActWaLocalStore.setBooleanValue(requireContext(), getUpTimeInfo.getDoRestart());
            ActWaLocalStore.setUptimeDay(requireContext(),days);
            if (username.isEmpty())
                return;
            if (userType.equalsIgnoreCase("Acs") && getUpTimeInfo.getDoRestart().equals(true)) {
                restart_router_layout.setVisibility(View.VISIBLE);
                // Span offsets assume the parts are joined by single spaces after trimming. For
                // example, "Up for", "2 days", "restart" and "Restart now" give gray 0 to 6, red 7
                // to 13, gray 14 to 21 and red 22 to the end. Leading or trailing spaces inside a
                // part shift the offsets.
                String restart = home_restart_for_uptime_desc_one + " " + days + " " + home_restart_for_uptime_desc_two + " " + home_restart_action;
                SpannableString ss = new SpannableString(restart.trim());
                // Below Android 6.0 the colours stay 0, which is a fully transparent colour int.
                int pos1 = 0, pos2 = 0, pos3 = 0, pos4 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pos1 = requireContext().getColor(R.color.platinum_gray);
                    pos2 = requireContext().getColor(R.color.new_red_color);
                    pos3 = requireContext().getColor(R.color.platinum_gray);
                    pos4 = requireContext().getColor(R.color.new_red_color);
                }
                ForegroundColorSpan foreground1 = new ForegroundColorSpan(pos1);
                ss.setSpan(foreground1, 0, home_restart_for_uptime_desc_one.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foreground2 = new ForegroundColorSpan(pos2);
                ss.setSpan(foreground2, home_restart_for_uptime_desc_one.trim().length() + 1, home_restart_for_uptime_desc_one.trim().length() + 1 + days.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foreground3 = new ForegroundColorSpan(pos3);
                ss.setSpan(foreground3, home_restart_for_uptime_desc_one.trim().length() + 1 + days.trim().length() + 1, home_restart_for_uptime_desc_one.trim().length() + 1 + days.trim().length() + 1 + home_restart_for_uptime_desc_two.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foreground4 = new ForegroundColorSpan(pos4);
                ss.setSpan(foreground4, home_restart_for_uptime_desc_one.trim().length() + 1 + days.trim().length() + 1 + home_restart_for_uptime_desc_two.trim().length() + 1, restart.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                try_to_restart_text.setText(ss);
            }
        }else{
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the seconds and joins non-zero days, hours and minutes, dropping leftover seconds.
     * For example, 93784 becomes "1 day, 2 hours and 3 minutes", 86700 becomes "1 day and 5
     * minutes", and anything under 60 becomes "". A non-numeric value or one beyond int range
     * throws NumberFormatException.
     */
    private String getUpTime(String seconds) {
        int totalSeconds = Integer.parseInt(seconds);
        int[] timeParts = convertSecondsToDaysHoursMinutes(totalSeconds);
        int days = timeParts[0];
        int hours = timeParts[1];
        int minutes = timeParts[2];
        StringBuilder formattedTime = new StringBuilder();
        if (days > 0) {
            formattedTime.append(days);
            formattedTime.append(" ");
            formattedTime.append(days > 1 ? "days" : "day");
        }
        if (hours > 0) {
            if (formattedTime.length() > 0) {
                formattedTime.append(", ");
            }
            formattedTime.append(hours);
            formattedTime.append(" ");
            formattedTime.append(hours > 1 ? "hours" : "hour");
        }
        if (minutes > 0) {
            if (formattedTime.length() > 0) {
                formattedTime.append(" and ");
            }
            formattedTime.append(minutes);
            formattedTime.append(" ");
            formattedTime.append(minutes > 1 ? "minutes" : "minute");
        }
        return formattedTime.toString();
    }

    /**
     * Integer division peels off whole days (86400 seconds), then hours, then minutes; the
     * remainder below 60 seconds is discarded.
     */
    private int[] convertSecondsToDaysHoursMinutes(int totalSeconds) {
        int days = totalSeconds / (24 * 3600);
        totalSeconds %= 24 * 3600;
        int hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        int minutes = totalSeconds / 60;
        return new int[]{days, hours, minutes};
    }

    @Override
    public void onConfigurationList(ConfigurationResModel configurationResModel) {
        if (ActWaLocalStore.getSyntheticTestInHomePage(getActivity())) {
            if (ActWaLocalStore.getRunTag(getActivity()).equalsIgnoreCase("0")) {
                runTest();
            }
        }
    }
    public void runTest(){
        try {
            // The tag is set to "1" before the test starts, so later configuration replies do not
            // trigger it again even if the test throws.
            ActWaLocalStore.setRunTag(getActivity(),"1");
            UIManager UIM = new UIManager();
            UIM.runSyntheticTestForDiagnose(getActivity(),"Home");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Launches the speed-test app when it is installed. Otherwise it opens the app's store listing
     * through the market scheme, and if no app handles that scheme it opens the store web page in
     * a browser.
     */
    private void openSpeedTest()
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("org.zwanoo.android.speedtest");
        if (intent != null)
            startActivity(intent);
        else
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.zwanoo.android.speedtest")));
            }
            catch (ActivityNotFoundException ant)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.zwanoo.android.speedtest")));
            }
        }
    }

    /**
     * Shows the enable-Wi-Fi dialog built from the alert layout. The window background is made
     * transparent so only the layout's own shape shows, and OK dismisses it and logs an analytics
     * event.
     */
    public void showAlertWifiOff() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout okLayout = layoutView.findViewById(R.id.ll_okay);
        TextView alertmsg = layoutView.findViewById(R.id.alert_text);
        alertmsg.setText(strEnableWifi);
        dialogBuilder.setView(layoutView);
        AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        okLayout.setOnClickListener(v -> {
            alert.cancel();
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_dna_okbtn));
        });

    }

    @Override
    public void Error(String errorLocalizedMsg) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaRouterHelpVideo) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }

    @Override
    public void onOptimizeClick(boolean routerRefreshSuccess) {

    }



}
