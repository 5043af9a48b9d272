/*
 * Checks the plan-details screen reached two ways. One is the existing-customer home's view-plan
 * button, once the home has shown the plan. The other is a launch intent naming the "plandetails"
 * action, which goes through the splash screen and a run of the DataSynchV2 service first. The
 * page shows the current package, its usage and the offer for the next plan.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailsTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        CoreTestSupport.syncMasterData();
    }

    private static String text(PlanDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void planFromHomeShowsTheCurrentPackageUsageAndTheNextOne() throws Exception {
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        TextView planName = home.findViewById(R.id.tv_home_plan);
        // Waiting for the plan name means the home's plan request has been answered before the
        // button is used.
        CoreTestSupport.waitUntil("the plan", () -> planName.getText().length() > 0);
        home.findViewById(R.id.btn_home_view_plan).performClick();
        Intent next = CoreTestSupport.nextActivity(home);
        assertEquals(PlanDetails.class.getName(), next.getComponent().getClassName());

        PlanDetails plan = Robolectric.buildActivity(PlanDetails.class, next).setup().get();
        // Only the upgrade offer is waited for; the current-plan fields are then checked with no
        // further wait.
        CoreTestSupport.waitUntil("the upgrade offer", () -> text(plan, R.id.speedvalue2).length() > 0);
        assertEquals("Fiber 100", text(plan, R.id.currentPlanValue));
        assertEquals("Rs. 799", text(plan, R.id.monthlyTrafficValue1));
        assertEquals("100 Mbps", text(plan, R.id.speedValue1));
        assertEquals("500 GB", text(plan, R.id.fupValue1));
        // Worked: 500 − 123 = 377, printed with two decimals ahead of the total.
        assertEquals("377.00 GB / 500 GB left", text(plan, R.id.dataUsageValue)); // 123 GB of 500 used
        assertEquals("200 Mbps", text(plan, R.id.speedvalue2));
        assertEquals("Rs. 999", text(plan, R.id.costvalue2));
    }

    @Test
    public void actionableLaunchOpensThePlan() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("actionable", "plandetails").putExtra("url", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        CoreTestSupport.waitUntil("the sync start", () -> shadowOf(splash).peekNextStartedService() != null);
        // The splash only starts the sync. Running the service here is what lets the splash go on
        // to the screen named by the actionable extra.
        CoreTestSupport.runStartedService(splash, com.beltavex.mobile.apps.webaccess.DataSynchV2.class);
        Intent next = CoreTestSupport.nextActivity(splash);
        assertEquals(PlanDetails.class.getName(), next.getComponent().getClassName());

        PlanDetails plan = Robolectric.buildActivity(PlanDetails.class, next).setup().get();
        CoreTestSupport.waitUntil("the plan", () -> text(plan, R.id.currentPlanValue).length() > 0);
        assertEquals("Fiber 100", text(plan, R.id.currentPlanValue));
    }
}
