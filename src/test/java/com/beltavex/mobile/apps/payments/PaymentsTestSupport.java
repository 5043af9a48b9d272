/*
 * Holds static helpers for the payment tests. backend() starts the backend, points the app at it,
 * sets the UPI key that Security reads and resets the payment records; signIn and signInWithOtp
 * then leave a stored login. Most helpers wait by running the main looper in rounds of 20 ms for
 * at most 250 rounds, about 5 s, and then assert, so a test fails instead of hanging.
 * openPaymentDetail needs the master-data sync first, because it looks up a city by name.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.beltavex.mobile.apps.ACTApplication;
import com.beltavex.stubs.BackendStub;

import org.robolectric.RuntimeEnvironment;

/** What the payment tests share: the backend stand-in and a signed-in existing customer. */
final class PaymentsTestSupport {
    /**
     * The class only holds static helpers and is never instantiated.
     */
    private PaymentsTestSupport() {
    }

    static BackendStub backend() throws Exception {
        BackendStub backend = BackendStub.start();
        System.setProperty("app.base.url", backend.url());
        // The UPI key must be set before any screen decrypts a payment link; without it,
        // Security.key() throws on the missing property.
        System.setProperty("securepay.upi.key", "UPI_SECRET_KEY");
        com.beltavex.stubs.PaymentEndpoints.reset();
        return backend;
    }

    /** The stored login that OTP login leaves for an existing customer (user type 2). */
    static void signIn(String userName, String account) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets ACTApplication.appContext before the preferences are written, so code that reads it
        // gets the test application.
        ACTApplication.appContext = app;
        // commit() writes at once, so the login is there before the caller builds a screen.
        app.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("UserName", userName)
                .putString("SelectedUserName", userName)
                .putString("Account", account)
                .putString("AuthToken", "token-" + userName)
                .putInt("UserType", 2)
                .putInt("CityId", 1)
                .commit();
    }

    /** Signs in with the mobile number and the OTP the backend sent to it, as a customer does on the login screens. */
    static void signInWithOtp(String mobile) throws Exception {
        // Enters the mobile number on the RMN screen and follows it to the OTP screen with the
        // intent it started.
        com.beltavex.mobile.apps.RMNLoginScreen rmn = org.robolectric.Robolectric.buildActivity(com.beltavex.mobile.apps.RMNLoginScreen.class).setup().get();
        ((android.widget.EditText) rmn.findViewById(com.beltavex.mobile.apps.R.id.et_mobile_rmnlogin)).setText(mobile);
        rmn.findViewById(com.beltavex.mobile.apps.R.id.btn_login_rmnlogin).performClick();
        com.beltavex.mobile.apps.OTPLoginScreen otp = org.robolectric.Robolectric.buildActivity(com.beltavex.mobile.apps.OTPLoginScreen.class, nextScreen(rmn)).setup().get();
        otp.findViewById(com.beltavex.mobile.apps.R.id.action).performClick();
        // Waits until the OTP field shows, which is once the OTP request has been answered.
        for (int i = 0; i < 250 && otp.findViewById(com.beltavex.mobile.apps.R.id.otp).getVisibility() != android.view.View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((android.widget.EditText) otp.findViewById(com.beltavex.mobile.apps.R.id.otp)).setText(com.beltavex.stubs.AppCoreEndpoints.issuedOtp(mobile));
        // Waits until a non-empty auth token is stored under loginCredentials, and fails with "not
        // signed in" if none appears.
        for (int i = 0; i < 250 && com.beltavex.mobile.apps.analytics.PreferenceHelper.getString("loginCredentials", "AuthToken").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not signed in", !com.beltavex.mobile.apps.analytics.PreferenceHelper.getString("loginCredentials", "AuthToken").isEmpty());
    }

    /** What the launcher (SplashActivity) opens for a signed-in customer's notification (an "actionable" launch). */
    static android.content.Intent openNotification(android.content.Intent launch) throws Exception {
        // Waits for the splash to start a service, then runs DataSynchV2 with that intent by hand,
        // because Robolectric does not run started services itself.
        com.beltavex.mobile.apps.SplashActivity splash = org.robolectric.Robolectric.buildActivity(com.beltavex.mobile.apps.SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 250 && shadowOf(splash).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        org.robolectric.Robolectric.buildService(com.beltavex.mobile.apps.webaccess.DataSynchV2.class,
                shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
        return nextScreen(splash);
    }

    /** Runs the master-data sync (cities and plans) to its end, as the app's start does. */
    static void syncMasterData() throws InterruptedException {
        // A one-element array, so the lambda can set the flag; |= keeps it true once a callback
        // with code 2 has arrived.
        boolean[] synced = {false};
        com.beltavex.mobile.apps.webaccess.DataSynchV2.configure((code, type) -> synced[0] |= code == 2, false);
        org.robolectric.Robolectric.buildService(com.beltavex.mobile.apps.webaccess.DataSynchV2.class).create().startCommand(0, 1);
        for (int i = 0; i < 250 && !synced[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no master data", synced[0]);
    }

    /** PaymentDetail for the account's due, as the bill screen opens it for customer asha1001. */
    static com.beltavex.mobile.apps.PaymentDetail openPaymentDetail(String account, double due) throws Exception {
        // The master data must be in place before CityLocator can find "bengaluru", and signIn
        // must be done before the screen starts.
        syncMasterData();
        signIn("asha1001", "1001");
        com.beltavex.mobile.apps.models.UserDetails user = new com.beltavex.mobile.apps.models.UserDetails();
        user.userName = "asha1001";
        user.accountNumber = account;
        user.email = "asha1001@mail.example";
        user.cityId = new com.beltavex.mobile.apps.plans.CityLocator().getCityByName("bengaluru").cityId;
        com.beltavex.mobile.apps.models.PlanDetails plans = new com.beltavex.mobile.apps.models.PlanDetails();
        plans.billInfo.billNumber = "B1001";
        // The current invoice is the due as text, so a due of 499.0 gives "499.0".
        plans.billInfo.currentInvoice = String.valueOf(due);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.beltavex.mobile.apps.PaymentDetail.class)
                .putExtra("Amount", due).putExtra("Plans", plans).putExtra("UserDetails", user)
                .putExtra("PaymentOf", "Payment for subscriber - " + account).putExtra("Package_Code", "FB100");
        return org.robolectric.Robolectric.buildActivity(com.beltavex.mobile.apps.PaymentDetail.class, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another screen (at most 5 s), and returns its intent. */
    static android.content.Intent nextScreen(android.app.Activity activity) throws InterruptedException {
        android.content.Intent next = null;
        // Checks after each round; the intent is removed from the queue as it is returned.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("no screen started by " + activity.getClass().getSimpleName(), next != null);
        return next;
    }

    /** The screens the activity has started so far, oldest first. */
    static java.util.List<String> startedScreens(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Drains the queue, so a later getNextStartedActivity returns null until something new is
        // started.
        for (android.content.Intent i = shadowOf(activity).getNextStartedActivity(); i != null;
             i = shadowOf(activity).getNextStartedActivity()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** The message of the dialog shown last. */
    static String latestAlertMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the dialog has no standard message view.
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void waitFor(BackendStub backend, String path) throws InterruptedException {
        // Waits until the backend has recorded a request to the path, then gives about ten more
        // rounds of looper runs so that the app can handle the response.
        for (int i = 0; i < 250 && !backend.requests().contains(path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no request to " + path, backend.requests().contains(path));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
