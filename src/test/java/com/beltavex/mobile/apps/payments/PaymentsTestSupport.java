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
    private PaymentsTestSupport() {
    }

    static BackendStub backend() throws Exception {
        BackendStub backend = BackendStub.start();
        System.setProperty("app.base.url", backend.url());
        return backend;
    }

    /** The stored login that OTP login leaves for an existing customer (user type 2). */
    static void signIn(String userName, String account) {
        Application app = RuntimeEnvironment.getApplication();
        ACTApplication.appContext = app;
        app.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("UserName", userName)
                .putString("SelectedUserName", userName)
                .putString("Account", account)
                .putString("AuthToken", "token-" + userName)
                .putInt("UserType", 2)
                .commit();
    }

    static void waitFor(BackendStub backend, String path) throws InterruptedException {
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
