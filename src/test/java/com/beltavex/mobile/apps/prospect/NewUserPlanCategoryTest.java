/*
 * Walks a new customer from a usage category through booking a plan on their enquiry, buying a
 * router and paying. The open helper builds UsageCategoryActivity for the BLR city and the
 * prospect, and picks the second low-usage plan. It then builds NewUserPlanCategoryActivity from
 * the resulting intent and lays out the plan list so its rows exist as children. The tests check
 * three things: that btnNext stores the chosen plan on the stubbed prospect and moves to
 * BuyAccessories, that the accessories and cart screens lead to a payment whose posted order marks
 * the enquiry paid, and that an enquiry id the server rejects shows its message and opens nothing.
 * Each test sets prospect.prospectId before calling open, because the prospect is put into the
 * intent there.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.view.activity.BuyAccessories;
import com.beltavex.stubs.PaymentEndpoints;
import com.beltavex.stubs.ProspectEndpoints;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plans of the category a new customer picked, booked on their enquiry. */
@RunWith(RobolectricTestRunner.class)
public class NewUserPlanCategoryTest {

    /**
     * Shared by open and the tests. Setup fills the first name and mobile, and each test supplies
     * prospectId before open serialises the object into the intent.
     */
    private ProspectDetails prospect;

    @Before
    public void syncPlans() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());
        prospect = new ProspectDetails();
        prospect.firstName = "Kiran";
        prospect.mobileNumber = "9876511111";
    }

    /** Opened from the usage categories, with the second plan of low usage picked there. */
    private NewUserPlanCategoryActivity open() throws Exception {
        // The CityInfo that CityLocator returns for BLR decides which plans load, and From marks
        // the new-user dashboard path.
        Intent usage = new Intent(RuntimeEnvironment.getApplication(), UsageCategoryActivity.class)
                .putExtra("CityName", new CityLocator().locate("BLR")).putExtra("ProspectDetails", prospect)
                .putExtra("From", "NEW USER DASHBOARD");
        UsageCategoryActivity categories = Robolectric.buildActivity(UsageCategoryActivity.class, usage).setup().get();
        ViewGroup low = categories.findViewById(R.id.low_usage_subcontainer);
        // Low-usage rows appear only after the plans load, so the test waits for children before
        // clicking the second row's category.
        LegacyTestSupport.waitFor(() -> low.getChildCount() > 0);
        low.getChildAt(1).findViewById(R.id.category).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is fetched once and passed
        // straight to the next activity.
        Intent intent = shadowOf(categories).getNextStartedActivity();
        NewUserPlanCategoryActivity screen = Robolectric.buildActivity(NewUserPlanCategoryActivity.class, intent)
                .setup().visible().get();
        ListView list = screen.findViewById(R.id.packages);
        LegacyTestSupport.waitFor(() -> list.getAdapter() != null);
        // An unspecified height with a 4000-pixel frame makes the ListView create views for every
        // row, so getChildAt works in the tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 320, 4000);
        return screen;
    }

    @Test
    public void chosenPlanIsBookedOnTheEnquiryAndGoesOnToAccessories() throws Exception {
        prospect.prospectId = ProspectEndpoints.newProspect(prospect.mobileNumber, "Kiran", "BLR");
        NewUserPlanCategoryActivity screen = open();
        ListView list = screen.findViewById(R.id.packages);

        // The first suggestion stays on top, the rest follow in reverse order.
        assertEquals(3, list.getAdapter().getCount());
        // With three plans, the first stays in row 0 and the remaining two are reversed into rows
        // 1 and 2.
        assertEquals("Fiber 300 unlimited", ((TextView) list.getChildAt(1).findViewById(R.id.description)).getText().toString());
        // Clicking row 2 selects the plan that the stub later stores as FB200, Fiber 200.
        list.getChildAt(2).performClick();
        screen.findViewById(R.id.btnNext).performClick();

        // The test waits for the next screen to start before reading the stub, and relies on the
        // plan having been stored by then.
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        JSONObject stored = ProspectEndpoints.prospect(prospect.prospectId);
        assertEquals("FB200", stored.getString("planCode"));
        assertEquals("Fiber 200", stored.getString("planName"));
        assertEquals("9876511111", stored.getString("mobile"));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.view.activity.BuyAccessories", next.getComponent().getClassName());
        assertEquals("FB200", ((Plan) next.getSerializableExtra("SelectedPlan")).planCode);
        assertEquals("FB200", ((ProspectDetails) next.getSerializableExtra("ProspectDetails")).planCode);
        // The intent to accessories carries From as DATEPICKER, not the value this screen was
        // opened with.
        assertEquals("DATEPICKER", next.getStringExtra("From"));

        // The routers offered with the plan; the customer buys one, which goes on the enquiry.
        Intent toCart = buyRouter(next);
        assertEquals(CartActivity.class.getName(), toCart.getComponent().getClassName());
        stored = ProspectEndpoints.prospect(prospect.prospectId);
        assertEquals("12", stored.getString("accessoryId"));
        assertEquals("9876511111", stored.getString("mobileNumber"));
        // optString returns an empty string for an absent key, so this passes whether pincode is
        // missing or stored empty.
        assertEquals("", stored.optString("pincode"));
    }

    @Test
    public void cartOfTheEnquiryStartsItsPayment() throws Exception {
        prospect.prospectId = ProspectEndpoints.newProspect(prospect.mobileNumber, "Kiran", "BLR");
        NewUserPlanCategoryActivity screen = open();
        ListView list = screen.findViewById(R.id.packages);
        list.getChildAt(2).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // Repeats the booking steps of the test above, then opens the cart that the router
        // purchase starts.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                buyRouter(shadowOf(screen).getNextStartedActivity())).setup().get();
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.SecurePaymentScreen", payment.getComponent().getClassName());
        // The mobile number is passed to the payment screen as the account number.
        assertEquals("9876511111", payment.getStringExtra("Account_Number"));

        // The payment page posts the order to the gateway, which takes the payment: the enquiry is paid.
        PaymentEndpoints.approveNextPayment();
        // The test posts the Data extra to the URL extra itself, doing what the payment page would
        // do. setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection gateway = (HttpURLConnection) new URL(payment.getStringExtra("URL")).openConnection();
        gateway.setDoOutput(true);
        try (OutputStream out = gateway.getOutputStream()) {
            out.write(payment.getStringExtra("Data").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply followed by status success on the stubbed prospect shows that the gateway's
        // approval reached the enquiry.
        assertEquals(200, gateway.getResponseCode());
        assertEquals("success", ProspectEndpoints.prospect(prospect.prospectId).getString("status"));
    }

    /** The accessories screen as the plan screen opened it: the dual-band router is bought; the cart it opens. */
    private static Intent buyRouter(Intent toAccessories) throws Exception {
        // Builds BuyAccessories from the intent the plan screen fired, so it sees the same plan
        // and prospect extras.
        BuyAccessories accessories = Robolectric.buildActivity(BuyAccessories.class, toAccessories).setup().get();
        RecyclerView routers = accessories.findViewById(R.id.rv_accessories);
        // Waits until both routers are in the adapter, then gives the RecyclerView a fixed 1080 by
        // 1920 frame so that both rows are bound before row 1's button is tapped.
        LegacyTestSupport.waitFor(() -> routers.getAdapter() != null && routers.getAdapter().getItemCount() == 2);
        routers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        routers.layout(0, 0, 1080, 1920);
        routers.getChildAt(1).findViewById(R.id.btn_proceed_rv_accessories).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(accessories).peekNextStartedActivity() != null);
        // Returns the intent the purchase started; the callers expect it to point at CartActivity.
        return shadowOf(accessories).getNextStartedActivity();
    }

    @Test
    public void enquiryTheServerDoesNotKnowStaysWithItsMessage() throws Exception {
        // The stub does not know this id, so booking fails and the screen must stay where it is.
        prospect.prospectId = "no-such-enquiry";
        NewUserPlanCategoryActivity screen = open();
        screen.findViewById(R.id.btnNext).performClick();

        // the progress dialog shows first; wait for the one with the server's message
        LegacyTestSupport.waitFor(() -> {
            Dialog shown = ShadowAlertDialog.getLatestDialog();
            TextView message = shown == null ? null : shown.findViewById(android.R.id.message);
            // message is null for a dialog with no standard message view, so both null and empty
            // text keep the loop waiting.
            return message != null && message.getText().length() > 0;
        });
        Dialog alert = ShadowAlertDialog.getLatestDialog();
        assertEquals("No such enquiry", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A null next activity shows that the failure did not move the customer on.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
