/*
 * Drives the payment-not-reflected screen through its dialog questions and checks which answers
 * register a ticket in SupportEndpoints.TICKETS and which only ask the customer to wait. setUp
 * starts the backend, stores a login, empties the ticket store and syncs master data, so that
 * CategoryProvider can resolve issue code NHB04. open() then builds NewPaymentError with that
 * issue's id. Every click posts work to the main looper, so answer() drains the looper before the
 * next dialog is read.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.stubs.SupportEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentErrorTest {
    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
        // The store is static and shared, so it is emptied before each test; the second test
        // expects it to be empty first and then to hold exactly one ticket, and leftovers from
        // another test would break both counts.
        SupportEndpoints.TICKETS.clear();
        // This must finish before open(), because getTicketsByCode reads the issue list that the
        // sync fills; get(0) on an empty list would throw.
        SupportTestSupport.syncMasterData();
        // the support screen under it, whose ticket list the new ticket refreshes
        Robolectric.buildActivity(CustomerSupportActivity.class, new Intent().putExtra("UserDetails", asha)).setup();
    }

    /** Opens the screen as the complaint flow does for a payment not reflected (NHB04). */
    private NewPaymentError open() {
        // "Plans" is passed explicitly as null. The issue id is that of the first category entry
        // with code NHB04.
        Intent intent = new Intent().putExtra("Plans", (java.io.Serializable) null).putExtra("selectedissueid",
                new CategoryProvider().getTicketsByCode("NHB04").get(0).id)
                .putExtra("UserDetails", asha);
        return Robolectric.buildActivity(NewPaymentError.class, intent).setup().get();
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so any dialog the click
     * opens is already showing when the next call reads the latest dialog. Returns the dialog that
     * was answered, not the new one.
     */
    private static AlertDialog answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Assumes the newest dialog is an AlertDialog with the standard message view; otherwise the
     * cast or getText throws.
     */
    private static String latestMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void debitedWithoutReversalRegistersATicketAndShowsIt() throws Exception {
        NewPaymentError screen = open();
        // The "greater" choice leads to the debited and reversal questions that the three answers
        // below go through.
        screen.findViewById(R.id.greater_newpaymenterror).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(DialogInterface.BUTTON_POSITIVE);             // debited
        answer(DialogInterface.BUTTON_NEGATIVE);             // no reversal seen
        assertTrue(latestMessage().contains("noted your concern"));
        answer(DialogInterface.BUTTON_POSITIVE);             // ok -> ticket

        // nextActivity polls until the screen starts its next activity, so the ticket has already
        // been stored when it is looked up by the number in that intent.
        Intent next = nextActivity(screen);
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        String number = next.getStringExtra("TicketNumber");
        Map<String, String> ticket = SupportEndpoints.TICKETS.get(number);
        // The ticket carries the account number "1001" from the login, not the user id.
        assertEquals("1001", ticket.get("account"));
        assertEquals("NHB04", ticket.get("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidWithinADayOnlyAsksToWaitAndAnAlreadyOpenTicketIsReported() throws Exception {
        NewPaymentError screen = open();
        // The "less" choice shows only a wait message. Confirming it closes the screen and
        // registers nothing, so the store stays empty.
        screen.findViewById(R.id.less_newpaymenterror).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestMessage().contains("24 hours"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue(SupportEndpoints.TICKETS.isEmpty());

        // not debited -> a self-care request; asked again for the same issue, the open ticket comes back
        String[] numbers = new String[2];
        // Each pass opens a fresh screen for the same issue and answers "not debited". The second
        // pass gets the first pass's number back instead of a new ticket, which the equality check
        // and the size of 1 confirm.
        for (int i = 0; i < 2; i++) {
            NewPaymentError again = open();
            again.findViewById(R.id.greater_newpaymenterror).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            answer(DialogInterface.BUTTON_NEGATIVE);         // not debited
            answer(DialogInterface.BUTTON_POSITIVE);         // ok -> self-care request
            Intent next = nextActivity(again);
            assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
            numbers[i] = next.getStringExtra("TicketNumber");
        }
        assertEquals(numbers[0], numbers[1]);
        assertEquals(1, SupportEndpoints.TICKETS.size());
    }
}
