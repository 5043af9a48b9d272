/*
 * Drives the plan purchase form under Robolectric. Setup starts the backend, stores a selected
 * mobile number in the loginCredentials preferences and opens BuyNowActivity with a plan,
 * location, postal code and city in its intent. One test fills every required field, taps next and
 * waits for the first alert that is not a progress dialog. It then checks that the returned
 * enquiry number leads to a prospect stored with the plan's code. The other test leaves fields
 * empty and checks that the validation message names them and that no request reaches the backend.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Location;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyNowTest {

    private BackendStub backend;
    private BuyNowActivity screen;

    @Before
    public void openTheForm() throws Exception {
        backend = LegacyTestSupport.startBackend();
        // Written before the activity is built, so the value is already there when its lifecycle
        // runs. commit, unlike apply, writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("SelectedMobileNum", "9876540000").commit();
        Plan plan = new Plan();
        plan.planName = "Fiber 200";
        plan.planCode = "FB200";
        plan.planId = "FB200-1";
        plan.planValue = "999";
        Location location = new Location();
        location.address = "12 MG Road";
        CityInfo city = new CityInfo();
        city.cityId = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowActivity.class)
                .putExtra("SelectedPlan", plan).putExtra("SelectedLocation", location)
                .putExtra("Postal", "560001").putExtra("CityName", city);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when the tests look them up.
        screen = Robolectric.buildActivity(BuyNowActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void completeFormRegistersTheEnquiry() throws Exception {
        assertEquals("Fiber 200", ((EditText) screen.findViewById(R.id.choosePlan)).getText().toString());
        type(R.id.firstName, "Asha");
        type(R.id.lastName, "Rao");
        type(R.id.email, "asha@example.com");
        type(R.id.building, "Lake View");
        screen.findViewById(R.id.nextButton).performClick();
        // The tap may first show a ProgressDialog while the request runs. Waiting only for a
        // non-null latest dialog would stop there, so progress dialogs are skipped.
        LegacyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog registered = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(registered).getMessage().toString();
        assertTrue(message, message.matches("Your enquiry E\\d+ is Registered\\."));
        // Removing every non-digit from a message such as "Your enquiry E42 is Registered." leaves
        // "42", the id used to look up the stored prospect.
        assertEquals("FB200", com.beltavex.stubs.ProspectEndpoints.prospect(message.replaceAll("\\D", ""))
                .getString("planCode"));
    }

    @Test
    public void incompleteFormNamesTheMissingFields() {
        int requestsBefore = backend.requests().size();
        type(R.id.firstName, "Asha");
        screen.findViewById(R.id.nextButton).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter last name, Email, building name.", shadowOf(alert).getMessage().toString());
        // An unchanged request count shows that validation stops the submission before any backend
        // call.
        assertEquals(requestsBefore, backend.requests().size());
    }
}
