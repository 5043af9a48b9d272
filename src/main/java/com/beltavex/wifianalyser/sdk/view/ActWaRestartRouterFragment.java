/*
 * Drives a router-restart screen inside the SDK's home activity. The lifecycle runs onAttach,
 * which keeps the host activity, then onCreateView, which inflates root, then onViewCreated, which
 * binds root's views and the activity's header buttons and fills in text. A tap on the restart
 * button, or a "yes" isAutoRestart argument, sends the reboot request through ActWifiManager. The
 * outcome comes back through onDeviceReboot, where success starts a 45-second countdown that fills
 * the progress bar and then swaps in the success panel. The OK and home buttons replace this
 * screen with the home fragment, and back pops the back stack.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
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

public class ActWaRestartRouterFragment extends Fragment implements ActWaMainActivityListener {
    Button btnOk;
    Button create_ticket_button;
    private ActWifiManager actWifiManager;
    /**
     * Read from the local store in onViewCreated, then sent with the reboot request and handed to
     * the home fragment; an empty value shows the About button, any other value hides it.
     */
    private String username = "";
    private View root;
    private TextView btnRestart;
    private TextView txtRestartTitle;
    private TextView txtRestartDescription;
    private TextView txtPleaseWait;
    private TextView txtRestartSuccess;
    private RelativeLayout llSuccessLayout;
    private ProgressBar progressBar;
    private Context context;
    private ImageView btnHome;
    private ImageView btnAbout;
    private ImageView btnBack;
    private Context baseActivityContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView imgRestart;
    /**
     * Kept as a field rather than a local because it is reassigned by the fallback step yet read
     * inside the restart click lambda, and Java lambdas can only capture effectively final locals.
     */
    private String strRestarting = "";
    /**
     * Defaults to "" so the equalsIgnoreCase check in onViewCreated works when the argument is
     * absent.
     */
    private String isAutoRestart = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached as context, so later resource lookups and toasts assume the
        // fragment is still attached.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Passes the Firebase instance and the restart-router screen string to the shared
        // analytics helper, once per view creation.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_restartrouter));
        root = inflater.inflate(R.layout.act_wa_fragment_restart_router, container, false);
        //Showing the Header

        ((ActWaSDKHomeMainActivity)getActivity()).showHeader();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the host for the listener registration and string lookups in onViewCreated; the
        // same cast rule applies as in onCreateView.
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String strRestartTitle = "";
        String strDoNotPressBack = "";
        String strRestart = "";
        String strRouterSuccess = "";
        String strSuccessDescription = "";
        String strOk = "";
        // Resets the shared static flag every time this view is built.
        WifiConstants.TO_DIAGNOSTICS = false;
        if (getArguments() != null && getArguments().getString("isAutoRestart") != null) {
            // The value is read once per view creation; the auto-restart branch below removes it
            // from the arguments after acting on it.
            isAutoRestart = getArguments().getString("isAutoRestart");
        }
        actWifiManager = new ActWifiManager(context);
        //Initialising
        btnRestart = (TextView) root.findViewById(R.id.btn_restart);
        txtRestartTitle = (TextView) root.findViewById(R.id.title_restart_router);
        txtRestartDescription = (TextView) root.findViewById(R.id.txt_restart_description);
        txtPleaseWait = (TextView) root.findViewById(R.id.txt_please_wait);
        llSuccessLayout = (RelativeLayout) root.findViewById(R.id.successLayout);
        btnOk = (Button) root.findViewById(R.id.btn_ok);
        create_ticket_button = root.findViewById(R.id.create_ticket_button);
        txtRestartSuccess = (TextView) root.findViewById(R.id.txt_restart_success);
        progressBar = (ProgressBar) root.findViewById(R.id.restart_progress);
        imgRestart = (ImageView) root.findViewById(R.id.img_router);

        try {
            // Registers this fragment with the activity as its data listener so the activity's
            // callbacks, onDeviceReboot among them, can reach it. The About, back and home buttons
            // live in the activity's header, not in root.
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                btnAbout = (ImageView) getActivity().findViewById(R.id.about_button);
                btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
                btnHome = (ImageView) getActivity().findViewById(R.id.home_button);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        username = ActWaLocalStore.getUserName(context);
        if (!username.isEmpty()) {
            btnAbout.setVisibility(View.GONE);
        } else {
            btnAbout.setVisibility(View.VISIBLE);
        }
        btnBack.setVisibility(View.VISIBLE);


        // get strings from the activity.
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                // Each key is looked up on the activity; if any call throws, the catch leaves the
                // remaining locals as "", and the fallback block below then fills them from the
                // app's own resources.
                strRestartTitle = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_restart_router");
                strDoNotPressBack = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_don_not_press_back");
                strRestart = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_restart");
                strRouterSuccess = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_router_success");
                strSuccessDescription = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_restart_success_description");
                strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
                strRestarting = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_restarting");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //use the fetched string or the default string.
        if (strRestartTitle.isEmpty()) {
            strRestartTitle = context.getResources().getString(R.string.act_wa_restart_router);
        }
        if (strDoNotPressBack.isEmpty()) {
            strDoNotPressBack = context.getResources().getString(R.string.act_wa_don_not_press_back);

        }
        if (strRestart.isEmpty()) {
            strRestart = context.getResources().getString(R.string.act_wa_restart);
        }
        if (strRouterSuccess.isEmpty()) {
            strRouterSuccess = context.getResources().getString(R.string.act_wa_router_success);
        }
        if (strSuccessDescription.isEmpty()) {
            strSuccessDescription = context.getResources().getString(R.string.act_restart_success_description);
        }
        if (strOk.isEmpty()) {
            strOk = context.getResources().getString(R.string.act_wa_ok_caps);
        }
        if (strRestarting.isEmpty()) {
            strRestarting = context.getResources().getString(R.string.act_wa_restarting);
        }

        //set on textView
        txtRestartTitle.setText(strRestartTitle);
        txtRestartDescription.setText(strDoNotPressBack);
        btnRestart.setText(strRestart);
        txtRestartSuccess.setText(strRouterSuccess);
        // strSuccessDescription and strRestarting are resolved here but not set on any view at
        // this point; strRestarting is used once a restart starts.
        btnOk.setText(strOk);

        //Setting the Click Event
        btnBack.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_rr_back));
            // Pops the fragment back stack, then registers the listener with the activity again.
            onBackPressed();
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnHome.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_rr_home));
            moveToHome();
        });
        btnRestart.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_rr_restart));
            // Shows the wait text and progress bar and disables the button before sending the
            // request, so repeated taps cannot send a second reboot while one is pending.
            txtPleaseWait.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            btnRestart.setText(strRestarting);
            btnRestart.setEnabled(false);
            try {
                actWifiManager.deviceReboot(context, username);
            } catch (Exception e) {
                e.printStackTrace();
                // If the request throws, only the button is re-enabled; the wait text, progress
                // bar and "restarting" label stay as set above.
                btnRestart.setEnabled(true);
            }
            // setBackgroundTintList exists only from API 21, so older devices keep their original
            // button background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnRestart.setBackgroundResource(R.drawable.wifi_update_button_color);
                btnRestart.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey)));
            }
        });
        btnOk.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_rr_okbtn));
            //Moving to home Fragment
            moveToHome();
        });

        create_ticket_button.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_rr_creatett));
            // Broadcasts a local intent with the "createTicket" action carrying the last stored
            // synthetic ID; whoever registered for that action handles it.
            String lastSyntheticID = ActWaLocalStore.getLastSyntheticID(context);
            Intent intent = new Intent("createTicket");
            intent.putExtra("LastSyntheticID", lastSyntheticID);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        });

        //Restart right away when requested by the caller
        if(isAutoRestart.equalsIgnoreCase("yes")){
            // Removing the argument and clearing the field means that if this same fragment
            // instance rebuilds its view, for example on return from the back stack, it does not
            // send a second reboot.
            getArguments().remove("isAutoRestart");
            isAutoRestart = "";
            btnRestart.setEnabled(false);
            txtPleaseWait.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            btnRestart.setText(strRestarting);
            try {
                actWifiManager.deviceReboot(context, username);
            } catch (Exception e) {
                e.printStackTrace();
                btnRestart.setEnabled(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnRestart.setBackgroundResource(R.drawable.wifi_update_button_color);
                btnRestart.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey)));
            }
        }
    }

    /**
     * Of the listener callbacks in this fragment, only onDeviceReboot has a body; the rest are
     * empty because this screen needs no other data.
     */
    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {

    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo actWaNetworkScanInfo) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {
        // A null response leaves the wait text and progress bar as they were but enables the
        // restart button again. A failed response shows the server's message and keeps the
        // restart button visible and enabled.
        if (actWaDeviceReboot != null) {
            if (actWaDeviceReboot.getSuccess()) {
                //Setting the Timer for 45 Seconds for the loading and timer remains
                new CountDownTimer(45000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adds 10 to the bar on ticks whose whole remaining seconds are a multiple
                        // of ten. Example: a tick with 40250 ms left gives 40, and 40 % 10 == 0,
                        // so 10 is added; a tick with 39250 ms left gives 39 and adds nothing.
                        if ((millisUntilFinished / 1000) % 10 == 0) {
                            progressBar.setProgress(progressBar.getProgress() + 10);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Hides the restart button, wait text and progress bar and shows the
                        // success panel with its OK and create buttons.
                        btnRestart.setVisibility(View.GONE);
                        txtPleaseWait.setVisibility(View.GONE);
                        llSuccessLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }.start();
            } else {
                // Shows the message from the response as a short toast.
                Toast.makeText(context, actWaDeviceReboot.getMessage(), Toast.LENGTH_SHORT).show();
                btnRestart.setEnabled(true);
            }
        } else {
            btnRestart.setEnabled(true);
        }

    }

    @Override
    public void onGetSSIDDts(GetSSID getSSID) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onOptimizeClick(boolean bOptimizeClick) {

    }

    //Method to go Back on Back press
    public void onBackPressed() {
        // Does nothing when the fragment is detached, since there is then no activity whose back
        // stack could be popped.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    //Method to move to Home Fragment
    public void moveToHome() {
        // Moving to Home Fragment
        Bundle bundle = new Bundle();
        // Passes the username on so the home fragment receives the same user.
        bundle.putString("username", username);
        ActWaHomeFragment homeFragment = new ActWaHomeFragment();
        homeFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps out whichever container holds this fragment's view, so it requires the view to
        // still exist and to have a parent with an id.
        fragmentTransaction.replace(((ViewGroup) (getView().getParent())).getId(), homeFragment, "ActWaHomeFragment");
        // Adds the transaction to the back stack, so pressing back from home returns to this
        // restart screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaRouterHelpVideo) {

    }
}
