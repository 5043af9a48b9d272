/*
 * Checks the top-up screen for pack type "1". It is reached either through a tapped notification
 * or opened directly with a UserDetails extra, and each time the test waits for both the pack and
 * the history request before reading the lists. Buy turns the chosen pack into a CartActivity
 * intent that carries the payment label, the pack and its price.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.topUp.TopUpActivity;
import com.beltavex.mobile.apps.topUp.TopUpPack;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Top-up from a notification: the packs of the chosen kind and the account's history; Buy goes to the cart. */
@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    /**
     * Opens the screen directly with a hand-built UserDetails, so the test controls msisdn and
     * accountId; the caller must pass the running backend whose requests are awaited.
     */
    private static TopUpActivity open(BackendStub backend, String msisdn, String accountId) throws Exception {
        PaymentsTestSupport.signIn("cust-51", "ACC-51");
        UserDetails user = new UserDetails();
        user.msisdn = msisdn;
        user.accountId = accountId;
        user.accountNumber = "ACC-51";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class)
                .putExtra("TopUpType", "1").putExtra("UserDetails", user).putExtra("PlanDetails", new PlanDetails());
        TopUpActivity screen = Robolectric.buildActivity(TopUpActivity.class, intent).setup().get();
        // Both lists load over the network, so reading them before these two requests are seen
        // would find them empty.
        PaymentsTestSupport.waitFor(backend, "/api/getTopUpDetails");
        PaymentsTestSupport.waitFor(backend, "/api/getTopUpHistory");
        return screen;
    }

    @Test
    public void flexyBytesNotificationShowsThePacksAndHistoryThenBuyGoesToTheCart() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // Seeds exactly one history entry for account 1001, which is why the history list below
        // has one row.
        PaymentEndpoints.recordTopUp("1001", "FlexyBytes+ 10 GB", "2026-11-20", "116.82", "Active");
        PaymentsTestSupport.signInWithOtp("9876543210");
        // The notification's "actionable" value "topup" and its TopUpType are enough to route to
        // TopUpActivity; the returned intent is then opened as the real screen.
        Intent topUp = PaymentsTestSupport.openNotification(new Intent(Intent.ACTION_MAIN)
                .putExtra("actionable", "topup").putExtra("TopUpType", "1"));
        assertEquals(TopUpActivity.class.getName(), topUp.getComponent().getClassName());
        TopUpActivity screen = Robolectric.buildActivity(TopUpActivity.class, topUp).setup().get();
        PaymentsTestSupport.waitFor(backend, "/api/getTopUpDetails");
        PaymentsTestSupport.waitFor(backend, "/api/getTopUpHistory");

        LinearLayout packs = screen.findViewById(R.id.topUpPackList);
        assertEquals(2, packs.getChildCount());
        View first = packs.getChildAt(0);
        assertEquals("FlexyBytes+ 10 GB", ((TextView) first.findViewById(R.id.topUpPackName)).getText().toString());
        LinearLayout history = screen.findViewById(R.id.topUpHistoryList);
        assertEquals(1, history.getChildCount());

        first.findViewById(R.id.topUpBuy).performClick();
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.CartActivity", cart.getComponent().getClassName());
        // The pack name's "+" is spelled "plus" in the payment label, so "FlexyBytes+ 10 GB" gives
        // "FlexyBytesplus Payment for subscriber - 1001".
        assertEquals("FlexyBytesplus Payment for subscriber - 1001", cart.getStringExtra("PaymentOf"));
        TopUpPack pack = (TopUpPack) cart.getSerializableExtra("SelectedProduct");
        assertEquals("FB10", pack.planCode);
        assertEquals(116.82, cart.getDoubleExtra("Amount", 0), 0.001);
    }

    @Test
    public void accountWithoutMobileGetsTheServerMessageAndNoPacks() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // An empty msisdn makes the server answer with a message instead of packs; the screen
        // shows that message and builds no rows.
        TopUpActivity screen = open(backend, "", "5152");
        TextView message = screen.findViewById(R.id.topUpPlansMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().contains("not available"));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.topUpPackList)).getChildCount());
    }
}
