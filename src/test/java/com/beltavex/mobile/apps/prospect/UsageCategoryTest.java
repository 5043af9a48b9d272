/*
 * Opens the usage categories for city 1 from the new-user dashboard and checks the low-usage
 * group. The group should hold three plans while the ultra-high group is hidden. Tapping the
 * low-usage header shows its rows while the medium rows stay hidden. Picking the second row, 200
 * Mbps, should open NewUserPlanCategoryActivity with FB200.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class UsageCategoryTest {

    @Test
    public void planOfTheChosenUsageGoesOnToItsCategory() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());

        // Only the id is set on this city, which is enough for the categories to load here.
        CityInfo city = new CityInfo();
        city.cityId = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsageCategoryActivity.class)
                .putExtra("CityName", city).putExtra("From", "NEW USER DASHBOARD");
        UsageCategoryActivity screen = Robolectric.buildActivity(UsageCategoryActivity.class, intent).setup().get();
        ViewGroup low = screen.findViewById(R.id.low_usage_subcontainer);
        // Rows are added once the categories load, so the test waits for the first child before
        // counting.
        LegacyTestSupport.waitFor(() -> low.getChildCount() > 0);

        assertEquals(View.GONE, screen.findViewById(R.id.ultra_high_usage_container).getVisibility());
        assertEquals(3, low.getChildCount());
        // Tapping the header expands the low-usage rows while medium usage stays collapsed.
        screen.findViewById(R.id.low_usage).performClick();
        assertEquals(View.VISIBLE, low.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.medium_usage_subcontainer).getVisibility());

        View second = low.getChildAt(1);
        assertEquals("200 Mbps", ((TextView) second.findViewById(R.id.speedvalue)).getText().toString());
        // The click goes to the row's category view, not the row itself, and the intent that
        // starts carries that row's plan.
        second.findViewById(R.id.category).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.prospect.NewUserPlanCategoryActivity", next.getComponent().getClassName());
        assertEquals("FB200", ((Plan) next.getSerializableExtra("SelectedPlan")).planCode);
    }
}
