/*
 * Robolectric tests of sign-in by registered mobile number and OTP, against the BackendStub that
 * setUp starts. otpScreenFor enters a number on RMNLoginScreen and follows it to OTPLoginScreen.
 * It then presses the action so the OTP field appears. Tests type either the code AppCoreEndpoints
 * issued or a wrong one. They check the loginCredentials preferences, the request paths the
 * backend received, the dialogs shown, and the screens or services started.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The number the helper's assertion ties to user asha1001.
     */
    private static final String MOBILE = "9876543210";
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can inspect the request paths the backend received.
        backend = CoreTestSupport.backend();
    }

    private OTPLoginScreen otpScreenFor(String mobile) throws Exception {
        RMNLoginScreen rmn = Robolectric.buildActivity(RMNLoginScreen.class).setup().get();
        ((EditText) rmn.findViewById(R.id.et_mobile_rmnlogin)).setText(mobile);
        rmn.findViewById(R.id.btn_login_rmnlogin).performClick();
        Intent next = CoreTestSupport.nextActivity(rmn);
        assertEquals(OTPLoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("asha1001", ((UserDetails) next.getSerializableExtra("UserDetails")).userName);
        OTPLoginScreen otp = Robolectric.buildActivity(OTPLoginScreen.class, next).setup().get();
        otp.findViewById(R.id.action).performClick();
        // The OTP field becomes visible only after the OTP request is answered, so typing before
        // this point would be lost.
        CoreTestSupport.waitUntil("the OTP field", () -> otp.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        return otp;
    }

    @Test
    public void mobileAndOtpSignInThenSyncOpensThePlan() throws Exception {
        OTPLoginScreen otp = otpScreenFor(MOBILE);
        ((EditText) otp.findViewById(R.id.otp)).setText(AppCoreEndpoints.issuedOtp(MOBILE));
        // Typing the code is enough to submit it. A non-empty AuthToken in the saved login marks
        // that sign-in has finished.
        CoreTestSupport.waitUntil("the stored login",
                () -> !PreferenceHelper.getString("loginCredentials", "AuthToken").isEmpty());
        assertEquals("1001", PreferenceHelper.getString("loginCredentials", "Account"));
        assertEquals(2, PreferenceHelper.getInt("loginCredentials", "UserType"));

        // The plan screen is started only once the DataSynchV2 service that the OTP screen started
        // has run. The OTP screen must then be finishing.
        CoreTestSupport.runStartedService(otp, DataSynchV2.class);
        Intent next = CoreTestSupport.nextActivity(otp);
        assertEquals(ExistingUserPlanDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(otp.isFinishing());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        OTPLoginScreen otp = otpScreenFor(MOBILE);
        // Picks whichever of two six-digit codes differs from the issued one. For example, if
        // 111111 was issued, 222222 is typed.
        String wrong = AppCoreEndpoints.issuedOtp(MOBILE).equals("111111") ? "222222" : "111111";
        ((EditText) otp.findViewById(R.id.otp)).setText(wrong);
        // Waiting for the submitOtp request as well as a showing dialog ensures the code was
        // actually sent before the refusal is checked.
        CoreTestSupport.waitUntil("the refusal", () -> backend.requests().contains("/api/submitOtp")
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceHelper.getString("loginCredentials", "AuthToken").isEmpty());
        assertNull(shadowOf(otp).getNextStartedService());
        // The refused code must be cleared from the field, with no token saved and no service
        // started.
        assertEquals("", ((EditText) otp.findViewById(R.id.otp)).getText().toString());
    }

    @Test
    public void unknownMobileNumberIsNotSignedIn() throws Exception {
        RMNLoginScreen rmn = Robolectric.buildActivity(RMNLoginScreen.class).setup().get();
        ((EditText) rmn.findViewById(R.id.et_mobile_rmnlogin)).setText("9000000000");
        rmn.findViewById(R.id.btn_login_rmnlogin).performClick();
        CoreTestSupport.waitUntil("the alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // An unknown number must get an alert and start no next screen.
        assertNull(shadowOf(rmn).getNextStartedActivity());
    }
}
