package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendStub backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = BackendStub.start();
        System.setProperty("app.base.url", backend.url());
        System.setProperty("branch.base.url", backend.url());
    }

    static void waitFor(BackendStub backend, String path) throws InterruptedException {
        for (int i = 0; i < 200 && !backend.requests().contains(path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no request to " + path, backend.requests().contains(path));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newInstallGoesOnToMobileLogin() throws Exception {
        int before = backend.requests().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(backend, "/api/checkAndroidVersion");
        assertTrue(backend.requests().size() > before);

        Button getStarted = splash.findViewById(R.id.btnGetStarted);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RMNLoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
