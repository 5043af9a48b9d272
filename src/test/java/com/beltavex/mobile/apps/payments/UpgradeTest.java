/*
 * Follows an upgrade from the existing-user home screen through PlanDetails and UpgradePlan to
 * UpgradeActivity, then checks the cart intent or the suspension alert. Remote Config's app_mode
 * is published as "old" so that Upgrade opens the in-app list, and it is reset after each test.
 * Each screen loads asynchronously, so every step polls the main looper with a bounded loop before
 * reading views. The cart amount is the upgrade cost plus the account's current due plus the
 * plan's surcharge.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.PlanDetails;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.UpgradeActivity;
import com.beltavex.mobile.apps.UpgradePlan;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Upgrade a plan from the plan screen: UpgradePlan lists the plans, UpgradeActivity prices the chosen one (due included) for the cart. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @After
    public void shippedRemoteConfig() {
        // Publishing null clears the override, so later tests see whatever app_mode the app ships
        // with.
        FirebaseRemoteConfig.publish("app_mode", null);
    }

    /** Home, the plan, Upgrade (with Remote Config's app_mode "old": the in-app list), the first plan, its price. */
    private static UpgradeActivity chooseUpgrade(BackendStub backend) throws Exception {
        PaymentsTestSupport.syncMasterData();
        PaymentsTestSupport.signIn("asha1001", "1001");
        FirebaseRemoteConfig.publish("app_mode", "old");
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        TextView planName = home.findViewById(R.id.tv_home_plan);
        // The home screen fills in the plan name after its data loads; up to 250 × 20 ms = 5 s is
        // allowed, and the loop ends as soon as text appears.
        for (int i = 0; i < 250 && planName.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        home.findViewById(R.id.btn_home_view_plan).performClick();
        PlanDetails plan = Robolectric.buildActivity(PlanDetails.class, PaymentsTestSupport.nextScreen(home)).setup().get();
        // taps within a second of the last are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        plan.findViewById(R.id.card_upgrade).performClick();
        Intent intent = PaymentsTestSupport.nextScreen(plan);
        assertEquals(UpgradePlan.class.getName(), intent.getComponent().getClassName());
        // The plans shown by UpgradePlan come from this extra, so its size is the expected row
        // count.
        ArrayList<Plan> upgrades = (ArrayList<Plan>) intent.getSerializableExtra("PackageList");
        UpgradePlan list = Robolectric.buildActivity(UpgradePlan.class, intent).setup().get();
        // Rows are added after the list is processed; up to one second is allowed for the first
        // one.
        for (int i = 0; i < 50 && ((LinearLayout) list.findViewById(R.id.childContainer)).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        LinearLayout rows = list.findViewById(R.id.childContainer);
        assertEquals(upgrades.size(), rows.getChildCount());
        rows.getChildAt(0).performClick();
        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(upgrades.get(0).planCode, ((Plan) chosen.getSerializableExtra("SelectedPlan")).planCode);

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, chosen).setup().get();
        ListView packages = upgrade.findViewById(R.id.packages);
        for (int i = 0; i < 50 && packages.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Robolectric does not create ListView item views on its own; populateItems makes the
        // adapter's rows so the Buy Now button and its tag are in place.
        shadowOf(packages).populateItems();
        return upgrade;
    }

    @Test
    public void chosenPlanGoesToTheCartWithTheUpgradeCostAndTheDue() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        UpgradeActivity upgrade = chooseUpgrade(backend);
        // Buy Now carries the chosen Plan as its tag, which gives the test the price and surcharge
        // to compute the expected amounts.
        Plan plan = (Plan) upgrade.findViewById(R.id.btnBuyNow).getTag();
        upgrade.findViewById(R.id.btnBuyNow).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        Intent cart = null;
        // The cart is started only after the /api/getStatus reply is handled on the main looper,
        // so the loop polls for up to one second.
        for (int i = 0; i < 50 && cart == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            cart = shadowOf(upgrade).getNextStartedActivity();
        }
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("Upgrade Payment for subscriber - 1001", cart.getStringExtra("PaymentOf"));
        double upgradeCost = cart.getDoubleExtra("planUpgradeAmount", 0);
        // The upgrade cost is the price difference over the current plan's 799 with 18% tax, and
        // never below zero: a price of 999 gives 200 × 1.18 = 236, and a cheaper plan gives 0.
        assertEquals(Math.max(0, (plan.price - 799.0) * 1.18), upgradeCost, 0.01);
        // the due: Fiber 100's Rs. 799 with 18% tax
        assertEquals(upgradeCost + 942.82 + plan.surcharge, cart.getDoubleExtra("Amount", 0), 0.01);
    }

    @Test
    public void suspendedAccountIsToldToPayItsBills() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // Marks account 1001 suspended before the flow starts, so the status check after Buy Now
        // reports it as inactive.
        PaymentEndpoints.suspend("1001");
        UpgradeActivity upgrade = chooseUpgrade(backend);
        upgrade.findViewById(R.id.btnBuyNow).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        assertEquals("Your status is inactive. Please pay your bills.", PaymentsTestSupport.latestAlertMessage());
        // A suspended account only gets the alert; no cart or other screen is started.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }
}
