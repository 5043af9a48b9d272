/*
 * Tests the self-help steps of TroubleshootActivtiy and the ConsentActivity they can lead to.
 * Setup resets the backend and the ticket table, signs the customer in, syncs master data and
 * builds CustomerSupportActivity; the consent test later reads that activity's static
 * pagerAdapter. open() builds the troubleshoot screen directly with the IWC01 issue and a From
 * mode. When the steps help, the ticket filed must show on ShowGeneratedTicket and be found by a
 * later request for the same issue. When they fail, the consent screen needs a router make and
 * model before it files a ticket holding them and the typed description.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.models.TicketDO;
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
public class ConnectivityComplaintTest {
    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
        asha.name = "asha";
        asha.phoneNumber = "9876543210";
        SupportEndpoints.TICKETS.clear();
        SupportTestSupport.syncMasterData();
        // Built only for its side effect: the activity and its static pager adapter exist when the
        // consent test looks for the registered ticket.
        Robolectric.buildActivity(CustomerSupportActivity.class, new Intent().putExtra("UserDetails", asha)).setup();
    }

    /** Opens the self-help screen as the complaint flow does for the issue ("notabletouseinternet", "routerconfig"). */
    private TroubleshootActivtiy open(String from) {
        // Takes the first issue with code IWC01; that one object fills both the TicketDO and
        // ServiceIssue extras.
        TicketDO issue = new CategoryProvider().getTicketsByCode("IWC01").get(0);
        Intent intent = new Intent().putExtra("From", from).putExtra("UserName", "Asha").putExtra("UserDetails", asha)
                .putExtra("TicketDO", issue).putExtra("ServiceIssue", issue);
        return Robolectric.buildActivity(TroubleshootActivtiy.class, intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted, so the next assertion sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsThatHelpRegisterTheComplaintAndShowTheTicket() throws Exception {
        TroubleshootActivtiy screen = open("notabletouseinternet");
        click(screen, R.id.yes_notabletouseinternet);                  // near the router
        click(screen, R.id.submitButton_troubleshoot);
        // Answering the first step and submitting shows the resolution question and hides the
        // submit button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.issueresolvelayout_notableotuseinternet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.submitButton_troubleshoot).getVisibility());

        click(screen, R.id.radio_yes_notabletouseinternet);            // working again
        click(screen, R.id.submitButton_troubleshoot);
        Intent next = nextActivity(screen);
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        String number = next.getStringExtra("TicketNumber");
        // the legacy ticket screen reads what this newer screen hands it
        ShowGeneratedTicket shown = Robolectric.buildActivity(ShowGeneratedTicket.class, next).setup().get();
        assertTrue(((android.widget.TextView) shown.findViewById(R.id.complaintTxt)).getText().toString().contains(number));

        // raised again, the issue meets the open ticket instead of a second one
        ComplaintSubCategoriesActivity issues = ComplaintSubCategoriesTest.openInternetIssues(asha);
        // Waits for this exact ticket number, not for a count, because the list may hold other
        // tickets.
        waitUntil("the registered tickets", () -> RegisteredRequestsFragment.requests.stream()
                .anyMatch(t -> number.equals(t.ticketNumber)));
        ComplaintSubCategoriesTest.tapFirstIssue(issues);
        ComplaintSubCategoriesTest.waitForDialog(android.R.id.message, "Ticket number: " + number);
    }

    @Test
    public void stepsThatFailLeadToTheConsentScreenWhichRegistersTheRouterAndConsent() throws Exception {
        TroubleshootActivtiy screen = open("routerconfig");
        click(screen, R.id.radio_no_routerconfig);
        click(screen, R.id.submitButton_troubleshoot);
        Intent started = nextActivity(screen);
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());
        // The consent screen receives category code INT.
        assertEquals("INT", started.getStringExtra("cat_code"));

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, started).setup().get();
        click(consent, R.id.submit);                                   // no router yet: nothing sent
        // An empty table shows that the submit never reached the ticket endpoint.
        assertTrue(SupportEndpoints.TICKETS.isEmpty());

        click(consent, R.id.editText_routername);
        // The router lists are private ListPopupWindow fields, so items are picked through
        // reflection. Make item 0 gives Generic and model item 1 gives Single band N300.
        popup(consent, "routerNamePopup").performItemClick(0);
        assertEquals("Generic", ((EditText) consent.findViewById(R.id.editText_routername)).getText().toString());
        click(consent, R.id.editText_routermodel);
        popup(consent, "routerModelPopup").performItemClick(1);
        assertEquals("Single band N300", ((EditText) consent.findViewById(R.id.editText_routermodel)).getText().toString());
        ((CheckBox) consent.findViewById(R.id.checkbox_yes)).setChecked(true);   // asked only outside 8 AM - 8 PM
        click(consent, R.id.submit);

        // Submitting with a router chosen shows a dialog asking for a description, which is the
        // latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Lights blink red");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent shown = nextActivity(consent);
        assertEquals(ShowGeneratedTicket.class.getName(), shown.getComponent().getClassName());
        Map<String, String> ticket = SupportEndpoints.TICKETS.get(shown.getStringExtra("TicketNumber"));
        assertEquals("Generic", ticket.get("routerName"));
        assertEquals("Single band N300", ticket.get("routerModel"));
        // The description begins with the typed text and a comma, so more text follows it in the
        // stored value.
        assertTrue(ticket.get("description"), ticket.get("description").startsWith("Lights blink red, "));
        // the support screen's registered requests show the ticket
        waitUntil("the ticket in the registered requests", () -> {
            // The current fragment's view can be null before it is created, so the loop checks for
            // that and the wait tries again.
            ViewGroup registered = (ViewGroup) CustomerSupportActivity.pagerAdapter.getCurrentFragment().getView();
            for (int i = 0; registered != null && i < registered.getChildCount(); i++) {
                // A row counts as the ticket when its text begins with the ticket number.
                if (((TextView) registered.getChildAt(i)).getText().toString().startsWith(shown.getStringExtra("TicketNumber"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The screen's router make or model list (a private popup). */
    private static android.widget.ListPopupWindow popup(ConsentActivity screen, String field) throws Exception {
        // getDeclaredField needs the exact private field name; if the field in ConsentActivity is
        // renamed, this throws NoSuchFieldException.
        java.lang.reflect.Field f = ConsentActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (android.widget.ListPopupWindow) f.get(screen);
    }
}
