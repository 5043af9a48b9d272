/*
 * Tests the new-user OTP login against the backend. requestOtp opens the login screen, enters the
 * mobile number and waits until the OTP field shows. The OTP is then read back from
 * ProspectEndpoints and entered. syncStarted looks among the started services for the DataSynch
 * start. In the success test, that service is run by hand, which is what lets the screen finish
 * and open the new-user home.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.DataSynch;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.ProspectEndpoints;
import com.google.android.material.textfield.TextInputLayout;
import com.quadavan.activity.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewUserLoginTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The base URL is set before any screen is built, so every request goes to this backend.
        backend = LegacyTestSupport.startBackend();
        System.setProperty("app.base.url", backend.url());
    }

    private static NewUserLoginScreen requestOtp(String mobile) throws Exception {
        NewUserLoginScreen screen = Robolectric.buildActivity(NewUserLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.mobileNumber)).setText(mobile);
        // The same action button first requests the OTP and later submits it.
        screen.actionButton.performClick();
        TextInputLayout otpLayout = screen.findViewById(R.id.textInputLayoutOtp);
        LegacyTestSupport.waitFor(() -> otpLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The start of the master-data sync among the services the screen started, or null. */
    private static Intent syncStarted(NewUserLoginScreen screen) {
        // Started intents without a component, or for other services, are skipped; null means that
        // the sync was not started.
        for (Intent started : shadowOf(screen).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(DataSynch.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void newCustomerSignsInWithOtpAndReachesTheNewUserHome() throws Exception {
        NewUserLoginScreen screen = requestOtp("9876501234");
        String otp = ProspectEndpoints.otpSentTo("9876501234");
        assertNotNull(otp);

        screen.otpField.setText(otp);
        screen.actionButton.performClick();
        LegacyTestSupport.waitFor(() -> syncStarted(screen) != null);

        Intent sync = syncStarted(screen);
        assertNotNull(sync);
        // The stored UserType of "1" marks a new customer after login.
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getAll().get("UserType").toString());

        // Robolectric does not run a service that a screen starts, so the captured intent is
        // handed to a DataSynch built here and started once.
        Robolectric.buildIntentService(DataSynch.class, sync).create().startCommand(0, 1);
        LegacyTestSupport.waitFor(screen::isFinishing);
        assertEquals(NewUserHomeScreen.class.getName(), LegacyTestSupport.nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        NewUserLoginScreen screen = requestOtp("9876505678");
        String otp = ProspectEndpoints.otpSentTo("9876505678");
        // Picks whichever of "0000" and "1111" differs from the issued OTP, so the entry is wrong
        // whatever code was sent.
        screen.otpField.setText(otp.equals("0000") ? "1111" : "0000");
        screen.actionButton.performClick();
        // The server's refusal shows on the screen.
        LegacyTestSupport.waitFor(() -> ScreenTestSupport.withText(screen.getWindow().getDecorView(), "Invalid OTP") != null);
        assertNotNull(ScreenTestSupport.withText(screen.getWindow().getDecorView(), "Invalid OTP"));

        // A refused OTP must neither start the sync nor store an auth token.
        assertEquals(null, syncStarted(screen));
        assertEquals(null, RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("AuthToken", null));
    }
}
