/*
 * Drives the web upgrade screen against the stub backend. It signs a user in, opens
 * UpgradeWebActivity with an empty PlanDetails and checks that the URL the WebView loaded carries
 * the session token and user names. Handing the page's WebViewClient a closewindow URL must start
 * the DataSynchV2 service. Reporting that service's end through onServiceResult must then lead to
 * a plan-details request on the backend and to the home screen, with the upgrade screen finishing.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webviews.UpgradeWebActivity;
import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upgrade on the web page: the page gets the session; its close marker syncs, refreshes the plan, goes home. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeWebActivityTest {

    @Test
    public void upgradePageClosesIntoSyncPlanRefreshAndHome() throws Exception {
        // The backend's url() is the prefix the loaded page must start with, and waitFor later
        // polls its request log.
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("asha1001", "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeWebActivity.class)
                .putExtra("PlanDetails", new PlanDetails());
        // setup() runs create, start and resume, so the page is already loaded when the assertions
        // below read it.
        UpgradeWebActivity screen = Robolectric.buildActivity(UpgradeWebActivity.class, intent).setup().get();

        WebView page = screen.findViewById(R.id.upgradeWebView);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(backend.url() + "pages/upgrade.html?Mobilenumber="));
        // The token value follows the stub's session format for the signed-in user, so signIn must
        // run before the activity is built.
        assertTrue(loaded, loaded.contains("&Authtoken=token-asha1001&parent_username=asha1001"));
        // the same user is parent and child: the child value stays empty
        assertTrue(loaded, loaded.endsWith("&child_username="));

        // Calls the client directly, as if the page had navigated to the close marker; only the
        // next started service is checked, not the query.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://closewindow/?status=done");
        Intent sync = shadowOf(screen).getNextStartedService();
        assertEquals(DataSynchV2.class.getName(), sync.getComponent().getClassName());

        // the sync service reports its end (code 2) to its listener
        screen.onServiceResult(2, ServiceType.WS_SYNCHDATA);
        // The home screen is only asserted after the backend has seen the plan request, so the
        // order sync end, plan refresh, home is what gets checked.
        PaymentsTestSupport.waitFor(backend, "/api/getPlanDetails");
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewExistingUserHomeScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
