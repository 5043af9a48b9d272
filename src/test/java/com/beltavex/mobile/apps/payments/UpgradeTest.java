package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.UpgradeActivity;
import com.beltavex.mobile.apps.UpgradePlan;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Upgrade a plan: UpgradePlan lists the plans, UpgradeActivity prices the chosen one (due included) for the cart. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static UpgradeActivity chooseUpgrade(BackendStub backend) throws Exception {
        PaymentsTestSupport.syncMasterData();
        PaymentsTestSupport.signIn("asha1001", "1001");
        PlanDetails plans = new PlanDetails();
        plans.plan.planId = "FB100-1";
        plans.plan.planCode = "FB100";
        plans.summary.dueAmount = "120.00";
        Plan current = new PlanRepository().findPackage("FB100", 1);
        ArrayList<Plan> upgrades = new PlanRepository().getUpgradePackages(1, current);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradePlan.class)
                .putExtra("Plans", plans).putExtra("PackageList", upgrades)
                .putExtra("CityName", new CityLocator().getCityById(1)).putExtra("From", "MENU");
        UpgradePlan list = Robolectric.buildActivity(UpgradePlan.class, intent).setup().get();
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
        shadowOf(packages).populateItems();
        return upgrade;
    }

    @Test
    public void chosenPlanGoesToTheCartWithTheUpgradeCostAndTheDue() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        UpgradeActivity upgrade = chooseUpgrade(backend);
        Plan plan = (Plan) upgrade.findViewById(R.id.btnBuyNow).getTag();
        upgrade.findViewById(R.id.btnBuyNow).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        Intent cart = null;
        for (int i = 0; i < 50 && cart == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            cart = shadowOf(upgrade).getNextStartedActivity();
        }
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("Upgrade Payment for subscriber - 1001", cart.getStringExtra("PaymentOf"));
        double upgradeCost = cart.getDoubleExtra("planUpgradeAmount", 0);
        assertEquals(Math.max(0, (plan.price - 799.0) * 1.18), upgradeCost, 0.01);
        assertEquals(upgradeCost + 120.0 + plan.surcharge, cart.getDoubleExtra("Amount", 0), 0.01);
    }

    @Test
    public void suspendedAccountIsToldToPayItsBills() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentEndpoints.suspend("1001");
        UpgradeActivity upgrade = chooseUpgrade(backend);
        upgrade.findViewById(R.id.btnBuyNow).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        assertEquals("Your status is inactive. Please pay your bills.", PaymentsTestSupport.latestAlertMessage());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }
}
