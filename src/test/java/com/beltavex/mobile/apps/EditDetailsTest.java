/*
 * Tests EditDetails as the editor of the stored email and mobile and as a bill sender, plus the
 * forgot-password path reached from adding an account, all through CoreTestSupport and
 * BackendStub. setUp keeps the backend so that requestsTo can count requests by path, stores a
 * login, and fetches account 1001 so the edit screen can prefill its value. Dialogs are matched by
 * the exact message of the latest AlertDialog. Results are handed back to the calling screen with
 * receiveResult.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.manageaccounts.ManageAccountActivity;
import com.beltavex.mobile.apps.manageaccounts.NewAccountLogin;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditDetailsTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        CoreTestSupport.fetchAccount("1001");
    }

    private static EditDetails openEdit(Intent intent) {
        return Robolectric.buildActivity(EditDetails.class, intent).setup().get();
    }

    /**
     * The explicit component makes the intent resolvable. SendMail starts as false, and a later
     * putExtra with the same key replaces it.
     */
    private static Intent edit(String field) {
        return new Intent(RuntimeEnvironment.getApplication(), EditDetails.class).putExtra("Edit", field)
                .putExtra("SendMail", false);
    }

    private static void save(EditDetails screen, String value) {
        ((EditText) screen.findViewById(R.id.editDetailsValue)).setText(value);
        screen.findViewById(R.id.editDetailsSave).performClick();
    }

    /**
     * Returns null unless the newest dialog is an AlertDialog whose message matches exactly. This
     * makes it usable as a polling condition that keeps waiting past other dialogs.
     */
    private static AlertDialog alertSaying(String message) {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
            return null;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(android.R.id.message);
        return text != null && text.getText().toString().equals(message) ? dialog : null;
    }

    /**
     * Counts recorded requests whose path equals the given one exactly.
     */
    private long requestsTo(String path) {
        return backend.requests().stream().filter(path::equals).count();
    }

    @Test
    public void profileEmailIsChangedAndTheProfileShowsIt() throws Exception {
        // The profile starts with an empty UserDetails; the email it shows at the end comes only
        // from the returned result.
        ACTProfileActivity profile = Robolectric.buildActivity(ACTProfileActivity.class,
                new Intent().putExtra("UserDetails", new UserDetails())).setup().get();
        profile.findViewById(R.id.emailValue).performClick();
        // The profile starts EditDetails for a result, so the intent is taken from the for-result
        // queue.
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(EditDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("Email", next.getStringExtra("Edit"));

        EditDetails screen = openEdit(next);
        assertEquals("asha1001@mail.example",
                ((EditText) screen.findViewById(R.id.editDetailsValue)).getText().toString());
        save(screen, "asha.rao@mail.example");
        CoreTestSupport.waitUntil("the confirmation",
                () -> alertSaying("Your contact details have been updated.") != null);
        // The backend account already holds the new email before the confirmation is dismissed.
        assertEquals("asha.rao@mail.example", AppCoreEndpoints.account("asha1001").get("email"));
        alertSaying("Your contact details have been updated.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("asha.rao@mail.example", ((UserDetails) result.getSerializableExtra("UserDetails")).email);

        // Delivering the edit's result is what updates the profile's email field.
        shadowOf(profile).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals("asha.rao@mail.example", ((TextView) profile.findViewById(R.id.emailValue)).getText().toString());
    }

    @Test
    public void billRequestSendsTheBillToTheSavedAddress() throws Exception {
        // SendMail true replaces the false set by edit(), and a ticket number and a "From" label
        // come with it.
        EditDetails screen = openEdit(edit("Email").putExtra("TicketNumber", "T100").putExtra("From", "Bill for November")
                .putExtra("SendMail", true));
        save(screen, "asha.bills@mail.example");
        String sent = "Your bill has been sent to asha.bills@mail.example.";
        CoreTestSupport.waitUntil("the bill e-mail", () -> alertSaying(sent) != null);
        // Sending the bill also saves the entered address to the account.
        assertEquals("asha.bills@mail.example", AppCoreEndpoints.account("asha1001").get("email"));
        alertSaying(sent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void forgotPasswordFromAddAccountSendsTheResetForTheUser() throws Exception {
        ManageAccountActivity accounts = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.childAccRecyclerView);
        // Two accounts must be listed before the add button is used.
        CoreTestSupport.waitUntil("the accounts", () -> list.getChildCount() == 2);
        accounts.findViewById(R.id.fab).performClick();
        NewAccountLogin login = Robolectric.buildActivity(NewAccountLogin.class, CoreTestSupport.nextActivity(accounts))
                .setup().get();
        login.findViewById(R.id.forgetPasswordLabel).performClick();
        Intent next = CoreTestSupport.nextActivity(login);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The flag marks that the reset screen was opened from the new-account login.
        assertTrue(next.getBooleanExtra("FROM_NEW_LOGIN", false));

        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.forgetPasswordUserName)).setText("ravi1002");
        screen.findViewById(R.id.forgetPasswordSubmit).performClick();
        // The masked address in the expected message comes from the server's reply for that user
        // name.
        String message = "A link to reset your password has been sent to r***@mail.example.";
        CoreTestSupport.waitUntil("the server's message", () -> alertSaying(message) != null);
        alertSaying(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
    }

    @Test
    public void badEmailOrMobileIsRefusedAndNothingIsSent() throws Exception {
        // The count is taken first so that requests made during setUp do not affect the
        // comparison.
        long before = requestsTo("/api/updateContactDetails");
        EditDetails email = openEdit(edit("Email"));
        // An address without a dot after the @ is refused with a dialog.
        save(email, "asha@mail");
        assertTrue(alertSaying("Please enter a valid email address.") != null);

        EditDetails mobile = openEdit(edit("Mobile"));
        assertEquals("9876543210", ((EditText) mobile.findViewById(R.id.editDetailsValue)).getText().toString());
        // Five digits and eleven digits are both refused, so exactly ten are required.
        save(mobile, "98765");
        assertTrue(alertSaying("Please enter a valid 10 digit mobile number.") != null);
        save(mobile, "98765432100");
        assertTrue(alertSaying("Please enter a valid 10 digit mobile number.") != null);

        // The count is compared only after CoreTestSupport.pause returns.
        CoreTestSupport.pause();
        assertEquals(before, requestsTo("/api/updateContactDetails"));
        // Neither screen closes, and the stored mobile keeps its prefilled value.
        assertFalse(email.isFinishing() || mobile.isFinishing());
        assertEquals("9876543210", AppCoreEndpoints.account("asha1001").get("mobile"));
    }
}
