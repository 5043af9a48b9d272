/*
 * Runs a network diagnosis screen. When its view is created it resolves its display strings, wires
 * its buttons and starts a synthetic test, and a loader stays on screen until a broadcast delivers
 * the test's id. The nested ConnectionReceiver stores that id in the static data field and calls
 * updateUIOnTestComplete. That method reads the stored result rows and splits them into a WiFi
 * group ("1") and a network group ("2" or "3"). It compares packet loss against PacketLossValue
 * and picks one of three verdicts, with matching buttons. Views, strings and the test flag are
 * static, so the static receiver path reaches whatever the latest onViewCreated stored.
 */
package com.beltavex.wifianalyser.sdk.view.diagnosticfragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.UIManager;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.model.ConnectedWifiStrength;
import com.beltavex.wifianalyser.sdk.model.checkVersion.ActWaCheckVersion;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.getuptimeinfo.GetUpTimeInfo;
import com.beltavex.wifianalyser.sdk.model.languageStrings.ActWaLanguageRoot;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWifiAnalyser;
import com.beltavex.wifianalyser.sdk.view.ActWaHomeFragment;
import com.beltavex.wifianalyser.sdk.view.ActWaRestartRouterFragment;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.abs;

/**
 * Implements the ActWifiAnalyser callbacks only as empty bodies, so none of them change this
 * screen; results arrive through ConnectionReceiver instead.
 */
public class ReachServerFragment extends Fragment implements ActWifiAnalyser {
    private Context context;
    private ImageView btnBack, btnHome, btnAbout;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read from the "fromP" argument; 0 and 1 choose between the two waiting texts, and any other
     * value leaves the layout's own text in tryToReachText.
     */
    int fromPage = 0;
    /**
     * Static so the static updateUIOnTestComplete can query results; each onCreateView replaces it
     * with a helper built on the current activity.
     */
    private static ActWaDatabaseHelper sqliteDb;
    /**
     * Kept static because updateUIOnTestComplete has no instance and takes its Context from this
     * view to resolve colours and read local-store values.
     */
    static View view;
    /**
     * Holds the trimmed "TEXT" extra from the completion broadcast, which updateUIOnTestComplete
     * passes as the key to getAllSyntheticTestResult.
     */
    static String data, str_wifi_jitter, str_network_jitter, strEnableWifi;
    static TextView wifi_drop, wifi_latency, wifi_status, wifi_jitter, net_drop, net_latency, net_status, net_jitter,
            device_name, network_text, network_unstable, unable_to_reach_text;
    /**
     * Starts empty so the isEmpty fallback in onViewCreated applies when the host returns no text;
     * being static, the last resolved value stays between fragment instances until the next lookup
     * overwrites it.
     */
    static String view_more_text = "";
    private static TextView view_more, view_more_network;
    private static ImageView close_the_view_more, close_the_view_more_network;
    static ImageView wifi_icon, net_icon, error_image;
    static RelativeLayout loaderLayout;
    static ScrollView scroll_data_layout;
    private static LinearLayout signal_details, signal_details_network;
    static TextView restart_unstable, close_text, ssid_text;
    static GetUpTimeInfo getUpTimeInfo;
    private static Button btn_restart, create_ticket_button, create_ticket_grey, ok_button, non_act_btn;
    static RelativeLayout non_act_layout;
    /**
     * The fields initialised to "" are resolved in onViewCreated, with a bundled fallback used
     * when they are empty. The others are written during updateUIOnTestComplete.
     * diagnose_trying_to_reach_server is never looked up through the host, so it takes the bundled
     * text the first time the isEmpty check runs.
     */
    static String str_wifi_status, str_wifi_packetdrop, str_wifi_latency, str_network_status, str_network_packetdrop,
            str_network_latency, userType, diagnose_trying_to_reach_server_with_time = "", diagnose_dont_close_app = "",
            diagnose_create_ticket_recommedation = "", diagnose_result_restart = "", diagnose_result_unstable = "",
            diagnose_result_good = "", diagnose_result_investigation = "", diagnose_result_stable = "", home_restart_for_uptime_desc_one = "",
            home_restart_for_uptime_desc_two = "", diagnose_create_ticket_advice = "", diagnose_result_stable_title = "",
            diagnose_result_unstable_title = "", diagnose_result_poor_title = "", network_group_title = "", wifi_group_title = "",
            str_network_packetdrop_value,  diagnose_trying_to_reach_server="";
    /**
     * Used only by the restart button to check that WiFi is on before opening the restart screen.
     */
    ActWifiManager actWifiManager;
    /**
     * Loss limit read from the local store before the test starts; a drop counts as a problem only
     * when it is strictly greater than this value, so with a limit of 5 a drop of 5 is still
     * within it.
     */
    static int PacketLossValue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because the click handlers and alerts use context after this method returns.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The third argument is 0 for this screen event and in runTest, and 1 for every button
        // event in this class.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_diagnosenetworkanalyze));
        actWifiManager = new ActWifiManager(context);
        view = inflater.inflate(R.layout.fragment_reach_server, container, false);
        sqliteDb = new ActWaDatabaseHelper(getActivity());
        userType = ActWaLocalStore.getactWaUserType(getActivity());
        // Must be read before runTest, because the completion path compares every packet loss
        // against it.
        PacketLossValue = ActWaLocalStore.getPacketLossValue(getActivity());
        // Bundle.getInt returns 0 when "fromP" is absent, but getArguments itself must be non-null
        // or this line throws.
        fromPage = getArguments().getInt("fromP");

