/*
 * Shows the router's Wi-Fi name for the 2.4 GHz or 5 GHz band, lets the user rename the selected
 * band, and lets them share that band's password as a QR code or reveal it on screen. The host
 * ActWaSDKHomeMainActivity does the network work. onViewCreated registers this fragment as its
 * data listener and calls getSSID, and the answer comes back later through onGetSSIDDts, which
 * fills the names and passwords. A rename goes through a cached or freshly requested BSSID
 * verdict. It then reaches acsMode, whose updateDetails result arrives in onUpdateWifiDetails.
 * selectedWifiType is shared state that decides which band's name and password every action uses.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalBSSID;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaConnectedNetworkWifi;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.custompopup.CustomPopup;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONException;

/**
 * This fragment is used to change the wifi name in the router and share the wifi password to another device
 */
public class ActWaUpdateWifiNameFragment extends Fragment implements ActWaMainActivityListener, Serializable {


    /**
     * Header buttons that belong to the host activity's layout, not to this fragment's view, so
     * they are looked up through getActivity().
     */
    private ImageView btnBack;
    private ImageView btnHome;
    private ImageView btnAbout;

    private TextView newWifiName, successMsg, title_title;
    private MaterialButton twoGHZ;
    private MaterialButton fiveGHZ;
    private RelativeLayout loading_layout;
    private Button updateWifiNameBtn;
    private Button btn_cancel, okayBtn;

    private View root;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ActWaUtil actWaUtil;
    private Context context;
    /**
     * Stays false unless the host activity reports 5 GHz support, and in that case only the 2.4
     * GHz tab is offered.
     */
    private boolean is5GSupported;
    /**
     * Set in onAttach. While it is null, all lookups of activity string constants are skipped and
     * resource strings are used instead.
     */
    private Context baseActivityContext;
    /**
     * Comes from the "username" argument, or stays empty. It is sent with getSSID and
     * updateDetails, used to match cached BSSID verdicts, and passed on to the home fragment.
     */
    private String username = "";
    private ActWifiManager actWifiManager;
    private ActWaConnectedNetworkWifi connectedNetworkWifi;

    /**
     * selectedWifiType holds "SSID_2" or "SSID_5" once a select method has run. pwd1 and pwd2 are
     * filled by onGetSSIDDts. connectedBand is compared against "5 GHz" ignoring case, and
     * connectedMac keys the BSSID cache.
     */
    private String selectedWifiType = "", userType = "", pwd1 = "", pwd2 = "", connectedBand = "", connectedMac = "";
    private ImageView qrCodePwd, showPassword, hidePassword;
    private TextView txtShareWifiPwd, txtScanQr, txtTapEye, currentPwd, sharePwdLink2, text_after_the_wifi;
    private Button shareOkBtn;
    private LinearLayout sharePwdLayout, updateWifiLayout, successLayout;
    private GifView pGif;
    private EditText edUpdatedWifiName;

    private final String TAG = "UpdateWifi";
    /**
     * Location permission that must be granted before an update request proceeds.
     */
    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Localised texts. Each one is first taken from the activity's string constants and, if still
     * empty, from this module's resources.
     */
    private String wifiName1 = "", wifiName2 = "", strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "";
    private String strLoaderNull = "", strSomethingWentError = "", strShareWifiPwd = "";
    private String home_updateName_empty_validation = "", home_updateName_sameName_validation = "";
    /**
     * bssidLocalList is rebuilt and saved in onCheckBSSID, while getBSSIDLocalList is only read in
     * the update click handler. Both are loaded from local storage each time they are used.
     */
    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();
    /**
     * Screen labels filled in onViewCreated before they are applied to the views.
     */
    String strUpdWifiName = "", strTwoGHz = "", strFiveGHz = "", strAfterWifiUpdate = "", strCancel = "";
    String strUpdate = "", strShareScanQr = "", strTapEyeIcon = "", strTapWifiPwd = "", strOk = "";


