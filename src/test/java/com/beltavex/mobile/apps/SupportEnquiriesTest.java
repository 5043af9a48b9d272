/*
 * Covers three enquiry screens that each end by raising a ticket. setUp starts the backend and
 * signs in as account A300011, and the tests then find that account stamped on the tickets
 * created. intent() builds the extras every screen reads, and the issue code selects which enquiry
 * is shown. On the billing and payment screens the test taps a row, confirms with "yes" in a
 * custom dialog and waits for ShowGeneratedTicket to start. The payment error screen takes two
 * radio answers and then confirms through two alerts.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.stubs.ProspectEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The legacy support enquiries: billing, payment and a payment error, each raising a ticket. */
@RunWith(RobolectricTestRunner.class)
public class SupportEnquiriesTest {

    @Before
    public void setUp() throws Exception {
        LegacyTestSupport.startBackend();
        LegacyTestSupport.signIn("ravi", "A300011");
    }

    /**
     * All three screens read the same extras; only the class and the issue code vary. The other
     * fields are fixed, with an empty ticket list and an empty comment.
     */
    private static Intent intent(Class<?> screen, String code) {
        IssueDetails issue = new IssueDetails();
        issue.id = "1";
        issue.code = code;
        issue.label = "Billing";
        issue.ticketId = "L9";
        issue.offerCode = "OF1";
        issue.packageNumber = "P1";
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ServiceIssue", issue)
                .putExtra("TicketDO", new ArrayList<>())
                .putExtra("Comment", "")
                .putExtra("Plans", new PlanList());
    }

    /**
     * Clicks a view by id inside the newest dialog, whose layout has its own yes button instead of
     * an AlertDialog's standard buttons.
     */
    private static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void billingQueryRaisesATicketAndShowsIt() throws Exception {
        BillingEnquiry screen = Robolectric.buildActivity(BillingEnquiry.class, intent(BillingEnquiry.class, "BIL10")).setup().get();
        // The rows appear once the enquiry list has loaded; the child at index 2 holds the charges
        // question.
        LegacyTestSupport.waitFor(() -> screen.enquiryContainer.getChildCount() > 0);
        LinearLayout secondRow = (LinearLayout) screen.enquiryContainer.getChildAt(2);
        assertEquals("Which charges are on my bill?", ((TextView) secondRow.getChildAt(0)).getText().toString());

        // Tapping a row opens the confirmation dialog, and answering yes raises the ticket.
        secondRow.performClick();
        clickDialogButton(R.id.yes);
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        // The TicketNumber extra is used to fetch the created ticket from the backend, which must
        // carry the account signed in during setUp.
        assertEquals("A300011", ProspectEndpoints.ticket(next.getStringExtra("TicketNumber")).getString("accountNumber"));
    }

    @Test
    public void paymentEnquiryIsRaisedFromItsAnswer() throws Exception {
        PaymentEnquiry screen = Robolectric.buildActivity(PaymentEnquiry.class, intent(PaymentEnquiry.class, "PAY10")).setup().get();
        LinearLayout rows = screen.findViewById(R.id.parent);
        LegacyTestSupport.waitFor(() -> rows.getChildCount() > 0);

        rows.getChildAt(0).performClick();
        clickDialogButton(R.id.yes);
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        // The ticket was raised from row 0, so its text is that enquiry's wording.
        assertEquals("Payment made but not updated",
                ProspectEndpoints.ticket(next.getStringExtra("TicketNumber")).getString("text"));
        assertEquals("A300011", ProspectEndpoints.ticket(next.getStringExtra("TicketNumber")).getString("accountNumber"));
        // Unlike the billing screen, this screen also finishes after handing on to the ticket
        // screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void debitedPaymentErrorClosesItsTicket() throws Exception {
        PaymentError screen = Robolectric.buildActivity(PaymentError.class, intent(PaymentError.class, "PAY20")).setup().get();
        ((RadioButton) screen.findViewById(R.id.payment_done_yesyes)).setChecked(true);
        // First step: answer the first question yes and proceed, which brings up the next
        // question.
        screen.proceedButton.performClick();
        ((RadioButton) screen.findViewById(R.id.payment_done_noyes)).setChecked(true);
        // Second step: the next answer makes the screen ask whether the payment was debited.
        screen.proceedButton.performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the real
        // question.
        LegacyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog debited = ShadowAlertDialog.getLatestAlertDialog();
        debited.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends another request, so this waits for a new alert other than the debited
        // one, again skipping any progress dialog.
        LegacyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != debited
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for confirming", shadowOf(thanks).getMessage().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the thanks alert finishes the screen with RESULT_OK.
        LegacyTestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
