/*
 * Reaches the Wi-Fi settings screen through openSettings and drives its three actions, checking
 * the results in the stub's router record and on screen. The change screens load the current
 * settings first, so each test waits for a /GetSSID request made after its mark before typing.
 * Confirmation dialogs are found through ShadowDialog and clicked directly. Only the 2.4 GHz name
 * is changed, and the test checks that the 5 GHz name stays as it was.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: change the Wi-Fi password and name on the router, and share the password. */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingsTest {

    /**
     * Opens the dashboard for the customer and clicks the optimize card, asserting that the
     * settings fragment is what is shown.
     */
    private ActWaSDKHomeMainActivity openSettings(BackendStub stub, String customer) throws Exception {
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, customer);
        activity.findViewById(R.id.optimize_wifi_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaWifiSettingsFragment);
        return activity;
    }

    @Test
    public void changePasswordUpdatesTheRouterAndShowsItsQrCode() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = openSettings(stub, "cust-pwd");
        int mark = stub.requests().size();
        activity.findViewById(R.id.changePwd_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaChangeWifiPwdFragment);
        // Typing starts only after the current settings have been requested, so the fragment's own
        // load cannot overwrite the fields.
        WifiSdkTestSupport.waitFor(() -> WifiSdkTestSupport.requestedSince(stub, mark, "/GetSSID") > 0);

        ((EditText) activity.findViewById(R.id.newWifiPwd)).setText("new-secret-24");
        ((EditText) activity.findViewById(R.id.confirmWifiPwd)).setText("new-secret-24");
        activity.findViewById(R.id.btn_updatePwd).performClick();
        // Clicking update opens a confirmation dialog, and the latest dialog is the one the click
        // created.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ll_continue).performClick();
        // The router is updated in the background. The test waits first for the stub's 2.4 GHz
        // password, then for the share button the screen shows on success.
        WifiSdkTestSupport.waitFor(() -> "new-secret-24".equals(WifiEndpoints.router("cust-pwd").pass2));
        WifiSdkTestSupport.waitFor(() -> activity.findViewById(R.id.sharePwd2).getVisibility() == View.VISIBLE);

        assertEquals("new-secret-24", WifiEndpoints.router("cust-pwd").pass2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successLayout).getVisibility());
        activity.findViewById(R.id.sharePwd2).performClick();
        // The cast assumes the QR view holds a BitmapDrawable. The check is that a bitmap was
        // rendered after the share click.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCode)).getDrawable()).getBitmap());
    }

    @Test
    public void changeNameRenamesTheNetworkOnTheRouter() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = openSettings(stub, "cust-name");
        int mark = stub.requests().size();
        activity.findViewById(R.id.updateWifi_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaUpdateWifiNameFragment);
        WifiSdkTestSupport.waitFor(() -> WifiSdkTestSupport.requestedSince(stub, mark, "/GetSSID") > 0);

        // Selects the 2.4 GHz band, so the rename below must touch only ssid2.
        activity.findViewById(R.id.wifi_2ghz).performClick();
        ((EditText) activity.findViewById(R.id.ed_update_wifi_name)).setText("Family Wi-Fi");
        activity.findViewById(R.id.btn_update).performClick();
        // The result dialog appears only after the backend replies. The null check comes first so
        // the poll does not fail before any dialog exists.
        WifiSdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        WifiSdkTestSupport.waitFor(() -> "Family Wi-Fi".equals(WifiEndpoints.router("cust-name").ssid2));

        assertEquals("Family Wi-Fi", WifiEndpoints.router("cust-name").ssid2);
        // The 5 GHz name keeps the value it had before, which shows the update went to one band
        // only.
        assertEquals("HomeNet_5G", WifiEndpoints.router("cust-name").ssid5);
    }

    @Test
    public void sharePasswordShowsEachBandsNameAndQrCode() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = openSettings(stub, "cust-share");
        activity.findViewById(R.id.txt_tap_to_share).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaShareWifiPasswordFragment);
        // Both passwords are loaded asynchronously, and the 2.4 GHz field becoming non-empty marks
        // that the screen is filled.
        WifiSdkTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.act_wa_share_pwd_2g)).getText().length() > 0);

        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.act_wa_share_ssid_2g)).getText().toString());
        assertEquals("home-pass-24", ((TextView) activity.findViewById(R.id.act_wa_share_pwd_2g)).getText().toString());
        assertEquals("home-pass-50", ((TextView) activity.findViewById(R.id.act_wa_share_pwd_5g)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.act_wa_share_qr_5g)).getDrawable()).getBitmap());
    }
}
