/*
 * Walks a connection purchase across activities under Robolectric. BuyNowActivity takes the
 * enquiry, BuyDeviceActivity and BuySwitchActivity handle the device and switch, CartActivity
 * starts the payment, and ConfirmDetails saves the details once a signature is drawn. Setup starts
 * the backend with LegacyTestSupport and syncs its master data. Robolectric does not chain the
 * screens: each test captures the next started intent with waitForNext or nextScreen and builds
 * the following activity from it. What the server stored for the prospect is read through
 * ProspectEndpoints, whose entries are named field1, field6 and so on.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Location;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.ProspectEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buying a connection: the enquiry form, the device and switch choice, the confirmed details with the signature. */
@RunWith(RobolectricTestRunner.class)
public class BuyConnectionTest {

    /**
     * Lets a test compare the number of requests the server received before and after a step.
     */
    private BackendStub backend;

    @Before
    public void syncTheDevices() throws Exception {
        backend = LegacyTestSupport.startBackend();
        LegacyTestSupport.syncMasterData(backend);
    }

    @Test
    public void enquiryGoesOnThroughDeviceAndSwitchToDocuments() throws Exception {
        // The mobile number comes from the loginCredentials preferences, not from the form, and
        // ConfirmDetails later shows this value.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("SelectedMobileNum", "9876541111").commit();
        Plan plan = new Plan();
        plan.planName = "Fiber 200";
        plan.planCode = "FB200";
        plan.planId = "FB200-1";
        plan.planValue = "999";
        Location location = new Location();
        location.address = "12 MG Road";
        CityInfo city = new CityInfo();
        city.cityId = 1;
        BuyNowActivity buyNow = Robolectric.buildActivity(BuyNowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyNowActivity.class)
                        .putExtra("SelectedPlan", plan).putExtra("SelectedLocation", location)
                        .putExtra("Postal", "560001").putExtra("CityName", city)).setup().get();
        ((EditText) buyNow.findViewById(R.id.firstName)).setText("Asha");
        ((EditText) buyNow.findViewById(R.id.lastName)).setText("Rao");
        ((EditText) buyNow.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) buyNow.findViewById(R.id.building)).setText("Lake View");
        // Next leads to an alert, and only its positive button moves on. The device intent is then
        // awaited rather than read at once.
        buyNow.findViewById(R.id.nextButton).performClick();
        LegacyTestSupport.waitFor(() -> alert() != null);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toDevice = waitForNext(buyNow);
        assertEquals(BuyDeviceActivity.class.getName(), toDevice.getComponent().getClassName());

        // Bengaluru sells devices: the first one is shown; skipping it goes on to the switch.
        BuyDeviceActivity device = Robolectric.buildActivity(BuyDeviceActivity.class, toDevice).setup().get();
        assertTrue(text(device, R.id.htmlText).startsWith("Dual-band Wi-Fi router"));
        device.findViewById(R.id.skipButton).performClick();
        // Skip's intent is read with nextScreen straight away, with no wait, so the switch screen
        // is expected to start right after the click.
        Intent toSwitch = LegacyTestSupport.nextScreen(device);
        assertEquals(BuySwitchActivity.class.getName(), toSwitch.getComponent().getClassName());

        BuySwitchActivity buySwitch = Robolectric.buildActivity(BuySwitchActivity.class, toSwitch).setup().get();
        buySwitch.findViewById(R.id.buyButton).performClick();
        Intent toDetails = waitForNext(buySwitch);
        assertEquals(ConfirmDetails.class.getName(), toDetails.getComponent().getClassName());
        // The prospect id travels inside the serialized ProspectDetails extra. field11 is 2 after
        // skipping the device and buying the switch, against 1 when the device is bought in the
        // next test.
        ProspectDetails prospect = (ProspectDetails) toDetails.getSerializableExtra("ProspectDetails");
        JSONObject saved = ProspectEndpoints.prospect(prospect.prospectId);
        assertEquals("2", saved.getString("field11"));

        // The details come filled from the enquiry; the customer adds the date of birth and signs.
        ConfirmDetails details = Robolectric.buildActivity(ConfirmDetails.class, toDetails).setup().get();
        assertEquals("Asha", text(details, R.id.first));
        assertEquals("9876541111", text(details, R.id.mobile));
        ((EditText) details.findViewById(R.id.dob)).setText("14-5-1990");
        sign(details);
        details.findViewById(R.id.nextButton).performClick();
        Intent toDocuments = waitForNext(details);

        assertEquals("com.beltavex.mobile.apps.prospect.AddDocuments", toDocuments.getComponent().getClassName());
        assertEquals("Asha", saved.getString("field1"));
        assertEquals("14-5-1990", saved.getString("field6"));
        // Only that field7 is non-empty after the signed save is checked, not what it holds.
        assertFalse(saved.getString("field7").isEmpty());
    }

    @Test
    public void buyingTheDeviceSendsOptionOneAndAsksForTheDetails() throws Exception {
        BuyDeviceActivity device = Robolectric.buildActivity(BuyDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyDeviceActivity.class)
                        .putExtra("Prospect", prospect("Ravi")).putExtra("FxChoke", false)).setup().get();
        device.findViewById(R.id.buyButton).performClick();
        Intent next = waitForNext(device);

        assertEquals(ConfirmDetails.class.getName(), next.getComponent().getClassName());
        ProspectDetails sent = (ProspectDetails) next.getSerializableExtra("ProspectDetails");
        assertEquals(1, sent.deviceOption);
        assertEquals("1", ProspectEndpoints.prospect(sent.prospectId).getString("field11"));
    }

    @Test
    public void feasibleProspectOrdersTheSwitchInTheCart() throws Exception {
        String id = ProspectEndpoints.newProspect("9876543333", "Kiran", "BLR");
        ProspectEndpoints.prospect(id).put("cityId", 1).put("prospectNumber", id);   // as a registered enquiry has them
        // The feasibility notice: the dashboard opens the device step in the choke mode; skip, buy the switch.
        NewUserDashBoard dashboard = Robolectric.buildActivity(NewUserDashBoard.class,
                new Intent(RuntimeEnvironment.getApplication(), NewUserDashBoard.class).putExtra("TagNewFrom", true)
                        .putExtra("NotificationType", 17).putExtra("Prospect", id).putExtra("Feasibility", "1")).setup().get();
        BuyDeviceActivity device = Robolectric.buildActivity(BuyDeviceActivity.class, waitForNext(dashboard)).setup().get();
        device.findViewById(R.id.skipButton).performClick();
        BuySwitchActivity buySwitch = Robolectric.buildActivity(BuySwitchActivity.class,
                LegacyTestSupport.nextScreen(device)).setup().get();
        buySwitch.findViewById(R.id.buyButton).performClick();

        // The cart lists the device; Place Order starts the switch's payment (Bengaluru's option two) and opens its page.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, waitForNext(buySwitch)).setup().get();
        assertTrue(shadowOf(cart.getWindow().getDecorView()).innerText().contains("Dual-band Wi-Fi router"));
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        Intent payment = waitForNext(cart);
        assertEquals(SecurePaymentScreen.class.getName(), payment.getComponent().getClassName());
        // The amount arrives as the string form of a double, and Account_Number is the mobile
        // number the prospect was created with.
        assertEquals("1500.0", payment.getStringExtra("Amount"));
        assertEquals("9876543333", payment.getStringExtra("Account_Number"));
    }

    @Test
    public void detailsMoveOnOnlyWhenSignedAndSaved() throws Exception {
        ProspectDetails unknown = prospect("Meera");
        // An id the server does not know, so a signed save gets the server's error answer.
        unknown.prospectId = "no-such-enquiry";
        ConfirmDetails details = Robolectric.buildActivity(ConfirmDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmDetails.class)
                        .putExtra("ProspectDetails", unknown)).setup().get();
        ((EditText) details.findViewById(R.id.dob)).setText("2-0-1985");

        // Without a signature nothing is sent.
        int requests = backend.requests().size();
        details.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter signature.", shadowOf(alert()).getMessage().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the click dismisses the alert through the looper
        assertEquals(requests, backend.requests().size());

        // Signed, but the server answers with its error flag: the message shows and the screen stays.
        sign(details);
        details.findViewById(R.id.nextButton).performClick();
        LegacyTestSupport.waitFor(() -> alert() != null);
        assertEquals("No such enquiry", shadowOf(alert()).getMessage().toString());
        assertNull(LegacyTestSupport.nextScreen(details));
    }

    @Test
    public void theEditedMobileAndThePickedBirthDateAreSaved() throws Exception {
        ProspectDetails prospect = prospect("Nisha");
        ConfirmDetails details = Robolectric.buildActivity(ConfirmDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmDetails.class)
                        .putExtra("ProspectDetails", prospect)).setup().get();
        ((EditText) details.findViewById(R.id.mobile)).setText("9876549999");
        // Clicking the date field opens a DatePickerDialog. updateDate takes a zero-based month,
        // so 4 is May, and the field shows the one-based month as 14-5-1990.
        details.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 14);   // 14 May 1990
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14-5-1990", text(details, R.id.dob));
        sign(details);
        details.findViewById(R.id.nextButton).performClick();
        waitForNext(details);

        JSONObject saved = ProspectEndpoints.prospect(prospect.prospectId);
        assertEquals("14-5-1990", saved.getString("field6"));
        // field13 holds the mobile as edited on this screen, not the 9876542222 the prospect was
        // created with.
        assertEquals("9876549999", saved.getString("field13"));
    }

    /**
     * Creates the prospect on the server first, so saves against its id succeed, and mirrors its
     * name and mobile in the local details.
     */
    private static ProspectDetails prospect(String name) throws Exception {
        ProspectDetails prospect = new ProspectDetails();
        prospect.prospectId = ProspectEndpoints.newProspect("9876542222", name, "BLR");
        prospect.firstName = name;
        prospect.lastName = "Iyer";
        prospect.mobileNumber = "9876542222";
        prospect.cityId = 1;
        return prospect;
    }

    /**
     * Draws one stroke on the signature view, the first child of llSignatureView. It goes down at
     * (10,10), moves to (80,40) and lifts at (120,60), with all events sharing the down time t. As
     * the tests show, this single stroke is enough for ConfirmDetails to accept the signature.
     */
    public static void sign(ConfirmDetails details) {
        ViewGroup pad = details.findViewById(R.id.llSignatureView);
        long t = SystemClock.uptimeMillis();
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    /**
     * Polls nextScreen through LegacyTestSupport.waitFor and keeps the found intent in a
     * one-element array, because the lambda cannot assign a local. assertNotNull fails the test if
     * the wait ends without one.
     */
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        LegacyTestSupport.waitFor(() -> (next[0] = LegacyTestSupport.nextScreen(screen)) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** The alert in front (not the progress dialog), or null. */
    private static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded explicitly. A dismissed alert also
        // counts as none, which lets a wait detect the next alert.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
