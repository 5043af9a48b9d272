/*
 * Tests the support path from the new-request tab of CustomerSupportActivity to
 * ComplaintSubCategoriesActivity, and what tapping a sub-issue leads to. Setup starts the backend,
 * signs the customer in and clears the stub's ticket and service-status tables and the static
 * RegisteredRequestsFragment.requests list. It then syncs master data, because every test relies
 * on these shared statics starting empty. The static helpers open a category, lay out the issue
 * list and wait for a dialog; ConnectivityComplaintTest reuses them. The cases cover an open
 * ticket for the issue, a down line, a healthy line, a usage query and a bill by e-mail.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webviews.DataUsageWebView;
import com.beltavex.stubs.SupportEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComplaintSubCategoriesTest {
    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
        asha.firstName = "asha";
        SupportEndpoints.TICKETS.clear();
        SupportEndpoints.SERVICE_STATUS.clear();
        // The static list survives from test to test in the same JVM. Resetting it keeps checks
        // such as size() == 1 from counting earlier tickets.
        RegisteredRequestsFragment.requests = new ArrayList<>();
        SupportTestSupport.syncMasterData();
    }

    static ComplaintSubCategoriesActivity openInternetIssues(UserDetails asha) throws Exception {
        return openIssues(asha, 0, "Internet");
    }

    /** From the support home's new-request tab: the category, then the sub-issue screen with its list laid out. */
    static ComplaintSubCategoriesActivity openIssues(UserDetails asha, int row, String category) throws Exception {
        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class,
                new Intent().putExtra("UserDetails", asha)).setup().get();
        // The category list is the root view of the NewRequestFragment, so its direct children are
        // the category rows.
        ViewGroup categories = (ViewGroup) support.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewRequestFragment).findFirst().get().getView();
        // The row text is checked first, so a reordered category list fails here instead of
        // opening the wrong screen.
        assertEquals(category, ((TextView) categories.getChildAt(row)).getText().toString());
        categories.getChildAt(row).performClick();
        Intent complaint = nextActivity(support);
        // The sub-issue screen is built from the intent the support activity asked to start, since
        // Robolectric does not launch it.
        ComplaintSubCategoriesActivity screen = Robolectric.buildActivity(ComplaintSubCategoriesActivity.class, complaint)
                .setup().get();
        // taps within a second of the last are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    static void tapIssue(ComplaintSubCategoriesActivity screen, int position, String name) {
        RecyclerView list = screen.findViewById(R.id.ComplaintSubCategory_ReclerView);
        // A RecyclerView creates no item views until it is measured and laid out. A 1080 × 1920
        // pass makes the first rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(name,
                ((TextView) list.getChildAt(position).findViewById(R.id.newcomplaint_item_textcategory)).getText().toString());
        list.getChildAt(position).performClick();
    }

    static void tapFirstIssue(ComplaintSubCategoriesActivity screen) {
        tapIssue(screen, 0, "Not able to use the internet");
    }

    /** Waits for a shown dialog whose view textId shows the text. */
    static Dialog waitForDialog(int textId, String text) throws Exception {
        Dialog[] shown = new Dialog[1];
        // The assignment inside the lambda keeps the matching dialog. Searching every shown
        // dialog, not just the latest, finds the right one when several have been shown.
        waitUntil("a dialog with " + text, () -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> {
            TextView message = d.findViewById(textId);
            // Dialogs without a view of that id are skipped instead of failing the check.
            return d.isShowing() && message != null && message.getText().toString().contains(text);
        }).findFirst().orElse(null)) != null);
        return shown[0];
    }

    @Test
    public void anOpenTicketForTheIssueIsShownInsteadOfANewRequest() throws Exception {
        // the registered-requests tab loads asha's open tickets
        Map<String, String> open = new HashMap<>();
        open.put("account", "asha1001");
        open.put("code", "IWC01");
        open.put("title", "");
        // SR4242 is stored under the account and the issue code IWC01, the code the first
        // sub-issue carries, as the troubleshooting test shows.
        SupportEndpoints.TICKETS.put("SR4242", open);
        ComplaintSubCategoriesActivity screen = openInternetIssues(asha);
        // Tapping before the tickets have loaded would miss the open ticket, so the test waits
        // until the list holds it.
        waitUntil("the registered tickets", () -> RegisteredRequestsFragment.requests.size() == 1);
        tapFirstIssue(screen);
        waitForDialog(android.R.id.message, "SR4242");
        // With the ticket dialog shown and 500 ms more run, no screen has been started. The dialog
        // takes the place of a new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noOpenTicketAndTheLineDownLeadsToTroubleshooting() throws Exception {
        // Gives account 1001 the status CUPU, which this test takes as the line being down. No
        // ticket exists, so the tap should lead to troubleshooting.
        SupportEndpoints.SERVICE_STATUS.put("1001", "CUPU");
        ComplaintSubCategoriesActivity screen = openInternetIssues(asha);
        tapFirstIssue(screen);
        Intent next = nextActivity(screen);
        assertEquals(TroubleshootActivtiy.class.getName(), next.getComponent().getClassName());
        assertEquals("notabletouseinternet", next.getStringExtra("From"));
        // The name arrives capitalised even though setUp set firstName in lower case.
        assertEquals("Asha", next.getStringExtra("UserName"));
        assertEquals("IWC01", ((TicketDO) next.getSerializableExtra("ServiceIssue")).code);
    }

    @Test
    public void onAHealthyLineTheRequestIsRegisteredOnSubmit() throws Exception {
        ComplaintSubCategoriesActivity screen = openInternetIssues(asha);
        tapFirstIssue(screen);
        AlertDialog confirm = (AlertDialog) waitForDialog(android.R.id.message, "Shall we register your request?");
        ((EditText) confirm.findViewById(android.R.id.edit)).setText("Since this morning");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextActivity(screen);
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        String number = next.getStringExtra("TicketNumber");
        // The text typed into the dialog's edit field is what the stub stored as the ticket's
        // description.
        assertEquals("Since this morning", SupportEndpoints.TICKETS.get(number).get("description"));
        // filed under the issue: asked again, the open ticket is found instead of a second request
        ComplaintSubCategoriesActivity again = openInternetIssues(asha);
        // Reopening the screen reloads the registered tickets, and the new ticket must be among
        // them before the tap.
        waitUntil("the registered ticket", () -> RegisteredRequestsFragment.requests.size() == 1);
        tapFirstIssue(again);
        waitForDialog(android.R.id.message, "Ticket number: " + number);
    }

    @Test
    public void aUsageQueryLeadsToTheDayWiseUsagePage() throws Exception {
        // Row 2 of the category list is the plan and data usage category.
        ComplaintSubCategoriesActivity screen = openIssues(asha, 2, "Plan and data usage");
        tapIssue(screen, 0, "How much data have I used?");
        AlertDialog usage = (AlertDialog) waitForDialog(android.R.id.message, "you are entitled to");
        usage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DataUsageWebView.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    @Test
    public void aBillByEMailGoesToTheAddressOnFile() throws Exception {
        ComplaintSubCategoriesActivity screen = openIssues(asha, 1, "Bills and payments");
        // The e-mail bill option is the second row, position 1, of the bills category.
        tapIssue(screen, 1, "E-mail me my bill");
        waitForDialog(R.id.sendMailMsg, "Your bill has been sent to");
    }
}
