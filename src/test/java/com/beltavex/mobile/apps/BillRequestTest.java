/*
 * Runs BillRequest against the backend that LegacyTestSupport starts. The launch intent holds a
 * customer, one bill in the TicketDO extra, and empty plan, issue and comment extras. Picking the
 * bill's radio button opens a dialog asking to confirm the registered email. Confirming sends the
 * request, and once the progress dialog is gone a success alert appears whose button finishes the
 * screen with RESULT_OK. The server's recorded emails show that the request carried the account id
 * and the bill title.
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
import android.widget.RadioButton;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.stubs.ProspectEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BillRequestTest {

    @Test
    public void chosenBillIsEmailedAfterTheAddressIsConfirmed() throws Exception {
        LegacyTestSupport.startBackend();
        IssueDetails november = new IssueDetails();
        november.title = "Bill for November";
        ArrayList<IssueDetails> bills = new ArrayList<>();
        bills.add(november);
        UserDetails customer = new UserDetails();
        customer.email = "ravi@example.com";
        customer.accountId = "A300099";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillRequest.class)
                .putExtra("Plans", new PlanList()).putExtra("UserDetails", customer)
                .putExtra("ServiceIssue", new IssueDetails()).putExtra("TicketDO", bills).putExtra("Comment", "");
        BillRequest screen = Robolectric.buildActivity(BillRequest.class, intent).setup().get();
        // The radio group is filled after setup, so the test waits for its first child instead of
        // reading it at once.
        LegacyTestSupport.waitFor(() -> screen.radioGroup.getChildCount() > 0);

        screen.radioGroup.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please confirm if registered email id is correct: ravi@example.com", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips past both it and the confirm
        // dialog until the result alert is the latest.
        LegacyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bill for November is sent to your registered email", shadowOf(sent).getMessage().toString());
        // The server records each email as the account id, a colon, and the bill title.
        assertTrue(ProspectEndpoints.emails().contains("A300099: Bill for November"));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LegacyTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
