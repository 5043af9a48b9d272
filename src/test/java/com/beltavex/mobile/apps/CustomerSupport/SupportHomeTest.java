/*
 * Checks the home screen's support tab end to end: opening CustomerSupportActivity, its two tabs,
 * the registered-tickets page loaded from the backend, a refresh after a new ticket, and a
 * category leading to its issues and on to the payment-error flow. registerTicket creates tickets
 * directly through WebServiceClient and polls until its listener has a reply. The registered page
 * is reached through the static CustomerSupportActivity.pagerAdapter, so the test waits until that
 * page's view exists before counting one child per ticket.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.beltavex.stubs.SupportEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SupportHomeTest {

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        SupportTestSupport.signInAsha();
        SupportEndpoints.TICKETS.clear();
        SupportTestSupport.syncMasterData();
    }

    /** Registers a ticket for asha1001 the way the support screens do, and waits for its number. */
    private static void registerTicket(String code) throws Exception {
        // A one-element array lets the anonymous listener hand back the reply, because captured
        // locals must be effectively final.
        final ServiceResponse[] reply = new ServiceResponse[1];
        // The three middle arguments are empty strings and "SELFCARE" is passed last.
        new WebServiceClient().registerTicket(org.robolectric.RuntimeEnvironment.getApplication(), "asha1001", "", "", "",
                code, new TaskListener() {
                    @Override
                    public void onTaskStarted(ServiceType serviceType) {
                    }

                    @Override
                    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
                        reply[0] = response;
                    }
                }, "SELFCARE");
        // The reply may arrive through the main looper, and waitUntil idles it between checks.
        waitUntil("the ticket", () -> reply[0] != null);
    }

    /**
     * Appends each direct child's text followed by a newline, so four categories give four
     * newline-ended lines. Every child must be a TextView, or the cast throws.
     */
    private static String texts(ViewGroup list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void supportTabShowsCategoriesAndRegisteredTicketsAndOpensACategory() throws Exception {
        // The ticket is registered before the screen opens, so the page's first load already
        // includes it.
        registerTicket("IWC01");
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_support);
        Intent start = nextActivity(home);
        assertEquals(CustomerSupportActivity.class.getName(), start.getComponent().getClassName());

        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class, start).setup().get();
        TabLayout tabs = support.findViewById(R.id.tabLayout1);
        assertEquals(2, tabs.getTabCount());
        assertEquals("New Request", tabs.getTabAt(0).getText().toString());
        assertEquals("Registered Requests", tabs.getTabAt(1).getText().toString());

        waitUntil("both pages", () -> CustomerSupportActivity.pagerAdapter.getCurrentFragment() != null
                && CustomerSupportActivity.pagerAdapter.getCurrentFragment().getView() != null);
        ViewGroup registered = (ViewGroup) CustomerSupportActivity.pagerAdapter.getCurrentFragment().getView();
        waitUntil("the registered tickets", () -> registered.getChildCount() == 1);
        assertTrue(texts(registered), texts(registered).contains("IWC01"));

        // a new ticket elsewhere shows after a refresh
        registerTicket("IWC02");
        // The refresh is static and reloads the current page; without it the count would stay at
        // one.
        CustomerSupportActivity.refreshCurrentFragment();
        waitUntil("the second ticket", () -> registered.getChildCount() == 2);

        // The New Request page is found among the attached fragments by its type, not by its
        // position.
        ViewGroup categories = (ViewGroup) support.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewRequestFragment).findFirst().get().getView();
        assertEquals("Internet\nBills and payments\nPlan and data usage\nShifting\n", texts(categories));
        // Child 1 is "Bills and payments". Its intent must carry category code BILL,
        // searchforTicketID 2 and the signed-in user.
        categories.getChildAt(1).performClick();
        Intent complaint = nextActivity(support);
        assertEquals("com.beltavex.mobile.apps.CustomerSupport.ComplaintSubCategoriesActivity", complaint.getComponent().getClassName());
        assertEquals("BILL", complaint.getStringExtra("categ_code"));
        assertEquals(2, complaint.getIntExtra("searchforTicketID", 0));
        assertEquals("asha1001", ((com.beltavex.mobile.apps.models.UserDetails) complaint.getSerializableExtra("UserDetails")).userId);
        // a named issue of the category leads to its flow
        ComplaintSubCategoriesActivity issues = Robolectric.buildActivity(ComplaintSubCategoriesActivity.class, complaint).setup().get();
        // Two seconds of looper time let the issue list load before tapIssue is given position 3
        // and the expected label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ComplaintSubCategoriesTest.tapIssue(issues, 3, "My payment is not reflected");
        assertEquals(NewPaymentError.class.getName(), nextActivity(issues).getComponent().getClassName());
    }
}
