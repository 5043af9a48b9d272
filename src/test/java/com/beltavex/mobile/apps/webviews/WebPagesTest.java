/*
 * Checks that "actionable" launches reach the right web-view screens and load the expected pages.
 * routed() builds a bare activity as the launcher, lets ActionRouter route the action, and returns
 * the intent it started. Each test then builds the target activity from that intent, so routing
 * and page loading are tested together. Page loads are awaited through the WebView shadow's last
 * loaded URL, and back presses are checked by the activity they start or by finishing.
 */
package com.beltavex.mobile.apps.webviews;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.routing.ActionRouter;
import com.beltavex.mobile.apps.wifianalyzer.DiagnoseResult;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Set in setUp and passed both to the router and in hand-built intents.
     */
    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
    }

    /** The screen an "actionable" launch opens, as ActionRouter starts it. */
    private Intent routed(String actionable, UserDetails user) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The fourth argument is 1 when no user is given and 2 otherwise. The remaining arguments
        // are null or false.
        new ActionRouter().route(launcher, launcher, user, user == null ? 1 : 2, actionable, null, null, false, null, null);
        // This is null if routing started nothing, and the callers' getComponent() would then
        // throw.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void offersLaunchLoadsTheCustomersOfferPageAndBackGoesHome() throws Exception {
        Intent intent = routed("offers", asha);
        assertEquals(OffersActivity.class.getName(), intent.getComponent().getClassName());
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
        WebView page = offers.findViewById(R.id.webViewOffers);
        // The offers page loads after setup returns, so its URL is polled before being checked.
        waitUntil("the offer page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The loaded URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("https://help.example/offers/customer.html?campaign=0&id=0&user=2"));

        // With a signed-in user, back leads to NewExistingUserHomeScreen. The next test shows that
        // without one it leads to NewUserHomeScreen.
        offers.onBackPressed();
        assertEquals(NewExistingUserHomeScreen.class.getName(), nextActivity(offers).getComponent().getClassName());
    }

    @Test
    public void newCustomerOffersAndLiveTvPages() throws Exception {
        Intent intent = routed("newoffers", null);
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
        WebView page = offers.findViewById(R.id.webViewOffers);
        waitUntil("the offer page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://help.example/offers/new-customer.html"));
        offers.onBackPressed();
        assertEquals(NewUserHomeScreen.class.getName(), nextActivity(offers).getComponent().getClassName());

        // The TV screen is built from a hand-made intent rather than through the router. Its
        // WebView is read from the activity's offersWebView field.
        Intent tv = new Intent().putExtra("actionable", "yupptv").putExtra("UserDetails", asha);
        YuppTVActivity yupp = Robolectric.buildActivity(YuppTVActivity.class, tv).setup().get();
        waitUntil("the TV page", () -> shadowOf(yupp.offersWebView).getLastLoadedUrl() != null);
        // The URL ends with a user parameter taken from the signed-in user's details.
        assertTrue(shadowOf(yupp.offersWebView).getLastLoadedUrl().endsWith("&user=asha1001"));
    }

    @Test
    public void dataUsagePageOpensTheGivenAddress() throws Exception {
        Intent intent = new Intent().putExtra("URL", "https://help.example/usage/1001.html").putExtra("UserDetails", asha);
        DataUsageWebView usage = Robolectric.buildActivity(DataUsageWebView.class, intent).setup().get();
        WebView page = usage.findViewById(R.id.usageWebView);
        // No wait is needed here, because this page's URL is already loaded when setup returns.
        assertEquals("https://help.example/usage/1001.html", shadowOf(page).getLastLoadedUrl());
        usage.onBackPressed();
        // Back finishes this screen instead of starting another.
        assertTrue(usage.isFinishing());
    }

    @Test
    public void diagnoseResultShowsTheScannersRecommendation() {
        String json = "{\"is5GHZSupported\":true,\"channelFlag\":1}";
        DiagnoseResult result = Robolectric.buildActivity(DiagnoseResult.class,
                new Intent().putExtra("recommend", json)).setup().get();
        // The recommend extra is shown as it is, unparsed, in text1.
        assertEquals(json, ((TextView) result.findViewById(R.id.text1)).getText().toString());
    }
}
