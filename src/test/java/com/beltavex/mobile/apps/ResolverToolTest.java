/*
 * Tests the complaint path from a service issue through the resolver screen to a ticket, with a
 * signed-in customer and the backend started in setUp. resolverIntent builds the extras that the
 * issue and resolver screens read, and the backend's ticket records, fetched by number from
 * ProspectEndpoints, show whether a ticket was opened or closed. Each test waits for the screen's
 * request to finish by polling for the next started screen or the dialog.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.ServiceDetails;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.stubs.ProspectEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResolverToolTest {

    @Before
    public void setUp() throws Exception {
        // The backend must be running before signIn, and both must be done before any screen is
        // built.
        LegacyTestSupport.startBackend();
        LegacyTestSupport.signIn("asha", "A123451");
    }

    /**
     * Holds the issue, service status, comment, user name and user details; code and issueCode get
     * the same value, so the screens find the code under either field.
     */
    private static Intent resolverIntent(String issueCode) {
        IssueDetails issue = new IssueDetails();
        issue.code = issueCode;
        issue.issueCode = issueCode;
        issue.issueName = "No internet";
        issue.label = "No internet";
        ServiceDetails service = new ServiceDetails();
        service.status = new ServiceDetails.Status();
        service.status.type = "CX";
        service.status.direction = "UP";
        UserDetails user = new UserDetails();
        user.name = "asha";
        user.customerId = "C77";
        user.accountNumber = "A123451";
        Intent intent = new Intent();
        intent.putExtra("ServiceIssue", issue);
        intent.putExtra("ServiceDO", service);
        intent.putExtra("Comment", "no light on the router");
        intent.putExtra("UserName", "asha");
        intent.putExtra("UserDetails", user);
        return intent;
    }

    @Test
    public void complaintGoesFromIssueToResolverToTheGeneratedTicket() throws Exception {
        // The issue screen built with code SER30 forwards straight to ResolverTool on start.
        Intent intent = resolverIntent("SER30").setClass(RuntimeEnvironment.getApplication(), ServiceIssueLayout.class);
        ServiceIssueLayout issueScreen = Robolectric.buildActivity(ServiceIssueLayout.class, intent).setup().get();
        Intent toResolver = shadowOf(issueScreen).getNextStartedActivity();
        assertEquals(ResolverTool.class.getName(), toResolver.getComponent().getClassName());

        ResolverTool screen = Robolectric.buildActivity(ResolverTool.class, toResolver).setup().get();
        // The label holds two spaces after "Issue:".
        assertEquals("Issue:  No internet", ((TextView) screen.findViewById(R.id.issueLabel)).getText().toString());

        // Submitting raises a ticket on the backend; the wait uses peek, so the started intent
        // stays in the queue for getNextStartedActivity.
        screen.submitButton.performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        String ticketNumber = next.getStringExtra("TicketNumber");
        // The backend has the ticket as Open, under the signed-in account.
        assertEquals("Open", ProspectEndpoints.ticket(ticketNumber).getString("status"));
        assertEquals("A123451", ProspectEndpoints.ticket(ticketNumber).getString("accountNumber"));

        ShowGeneratedTicket ticketScreen = Robolectric.buildActivity(ShowGeneratedTicket.class, next).setup().get();
        TextView complaint = ticketScreen.findViewById(R.id.complaintTxt);
        assertTrue(complaint.getText().toString().contains(ticketNumber));
        // The greeting writes the user name "asha" with a capital first letter.
        assertEquals("Dear Asha,", ((TextView) ticketScreen.findViewById(R.id.user)).getText().toString());
    }

    @Test
    public void submitOnTheResolverToolPathWaitsForTheTicketScreen() throws Exception {
        // With SER10 the resolver screen is opened directly, not through the issue screen.
        Intent intent = resolverIntent("SER10").setClass(RuntimeEnvironment.getApplication(), ResolverTool.class);
        ResolverTool screen = Robolectric.buildActivity(ResolverTool.class, intent).setup().get();

        screen.submitButton.performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(ShowGeneratedTicket.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The resolver stays open behind the ticket screen after a submit.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void selfCareClosesTheNewTicketAtOnce() throws Exception {
        Intent intent = resolverIntent("SER10").setClass(RuntimeEnvironment.getApplication(), ResolverTool.class);
        ResolverTool screen = Robolectric.buildActivity(ResolverTool.class, intent).setup().get();

        // Choosing "yes" (self-care) opens the ticket and closes it at once; the wait ends when
        // the solved dialog is set.
        screen.yesButton.performClick();
        LegacyTestSupport.waitFor(() -> screen.issueSolvedDialog != null);

        assertNotNull(screen.issueSolvedDialog);
        assertTrue(screen.issueSolvedDialog.isShowing());
        assertEquals("Closed", ProspectEndpoints.ticket(screen.ticketNumber).getString("status"));
        // On this path, no ticket screen is started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
