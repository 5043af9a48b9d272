/*
 * Lets the user change the Wi-Fi password of the connected router for the 2.4 GHz or the 5 GHz
 * network, then share the new password as a QR code. On view creation it loads localized labels
 * from the host activity and registers itself as that activity's data listener. If location
 * permission is granted and Wi-Fi is on, it also calls ActWifiManager.getSSID, whose network
 * details onGetSSIDDts uses to pre-fill the fields and pick a band tab. Pressing update validates
 * the input, then uses a locally cached per-MAC BSSID verdict, or the host's checkBSSID handled in
 * onCheckBSSID, to decide whether to show the confirmation dialog that sends the change.
 * onUpdateWifiDetails swaps the form for a success panel, and a back callback steps back through
 * the share and success panels before leaving the screen.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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
import androidx.core.content.ContextCompat;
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
import com.google.android.material.textfield.TextInputLayout;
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
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONException;

/**
 * Implements ActWaMainActivityListener so the host activity can deliver replies here. Only
 * onGetSSIDDts, onUpdateWifiDetails and onCheckBSSID do work; the other listener callbacks are
 * empty.
 */
public class ActWaChangeWifiPwdFragment extends Fragment implements ActWaMainActivityListener, Serializable {

    /**
     * Set from getActivity() in onCreateView and used afterwards for resources, toasts and every
     * ActWaLocalStore read and write.
     */
    private Context context;
    private View root;
    private EditText newWifiPwd, confirmPwd;
    private Button updatePwdBtn, okayBtn, shareOkBtn;
    TextInputLayout outlinedTextField_one, outlinedTextField_two;
    private RelativeLayout loading_layout;
    private ImageView showNewPassword, hideNewPassword, showCnfrmPassword, hideCnfrmPassword, qrCodePwd;
    private LinearLayout updatePwdLayout, successLayout,sharePwdLayout;
    private GifView pGif;
    /**
     * Password1/ssid1 hold the first network (NW1) and Password2/ssid2 the second (NW2) from
     * onGetSSIDDts. Password1 starts null, so a band switch before that reply clears both fields.
     * selectedWifiType is "PASS_2" or "PASS_5" and is sent with the update. connectedBand and
     * connectedMac come from the local store, and the MAC is overridden by the live connection
     * when one is known.
     */
    private String username = "", selectedWifiType = "", userType = "", Password1, Password2 = "", ssid1 = "", ssid2 = "", connectedBand = "", connectedMac = "";
    private ActWaUtil actWaUtil;
    private ActWifiManager actWifiManager;
    /**
     * Only fine location is required. It is checked before the SSID request and again on every
     * update click.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Stays false unless the host activity is present and reports 5 GHz support, in which case the
     * 5 GHz tab is shown.
     */
    private boolean is5gSupported;
    private MaterialButton twoGHZ, fiveGHZ;
    /**
     * Localized messages resolved once in onViewCreated. They remain empty strings if the host
     * reference is null or the lookup throws before reaching them, and the toasts would then show
     * empty text.
     */
    private String strEnableLoc = "", strEnableWifi = "", strGpsNotSupported = "", strLoaderNull = "", strChangeWifiPwd = "",strSomethingWentError = "",strConnectAct = "",  strShareWifiPwd = "";
    private ImageView btnBack, btnHome, btnAbout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView sharePwdLink2, successMsg,txtChangeWifiPwdTitle,txtPwdDescription,txtChangePwd,txtConfirmPwd,txtPwdReset,txtShareWifiPwd,txtScanQr;
    private Button btnCancel;
    /**
     * Rebuilt from the local store in onCheckBSSID, appended to, and written back.
     */
    private ArrayList<ActWaLocalBSSID> bssidLocalList = new ArrayList<>();
    /**
     * Reloaded from the local store on each Acs update click to look up a cached verdict for the
     * connected MAC and username.
     */
    private ArrayList<ActWaLocalBSSID> getBSSIDLocalList = new ArrayList<>();
    private ActWaConnectedNetworkWifi connectedNetworkWifi;
    /**
     * Assigned in onAttach and cast to ActWaSDKHomeMainActivity at every use. Each use sits in a
     * try block with a null guard, so a missing host only skips that step.
     */
    private Context baseActivityContext;