    /**
     * Records a screen-view analytics event, makes the host show its header, and inflates the
     * layout. root is kept because onViewCreated finds every view through it. The cast means the
     * host must be an ActWaSDKHomeMainActivity.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once here and used by all later resource, storage and toast calls in this
        // fragment.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_updatewifiname));
        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();

        root = inflater.inflate(R.layout.act_wa_fragment_update_wifi_name, container, false);
        return root;
    }

    /**
     * Resolves texts, binds views and listeners, starts the SSID fetch, picks the initial band tab
     * and records the connected MAC. Many results arrive later through the listener callbacks
     * below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Cleared every time this screen's view is created.
        WifiConstants.TO_DIAGNOSTICS = false;
        try {
            // Registering as the data listener lets the activity route onGetSSIDDts, onCheckBSSID
            // and onUpdateWifiDetails here. All lookups share one try block, so an exception
            // leaves the remaining strings empty for the fallbacks below.
            if (baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) getActivity()).setOnDataListener(this);
                strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
                strLoaderNull = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_null");
                strSomethingWentError = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("error_msg");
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
                home_updateName_empty_validation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_updateName_empty_validation");
                home_updateName_sameName_validation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("home_updateName_sameName_validation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback pass: any string still empty after the activity lookup is replaced by the
        // matching resource string.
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
        if (home_updateName_empty_validation.isEmpty()) {
            home_updateName_empty_validation = context.getResources().getString(R.string.please_enter_new_wifi);
        }
        if (home_updateName_sameName_validation.isEmpty()) {
            home_updateName_sameName_validation = context.getResources().getString(R.string.the_new_same_existing_name);
        }


        // Binds the three panels this screen switches between (update form, success message and
        // password sharing) and their controls.
        newWifiName = root.findViewById(R.id.newWifiName);
        successMsg = root.findViewById(R.id.successMsg);
        twoGHZ = root.findViewById(R.id.wifi_2ghz);
        fiveGHZ = root.findViewById(R.id.wifi_5ghz);
        updateWifiNameBtn = root.findViewById(R.id.btn_update);
        okayBtn = root.findViewById(R.id.btn_ok);
        updateWifiLayout = root.findViewById(R.id.updateWifiNameLayout);
        successLayout = root.findViewById(R.id.successLayout);
        loading_layout = root.findViewById(R.id.loadingPaneldevice);
        btn_cancel = root.findViewById(R.id.btn_cancel);
        title_title = root.findViewById(R.id.title_title);
        text_after_the_wifi = root.findViewById(R.id.text_after_the_wifi);
        qrCodePwd = root.findViewById(R.id.qrCode);
        sharePwdLayout = root.findViewById(R.id.sharePwdLayout);
        showPassword = root.findViewById(R.id.showPwd);
        hidePassword = root.findViewById(R.id.hidePwd);
        currentPwd = root.findViewById(R.id.currentPwd);
        sharePwdLink2 = root.findViewById(R.id.sharePwd2);
        shareOkBtn = root.findViewById(R.id.btn_shareok);
        edUpdatedWifiName = root.findViewById(R.id.ed_update_wifi_name);
        txtShareWifiPwd = root.findViewById(R.id.sharewifi_pwd);
        txtScanQr = root.findViewById(R.id.scanqr);
        txtTapEye = root.findViewById(R.id.tapeye);
        // Applies the resolved texts to the static labels and buttons.
        txtScanQr.setText(strShareScanQr);
        txtTapEye.setText(strTapEyeIcon);
        title_title.setText(strUpdWifiName);
        twoGHZ.setText(strTwoGHz);
        fiveGHZ.setText(strFiveGHz);
        text_after_the_wifi.setText(strAfterWifiUpdate);
        txtShareWifiPwd.setText(strShareWifiPwd);
        okayBtn.setText(strOk);
        shareOkBtn.setText(strOk);
        updateWifiNameBtn.setText(strUpdate);
        btn_cancel.setText(strCancel);
        // The loader stays up until onGetSSIDDts or onUpdateWifiDetails hides it.
        loading_layout.setVisibility(View.VISIBLE);
        actWaUtil = new ActWaUtil();
        // Read once per view creation. The update button only moves past validation when this
        // equals "Acs", ignoring case.
        userType = ActWaLocalStore.getactWaUserType(context);

        try {
            // Snapshot of the current connection. If it throws, this stays null and the update
            // button then does nothing at all.
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Switches to the share panel and encodes the selected band's password as a 200 by 200 QR
        // bitmap. For example, with selectedWifiType "SSID_5" it uses pwd2, and for "SSID_2" or an
        // empty type it uses pwd1.
        sharePwdLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_sharepassword));
                updateWifiLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                sharePwdLink2.setVisibility(View.GONE);
                title_title.setText("Share your Wi-Fi password");
                sharePwdLayout.setVisibility(View.VISIBLE);
                String pwd;
                if (selectedWifiType.equalsIgnoreCase("SSID_5")) {
                    pwd = pwd2;
                } else {
                    pwd = pwd1;
                }
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    BitMatrix bitMatrix = multiFormatWriter.encode(pwd, BarcodeFormat.QR_CODE, 200, 200);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    qrCodePwd.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        });

        // Reveals the same band-dependent password chosen as in the share handler, then swaps the
        // eye icons so the hide icon is offered.
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_sharepassword));
                String pwd;
                if (selectedWifiType.equalsIgnoreCase("SSID_5")) {
                    pwd = pwd2;
                } else {
                    pwd = pwd1;
                }
                currentPwd.setText(pwd);
                showPassword.setVisibility(View.GONE);
                hidePassword.setVisibility(View.VISIBLE);
            }
        });

        // Masks with a fixed run of asterisks, whatever the password's length, and swaps the icons
        // back.
        hidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_showpass));
                currentPwd.setText("*********");
                hidePassword.setVisibility(View.GONE);
                showPassword.setVisibility(View.VISIBLE);
            }
        });

        // Leaves the screen by popping the fragment back stack.
        shareOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_update_okbtn));
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        pGif = root.findViewById(R.id.act_wifiname_progressBar);

        // The header buttons are looked up in the activity's view, so this only runs while the
        // fragment is added. The about button is hidden whenever a user name is stored.
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);
            if (!ActWaLocalStore.getUserName(context).isEmpty()) {
                btnAbout.setVisibility(View.GONE);
            } else {
                btnAbout.setVisibility(View.VISIBLE);
            }
            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);

            // Back pops this fragment, and home replaces it with the home fragment.
            btnBack.setOnClickListener(v ->{
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_back));
                onBackPressed();
            });
            btnHome.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_home));
                moveToHome();
            });
        }

        // Goes through the activity's back handling, which reaches the dispatcher callback
        // registered in onAttach.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_cancle));
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Animated loader shown inside the loading panel.
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }

        // The username is only replaced when the argument is present, otherwise it keeps its empty
        // default.
        if (getArguments() != null) {
            if (getArguments().getString("username") != null) {
                username = getArguments().getString("username");
            }
        }

        // Starts the asynchronous SSID fetch. Names and passwords arrive through onGetSSIDDts, and
        // any exception is only logged.
        actWifiManager = new ActWifiManager(context);
        try {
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
        }catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        // Asks the activity for 5 GHz support while the fragment is added. When it is not added,
        // only the 2.4 GHz tab is shown.
        if (isAdded()) {
            try {
                if (baseActivityContext != null) {
                    is5GSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).is5GSupportedMobile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
        // Picks the starting tab. Both tabs are shown when 5 GHz is supported, and the 5 GHz tab
        // is selected only if the stored band reads "5 GHz". Otherwise the 5 GHz tab is hidden and
        // 2.4 GHz is selected.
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

        // Starts from the stored MAC. A live snapshot overrides it and is saved back, so the next
        // visit starts from the latest known value.
        connectedMac = ActWaLocalStore.getConnectedMacAddress(context);


        if (connectedNetworkWifi != null) {
            connectedMac = connectedNetworkWifi.getMacAddress();

            ActWaLocalStore.setConnectedMacAddress(context, connectedMac);
        }

        // Hides the keyboard, refreshes the connection snapshot and then runs the checks in order.
        // The first failing check shows its toast and ends the click.
        updateWifiNameBtn.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_updatename));

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Hide the soft keyboard programmatically
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // The whole update path is skipped when no connection snapshot was taken in
            // onViewCreated.
            if (connectedNetworkWifi != null) {
                try {
                    connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                connectedMac = connectedNetworkWifi.getMacAddress();
                // Prompts for a missing name or band type, resolved like the other strings:
                // activity constant first, resource string otherwise.
                String enterWifiNameConst = "";
                String wifiTypeMsg = "";
                try {
                    if (baseActivityContext != null) {
                        enterWifiNameConst = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enter_wifiname");
                        wifiTypeMsg = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("select_wifi_type");


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (enterWifiNameConst.isEmpty()) {
                    enterWifiNameConst = context.getResources().getString(R.string.act_wa_enter_wifiname);
                }

                if (wifiTypeMsg.isEmpty()) {
                    wifiTypeMsg = context.getResources().getString(R.string.act_wa_select_wifi_type);
                }

                // Order of checks: location permission, Wi-Fi on, name entered, band type chosen,
                // then an "Acs" user with a known MAC. Only the last branch leads to a request.
                if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                    Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                } else if (!actWifiManager.isWifiOnOrOff()) {
                    Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                } else if (edUpdatedWifiName.getText().toString().length() == 0) {
                    Toast.makeText(context, enterWifiNameConst, Toast.LENGTH_SHORT).show();
                } else if (edUpdatedWifiName.getText().toString().isEmpty()) {
                    Toast.makeText(context, home_updateName_empty_validation, Toast.LENGTH_SHORT).show();
                } else if (selectedWifiType.isEmpty()) {
                    Toast.makeText(context, wifiTypeMsg, Toast.LENGTH_SHORT).show();
                } else if (userType.equalsIgnoreCase("Acs") && connectedMac != null) {
                    getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);
                    Boolean isSuccessInfo = null;
                    if (getBSSIDLocalList.size() > 0) {
                        for (int k = 0; k < getBSSIDLocalList.size(); k++) {
                            if (getBSSIDLocalList.get(k).getMacAddress() != null) {
                                if (getBSSIDLocalList.get(k).getMacAddress().equalsIgnoreCase(connectedMac)) {
                                    if (getBSSIDLocalList.get(k).getLoginName().equalsIgnoreCase(username)) {
                                        isSuccessInfo = getBSSIDLocalList.get(k).getSuccessful();
                                    }
                                }
                            }
                        }
                        // With no cached verdict, checkBSSID answers later through onCheckBSSID.
                        // That callback records the result and continues to acsMode, after the
                        // same-name check and confirmation, or to nonAcsMode.
                        if (isSuccessInfo == null) {
                            try {
                                if (baseActivityContext != null) {
                                    ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Rejects a new name that equals the band's current name exactly, with
                            // a case-sensitive comparison. A true verdict asks for confirmation
                            // first and then runs acsMode, and a false one runs nonAcsMode.
                            if (newWifiName.getText().toString().equals(edUpdatedWifiName.getText().toString())) {
                                Toast.makeText(requireContext(), home_updateName_sameName_validation, Toast.LENGTH_SHORT).show();
                            } else if (isSuccessInfo) {
                                final CustomPopup customPopup = new CustomPopup();
                                customPopup.wifiConfirmationPopup(requireContext(), popupView -> acsMode(), mFirebaseAnalytics);
                            } else {
                                nonAcsMode();
                            }
                        }
                    } else {
                        try {
                            if (baseActivityContext != null) {
                                ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Closes the success panel by popping this fragment.
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_ok));
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // Tab clicks switch the selected band, which also changes the displayed name and the
        // password used by the share and reveal actions.
        twoGHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwn_2gtab));
                select2GType();
            }
        });
        fiveGHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,1, context.getResources().getString(R.string.act_wa_ga_uwm_5gtab));
                select5GType();
            }
        });
    }

    /**
     * Selects the 2.4 GHz band as "SSID_2", highlights its tab, greys the other and shows
     * wifiName1. That name is empty until onGetSSIDDts fills it.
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
     * Mirror of select2GType for "SSID_5" and wifiName2.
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
     * Keeps the host activity as baseActivityContext and registers a back callback tied to this
     * fragment's lifecycle. From the success panel, back returns to the update form; anywhere else
     * it pops this fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivityContext = ((ActWaSDKHomeMainActivity) getActivity());
        OnBackPressedCallback callback = new OnBackPressedCallback(
                true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (successLayout.getVisibility() == View.VISIBLE) {
                    updateWifiLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    text_after_the_wifi.setVisibility(View.VISIBLE);
                    title_title.setVisibility(View.VISIBLE);
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Result of updateDetails. The loader is hidden in every case. On success it shows the success
     * panel naming the typed SSID to reconnect to. On failure it toasts the server message, and a
     * null result changes nothing else.
     */
    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails actWaUpdatePojo) {
        if (actWaUpdatePojo != null) {
            loading_layout.setVisibility(View.GONE);
            if (actWaUpdatePojo.getSuccess()) {
                updateWifiLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                successMsg.setText("Please reconnect to " + edUpdatedWifiName.getText().toString());
                text_after_the_wifi.setVisibility(View.GONE);
                title_title.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, actWaUpdatePojo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            loading_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Result of getSSID. The loader is hidden first. On success it stores each network's name and
     * password and selects the tab matching the connected band. A missing second network hides the
     * 5 GHz tab and falls back to 2.4 GHz. For example, with band "5 GHz" but no NW2, the first
     * block selects nothing and the last block selects 2.4 GHz. A null result shows a popup whose
     * action leaves the screen.
     */
    @Override
    public void onGetSSIDDts(GetSSID actWaGetSSID) {
        loading_layout.setVisibility(View.GONE);
        if (actWaGetSSID != null) {
            if (actWaGetSSID.getIsSuccess()) {
                if (actWaGetSSID.getNW1() != null) {
                    wifiName1 = actWaGetSSID.getNW1().getSSID();
                    pwd1 = actWaGetSSID.getNW1().getPASSWORD();
                }

                if (actWaGetSSID.getNW2() != null) {
                    wifiName2 = actWaGetSSID.getNW2().getSSID();
                    pwd2 = actWaGetSSID.getNW2().getPASSWORD();
                }

                if (connectedBand != null) {
                    if (connectedBand.equalsIgnoreCase("5 GHz")) {
                        if (actWaGetSSID.getNW2() != null) {
                            select5GType();
                            newWifiName.setText(wifiName2);
                        }
                    } else {
                        newWifiName.setText(wifiName1);
                        select2GType();
                    }
                }

                if (actWaGetSSID.getNW2() == null) {
                    fiveGHZ.setVisibility(View.GONE);
                    select2GType();
                }
            }
        } else {

            final CustomPopup customPopup = new CustomPopup();
            customPopup.fetchData(context, view -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });

        }
    }

    public void getBSSIDRequest() {
    }

    /**
     * Listener callbacks this screen does not use have empty bodies.
     */
    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdatePojo) {

    }

    /**
     * Result of checkBSSID. It reloads the cache, appends the verdict for connectedMac and
     * username, and saves it. Older entries are kept, so the last-match lookup in the update
     * handler sees the newest verdict. Success goes through the same-name check and confirmation
     * to acsMode, failure goes to nonAcsMode, and null does nothing.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {

        bssidLocalList = ActWaLocalStore.getBSSIDInfoList(context);

        if (actWaCheckBSSID != null) {
            if (actWaCheckBSSID.getIsSuccess()) {
                bssidLocalList.add(new ActWaLocalBSSID(connectedMac, username, true));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                if (newWifiName.getText().toString().equals(edUpdatedWifiName.getText().toString())) {
                    Toast.makeText(context, home_updateName_sameName_validation, Toast.LENGTH_SHORT).show();
                } else {
                    final CustomPopup customPopup = new CustomPopup();
                    customPopup.wifiConfirmationPopup(context, popupView -> acsMode(), mFirebaseAnalytics);
                }
            } else {
                bssidLocalList.add(new ActWaLocalBSSID(connectedMac, username, false));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                nonAcsMode();
            }
        }
    }

    @Override
    public void onGetUserInfo(ActWaUserInfo actWaUserInfo) {
    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo actWaNetworkScanInfo) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }

    @Override
    public void onOptimizeClick(boolean isOptimize) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo actWaRouterHelpVideo) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    /**
     * Pops this fragment from the activity's back stack.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Replaces whatever fills this view's parent container with the home fragment, passing the
     * username. The transaction is not added to the back stack.
     */
    public void moveToHome() {
        Bundle args = new Bundle();
        args.putString("username", username);
        Fragment fragment = new ActWaHomeFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        transaction.commit();
    }

    /**
     * Stores the user type as "Acs", shows the loader and sends the rename with the typed name,
     * selected band and username. The answer comes through onUpdateWifiDetails, and crypto or JSON
     * exceptions are only logged.
     */
    private void acsMode() {
        ActWaLocalStore.setactWaUserType(context, "Acs");
        try {
            loading_layout.setVisibility(View.VISIBLE);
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
     * Stores the user type as "Non Acs" and shows the connect message. Because onViewCreated reads
     * this stored type, the update button on a later visit stops at the "Acs" check and sends
     * nothing.
     */
    private void nonAcsMode() {
        String connectAct = "";
        try {
            if (baseActivityContext != null) {
                connectAct = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectAct.isEmpty()) {
            connectAct = context.getResources().getString(R.string.act_wa_connect_act);
        }
        ActWaLocalStore.setactWaUserType(context, "Non Acs");
        Toast.makeText(context, connectAct, Toast.LENGTH_LONG).show();
    }

}
