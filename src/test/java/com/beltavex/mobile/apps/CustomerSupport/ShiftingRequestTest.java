/*
 * Walks the shifting request for issue RMC01 across ShiftingRequestActivity,
 * ShiftingCurrentCityActivity and ShiftingAddressActivity, checking the validation messages and
 * the exact description stored with the ticket. setUp gives the UserDetails a city, syncs master
 * data, and then replaces the cities table with two entries, so the city picker shows exactly two
 * rows. Each screen is built from the intent the previous one started. On the last screen, the
 * remark dialog registers the ticket, which submit reads back from SupportEndpoints.TICKETS by the
 * number that ShowGeneratedTicket receives.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.plans.MasterData;
import com.beltavex.stubs.SupportEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShiftingRequestTest {
    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
        // This city is what the within-city path writes into the description ("City: Bangalore").
        // The other-city picker lists it as "Others".
        asha.city = "Bangalore";
        SupportEndpoints.TICKETS.clear();
        SupportTestSupport.syncMasterData();
        // This runs after syncMasterData so the sync cannot replace the table. The two rows become
        // list positions 0 and 1, which the other-city test lays out and taps.
        MasterData.putTable("cities", new JSONArray()
                .put(new JSONObject().put("cityId", 1).put("name", "BANGALORE"))
                .put(new JSONObject().put("cityId", 2).put("name", "PUNE")));
        Robolectric.buildActivity(CustomerSupportActivity.class, new Intent().putExtra("UserDetails", asha)).setup();
    }

    /** Opens the request as the complaint flow does for a shifting issue (RMC01). */
    private ShiftingRequestActivity openRequest() {
        // The whole TicketDO is passed, and its primary category and nature codes are also passed
        // as separate extras.
        TicketDO issue = new CategoryProvider().getTicketsByCode("RMC01").get(0);
        Intent intent = new Intent().putExtra("UserDetails", asha).putExtra("selectedTicketDO", issue)
                .putExtra("selectedService", "RMC01").putExtra("catCode", issue.primaryCatCode)
                .putExtra("natureCode", issue.primaryNature);
        return Robolectric.buildActivity(ShiftingRequestActivity.class, intent).setup().get();
    }

    /**
     * Checks the target class before building, so a wrong navigation fails here with a class-name
     * mismatch instead of later on a cast or a missing view.
     */
    private static <A extends Activity> A open(Class<A> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String latestMessage() {
        // Idled first so that a dialog shown by work queued after the click is showing before its
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the last step's dialog with the remark and returns the registered ticket. */
    private static Map<String, String> submit(Activity screen, String remark) throws Exception {
        // The remark goes into the latest dialog's edit field before confirming. The screen must
        // already be finishing once ShowGeneratedTicket has started, and the ticket is fetched by
        // the number that intent carries.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(remark);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextActivity(screen);
        assertEquals(ShowGeneratedTicket.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return SupportEndpoints.TICKETS.get(next.getStringExtra("TicketNumber"));
    }

    @Test
    public void shiftingWithinTheCityCollectsTheNewAddressAndRegistersATicket() throws Exception {
        ShiftingRequestActivity request = openRequest();
        ((RadioButton) request.findViewById(R.id.radioButtonYes)).setChecked(true);
        request.findViewById(R.id.btnProceedNew).performClick();
        ShiftingCurrentCityActivity city = open(ShiftingCurrentCityActivity.class, nextActivity(request));

        ((RadioButton) city.findViewById(R.id.radioButtonYes)).setChecked(true);
        ((RadioButton) city.findViewById(R.id.radioButtonDone)).setChecked(true);
        // The two choices made on this screen appear in the description as "Moving Status: Already
        // moved" and "New Address Available: YES".
        city.findViewById(R.id.btnProceedNew).performClick();
        ShiftingAddressActivity address = open(ShiftingAddressActivity.class, nextActivity(city));

        ((EditText) address.findViewById(R.id.houseNoValue)).setText("12");
        ((EditText) address.findViewById(R.id.localityValue)).setText("Indiranagar");
        ((EditText) address.findViewById(R.id.cityValue)).setText("100 Feet Road");
        ((EditText) address.findViewById(R.id.pincodeValue)).setText("5600");
        // A four-digit pincode is refused: a dialog mentions mandatory fields and the pincode
        // field gets an error.
        address.findViewById(R.id.btnProceedNew).performClick();
        assertTrue(latestMessage().contains("mandatory"));
        assertTrue(((EditText) address.findViewById(R.id.pincodeValue)).getError() != null);

        ((EditText) address.findViewById(R.id.pincodeValue)).setText("560038");
        // With six digits the step passes; the looper is idled so the remark dialog is showing
        // before submit reads it.
        address.findViewById(R.id.btnProceedNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> ticket = submit(address, "CIR-778");
        assertEquals("asha1001", ticket.get("account"));
        assertEquals("SHIFT01", ticket.get("code"));
        // In the expected text, the locality field appears as Area Name and the cityValue field's
        // text as Street Name. Building Name and Landmark stay empty because those fields are
        // never filled, and the remark is appended last after a comma.
        assertEquals("Relocating within Current City: YES, City: Bangalore, Moving Status: Already moved, "
                + "New Address Available: YES, Shifting Address: [ Pincode: 560038, Area Name: Indiranagar, "
                + "Street Name: 100 Feet Road, Building Name: , House No.: 12, Landmark:  ], CIR-778", ticket.get("description"));
    }

    @Test
    public void shiftingToAnotherCityNeedsAChoiceAndACityFromTheList() throws Exception {
        ShiftingRequestActivity request = openRequest();
        // With no radio choice, proceeding shows the choice message. After choosing No, proceeding
        // without a city shows the city message.
        request.findViewById(R.id.btnProceedNew).performClick();
        assertTrue(latestMessage().contains("Please Select One Choice"));

        ((RadioButton) request.findViewById(R.id.radioButtonNo)).setChecked(true);
        request.findViewById(R.id.btnProceedNew).performClick();
        assertTrue(latestMessage().contains("Please Select a City"));

        request.findViewById(R.id.relocationCityValue).performClick();
        // The city list opens in a CustomView dialog once it has loaded, so the test polls for it
        // instead of reading the latest dialog at once.
        waitUntil("the city list", () -> ShadowDialog.getLatestDialog() instanceof com.beltavex.mobile.apps.custom.CustomView
                && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lvListMembers);
        // A RecyclerView has no child rows until it is measured and laid out; the fixed 600 by 800
        // size leaves room for both rows.
        cities.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 600, 800);
        // the customer's own city is offered as "Others", last
        assertEquals("Others", ((TextView) cities.getChildAt(1).findViewById(R.id.monthYear)).getText().toString());
        // Row 0 is the other city from the table. The field shows it in title case, although the
        // table stores it in capitals.
        cities.getChildAt(0).performClick();
        assertEquals("Pune", ((TextView) request.findViewById(R.id.relocationCityValue)).getText().toString());

        request.findViewById(R.id.btnProceedNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty remark adds nothing after the city. The other-city path never visits the
        // address screens, so the description has no address part.
        Map<String, String> ticket = submit(request, "");
        assertEquals("SHIFT01", ticket.get("code"));
        assertEquals("Relocating within Current City: NO, City: Pune", ticket.get("description"));
    }
}