    /**
     * Logs the screen view with analytics event kind 0, while the click handlers below log kind 1.
     * It then inflates the layout without attaching it; root is kept because onViewCreated looks
     * up every view through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_changepassword));
        root = inflater.inflate(R.layout.act_wa_fragment_change_wifi_pwd, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiConstants.TO_DIAGNOSTICS = false;
        outlinedTextField_one = root.findViewById(R.id.outlinedTextField_one);
        outlinedTextField_two = root.findViewById(R.id.outlinedTextField_two);
        newWifiPwd = root.findViewById(R.id.newWifiPwd);
        confirmPwd = root.findViewById(R.id.confirmWifiPwd);
        successMsg = root.findViewById(R.id.successMsg);
        sharePwdLink2 = root.findViewById(R.id.sharePwd2);
        twoGHZ = root.findViewById(R.id.wifi_2ghz);
        fiveGHZ = root.findViewById(R.id.wifi_5ghz);
        updatePwdBtn = root.findViewById(R.id.btn_updatePwd);
        okayBtn = root.findViewById(R.id.btn_ok);
        shareOkBtn = root.findViewById(R.id.btn_shareok);
        updatePwdLayout = root.findViewById(R.id.updatePwdLayout);
        successLayout = root.findViewById(R.id.successLayout);
        sharePwdLayout = root.findViewById(R.id.sharePwdLayout);
        loading_layout = root.findViewById(R.id.loadingPaneldevice);
        pGif = root.findViewById(R.id.act_wifiname_progressBar);
        showNewPassword = root.findViewById(R.id.showNewPwd);
        hideNewPassword = root.findViewById(R.id.hideNewPwd);
        showCnfrmPassword = root.findViewById(R.id.showConfirmPwd);
        hideCnfrmPassword = root.findViewById(R.id.hideConfirmPwd);
        txtChangeWifiPwdTitle = root.findViewById(R.id.change_wifi_pwd_title);
        txtPwdDescription = root.findViewById(R.id.pwd_description);
        txtPwdReset = root.findViewById(R.id.pwd_reset_txt);
        btnCancel = root.findViewById(R.id.btn_cancel);
        txtShareWifiPwd = root.findViewById(R.id.sharewifi_pwd);
        txtScanQr = root.findViewById(R.id.scanqr);
        txtChangePwd = root.findViewById(R.id.change_pwd_txt);
        txtConfirmPwd = root.findViewById(R.id.confirm_pwd_txt);
        // Each label key is first asked from the host activity, and an empty answer falls back to
        // the bundled string resource. Because the whole block shares one try, an exception
        // partway leaves the remaining labels at their layout defaults.
        try {
            if(baseActivityContext!=null){
                ((ActWaSDKHomeMainActivity) baseActivityContext).setOnDataListener(this);
                strEnableLoc = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_loc");
                strEnableWifi = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enable_wifi");
                strGpsNotSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("gps_not_supported");
                strLoaderNull = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("loader_null");
                strSomethingWentError = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("error_msg");
                strConnectAct = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("connect_act");
                String strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("cancel");
                String strUpdate = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("update");
                String strOk = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("ok_caps");
                strChangeWifiPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("change_wi_fi_password");
                String strAfterChangePwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("after_change_pwd");
                String strChangePassword = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("change_password");
                String strConfirmPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("confirm_password");
                String strPwdHasResetSuccessfully = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("password_has_been_reset_successfully");
                String strQrCodeAbove = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("to_share_scan_the_qr_code_above");
                strShareWifiPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("share_your_wi_fi_password");
                String strupdatedPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_updated_password");
                if(strEnableLoc.isEmpty())strEnableLoc = context.getResources().getString(R.string.act_wa_enable_loc);
                if(strEnableWifi.isEmpty())strEnableWifi = context.getResources().getString(R.string.act_wa_enable_wifi);
                if(strGpsNotSupported.isEmpty())strGpsNotSupported = context.getResources().getString(R.string.act_wa_gps_not_supported);
                if(strLoaderNull.isEmpty())strLoaderNull = context.getResources().getString(R.string.act_wa_loader_null);
                if(strSomethingWentError.isEmpty())strSomethingWentError = context.getResources().getString(R.string.act_wa_error_msg);
                if(strConnectAct.isEmpty())strConnectAct = context.getResources().getString(R.string.act_wa_connect_act);
                if(strCancel.isEmpty())strCancel = context.getResources().getString(R.string.act_wa_cancel);
                if(strUpdate.isEmpty())strUpdate = context.getResources().getString(R.string.act_wa_update);
                if(strOk.isEmpty())strOk = context.getResources().getString(R.string.act_wa_ok_caps);
                if(strChangeWifiPwd.isEmpty())strChangeWifiPwd = context.getResources().getString(R.string.act_wa_change_wi_fi_password);
                if(strAfterChangePwd.isEmpty())strAfterChangePwd = context.getResources().getString(R.string.act_wa_after_change_pwd);
                if(strChangePassword.isEmpty())strChangePassword = context.getResources().getString(R.string.act_wa_change_password);
                if(strConfirmPwd.isEmpty())strConfirmPwd = context.getResources().getString(R.string.act_wa_confirm_password);
                if(strPwdHasResetSuccessfully.isEmpty())strPwdHasResetSuccessfully = context.getResources().getString(R.string.act_wa_password_has_been_reset_successfully);
                if(strQrCodeAbove.isEmpty())strQrCodeAbove = context.getResources().getString(R.string.act_wa_to_share_scan_the_qr_code_above);
                if(strShareWifiPwd.isEmpty())strShareWifiPwd = context.getResources().getString(R.string.act_wa_share_your_wi_fi_password);
                if(strupdatedPwd.isEmpty())strupdatedPwd = context.getResources().getString(R.string.act_wa_updated_password);
                outlinedTextField_one.setHint(strChangePassword);
                outlinedTextField_two.setHint(strConfirmPwd);
                btnCancel.setText(strCancel);
                updatePwdBtn.setText(strUpdate);
                okayBtn.setText(strOk);
                shareOkBtn.setText(strOk);
                txtChangeWifiPwdTitle.setText(strChangeWifiPwd);
                txtPwdDescription.setText(strAfterChangePwd);
                txtChangePwd.setText(strChangePassword);
                txtConfirmPwd.setText(strConfirmPwd);
                txtPwdReset.setText(strPwdHasResetSuccessfully);
                txtShareWifiPwd.setText(strShareWifiPwd);
                txtScanQr.setText(strQrCodeAbove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Routes through the activity's back press, which reaches the OnBackPressedCallback
        // registered in onAttach. Cancel therefore steps back through the share and success panels
        // before leaving the screen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_cancle));
                if(getActivity()!=null){
                    getActivity().onBackPressed();
                }
            }
        });
        // Read once per view creation; the update click compares this cached value, not the store,
        // with "Acs".
        userType = ActWaLocalStore.getactWaUserType(context);
        // username defaults to "" when no argument is given. It is sent with the SSID and update
        // requests and keys the cached BSSID entries.
        if (getArguments() != null)
            if (getArguments().getString("username") != null)
                username = getArguments().getString("username");
        try {
            // Snapshot of the current connection. It stays null if the call throws, and the update
            // click then does nothing because its whole flow is guarded on this object.
            connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The about, back and home buttons live in the activity's layout, not in root, so they are
        // looked up on the activity and re-wired each time this screen is shown.
        if (isAdded()) {
            btnAbout = getActivity().findViewById(R.id.about_button);
            btnAbout.setVisibility(View.GONE);
            btnBack = Objects.requireNonNull(getActivity()).findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = getActivity().findViewById(R.id.home_button);
            // The toolbar back button calls this fragment's onBackPressed, which pops the back
            // stack directly and skips the panel stepping done by the registered back callback.
            btnBack.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_back));
                onBackPressed();
            });
            btnHome.setOnClickListener(v->{
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_home));
                moveToHome();
            });
        }
        qrCodePwd = root.findViewById(R.id.qrCode);
        if (pGif != null)
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        actWifiManager = new ActWifiManager(context);
        actWaUtil = new ActWaUtil();
        actWifiManager = new ActWifiManager(context);

        // The SSID request runs only when both checks pass: missing permission shows strEnableLoc,
        // and Wi-Fi off shows strEnableWifi. In both of those cases the fields stay empty and the
        // loading panel is never shown.
        if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
            Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
        } else {
            if (!actWifiManager.isWifiOnOrOff()) {
                Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
            } else {
                // Made visible before the request; onGetSSIDDts hides it. If getSSID throws, the
                // catches below only log the message, so the loading panel stays visible.
                loading_layout.setVisibility(View.VISIBLE);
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
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }
        // When the fragment is not added, the 5 GHz tab is hidden and 2.4 GHz selected.
        // is5gSupported is then still false, so the block below does the same again.
        if (isAdded()) {
            try {
                if(baseActivityContext!=null){
                    is5gSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).is5GSupportedMobile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
        // With 5 GHz support both tabs are shown, and the 5 GHz tab is chosen only if
        // connectedBand equals "5 GHz" ignoring case; otherwise 2.4 GHz with "PASS_2". Without
        // support only the 2.4 GHz tab is shown.
        if (is5gSupported) {
            fiveGHZ.setVisibility(View.VISIBLE);
            twoGHZ.setVisibility(View.VISIBLE);
            if (connectedBand.equalsIgnoreCase("5 GHz"))
                select5GType();
            else {
                selectedWifiType = "PASS_2";
                select2GType();
            }
        } else {
            fiveGHZ.setVisibility(View.GONE);
            twoGHZ.setVisibility(View.VISIBLE);
            select2GType();
        }
        // The stored band and MAC are loaded here; a live MAC from connectedNetworkWifi replaces
        // the stored one and is saved back so later screens read the same value.
        connectedBand = ActWaLocalStore.getConnectedBand(context);
        connectedMac = ActWaLocalStore.getConnectedMacAddress(context);
        if(connectedNetworkWifi!=null){
            connectedMac = connectedNetworkWifi.getMacAddress();
            ActWaLocalStore.setConnectedMacAddress(context,connectedMac);
        }
        updatePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_updatepass));
                // Hides the soft keyboard before any toast, using the clicked button's window
                // token.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Connection info is refreshed on each click. If the refresh throws, the previous
                // object is kept and its MAC is used.
                if (connectedNetworkWifi != null) {
                    try {
                        connectedNetworkWifi = new ActWifiManager(context).getConnectedNetworkInfo(getActivity());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    connectedMac = connectedNetworkWifi.getMacAddress();
                    // Validation messages are resolved per click with the same host-then-resource
                    // fallback as the labels. They stay empty if the host is null.
                    String strEnterNewPwd = "", strCpmin_char = "", strEnter_confirm_pwd = "", strPwd_downsnot_match = "", strSelect_wifi_type = "";
                    try {
                        if(baseActivityContext!=null) {
                            strEnterNewPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enter_new_pwd");
                            strCpmin_char = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("pwd_min_char");
                            strEnter_confirm_pwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("enter_confirm_pwd");
                            strPwd_downsnot_match = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("pwd_downsnot_match");
                            strSelect_wifi_type = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("select_wifi_type");
                            if (strEnterNewPwd.isEmpty())
                                strEnterNewPwd = context.getResources().getString(R.string.act_wa_enter_new_pwd);
                            if (strCpmin_char.isEmpty())
                                strCpmin_char = context.getResources().getString(R.string.act_wa_pwd_min_char);
                            if (strEnter_confirm_pwd.isEmpty())
                                strEnter_confirm_pwd = context.getResources().getString(R.string.act_wa_enter_confirm_pwd);
                            if (strPwd_downsnot_match.isEmpty())
                                strPwd_downsnot_match = context.getResources().getString(R.string.act_wa_pwd_downsnot_match);
                            if (strSelect_wifi_type.isEmpty())
                                strSelect_wifi_type = context.getResources().getString(R.string.act_wa_select_wifi_type);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checks run in a fixed order and stop at the first failure: permission, Wi-Fi
                    // on, empty new password, fewer than 8 characters, empty confirmation,
                    // mismatch, no band type. For example, new "abc12345" with confirm "abc1234"
                    // passes the length check at 8 characters and stops at the mismatch toast.
                    if (!actWaUtil.hasPermissions(context, PERMISSIONS)) {
                        Toast.makeText(context, strEnableLoc, Toast.LENGTH_SHORT).show();
                    } else if (!actWifiManager.isWifiOnOrOff()) {
                        Toast.makeText(context, strEnableWifi, Toast.LENGTH_SHORT).show();
                    } else if (newWifiPwd.getText().toString().length() == 0) {
                        Toast.makeText(context, strEnterNewPwd, Toast.LENGTH_SHORT).show();
                    } else if (newWifiPwd.getText().length() < 8) {
                        Toast.makeText(context, strCpmin_char, Toast.LENGTH_SHORT).show();
                    } else if (confirmPwd.getText().toString().length() == 0) {
                        Toast.makeText(context, strEnter_confirm_pwd, Toast.LENGTH_SHORT).show();
                    } else if (!newWifiPwd.getText().toString().equals(confirmPwd.getText().toString())) {
                        Toast.makeText(context, strPwd_downsnot_match, Toast.LENGTH_SHORT).show();
                    } else if (selectedWifiType.isEmpty()) {
                        Toast.makeText(context, strSelect_wifi_type, Toast.LENGTH_SHORT).show();
                    } else if (userType.equalsIgnoreCase("Acs")){
                        Boolean isSuccessful=null;
                        // Scans every cached entry whose MAC matches connectedMac and whose login
                        // matches username, both ignoring case. Because the loop does not break,
                        // the last matching entry decides. Since onCheckBSSID only appends, that
                        // is the most recently stored verdict.
                        getBSSIDLocalList = ActWaLocalStore.getBSSIDInfoList(context);
                        if (getBSSIDLocalList.size()>0) {
                            for (int i=0;i<getBSSIDLocalList.size();i++){
                                if(getBSSIDLocalList.get(i).getMacAddress() !=null && getBSSIDLocalList.get(i).getMacAddress().equalsIgnoreCase(connectedMac) && (getBSSIDLocalList.get(i).getLoginName().equalsIgnoreCase(username))){
                                    isSuccessful = getBSSIDLocalList.get(i).getSuccessful();
                                }
                            }
                            // With no cached verdict for this MAC and user, the host is asked to
                            // check the BSSID with the current band. onCheckBSSID then stores the
                            // verdict and picks the mode.
                            if (isSuccessful == null) {
                                try {
                                    if(baseActivityContext!=null){
                                        ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac, connectedBand);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A cached true verdict opens the confirmation dialog through
                                // acsMode. A false verdict only shows the strConnectAct toast
                                // through nonAcsMode.
                                if (isSuccessful){
                                    acsMode();
                                }else {
                                    nonAcsMode();
                                }
                            }
                        } else {
                            try {
                                if(baseActivityContext!=null){
                                    ((ActWaSDKHomeMainActivity) baseActivityContext).checkBSSID(connectedMac,connectedBand);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });

        // Both OK buttons leave the screen by popping the fragment back stack, after logging their
        // own analytics label.
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_ok));
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        shareOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_share));
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Hides the form, success panel, share link, title and description, and shows only the
        // share panel with the QR code.
        sharePwdLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_sharelink));
                updatePwdLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                sharePwdLink2.setVisibility(View.GONE);
                txtChangeWifiPwdTitle.setVisibility(View.GONE);
                txtPwdDescription.setVisibility(View.GONE);
                sharePwdLayout.setVisibility(View.VISIBLE);
                // The QR payload is the raw text of the new-password field, encoded by ZXing as a
                // 200x200 QR_CODE matrix and turned into a bitmap.
                String password = newWifiPwd.getText().toString();
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    BitMatrix bitMatrix = multiFormatWriter.encode(password, BarcodeFormat.QR_CODE, 200, 200);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    qrCodePwd.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        });
        // Switching tabs overwrites both fields with the stored password of that network,
        // discarding anything typed, and masks both fields again.
        twoGHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_2gtab));
                select2GType();
                hideNewPassword();
                hideConfirmPassword();
            }
        });
        //select to 5g config
        fiveGHZ.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_5gtab));
            select5GType();
            hideNewPassword();
            hideConfirmPassword();
        });
    }

    /**
     * Masks the confirmation field by putting back a password transformation; called on tab
     * switches and before sending the update.
     */
    public void hideConfirmPassword() {
        confirmPwd.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Masks the new-password field in the same way as hideConfirmPassword.
     */
    public void hideNewPassword() {
        newWifiPwd.setTransformationMethod(new PasswordTransformationMethod());
    }
    //select to 2g config
    public void select2GType() {
        selectedWifiType = "PASS_2";
        twoGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        twoGHZ.setBackgroundColor(ContextCompat.getColor(context, R.color.new_red_color));
        fiveGHZ.setTextColor(getResources().getColor(R.color.black));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        newWifiPwd.setText(Password1);
        confirmPwd.setText(Password1);
    }

    /**
     * Mirror of select2GType for the second network: "PASS_5", highlights the 5 GHz tab and fills
     * both fields with Password2.
     */
    public void select5GType() {
        selectedWifiType = "PASS_5";
        fiveGHZ.setTextColor(ContextCompat.getColor(context, R.color.act_wa_white));
        fiveGHZ.setBackgroundColor(getResources().getColor(R.color.new_red_color));
        twoGHZ.setTextColor(getResources().getColor(R.color.black));
        twoGHZ.setBackgroundColor(getResources().getColor(R.color.act_wa_bg_gray));
        newWifiPwd.setText(Password2);
        confirmPwd.setText(Password2);
    }
    /**
     * Stores the host activity for the string, listener and BSSID calls. It also adds a back
     * callback tied to this fragment's lifecycle, so system back is handled here only while the
     * fragment is alive.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity)getActivity();
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // The share panel is checked first and returns to the form. The success panel also
                // returns to the form. Only when the form itself is showing does back pop the
                // fragment. The title text is reset, but its visibility is left as the success and
                // share handlers set it.
                if (sharePwdLayout.getVisibility() == View.VISIBLE) {
                    updatePwdLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    txtChangeWifiPwdTitle.setText(strChangeWifiPwd);
                    sharePwdLayout.setVisibility(View.GONE);
                } else if (successLayout.getVisibility() == View.VISIBLE) {
                    updatePwdLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    txtChangeWifiPwdTitle.setText(strChangeWifiPwd);
                } else {
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }


    /**
     * Hides the loading panel for any reply, including null. A failed update only toasts the
     * server message and leaves the form as it was.
     */
    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateDetails) {
        if (updateDetails != null) {
            loading_layout.setVisibility(View.GONE);
            if (updateDetails.getSuccess()) {
                // On success the form, title and description are hidden, and the success panel and
                // share link are shown.
                updatePwdLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                txtChangeWifiPwdTitle.setVisibility(View.GONE);
                txtPwdDescription.setVisibility(View.GONE);
                sharePwdLink2.setVisibility(View.VISIBLE);
                String ssidTitle = "";
                // The SSID named in the message follows the band that was updated: "PASS_5" uses
                // ssid2, anything else uses ssid1.
                if(selectedWifiType.equals("PASS_5")){
                    ssidTitle = ssid2;
                }else {
                    ssidTitle = ssid1;
                }
                String strReconnectPwd = "";
                try {
                    if (baseActivityContext != null) {
                        strReconnectPwd = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_please_reconnect_pwd");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // A host string has its literal "%1$s" token replaced; the resource fallback is
                // formatted by getString with the SSID. For example, with ssid2 "Home5G" after a
                // "PASS_5" update, "%1$s" becomes "Home5G".
                if(strReconnectPwd.isEmpty()) strReconnectPwd = context.getResources().getString(R.string.act_wa_please_reconnect_pwd,String.valueOf(ssidTitle));
                else strReconnectPwd = strReconnectPwd.replace("%1$s",String.valueOf(ssidTitle));
                successMsg.setText(strReconnectPwd);
            } else {
                Toast.makeText(context, updateDetails.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply to the getSSID request made in onViewCreated. The loading panel is hidden
     * first, for every outcome.
     */
    @Override
    public void onGetSSIDDts(GetSSID getSSID) {
        loading_layout.setVisibility(View.GONE);
        if (getSSID != null) {
            // A non-null reply that reports failure only hides the loader; the fields stay empty
            // and no message is shown.
            if (getSSID.getIsSuccess()) {
                //getting info form the nerwork
                if (getSSID.getNW1() != null) {
                    Password1 = getSSID.getNW1().getPASSWORD();
                    ssid1 = getSSID.getNW1().getSSID();
                }
                // Enables editing and the update button, and moves each cursor to the end of that
                // field's current text.
                newWifiPwd.setFocusable(true);
                confirmPwd.setFocusable(true);
                updatePwdBtn.setEnabled(true);
                newWifiPwd.setCursorVisible(true);
                newWifiPwd.setSelection(newWifiPwd.getText().length());
                confirmPwd.setCursorVisible(true);
                confirmPwd.setSelection(confirmPwd.getText().length());
                if (getSSID.getNW2() != null) {
                    Password2 = getSSID.getNW2().getPASSWORD();
                    ssid2 = getSSID.getNW2().getSSID();
                }
                // Band selection from the stored band: on "5 GHz" the second network is chosen
                // only if NW2 exists; otherwise the first network is chosen. The explicit setText
                // calls repeat what the select methods already do.
                if (connectedBand != null) {
                    if (connectedBand.equalsIgnoreCase("5 GHz")) {
                        if (getSSID.getNW2() != null) {
                            select5GType();
                            newWifiPwd.setText(Password2);
                            confirmPwd.setText(Password2);
                        }
                    } else {
                        select2GType();
                        newWifiPwd.setText(Password1);
                        confirmPwd.setText(Password1);
                    }
                }
                // Without a second network the 5 GHz tab is hidden and 2.4 GHz is forced, even
                // after a 5 GHz choice above.
                if (getSSID.getNW2() == null) {
                    fiveGHZ.setVisibility(View.GONE);
                    select2GType();
                }
            }
        } else {
            // A null reply shows CustomPopup; its callback triggers an activity back press, which
            // goes through the registered back callback.
            loading_layout.setVisibility(View.GONE);
            new CustomPopup().fetchData(context, view -> {
                if (getActivity()!=null) {
                    getActivity().onBackPressed();
                }
            });

        }
    }
    /**
     * The remaining listener callbacks are no-ops on this screen.
     */
    @Override
    public void onOptimizeClick(boolean enabled) {}
    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {}

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo) {}

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails updateChannel) {}

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerVideo) {}

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {}

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {}

    /**
     * Stores the verdict for the current MAC and username, then acts on it. A null reply changes
     * nothing and shows nothing.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {
        bssidLocalList = ActWaLocalStore.getBSSIDInfoList(context);
        if (checkBSSID!=null){
            if(checkBSSID.getIsSuccess()){
                // Entries are appended without removing older ones for the same MAC and user. The
                // update click's lookup keeps the last match, so this newest entry takes
                // precedence.
                bssidLocalList.add(new ActWaLocalBSSID(connectedMac,username,true));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                acsMode();
            } else {
                bssidLocalList.add(new ActWaLocalBSSID(connectedMac,username,false));
                ActWaLocalStore.setBSSIDInfoList(context, bssidLocalList);
                nonAcsMode();
            }
        }
    }
    /**
     * Pops the back stack directly without the panel stepping of the registered back callback. It
     * is used by the toolbar back button.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Replaces whatever container holds this fragment's view with a new home fragment, passing
     * username along. It adds the change to the back stack so back returns here. getView() must be
     * non-null, so this works only while the view exists.
     */
    public void moveToHome(){
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        Fragment fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * Persists "Acs" as the user type before asking for confirmation. The cached userType field
     * keeps its earlier value until the view is recreated.
     */
    private void acsMode() {
        ActWaLocalStore.setactWaUserType(context,"Acs");
        alertPwdUpdateDialog();
    }

    /**
     * Persists "Non Acs" as the user type and shows the long strConnectAct toast; no update is
     * sent.
     */
    private void nonAcsMode() {
        ActWaLocalStore.setactWaUserType(context,"Non Acs");
        Toast.makeText(context, strConnectAct, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the confirmation dialog from the act_wa_alert layout, hiding its tick image and
     * showing a title. The four labels use the host-then-resource fallback.
     */
    private void alertPwdUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View alertPopupView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.act_wa_alert, null);
        LinearLayout cancel_btn = alertPopupView.findViewById(R.id.ll_close);
        LinearLayout continue_btn = alertPopupView.findViewById(R.id.ll_continue);
        TextView tv_continue = alertPopupView.findViewById(R.id.tv_ok);
        TextView txtContinue = alertPopupView.findViewById(R.id.alert_text);
        ImageView tickImg = alertPopupView.findViewById(R.id.img_alert);
        TextView titleTxt = alertPopupView.findViewById(R.id.txt_alert_title);
        TextView txtClose = alertPopupView.findViewById(R.id.btnClose);
        tickImg.setVisibility(View.GONE);
        titleTxt.setVisibility(View.VISIBLE);
        String strContinue = "",strCancel="", strConfirmation = "", strAreYouSure = "";
        try {
            if (baseActivityContext != null) {
                strConfirmation = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_confirmation");
                strCancel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("cancel");
                strAreYouSure = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_are_you_sure_pwd");
                strContinue = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_txt_continue");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if(strCancel.isEmpty()) strCancel = context.getResources().getString(R.string.act_wa_cancel);
        if(strConfirmation.isEmpty()) strConfirmation = context.getResources().getString(R.string.act_wa_confirmation);
        if(strAreYouSure.isEmpty()) strAreYouSure = context.getResources().getString(R.string.act_wa_are_you_sure_pwd);
        if(strContinue.isEmpty()) strContinue = context.getResources().getString(R.string.act_wa_txt_continue);
        titleTxt.setText(strConfirmation);
        txtContinue.setText(strAreYouSure);
        txtClose.setText(strCancel);
        tv_continue.setText(strContinue);
        dialogBuilder.setView(alertPopupView);
        final AlertDialog show = dialogBuilder.create();
        // The transparent window background lets the inflated layout's own background and shape
        // show instead of the default dialog frame.
        show.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show.show();
        cancel_btn.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_confirmation_cancel));
            show.cancel();
        });
        // Continue masks both fields, shows the loading panel and sends the new password with the
        // selected band type and username. onUpdateWifiDetails later hides the loader. The dialog
        // is closed after the attempt, including when one of the listed exceptions was caught and
        // logged.
        continue_btn.setOnClickListener(v -> {
            try {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cp_continue));
                hideNewPassword();
                hideConfirmPassword();
                loading_layout.setVisibility(View.VISIBLE);
                actWifiManager.updateDetails(context, newWifiPwd.getText().toString(), selectedWifiType, username);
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
            show.cancel();
        });
    }
}
