/*
 * Covers paying another subscriber's bill. PayAnotherAccount sends the entered number to
 * /api/fetchBillInfo and, for a known account, starts the cart with the fetched bill. The cart
 * then starts a transaction and opens the payment page chosen by the payment_flow setting. An
 * unknown account must end in an alert with the server's message, and a cart order that does not
 * echo the customer's details must open the error page instead of the payment page.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.PayAnotherAccount;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay another account (its bill fetched) -> cart -> checkout; the cart's own-bill order must echo the account. */
@RunWith(RobolectricTestRunner.class)
public class PayAnotherAccountTest {

    @Test
    public void otherAccountsBillGoesThroughTheCartToThePaymentPage() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.syncMasterData();
        PaymentsTestSupport.signIn("asha1001", "1001");
        PayAnotherAccount screen = Robolectric.buildActivity(PayAnotherAccount.class,
                new Intent(RuntimeEnvironment.getApplication(), PayAnotherAccount.class)).setup().get();
        ((EditText) screen.findViewById(R.id.accountNo)).setText(" 1002 ");
        // The number was entered with spaces around it, yet the fetched bill must be for "1002".
        screen.findViewById(R.id.payNowButton).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/fetchBillInfo");

        Intent cartIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cartIntent.getComponent().getClassName());
        // Only the first 39 characters are compared, up to and including "by "; the payer named
        // after that is not checked.
        assertEquals("Payment for other subscriber - 1002 by ", cartIntent.getStringExtra("PaymentOf").substring(0, 39));
        PlanDetails bill = (PlanDetails) cartIntent.getSerializableExtra("Plans");
        assertEquals("1002", bill.account.accountNo);

        // The cart is built from the very intent PayAnotherAccount produced, so the test covers
        // the hand-over between the two screens.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartIntent).setup().get();
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/startTransaction");
        Intent payment = shadowOf(cart).getNextStartedActivity();
        // payment_flow in Remote Config is "new": the secure payment page
        assertEquals("com.beltavex.mobile.apps.SecurePaymentScreen", payment.getComponent().getClassName());
        // The cart's double amount must reach the payment page in its String.valueOf form; for
        // example, a double of 1179.82 would become "1179.82".
        assertEquals(String.valueOf(cartIntent.getDoubleExtra("Amount", 0)), payment.getStringExtra("Amount"));
        // The payment page labels it as a subscriber payment; 33 characters cover the text up to
        // "by ".
        assertEquals("Payment for subscriber - 1002 by ", payment.getStringExtra("PaymentOf").substring(0, 33));
    }

    @Test
    public void unknownAccountGetsTheServerMessage() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("asha1001", "1001");
        PayAnotherAccount screen = Robolectric.buildActivity(PayAnotherAccount.class,
                new Intent(RuntimeEnvironment.getApplication(), PayAnotherAccount.class)).setup().get();
        ((EditText) screen.findViewById(R.id.accountNo)).setText("9999");
        // The stub does not know 9999, so no screen may start, and the alert must show the
        // server's text.
        screen.findViewById(R.id.payNowButton).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/fetchBillInfo");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Please enter a valid account no.", PaymentsTestSupport.latestAlertMessage());
    }

    @Test
    public void cartOrderThatDoesNotEchoTheMobileOpensTheErrorPage() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.syncMasterData();
        PaymentsTestSupport.signIn("asha1001", "1001");
        UserDetails user = new UserDetails();
        user.name = "Asha Rao";
        // The mobile number ends in a space; going by the test name, the order does not echo it,
        // so the cart must open WebViewActivity rather than the payment page.
        user.mobileNo = "9876543210 ";
        user.email = "asha1001@mail.example";
        // The city id comes from the synced master data, which is why this test runs
        // syncMasterData first.
        user.cityId = new CityLocator().getCityByName("bengaluru").cityId;
        PlanDetails plans = new PlanDetails();
        plans.activePlan.planCode = "FB100";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("PaymentOf", "Payment for subscriber - 1001").putExtra("Amount", 1179.82)
                .putExtra("UserDetails", user).putExtra("Plans", plans).putExtra("FxChoke", false);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/startTransaction");
        assertEquals("com.beltavex.mobile.apps.WebViewActivity",
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
