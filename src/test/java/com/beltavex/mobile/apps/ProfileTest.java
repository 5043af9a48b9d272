/*
 * Exercises the profile and change-password screens for a signed-in customer whose account is
 * fetched in setUp. The stub records requests and holds the account fields. A valid date of birth
 * from the platform date picker is saved to the stub account and shown, and then the field locks.
 * A date that makes the customer under eighteen brings up an alert and sends nothing. A password
 * change goes out only when both entries match, and the screen closes once the confirmation is
 * accepted.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        CoreTestSupport.fetchAccount("1001");
    }

    private ACTProfileActivity openProfile() {
        Intent intent = new Intent().putExtra("UserDetails", new com.beltavex.mobile.apps.models.UserDetails());
        return Robolectric.buildActivity(ACTProfileActivity.class, intent).setup().get();
    }

    private static String text(ACTProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pickDate(int year, int month, int day) {
        // Takes the latest dialog, which the click on the date field just opened, then sets the
        // date and confirms it. Idling the main looper runs the callback before the caller checks
        // the result.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheCustomerAndTakesTheDateOfBirth() throws Exception {
        ACTProfileActivity profile = openProfile();
        assertEquals("Asha Rao", text(profile, R.id.userName));
        assertEquals("9876543210", text(profile, R.id.mobileValue));
        assertEquals("asha1001@mail.example", text(profile, R.id.emailValue));
        assertEquals("Click here to add date of birth", text(profile, R.id.dobValue));

        profile.findViewById(R.id.dobValue).performClick();
        // Date picker months count from 0, so month 2 is March. The profile shows day/month/year,
        // so 5 March 1990 becomes "5/3/1990".
        pickDate(1990, 2, 5);
        CoreTestSupport.waitUntil("the saved date", () -> text(profile, R.id.dobValue).equals("5/3/1990"));
        assertEquals("5/3/1990", AppCoreEndpoints.account("asha1001").get("dateOfBirth"));
        // Once a date is saved the field is disabled, so the date of birth can be set only once
        // from this screen.
        assertFalse(profile.findViewById(R.id.dobValue).isEnabled());
    }

    @Test
    public void profileFromHomeShowsTheCurrentPlan() throws Exception {
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        TextView plan = home.findViewById(R.id.tv_home_plan);
        CoreTestSupport.waitUntil("the plan", () -> plan.getText().length() > 0);
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_profile));
        ACTProfileActivity profile = Robolectric.buildActivity(ACTProfileActivity.class, CoreTestSupport.nextActivity(home)).setup().get();
        assertEquals("Fiber 100", text(profile, R.id.planValue));
    }

    @Test
    public void dateOfBirthUnder18IsNotSent() throws Exception {
        ACTProfileActivity profile = openProfile();
        profile.findViewById(R.id.dobValue).performClick();
        // Picking 1 January 2015 (month 0) puts the customer under 18, so an alert must appear and
        // no update request may go out.
        pickDate(2015, 0, 1);
        CoreTestSupport.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(backend.requests().contains("/api/updateProfile"));
        assertEquals("", AppCoreEndpoints.account("asha1001").get("dateOfBirth"));
    }

    @Test
    public void changePasswordNeedsMatchingEntriesThenChangesIt() throws Exception {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.newPassword)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.confirmPassword)).setText("newpass2");
        // Mismatched entries are refused on the device: no change request may reach the stub after
        // this click.
        screen.findViewById(R.id.action).performClick();
        assertFalse(backend.requests().contains("/api/changePassword"));

        ((EditText) screen.findViewById(R.id.confirmPassword)).setText("newpass1");
        screen.findViewById(R.id.action).performClick();
        // All of these must hold at once before the button is clicked: the request was sent, a
        // confirmation alert with a positive button is up, the screen is still open and the stub
        // holds the new password.
        CoreTestSupport.waitUntil("the confirmation", () -> backend.requests().contains("/api/changePassword")
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && !screen.isFinishing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && "newpass1".equals(AppCoreEndpoints.account("asha1001").get("password")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
    }
}
