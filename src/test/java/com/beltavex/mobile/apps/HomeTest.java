/*
 * Robolectric tests of the existing-customer home screen. Each test starts the backend through
 * CoreTestSupport and writes a saved login. It then builds NewExistingUserHomeScreen and waits
 * until the plan label has text, which marks that the home data has arrived. One test reads the
 * plan and the amount due, then selects each bottom navigation tab in turn and checks which screen
 * it starts and the user details that screen receives. The other follows the bill tab into
 * BillDetails and checks the bill it shows.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before the login is written, so every screen built afterwards
        // talks to it.
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
    }

    private NewExistingUserHomeScreen openHome() throws Exception {
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        TextView plan = home.findViewById(R.id.tv_home_plan);
        // setup() returns with the labels still empty. Waiting for non-empty plan text keeps the
        // assertions from reading labels before the reply has filled them.
        CoreTestSupport.waitUntil("the plan", () -> plan.getText().length() > 0);
        return home;
    }

    @Test
    public void homeShowsThePlanAndItsBottomNavigationOpensBillReferSupport() throws Exception {
        NewExistingUserHomeScreen home = openHome();
        assertEquals("Fiber 100", ((TextView) home.findViewById(R.id.tv_home_plan)).getText().toString());
        assertEquals("Amount due: Rs. 942.82", ((TextView) home.findViewById(R.id.tv_home_due)).getText().toString());

        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Each row pairs a menu item id, stored as a string so that the table can be a String[][],
        // with the fully qualified class name that tab must start.
        String[][] tabs = {
                {String.valueOf(R.id.navigation_bill), "com.beltavex.mobile.apps.billdetails.BillDetails"},
                {String.valueOf(R.id.navigation_refer), "com.beltavex.mobile.apps.referral.ReferFriendActivity"},
                {String.valueOf(R.id.navigation_support), "com.beltavex.mobile.apps.CustomerSupport.CustomerSupportActivity"},
        };
        for (String[] tab : tabs) {
            navigation.setSelectedItemId(Integer.parseInt(tab[0]));
            // Each selection must start one screen with a component. Its intent is read before the
            // next tab is selected, so each check sees only its own tab's screen.
            Intent next = CoreTestSupport.nextActivity(home);
            assertEquals(tab[1], next.getComponent().getClassName());
            assertEquals("asha1001", ((com.beltavex.mobile.apps.models.UserDetails) next.getSerializableExtra("UserDetails")).userName);
        }
    }

    @Test
    public void billTabShowsTheBillOfThePlanOnHome() throws Exception {
        NewExistingUserHomeScreen home = openHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_bill);
        // The bill screen is built from the exact intent the tab started, so it gets the same
        // extras it would get in the app.
        BillDetails bill = Robolectric.buildActivity(BillDetails.class, CoreTestSupport.nextActivity(home)).setup().get();
        // Idling runs the main-thread work queued while the bill screen loads, before its labels
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B1001", ((TextView) bill.findViewById(R.id.billStatementNumber)).getText().toString());
        // The expected due text is built from the app's own currency string plus 942.82, the same
        // amount the home screen shows as due.
        assertEquals(bill.getString(R.string.rs) + "942.82", ((TextView) bill.findViewById(R.id.billStatementDue)).getText().toString());
    }
}
