/*
 * Opens the plan-change screen for a city after master data is synced. It picks a plan from the
 * first category page and checks that the plan is handed back as the activity result.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    @Test
    public void planIsChangedFromTheCategoryTabs() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());
        CityInfo city = new CityInfo();
        city.cityId = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageActivity.class)
                .putExtra("From", false).putExtra("CityName", city);
        PackageActivity screen = Robolectric.buildActivity(PackageActivity.class, intent).setup().visible().get();
        LegacyTestSupport.waitFor(() -> screen.tabLayout.getTabCount() > 0);

        assertEquals(2, screen.tabLayout.getTabCount());
        assertEquals("Change Plans", screen.getSupportActionBar().getTitle().toString());
        // The wait above covers only the tabs. The pages get their own wait before index 0 is
        // read.
        LegacyTestSupport.waitFor(() -> screen.pager.getChildCount() > 0);
        ViewGroup broadband = (ViewGroup) screen.pager.getChildAt(0);
        assertEquals(3, broadband.getChildCount());
        View second = broadband.getChildAt(1);
        assertEquals("Fiber 200  200 Mbps  Rs. 999.0", ((TextView) second).getText().toString());
        second.performClick();

        // The row click alone must set the result, since nothing else runs between it and these
        // checks.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("FB200", ((Plan) shadowOf(screen).getResultIntent().getSerializableExtra("SelectedPlan")).planCode);
    }
}
