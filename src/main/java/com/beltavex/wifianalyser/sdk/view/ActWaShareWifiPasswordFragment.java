/*
 * Requests the router's network names and passwords for the username passed in the arguments and
 * waits for the answer in onGetSSIDDts. The answer fills the text views, draws a QR code and arms
 * a share button for each of the two networks. A loading layout covers the screen from the request
 * until the answer arrives. Sharing sends the name and password as plain text through the system
 * chooser.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Share Wi-Fi password: reads the router's names and passwords (GET_SSID) and shows, per band,
 * a QR code that joins the network and a button that shares name and password as text.
 */
public class ActWaShareWifiPasswordFragment extends Fragment implements ActWaMainActivityListener {
    private Context context;
    private View root;
    private LinearLayout loadingLayout;
    private TextView ssidText2g, pwdText2g, ssidText5g, pwdText5g;
    private ImageView qrCode2g, qrCode5g;
    /**
     * These stay null until onGetSSIDDts fills them; the share buttons read them only at click
     * time, so a tap made too early does nothing.
     */
    private String ssid2g, pwd2g, ssid5g, pwd5g;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        root = inflater.inflate(R.layout.act_wa_fragment_share_wifi_password, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = root.findViewById(R.id.act_wa_share_loading_layout);
        ssidText2g = root.findViewById(R.id.act_wa_share_ssid_2g);
        pwdText2g = root.findViewById(R.id.act_wa_share_pwd_2g);
        qrCode2g = root.findViewById(R.id.act_wa_share_qr_2g);
        ssidText5g = root.findViewById(R.id.act_wa_share_ssid_5g);
        pwdText5g = root.findViewById(R.id.act_wa_share_pwd_5g);
        qrCode5g = root.findViewById(R.id.act_wa_share_qr_5g);
        Button share2g = root.findViewById(R.id.act_wa_share_btn_2g);
        Button share5g = root.findViewById(R.id.act_wa_share_btn_5g);
        share2g.setOnClickListener(v -> sharePassword(ssid2g, pwd2g));
        share5g.setOnClickListener(v -> sharePassword(ssid5g, pwd5g));

        ((ActWaSDKHomeMainActivity) getActivity()).setOnDataListener(this);
        // Before this line the fragment was handed to the host activity through setOnDataListener,
        // a cast that throws unless the host is ActWaSDKHomeMainActivity. With no arguments, or no
        // "username" key, an empty name is sent.
        String username = getArguments() != null ? getArguments().getString("username", "") : "";
        // The loading layout stays up until onGetSSIDDts hides it; here it is hidden only when
        // getSSID throws synchronously.
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            new ActWifiManager(context).getSSID(context, username);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void sharePassword(String ssid, String password) {
        // Guards taps made before any result arrives, or when that network was missing from the
        // response.
        if (ssid == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.act_wa_share_wifi_text, ssid, password));
        startActivity(Intent.createChooser(intent, getString(R.string.act_wa_share_your_wi_fi_password)));
    }

    /** A QR code in the Wi-Fi network format that phone cameras join directly. */
    private void showQr(ImageView imageView, String ssid, String password) {
        try {
            // The security type is fixed to WPA. For SSID My;Net and password pa:ss the text is
            // WIFI:T:WPA;S:My\;Net;P:pa\:ss;; and it is drawn at 200 by 200 pixels.
            BitMatrix bitMatrix = new MultiFormatWriter().encode("WIFI:T:WPA;S:" + escapeWifi(ssid) + ";P:" + escapeWifi(password) + ";;",
                    BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the error is only logged and the image view keeps whatever it
            // showed before.
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }

    /** Escapes the characters that have a meaning in the Wi-Fi network format. */
    private static String escapeWifi(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            // A backslash is put before each backslash, semicolon, comma, colon or double quote,
            // so the character is read as part of the value and not as a delimiter.
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public void onGetSSIDDts(GetSSID getSSID) {
        // Hidden for every outcome, including a null or unsuccessful response, which leaves all
        // fields and views unfilled.
        loadingLayout.setVisibility(View.GONE);
        if (getSSID == null || !getSSID.getIsSuccess())
            return;
        // NW1 fills the views named 2g and NW2 those named 5g. The two are handled independently,
        // so a missing network leaves only its own views and share button inert.
        if (getSSID.getNW1() != null) {
            ssid2g = getSSID.getNW1().getSSID();
            pwd2g = getSSID.getNW1().getPASSWORD();
            ssidText2g.setText(ssid2g);
            pwdText2g.setText(pwd2g);
            showQr(qrCode2g, ssid2g, pwd2g);
        }
        if (getSSID.getNW2() != null) {
            ssid5g = getSSID.getNW2().getSSID();
            pwd5g = getSSID.getNW2().getPASSWORD();
            ssidText5g.setText(ssid5g);
            pwdText5g.setText(pwd5g);
            showQr(qrCode5g, ssid5g, pwd5g);
        }
    }

    /**
     * The remaining callbacks are empty because this screen reacts only to SSID results.
     */
    @Override
    public void onCheckBSSID(ActWaCheckBSSID checkBSSID) {
    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot deviceReboot) {
    }

    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo networkScanInfo) {
    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {
    }

    @Override
    public void onGetUserInfo(ActWaUserInfo userInfo) {
    }

    @Override
    public void onOptimizeClick(boolean isOptimized) {
    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {
    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails updateDetails) {
    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails updateDetails) {
    }
}