        // The view has to be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press runs once instead of for both its
                // down and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    // While the test runs, back only shows the warning alert; otherwise a null
                    // name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, not just
                    // this one.
                    if (isTestInProgress)
                        showAlert();
                    else
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // Returning true consumes the back key so the activity does not also handle
                    // it.
                    return true;
                }
                // Any other key is left for the default handling.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loader image and the waiting text are local because the result path only needs
        // loaderLayout to hide the whole block.
        ImageView loader = (ImageView) view.findViewById(R.id.diagnostic_loader_gif);
        TextView tryToReachText = (TextView) view.findViewById(R.id.try_to_reach_text);
        loaderLayout = (RelativeLayout) view.findViewById(R.id.loader_layout);
        non_act_layout = (RelativeLayout) view.findViewById(R.id.non_act_layout);
        scroll_data_layout = (ScrollView) view.findViewById(R.id.scroll_data_layout);
        // Glide loads the loader drawable into the ImageView, which lets an animated resource
        // play.
        Glide.with(this)
                .load(R.drawable.diagnostic_loader)
                .into(loader);
        restart_unstable = (TextView) view.findViewById(R.id.restart_unstable);
        btn_restart = (Button) view.findViewById(R.id.btn_restart);
        wifi_icon = (ImageView) view.findViewById(R.id.wifi_icon);
        net_icon = (ImageView) view.findViewById(R.id.net_icon);
        error_image = (ImageView) view.findViewById(R.id.error_image);
        unable_to_reach_text = (TextView) view.findViewById(R.id.unable_to_reach_text);
        network_unstable = (TextView) view.findViewById(R.id.network_unstable);
        close_text = (TextView) view.findViewById(R.id.close_text);

        // The view-more text and its close icon swap visibility with the details panel; the
        // network group has the same three views.
        view_more = (TextView) view.findViewById(R.id.view_more);
        close_the_view_more = (ImageView) view.findViewById(R.id.close_the_view_more);
        signal_details = (LinearLayout) view.findViewById(R.id.signal_details);
        view_more_network = (TextView) view.findViewById(R.id.view_more_network);
        close_the_view_more_network = (ImageView) view.findViewById(R.id.close_the_view_more_network);
        signal_details_network = (LinearLayout) view.findViewById(R.id.signal_details_network);

        create_ticket_button = (Button) view.findViewById(R.id.create_ticket_button);
        ok_button = (Button) view.findViewById(R.id.ok_button);
        non_act_btn = (Button) view.findViewById(R.id.non_act_btn);
        create_ticket_grey = (Button) view.findViewById(R.id.create_ticket_grey);

        wifi_status = (TextView) view.findViewById(R.id.wifi_status);
        wifi_latency = (TextView) view.findViewById(R.id.wifi_latency);
        wifi_jitter = (TextView) view.findViewById(R.id.wifi_jitter);
        wifi_drop = (TextView) view.findViewById(R.id.wifi_drop);
        net_status = (TextView) view.findViewById(R.id.net_status);
        net_latency = (TextView) view.findViewById(R.id.net_latency);
        net_jitter = (TextView) view.findViewById(R.id.net_jitter);
        net_drop = (TextView) view.findViewById(R.id.net_drop);
        device_name = (TextView) view.findViewById(R.id.device_name);
        network_text = (TextView) view.findViewById(R.id.network_text);
        ssid_text = (TextView) view.findViewById(R.id.ssid_text);

        // The back and home buttons live in the host activity's layout, so each new instance of
        // this fragment replaces their click listeners.
        btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
        btnHome = (ImageView) getActivity().findViewById(R.id.home_button);

        // The cast requires the host to be ActWaSDKHomeMainActivity, or it throws
        // ClassCastException. The isEmpty checks below assume every lookup returns a non-null
        // string.
        strEnableWifi = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant(" enable_wifi");
        diagnose_result_investigation = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant(" diagnose_result_investigation");
        diagnose_result_good = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_good");
        diagnose_trying_to_reach_server_with_time = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_trying_to_reach_server_with_time");
        diagnose_dont_close_app = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_dont_close_app");
        diagnose_create_ticket_recommedation = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_create_ticket_recommedation");
        diagnose_result_restart = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_restart");
        diagnose_result_unstable = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_unstable");
        diagnose_result_stable = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_stable");
        diagnose_create_ticket_advice = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_create_ticket_advice");
        diagnose_result_stable_title = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_stable_title");
        diagnose_result_unstable_title = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_unstable_title");
        diagnose_result_poor_title = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_result_poor_title");
        home_restart_for_uptime_desc_one = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("home_restart_for_uptime_desc_one");
        home_restart_for_uptime_desc_two = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("home_restart_for_uptime_desc_two");
        wifi_group_title = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("wifi_group_title");
        network_group_title = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("network_group_title");
        view_more_text = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("view_more");

        // The same pattern repeats for each string: an empty host value falls back to the bundled
        // resource.
        if (diagnose_result_investigation.isEmpty())
            diagnose_result_investigation = getResources().getString(R.string.needs_invatigation);

        if (diagnose_result_good.isEmpty())
            diagnose_result_good = getResources().getString(R.string.act_wa_good);

        if (diagnose_result_poor_title.isEmpty())
            diagnose_result_poor_title = getResources().getString(R.string.poor_permance);

        if (diagnose_result_unstable_title.isEmpty())
            diagnose_result_unstable_title = getResources().getString(R.string.connection_unstable);

        if (diagnose_result_stable_title.isEmpty())
            diagnose_result_stable_title = getResources().getString(R.string.connection_stable);

        if (diagnose_create_ticket_advice.isEmpty())
            diagnose_create_ticket_advice = getResources().getString(R.string.before_create_ticket);

        if (diagnose_result_stable.isEmpty())
            diagnose_result_stable = getResources().getString(R.string.conducted_a_scan);

        if (diagnose_result_unstable.isEmpty())
            diagnose_result_unstable = getResources().getString(R.string.network_unstable_create_ticket);

        if (diagnose_trying_to_reach_server.isEmpty())
            diagnose_trying_to_reach_server = getResources().getString(R.string.try_to_reach_server);

        if (diagnose_trying_to_reach_server_with_time.isEmpty())
            diagnose_trying_to_reach_server_with_time = getResources().getString(R.string.analyzing_network);

        if (diagnose_dont_close_app.isEmpty())
            diagnose_dont_close_app = getResources().getString(R.string.do_not_close_app);

        // When the host gives no recommendation text, the text depends on the day count held in
        // ActWaHomeFragment.days: a non-empty count is placed between two fixed phrases, and
        // without one the bundled recommendation is used.
        if (diagnose_create_ticket_recommedation.isEmpty()) {
            if (ActWaHomeFragment.days != null && !ActWaHomeFragment.days.isEmpty() && !ActWaHomeFragment.days.equalsIgnoreCase(""))
                diagnose_create_ticket_recommedation = "Your router has been up for more than" + ActWaHomeFragment.days + "Restarting your router can help it function better";
            else
                diagnose_create_ticket_recommedation = getResources().getString(R.string.recommend_to_create_a_ticket);
        }

        if (diagnose_result_restart.isEmpty())
            diagnose_result_restart = getResources().getString(R.string.network_restart);

        // fromPage 0 shows the plain waiting text, and 1 shows the text resolved from
        // "diagnose_trying_to_reach_server_with_time".
        if(fromPage == 0) {
            tryToReachText.setText(diagnose_trying_to_reach_server);
        }

        if(fromPage == 1){
            tryToReachText.setText(diagnose_trying_to_reach_server_with_time);
        }
        if (home_restart_for_uptime_desc_one.isEmpty())
            home_restart_for_uptime_desc_one = getResources().getString(R.string.home_restart_for_uptime_desc_one);

        if (home_restart_for_uptime_desc_two.isEmpty())
            home_restart_for_uptime_desc_two = getResources().getString(R.string.home_restart_for_uptime_desc_two);


        if (wifi_group_title.isEmpty())
            wifi_group_title = getResources().getString(R.string.wifi_text);

        if (network_group_title.isEmpty())
            network_group_title = getResources().getString(R.string.network_text);

        if (view_more_text.isEmpty())
            view_more_text = getResources().getString(R.string.view_more);
        if (strEnableWifi.isEmpty())
            strEnableWifi= context.getResources().getString(R.string.act_wa_enable_wifi);

        // Fixed labels are set once here, while the result values are filled in later by
        // updateUIOnTestComplete.
        close_text.setText(diagnose_dont_close_app);
        device_name.setText(wifi_group_title);
        network_text.setText(network_group_title);
        view_more.setText(view_more_text);
        view_more_network.setText(view_more_text);

        // The user type is matched case-insensitively against "Acs"; only then is the stored
        // network name shown, and an empty or null name leaves the layout's text in ssid_text.
        if (userType.equalsIgnoreCase("Acs")) {
            String netWorkName = ActWaLocalStore.getNetWorkName(context);
            if (netWorkName != null && !netWorkName.isEmpty()) {
                ssid_text.setText(netWorkName);
            }
        }

        // Restart is offered in three ways. An "Acs" user with WiFi on gets the restart screen. An
        // "Acs" user with WiFi off gets the enable-WiFi alert. Any other user gets a toast.
        btn_restart.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_restartbtn));

            if (userType.equalsIgnoreCase("Acs")) {
            if (actWifiManager.isWifiOnOrOff()) {
                    ActWaRestartRouterFragment fragment = new ActWaRestartRouterFragment();
                    Bundle args = new Bundle();
                    // The restart fragment receives "isAutoRestart" as the string "yes", not a
                    // boolean.
                    args.putString("isAutoRestart", "yes");
                    fragment.setArguments(args);
                    // The container id comes from the parent of this fragment's view, so the
                    // restart screen replaces this one in the same container, and addToBackStack
                    // lets back return here.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment")// the tag is only needed to look this fragment up later
                            .addToBackStack(null)
                            .commit();
                }else{
                    showAlertWifiOff();
                }
            }else{
                Toast.makeText(getActivity(), "Non ACS Router - Please Restart Router Manualy", Toast.LENGTH_SHORT).show();
            }
        });

        // Sends a local "createTicket" broadcast carrying the last synthetic test id from the
        // local store; this fragment does not handle that broadcast itself, so the ticket flow
        // depends on whatever receiver the app has registered for it.
        create_ticket_button.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_create_ticketbtn));

            String id = ActWaLocalStore.getLastSyntheticID(context);

            Intent intent = new Intent("createTicket");
            intent.putExtra("LastSyntheticID", id);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        });

        // The ACS OK button and the non-ACS OK button both go home and differ only in their
        // analytics label.
        ok_button.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_acs_okbtn));
            moveToHome();
        });
        non_act_btn.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_nonacs_okbtn));
            moveToHome();
        });

        // Expanding shows signal_details and the close icon and hides the view-more text; the
        // close handler below reverses exactly these three changes.
        view_more.setOnClickListener(v -> {
            close_the_view_more.setVisibility(View.VISIBLE);
            view_more.setVisibility(View.GONE);
            signal_details.setVisibility(View.VISIBLE);
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_acs_wifi_viewmore));
        });
        close_the_view_more.setOnClickListener(v -> {
            signal_details.setVisibility(View.GONE);
            close_the_view_more.setVisibility(View.GONE);
            view_more.setVisibility(View.VISIBLE);
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_acs_wifi_close_viewmore));
        });
        // The same toggle as above, for the network group's views.
        view_more_network.setOnClickListener(v -> {
            close_the_view_more_network.setVisibility(View.VISIBLE);
            view_more_network.setVisibility(View.GONE);
            signal_details_network.setVisibility(View.VISIBLE);
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_acs_network_viewmore));
        });
        close_the_view_more_network.setOnClickListener(v -> {
            signal_details_network.setVisibility(View.GONE);
            close_the_view_more_network.setVisibility(View.GONE);
            view_more_network.setVisibility(View.VISIBLE);
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_acs_network_close_viewmore));
        });

        // The toolbar back button is guarded by the test flag like the back key, but it pops only
        // the top back stack entry instead of the whole stack.
        btnBack.setOnClickListener(v -> {
            if (isTestInProgress)
                showAlert();
            else {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_back));
                onBackPressed();
            }
        });

        //connectHomeButton
        btnHome.setOnClickListener(v -> {
            // Home is guarded by the same flag; once the test is done it replaces this screen with
            // a new home fragment.
            if (isTestInProgress)
                showAlert();
            else {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dar_home));
                moveToHome();
            }
        });

        // Runs last so that every static view and string is in place before a completion broadcast
        // can call updateUIOnTestComplete.
        runTest();
    }

    /**
     * Static so the static completion path can clear it. It is set in runTest and cleared in
     * updateUIOnTestComplete, and back, the back key and home all check it.
     */
    static boolean isTestInProgress = false;
    /**
     * Shared by both alert methods, so showing a second alert replaces the reference to the first.
     */
    static AlertDialog alertDialog;

    /**
     * Builds the "test still running" alert from bundled strings, joined by a newline, rather than
     * from the host-resolved fields.
     */
    public void showAlert() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout ll_ok = (LinearLayout) layout.findViewById(R.id.ll_okay);
        TextView t1 = (TextView) layout.findViewById(R.id.alert_text);
        String v = getResources().getText(R.string.try_to_reach_server) + "\n" + getResources().getString(R.string.do_not_close_app);
        t1.setText(v);
        builderSingle.setView(layout);
        alertDialog = builderSingle.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The OK row only cancels the dialog and logs the tap; the test keeps running.
        ll_ok.setOnClickListener(view1 -> {
            alertDialog.cancel();
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dna_okbtn));
        });
    }

    /**
     * Uses the same alert layout as showAlert, with the resolved enable-WiFi text; the restart
     * button opens it when isWifiOnOrOff reports WiFi as off.
     */
    public void showAlertWifiOff() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.act_wa_optimize_alert, null);
        LinearLayout ll_ok = (LinearLayout) layout.findViewById(R.id.ll_okay);
        TextView t1 = (TextView) layout.findViewById(R.id.alert_text);
        t1.setText(strEnableWifi);
        builderSingle.setView(layout);
        alertDialog = builderSingle.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        ll_ok.setOnClickListener(view1 -> {
            alertDialog.cancel();
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_dna_okbtn));
        });
    }

    /**
     * The flag is set before the test is started through UIManager with the label "Diagnose", so
     * the navigation guards apply from the moment the test begins; any exception here is only
     * printed.
     */
    public void runTest() {
        try {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_diagnoseanalyzeresult));
            isTestInProgress = true;
            new UIManager().runSyntheticTestForDiagnose(getActivity(), "Diagnose");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from ConnectionReceiver. The flag is cleared first, even when no view exists.
     * The null check on loaderLayout skips all UI work when onViewCreated has not run in this
     * process.
     */
    private static void updateUIOnTestComplete() {
        isTestInProgress = false;
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
            non_act_layout.setVisibility(View.GONE);
            scroll_data_layout.setVisibility(View.VISIBLE);
            try {
                // Reads every stored result row for the id in data; the order of these rows
                // decides which WiFi row wins in the loop below.
                ArrayList<ActWaSyntheticTestResultModel> data1 = sqliteDb.getAllSyntheticTestResult(data);

                // An empty result, or a first row whose comment is "NON ACT Network" in any case,
                // goes to the else branch that shows non_act_layout; only the first row's comment
                // is checked.
                if (data1.size() > 0 && !data1.get(0).getComments().equalsIgnoreCase("NON ACT Network")) {
                    ArrayList<ActWaSyntheticTestResultModel> wifi_signals = new ArrayList<>();
                    ArrayList<ActWaSyntheticTestResultModel> network_signals = new ArrayList<>();


                    // Rows in group "1" count as WiFi, and rows in groups "2" and "3" count as
                    // network; rows in any other group are ignored.
                    for (int i = 0; i < data1.size(); i++) {
                        if (data1.get(i).getGroup().equalsIgnoreCase("1")) {
                            wifi_signals.add(data1.get(i));
                        } else if (data1.get(i).getGroup().equalsIgnoreCase("2") || data1.get(i).getGroup().equalsIgnoreCase("3")) {
                            network_signals.add(data1.get(i));
                        }
                    }

                    // With no WiFi rows the WiFi text views are not updated, so they keep their
                    // layout text, and the "-" drop later forces the poor verdict.
                    if (wifi_signals.size() == 0) {
                        str_wifi_status = diagnose_result_investigation;
                        str_wifi_packetdrop = "-";
                        str_wifi_latency = "-";
                        str_wifi_jitter = "-";
                    } else {
                        // The first WiFi row over the loss limit stops the loop, so it decides the
                        // shown values and the status; if none is over, the last row does. A
                        // packet loss value that is not an integer, such as "1.5", makes parseInt
                        // throw, and the catch below then abandons the rest of the update.
                        for (int i = 0; i < wifi_signals.size(); i++) {
                            str_wifi_packetdrop = wifi_signals.get(i).getPacket_loss();
                            str_wifi_latency = wifi_signals.get(i).getLatency();
                            str_wifi_jitter = wifi_signals.get(i).getJitter();
                            int value = Integer.parseInt(wifi_signals.get(i).getPacket_loss());
                            if (value > PacketLossValue) {
                                str_wifi_status = diagnose_result_investigation;
                                break;
                            } else {
                                str_wifi_status = diagnose_result_good;
                            }

                        }

                        // Only an exact "0" is rewritten, so the drop shows as "0.0%"; any other
                        // value is shown as stored.
                        if (str_wifi_packetdrop.equalsIgnoreCase("0"))
                            str_wifi_packetdrop = "0.0";

                        wifi_latency.setText(str_wifi_latency + " ms");
                        wifi_jitter.setText(str_wifi_jitter + " ms");
                        wifi_drop.setText(str_wifi_packetdrop + "%");
                    }

                    wifi_status.setText(str_wifi_status);

                    // The colour and icon follow from comparing the status text with the good
                    // text, so if the resolved good and investigation texts were equal, a failing
                    // status would still show green.
                    if (str_wifi_status.equalsIgnoreCase(diagnose_result_good)) {
                        wifi_status.setTextColor(view.getContext().getResources().getColor(R.color.light_green));
                        wifi_icon.setImageResource(R.drawable.correct_image);
                    } else {
                        wifi_status.setTextColor(view.getContext().getResources().getColor(R.color.new_red_color));
                        wifi_icon.setImageResource(R.drawable.wrong_image);
                    }

                    // The network side starts as good with a "0" loss, and the loop below can only
                    // downgrade it.
                    str_network_status = diagnose_result_good;
                    str_network_packetdrop = "0";
                    str_network_packetdrop_value = "0";
                    if (network_signals.size() == 0) {
                        str_network_status = diagnose_result_investigation;
                        str_network_latency = "-";
                        str_network_jitter = "-";
                        str_network_packetdrop = "-";
                    } else {
                        // Every row over the limit overwrites the recorded loss, so the last such
                        // row wins. For example, with limit 5 and losses "8", "2", "12", the
                        // status becomes investigation and the recorded value is "12". A
                        // non-integer loss makes parseInt throw into the catch below.
                        for (int i = 0; i < network_signals.size(); i++) {
                            int value = Integer.parseInt(network_signals.get(i).getPacket_loss());
                            if (value > PacketLossValue) {
                                str_network_status = diagnose_result_investigation;
                                str_network_packetdrop = network_signals.get(i).getPacket_loss();
                                str_network_packetdrop_value = network_signals.get(i).getPacket_loss();
                            }
                        }

                        // Each value is made positive and rounded to two decimals before
                        // averaging; for example, latencies 10.004 and 20.118 become 10.0 and
                        // 20.12, whose average 15.06 is shown as "15.06 ms", and -3.2 counts as
                        // 3.2.
                        ArrayList<Double> new_latency = new ArrayList<Double>();
                        ArrayList<Double> new_jitter = new ArrayList<Double>();
                        ArrayList<Double> new_packet = new ArrayList<Double>();
                        for (int i = 0; i < network_signals.size(); i++) {
                            double latency = Double.parseDouble(network_signals.get(i).getLatency());
                            new_latency.add(Math.round(abs(latency) * 100.0) / 100.0);
                            double jitter = Double.parseDouble(network_signals.get(i).getJitter());
                            new_jitter.add(Math.round(abs(jitter) * 100.0) / 100.0);
                            double packet = Double.parseDouble(network_signals.get(i).getPacket_loss());
                            new_packet.add(Math.round(abs(packet) * 100.0) / 100.0);
                        }

                        Double evg_latency = calculateAverage(new_latency);
                        Double evg_jitter = calculateAverage(new_jitter);
                        Double evg_packet = calculateAverage(new_packet);

                        // The shown drop is the rounded average, while the verdict uses
                        // str_network_packetdrop_value; for example, with limit 5 and losses 8 and
                        // 2, net_drop shows "5.0%" but the verdict compares 8 and reports the
                        // network as unstable.
                        str_network_latency = "" + Math.round(evg_latency * 100.0) / 100.0;
                        str_network_jitter = "" + Math.round(evg_jitter * 100.0) / 100.0;
                        str_network_packetdrop = "" + Math.round(evg_packet * 100.0) / 100.0;

                        net_latency.setText(str_network_latency + " ms");
                        net_jitter.setText(str_network_jitter + " ms");
                        net_drop.setText(str_network_packetdrop + "%");

                    }

                    net_status.setText(str_network_status);

                    if (str_network_status.equalsIgnoreCase(diagnose_result_good)) {
                        net_status.setTextColor(view.getContext().getResources().getColor(R.color.light_green));
                        net_icon.setImageResource(R.drawable.correct_image);
                    } else {
                        net_status.setTextColor(view.getContext().getResources().getColor(R.color.new_red_color));
                        net_icon.setImageResource(R.drawable.wrong_image);
                    }

                    String str_wifi_drop = "";
                    String str_net_drop = "";

                    // When no WiFi rows exist, a drop of "100" forces the WiFi side over the
                    // limit. When no network rows exist, the same forces the network side over.
                    if (str_wifi_packetdrop.equalsIgnoreCase("-"))
                        str_wifi_drop = "100";
                    else
                        str_wifi_drop = str_wifi_packetdrop;

                    // For the network, the verdict uses the last over-limit loss recorded above,
                    // or "0" when none was over the limit, never the average shown in net_drop.
                    if (str_network_packetdrop.equalsIgnoreCase("-"))
                        str_net_drop = "100";
                    else
                        str_net_drop = str_network_packetdrop_value;

                    // Both strings must parse as numbers; a WiFi value such as "abc" throws here,
                    // and the catch leaves the verdict views as the layout set them.
                    double wifi_double = Double.parseDouble(str_wifi_drop);
                    double net_double = Double.parseDouble(str_net_drop);

                    // The verdicts are decided the same way for both user types; only the poor
                    // verdict differs. For "Acs" it also offers the restart text and button, and
                    // for other users it hides them and shows the ticket advice.
                    if (userType.equalsIgnoreCase("Acs")) {

                        // The three verdict blocks cover every case. A drop equal to
                        // PacketLossValue counts as within the limit, and WiFi over the limit
                        // gives the poor verdict whatever the network drop.
                        if (wifi_double > PacketLossValue) {

                            // The poor verdict offers a ticket and a restart, and swaps the OK
                            // button out.
                            unable_to_reach_text.setText(diagnose_result_poor_title);
                            error_image.setImageResource(R.drawable.error_red_image);

                            ok_button.setVisibility(View.GONE);
                            create_ticket_button.setVisibility(View.VISIBLE);
                            create_ticket_grey.setVisibility(View.GONE);
                            restart_unstable.setVisibility(View.VISIBLE);
                            restart_unstable.setText(diagnose_result_restart);
                            btn_restart.setVisibility(View.VISIBLE);
                            network_unstable.setText(diagnose_create_ticket_recommedation);

                        }

                        // WiFi within the limit but the network over it gives the unstable
                        // verdict, which offers a ticket and hides restart.
                        if (wifi_double <= PacketLossValue && net_double > PacketLossValue) {

                            unable_to_reach_text.setText(diagnose_result_unstable_title);
                            error_image.setImageResource(R.drawable.error_icon);

                            ok_button.setVisibility(View.GONE);
                            create_ticket_button.setVisibility(View.VISIBLE);
                            create_ticket_grey.setVisibility(View.GONE);
                            network_unstable.setText(diagnose_result_unstable);
                            restart_unstable.setVisibility(View.GONE);
                            btn_restart.setVisibility(View.GONE);
                        }

                        // Both sides within the limit give the stable verdict; only the OK button
                        // stays visible.
                        if (wifi_double <= PacketLossValue && net_double <= PacketLossValue) {

                            unable_to_reach_text.setText(diagnose_result_stable_title);
                            error_image.setImageResource(R.drawable.confirmation_image);

                            ok_button.setVisibility(View.VISIBLE);
                            create_ticket_button.setVisibility(View.GONE);
                            create_ticket_grey.setVisibility(View.GONE);
                            network_unstable.setText(diagnose_result_stable);
                            restart_unstable.setVisibility(View.GONE);
                            btn_restart.setVisibility(View.GONE);
                        }
                    } else {

                        // For users other than "Acs", the poor verdict hides restart and shows the
                        // ticket advice instead of the restart recommendation.
                        if (wifi_double > PacketLossValue) {

                            unable_to_reach_text.setText(diagnose_result_poor_title);
                            error_image.setImageResource(R.drawable.error_red_image);

                            ok_button.setVisibility(View.GONE);
                            create_ticket_button.setVisibility(View.VISIBLE);
                            create_ticket_grey.setVisibility(View.GONE);
                            restart_unstable.setVisibility(View.GONE);
                            btn_restart.setVisibility(View.GONE);
                            network_unstable.setText(diagnose_create_ticket_advice);

                        }

                        // This matches the "Acs" unstable verdict.
                        if (wifi_double <= PacketLossValue && net_double > PacketLossValue) {

                            unable_to_reach_text.setText(diagnose_result_unstable_title);
                            error_image.setImageResource(R.drawable.error_icon);

                            ok_button.setVisibility(View.GONE);
                            create_ticket_button.setVisibility(View.VISIBLE);
                            create_ticket_grey.setVisibility(View.GONE);
                            restart_unstable.setVisibility(View.GONE);
                            btn_restart.setVisibility(View.GONE);
                            network_unstable.setText(diagnose_result_unstable);
                        }

                        // This matches the "Acs" stable verdict.
                        if (wifi_double <= PacketLossValue && net_double <= PacketLossValue) {

                            unable_to_reach_text.setText(diagnose_result_stable_title);
                            error_image.setImageResource(R.drawable.confirmation_image);

                            ok_button.setVisibility(View.VISIBLE);
                            create_ticket_button.setVisibility(View.GONE);
                            create_ticket_grey.setVisibility(View.GONE);
                            network_unstable.setText(diagnose_result_stable);
                            restart_unstable.setVisibility(View.GONE);
                            btn_restart.setVisibility(View.GONE);
                        }
                    }

                    // This runs after the verdict, so when the stored flag is true it shows the
                    // restart text and button even over a stable or unstable verdict that hid
                    // them.
                    if (userType.equalsIgnoreCase("Acs")) {
                        // The day count is read again from the local store and written into the
                        // static field of ActWaHomeFragment, which onViewCreated reads for the
                        // recommendation text.
                        ActWaHomeFragment.days = ActWaLocalStore.getUptimeDay(view.getContext());

                        if (ActWaLocalStore.getBooleanValue(view.getContext())) {

                            // The sentence is the first part, a space, the day count, a space and
                            // the second part, and the spans colour these parts black, red and
                            // black. For example, a first part of length 10 and days "45" give
                            // black over 0 to 10, red over 11 to 13, and black from 14 onward.
                            String top = home_restart_for_uptime_desc_one + " " + ActWaHomeFragment.days + " " + home_restart_for_uptime_desc_two;

                            SpannableString ss1 = new SpannableString(top.trim());

                            int colorCode = 0, colorCode1 = 0, colorCode2 = 0;
                            // Below API 23 all three colour codes stay 0 and are passed to the
                            // spans unchanged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                colorCode = view.getContext().getResources().getColor(R.color.black);
                                colorCode1 = view.getContext().getResources().getColor(R.color.new_red_color);
                                colorCode2 = view.getContext().getResources().getColor(R.color.black);

                            }

                            ss1.setSpan(new ForegroundColorSpan(colorCode), 0, home_restart_for_uptime_desc_one.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(new ForegroundColorSpan(colorCode1), home_restart_for_uptime_desc_one.trim().length() + 1, home_restart_for_uptime_desc_one.trim().length() + 1 + ActWaHomeFragment.days.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(new ForegroundColorSpan(colorCode2), home_restart_for_uptime_desc_one.trim().length() + 1 + ActWaHomeFragment.days.trim().length() + 1, home_restart_for_uptime_desc_one.trim().length() + 1 + ActWaHomeFragment.days.trim().length() + 1 + home_restart_for_uptime_desc_two.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            restart_unstable.setVisibility(View.VISIBLE);
                            restart_unstable.setText(ss1);
                            btn_restart.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The non-ACT layout replaces both the loader and the results; loaderLayout is
                    // hidden again here, though the outer block already hid it.
                    loaderLayout.setVisibility(View.GONE);
                    non_act_layout.setVisibility(View.VISIBLE);
                    scroll_data_layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception, from parsing, a null field or a span range, stops the update
                // wherever it happens; the loader is already hidden, so the screen keeps whatever
                // was set before the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * Being a static nested class, it holds no fragment reference and reaches the screen only
     * through the static fields, so it works as long as onViewCreated has run in this process.
     */
    public static class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A null action or a missing "TEXT" extra throws a NullPointerException, which the
                // outer catch prints, and the UI is not updated.
                if (intent.getAction().equals("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION")) {

                    data = intent.getStringExtra("TEXT").trim();
                    updateUIOnTestComplete();

                } else {
                    // Any other action is treated as a connectivity change and produces only a
                    // toast; the screen is not updated.
                    boolean isConnected = true;
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // A missing active network counts as disconnected, and a network that is still
                    // connecting counts as connected.
                    isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();

                    if (isConnected) {
                        try {
                            Toast.makeText(context, "Network is connected", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(context, "Network is changed or reconnected", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops only the top back stack entry, and does nothing once the fragment is detached.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces this screen's container with a new home fragment given the stored user name, and
     * adds the change to the back stack. getView must be non-null, so this only works while the
     * view exists.
     */
    public void moveToHome() {

        String userName = ActWaLocalStore.getUserName(requireContext());

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        ActWaHomeFragment nextFrag = new ActWaHomeFragment();
        nextFrag.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(((ViewGroup) getView().getParent()).getId(), nextFrag, "ActWaHomeFragment");
        ft.addToBackStack(null).commit();
    }

    /**
     * Sums the boxed values and divides by the count, for example [8.0, 2.0] gives 5.0; an empty
     * list returns 0.0 rather than dividing by zero, and a null element would throw when unboxed.
     */
    public static double calculateAverage(List<Double> marks) {
        Double sum = 0.0;
        if (!marks.isEmpty()) {
            for (Double mark : marks) {
                sum = sum + mark;
            }
            return sum / marks.size();
        }
        return sum;
    }

    /**
     * None of these interface callbacks update this screen; its result comes only from the
     * ConnectionReceiver broadcast.
     */
    @Override
    public void onGetSyntheticTestResult(String result) {

    }

    @Override
    public void onGetLastSyntheticTestId(String value) {

    }

    @Override
    public void onSyntheticTestTriggered(String id) {

    }

    @Override
    public void onSyntheticTestCompleted(String id) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerVideoModel) {

    }

    @Override
    public void onGetConnectedWifiNetWorkDetails(ActWaConnectedNetworkWifi ConnectedNetworkWifi) {

    }

    @Override
    public void onConnectedDevices(ConnectedDevices result) {

    }

    @Override
    public void onDismissWifiAnalyzer(String result) {

    }

    @Override
    public void onUpdateDetails(ActWaUpdateDetails updateDetailsModel) {

    }

    @Override
    public void onRouterOptimize(ActWaUpdateDetails updateDetailsModel) {

    }

    @Override
    public void onUserInfo(ActWaUserInfo UserInfo) {

    }

    @Override
    public void onCheckVersion(ActWaCheckVersion version) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {

    }

    @Override
    public void onGetNeighbourNetworks(ArrayList<ActWaNetworkInfo> neighbourNetworks) {

    }

    @Override
    public void onGetSSID(GetSSID getSSID) {

    }

    @Override
    public void onGetHomeNetwork(Boolean isHomeNetwork) {

    }

    @Override
    public void onGetConnectedWifiStrength(ConnectedWifiStrength connectedWifiStrength) {

    }

    @Override
    public void onGetInterferenceCount(int interferenceCount) {

    }

    @Override
    public void onGetSDKVersion(String sdkVersion) {

    }

    @Override
    public void onGetLanguageStrings(ActWaLanguageRoot languageRoot) {

    }
}
