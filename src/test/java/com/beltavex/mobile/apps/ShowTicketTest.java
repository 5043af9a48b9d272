/*
 * Exercises the ticket screen against the backend. ProspectEndpoints creates tickets and
 * technician responses on the server before the screen opens, and the test reads it again
 * afterwards to check what the screen sent. open() builds ShowTicket from an IssueDetails passed
 * under "TABS", and canReopen decides whether the reopen button shows. One test replies to a
 * response from inside its list row. The other reopens a closed ticket and confirms the result
 * through an alert.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.stubs.ProspectEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowTicketTest {

    @Before
    public void setUp() throws Exception {
        LegacyTestSupport.startBackend();
    }

    /**
     * The screen loads the ticket's responses itself, so only the number, issue type and reopen
     * flag are set here.
     */
    private static ShowTicket open(String ticketNumber, boolean canReopen) {
        IssueDetails ticket = new IssueDetails();
        ticket.ticketNumber = ticketNumber;
        ticket.issueType = "No internet";
        ticket.canReopen = canReopen;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTicket.class).putExtra("TABS", ticket);
        return Robolectric.buildActivity(ShowTicket.class, intent).setup().get();
    }

    @Test
    public void ticketShowsItsResponsesAndSendsTheReply() throws Exception {
        JSONObject ticket = ProspectEndpoints.newTicket("A2001", "No internet since morning");
        String number = ticket.getString("ticketNumber");
        // Exactly one response is added, by "TECH", which is why the response count below reads
        // "1".
        ProspectEndpoints.respond(number, "TECH", "Please restart the router and tell us if the light turns green.");

        ShowTicket screen = open(number, false);
        RecyclerView list = screen.findViewById(R.id.showTicketRecycler);
        // The adapter is only set once the responses have come back from the backend.
        LegacyTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals("Ticket # " + number, screen.ticketNumberView.getText().toString());
        assertEquals("1", screen.responseCountView.getText().toString());
        // canReopen was passed as false, so the reopen button is gone.
        assertEquals(View.GONE, screen.reopenButton.getVisibility());

        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // in a 320 by 2000 box before getChildAt(0) is read.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        View row = list.getChildAt(0);
        assertEquals("Please restart the router and tell us if the light turns green.",
                ((TextView) row.findViewById(R.id.responseMessage)).getText().toString());
        ((EditText) row.findViewById(R.id.replyInput)).setText("Restarted, the light is green now");
        // Sending the reply finishes the screen once the backend has accepted it.
        row.findViewById(R.id.sendReply).performClick();
        LegacyTestSupport.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The reply is at index 1 because the technician's response holds index 0 and the reply is
        // appended after it.
        assertEquals("Restarted, the light is green now",
                ProspectEndpoints.ticket(number).getJSONArray("responses").getJSONObject(1).getString("message"));
    }

    @Test
    public void closedTicketIsReopened() throws Exception {
        String number = ProspectEndpoints.newTicket("A2002", "Slow speed").getString("ticketNumber");
        // The status is changed directly on the backend's record, so the screen opens a ticket
        // that is already closed.
        ProspectEndpoints.ticket(number).put("status", "Closed");

        ShowTicket screen = open(number, true);
        // canReopen was true, so the reopen button is visible.
        assertEquals(View.VISIBLE, screen.reopenButton.getVisibility());
        screen.reopenButton.performClick();
        // The progress dialog shows while the request runs; the answer comes in an alert after it.
        LegacyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ticket " + number + " is reopened", shadowOf(alert).getMessage().toString());
        // Pressing OK finishes the screen with RESULT_OK, and by then the record's status is
        // "Open" again.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LegacyTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Open", ProspectEndpoints.ticket(number).getString("status"));
    }
}
