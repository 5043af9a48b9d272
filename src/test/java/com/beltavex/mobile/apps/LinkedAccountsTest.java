/*
 * Robolectric tests of the manage-accounts flow for a signed-in customer. They cover listing the
 * customer's own account and a linked one, switching to the linked account, unlinking it, and
 * linking a new account with password and OTP. setUp starts the backend, writes the login and
 * fetches account 1001, so every test starts from a two-row list. Helpers build
 * ManageAccountActivity and wait until both the adapter and the laid-out children reach the
 * expected count, so rows can be read by position. Results are checked against the screens started
 * and against the linked field that AppCoreEndpoints keeps for the signed-in user.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.manageaccounts.ManageAccountActivity;
import com.beltavex.mobile.apps.manageaccounts.NewAccountLogin;
import com.beltavex.mobile.apps.manageaccounts.NewOTPScreen;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.stubs.AppCoreEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        // Account 1001 is fetched before any screen is built; every test here expects the list to
        // hold two rows.
        CoreTestSupport.fetchAccount("1001");
    }

    private static ManageAccountActivity openAccounts(int rows) throws Exception {
        ManageAccountActivity screen = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.childAccRecyclerView);
        // Both counts are checked because the adapter can report its rows before the RecyclerView
        // has laid them out, and row() reads laid-out children.
        CoreTestSupport.waitUntil(rows + " accounts", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return screen;
    }

    private static View row(ManageAccountActivity screen, int position) {
        // getChildAt indexes the views currently laid out. That index equals the adapter position
        // only while the list is unscrolled and shows every row.
        return ((RecyclerView) screen.findViewById(R.id.childAccRecyclerView)).getChildAt(position);
    }

    private static NewAccountLogin openAddAccount() throws Exception {
        // The helper opens the usual two-row list and the floating button must start
        // NewAccountLogin. The login screen is then built from that same intent.
        ManageAccountActivity screen = openAccounts(2);
        screen.findViewById(R.id.fab).performClick();
        Intent next = CoreTestSupport.nextActivity(screen);
        assertEquals(NewAccountLogin.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewAccountLogin.class, next).setup().get();
    }

    @Test
    public void listShowsTheUserAndTheLinkedAccount() throws Exception {
        ManageAccountActivity screen = openAccounts(2);
        assertEquals("Asha Rao", ((TextView) row(screen, 0).findViewById(R.id.userName)).getText().toString().trim());
        assertEquals("Account: 1002", ((TextView) row(screen, 1).findViewById(R.id.accountNo)).getText().toString());
    }

    @Test
    public void switchingToTheLinkedAccountOpensItsHome() throws Exception {
        ManageAccountActivity screen = openAccounts(2);
        // Tapping the linked row's card must store its user name as the selected one at once,
        // before any background work runs.
        row(screen, 1).findViewById(R.id.card).performClick();
        assertEquals("ravi1002", PreferenceHelper.getString("loginCredentials", "SelectedUserName"));
        // The home intent is read only after the DataSynchV2 service that the switch started has
        // been run. The intent must carry account 1002.
        CoreTestSupport.runStartedService(screen, DataSynchV2.class);
        Intent home = CoreTestSupport.nextActivity(screen);
        assertEquals(NewExistingUserHomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", ((UserDetails) home.getSerializableExtra("UserDetails")).accountNumber);
    }

    @Test
    public void removingTheLinkedAccountTakesItOffTheList() throws Exception {
        ManageAccountActivity screen = openAccounts(2);
        row(screen, 1).findViewById(R.id.deleteAcc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the delete work queued by the confirm button before the list is polled.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.childAccRecyclerView);
        CoreTestSupport.waitUntil("one account", () -> list.getAdapter().getItemCount() == 1);
        // With its only linked account removed, the stored linked field must be an empty string,
        // not null.
        assertEquals("", AppCoreEndpoints.account("asha1001").get("linked"));
    }

    @Test
    public void addingAnAccountWithPasswordAndOtpLinksIt() throws Exception {
        NewAccountLogin login = openAddAccount();
        ((EditText) login.findViewById(R.id.userId)).setText("meena1003");
        ((EditText) login.findViewById(R.id.password)).setText("meena@123");
        login.findViewById(R.id.signIn).performClick();
        Intent next = CoreTestSupport.nextActivity(login);
        assertEquals(NewOTPScreen.class.getName(), next.getComponent().getClassName());

        NewOTPScreen otp = Robolectric.buildActivity(NewOTPScreen.class, next).setup().get();
        // The action button asks for the OTP, and the field shows only once that request is
        // answered. The code typed is the one the endpoints issued for the new account's mobile.
        otp.findViewById(R.id.action).performClick();
        CoreTestSupport.waitUntil("the OTP field", () -> otp.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.otp)).setText(AppCoreEndpoints.issuedOtp("9876500003"));
        // No button is pressed after typing: entering the code alone must finish the linking and
        // return to the account list.
        Intent back = CoreTestSupport.nextActivity(otp);
        assertEquals(ManageAccountActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(AppCoreEndpoints.account("asha1001").get("linked").contains("meena1003"));
    }

    @Test
    public void wrongPasswordDoesNotGoOnToTheOtp() throws Exception {
        NewAccountLogin login = openAddAccount();
        ((EditText) login.findViewById(R.id.userId)).setText("meena1003");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.signIn).performClick();
        // The wait looks for an androidx AlertDialog. After that, neither the linked field nor the
        // started activities may show the account.
        CoreTestSupport.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(AppCoreEndpoints.account("asha1001").get("linked").contains("meena1003"));
        // A null next activity means no screen at all, the OTP screen included, was started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
