/*
 * Exercises the legacy pay-bills screen against a stub backend whose master data is synced in
 * setUp. Each test first stores a customer's plan details through the real web client. It then
 * builds the screen from an intent with a fixed amount and an optional UserDetails. Each test
 * waits for the tab count its case needs: five with a saved card or a city with extra modes, four
 * without, none without a stored plan, and four at once for a prospect.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PayBillsEndpoints;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy pay-bills screen: one page per payment mode, the saved cards page only for a customer who saved a card. */
@RunWith(RobolectricTestRunner.class)
public class PayBillsTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = LegacyTestSupport.startBackend();
        LegacyTestSupport.syncMasterData(backend);
    }

    /** The customer's plan details as sign-in stores them (the screen asks for cards only with an active plan). */
    private void storePlanDetails(String account) throws InterruptedException {
        // A one-element array lets the anonymous listener flag completion while staying
        // effectively final. The wait below polls it, so the plan-details request has completed
        // before the caller opens the screen.
        final boolean[] done = {false};
        new WebServiceClient().getPlanDetails(RuntimeEnvironment.getApplication(), "", account, account, new TaskListener() {
            @Override
            public void onTaskStarted(ServiceType serviceType) {
            }

            @Override
            public void onTaskCompleted(com.beltavex.mobile.apps.models.ServiceResponse response, ServiceType serviceType) {
                done[0] = true;
            }
        });
        LegacyTestSupport.waitFor(() -> done[0]);
    }

    /**
     * Every screen gets the same empty PlanList and amount. Leaving out UserDetails is how a
     * prospect is modelled.
     */
    private static Intent payBills(UserDetails user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayBillsActivity.class)
                .putExtra("Plans", new PlanList())
                .putExtra("Amount", 499.999)
                .putExtra("PaymentOf", "Bill payment");
        if (user != null)
            intent.putExtra("UserDetails", user);
        return intent;
    }

    /**
     * Uses the account as both customer id and account number. Tests change cityId afterwards to
     * reach another city's payment modes.
     */
    private static UserDetails customer(String account) {
        UserDetails user = new UserDetails();
        user.customerId = account;
        user.accountNumber = account;
        user.cityId = 1;
        return user;
    }

    private static String tabTitle(TabLayout tabs, int i) {
        // Tab titles are in custom views, not in the tab's own text, so the custom TextView is
        // read.
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void customerWithSavedCardSwitchesBetweenPaymentModes() throws Exception {
        storePlanDetails("1001");
        PayBillsEndpoints.saveCard("1001", "4111111111111111");

        PayBillsActivity screen = Robolectric.buildActivity(PayBillsActivity.class, payBills(customer("1001"))).setup().get();
        LegacyTestSupport.waitFor(() -> screen.tabLayout.getTabCount() == 5);
        assertTrue(backend.requests().contains("/payment/cardDetails"));

        String[] titles = {"Credit Cards", "Debit Cards", "Saved Cards", "NetBanking", "Wallets"};
        int[] instructions = {R.id.credit_card_instructions, R.id.debit_card_instructions,
                R.id.saved_cards_instructions, R.id.net_banking_instructions, R.id.wallet_instructions};
        int[] amounts = {R.id.credit_card_amount, R.id.debit_card_amount, R.id.saved_cards_amount,
                R.id.net_banking_amount, R.id.wallet_amount};
        int[] texts = {R.string.paybills_credit_card_instructions, R.string.paybills_debit_card_instructions,
                R.string.paybills_saved_cards_instructions, R.string.paybills_net_banking_instructions,
                R.string.paybills_wallet_instructions};
        // Walks the tabs from last to first so that every select() moves the pager, including the
        // final move back to tab 0, which would change nothing if visited first. Idling the main
        // looper lets the page change and fragment views settle before they are read.
        for (int i = titles.length - 1; i >= 0; i--) {
            assertEquals(titles[i], tabTitle(screen.tabLayout, i));
            screen.tabLayout.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, screen.viewPager.getCurrentItem());
            View page = ((Fragment) screen.tabFragments.get(i)).getView();
            assertEquals(screen.getString(texts[i]), text(page, instructions[i]));
            // 499.999 is rounded to two decimals
            assertEquals("Amount to pay: Rs. 500.00", text(page, amounts[i]));
        }
        // The saved card shows only its last four digits, 1111, from the card saved at the start
        // of the test.
        View savedCards = ((Fragment) screen.tabFragments.get(2)).getView();
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) ((ViewGroup) savedCards.findViewById(R.id.saved_cards_list)).getChildAt(0)).getText().toString());
    }

    @Test
    public void tabsFollowWhoPays() throws Exception {
        // a customer without saved cards: the four fixed modes once the card details answer
        storePlanDetails("1002");
        PayBillsActivity customer = Robolectric.buildActivity(PayBillsActivity.class, payBills(customer("1002"))).setup().get();
        LegacyTestSupport.waitFor(() -> customer.tabLayout.getTabCount() == 4);
        assertEquals("NetBanking", tabTitle(customer.tabLayout, 2));
        assertEquals("Wallets", tabTitle(customer.tabLayout, 3));

        // a city with other payment modes adds their page
        storePlanDetails("1003");
        UserDetails hyderabad = customer("1003");
        hyderabad.cityId = 2;
        PayBillsActivity otherModes = Robolectric.buildActivity(PayBillsActivity.class, payBills(hyderabad)).setup().get();
        LegacyTestSupport.waitFor(() -> otherModes.tabLayout.getTabCount() == 5);
        assertEquals("Other Modes", tabTitle(otherModes.tabLayout, 4));
        otherModes.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup modes = ((Fragment) otherModes.tabFragments.get(4)).getView().findViewById(R.id.other_modes_list);
        assertEquals("Cash at a store", ((TextView) modes.getChildAt(0)).getText().toString());
        assertEquals("Cheque in a drop box", ((TextView) modes.getChildAt(1)).getText().toString());

        // a customer with no plan stored: no card details are asked for and no tabs appear
        int asked = backend.requests().size();
        PayBillsActivity noPlan = Robolectric.buildActivity(PayBillsActivity.class, payBills(customer("9999"))).setup().get();
        // With no stored plan no tab ever appears, so there is nothing to wait for. The sleep and
        // idle give any stray request or callback time to happen before its absence is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, noPlan.tabLayout.getTabCount());
        assertFalse(backend.requests().subList(asked, backend.requests().size()).contains("/payment/cardDetails"));

        // a prospect (no UserDetails): the four modes at once, without asking the server
        asked = backend.requests().size();
        PayBillsActivity prospect = Robolectric.buildActivity(PayBillsActivity.class, payBills(null)).setup().get();
        // No wait here: the four tabs must exist straight after setup, and the request count must
        // not have moved.
        assertEquals(4, prospect.tabLayout.getTabCount());
        assertEquals("Credit Cards", tabTitle(prospect.tabLayout, 0));
        assertEquals(asked, backend.requests().size());
    }
}
