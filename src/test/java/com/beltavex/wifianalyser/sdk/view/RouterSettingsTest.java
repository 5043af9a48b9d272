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
        activity.findViewById(R.id.changePwd_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaChangeWifiPwdFragment);
        WifiSdkTestSupport.waitFor(() -> stub.requests().contains("/GetSSID"));

        ((EditText) activity.findViewById(R.id.newWifiPwd)).setText("new-secret-24");
        ((EditText) activity.findViewById(R.id.confirmWifiPwd)).setText("new-secret-24");
        activity.findViewById(R.id.btn_updatePwd).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ll_continue).performClick();
        WifiSdkTestSupport.waitFor(() -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);

        assertEquals("new-secret-24", WifiEndpoints.router("cust-pwd").pass2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successLayout).getVisibility());
        activity.findViewById(R.id.sharePwd2).performClick();
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCode)).getDrawable()).getBitmap());
    }
}
