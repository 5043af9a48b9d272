/*
 * Checks the plan comparison screen, which opens after a master-data sync with a city and a Plans
 * extra. Each plan column in the content layout is followed by a divider, so three plans give six
 * children and column(i) reads child 2*i. Ticking two columns and tapping the button keeps only
 * those columns, turns the button into Buy and shows a radio in each. Picking one and tapping
 * again starts BuyNowActivity with that plan. A single tick is rejected with a toast, and the
 * layout and button stay unchanged.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ComparePlansTest {

    private ComparePlansActivity screen;
    private LinearLayout columns;

    @Before
    public void syncPlansAndOpen() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());

        CityInfo city = new CityInfo();
        city.cityId = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComparePlansActivity.class)
                .putExtra("Plans", 1).putExtra("CityName", city);
        screen = Robolectric.buildActivity(ComparePlansActivity.class, intent).setup().get();
        columns = screen.findViewById(R.id.content);
        // The columns are not yet present right after setup, so indexing waits until the first
        // child exists.
        LegacyTestSupport.waitFor(() -> columns.getChildCount() > 0);
    }

    /** The plan columns (each followed by a divider). */
    private View column(int index) {
        // Index 0 maps to child 0, 1 to child 2 and 2 to child 4; the odd children are dividers.
        return columns.getChildAt(2 * index);
    }

    @Test
    public void comparedPlanIsTakenOnToBuying() {
        assertEquals(6, columns.getChildCount());
        assertEquals("Fiber 100", ((TextView) column(0).findViewById(R.id.plans)).getText().toString());
        column(0).findViewById(R.id.checkboxCheck).performClick();
        column(2).findViewById(R.id.checkboxCheck).performClick();
        screen.compareBuyButton.performClick();

        // The two ticked plans remain, each with its divider: 2 × 2 = 4 children.
        assertEquals(4, columns.getChildCount());
        assertEquals("Buy", screen.compareBuyButton.getText().toString());
        // After comparing, column(1) holds the plan that was third before, the one ticked through
        // column(2), so picking it selects FB300.
        CheckBox radio = column(1).findViewById(R.id.checkboxRadio);
        assertEquals(View.VISIBLE, radio.getVisibility());
        radio.performClick();
        screen.compareBuyButton.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.BuyNowActivity", next.getComponent().getClassName());
        assertEquals("FB300", ((Plan) next.getSerializableExtra("SelectedPlan")).planCode);
        // Building the started intent checks that the form can read the serialized plan extra and
        // show its name.
        BuyNowActivity form = Robolectric.buildActivity(BuyNowActivity.class, next).setup().get();
        assertEquals("Fiber 300", ((TextView) form.findViewById(R.id.choosePlan)).getText().toString());
    }

    @Test
    public void oneTickedPlanIsNotEnoughToCompare() {
        column(1).findViewById(R.id.checkboxCheck).performClick();
        screen.compareBuyButton.performClick();

        assertEquals("Tick at least two plans to compare", ShadowToast.getTextOfLatestToast());
        assertEquals(6, columns.getChildCount());
        assertEquals("Compare", screen.compareBuyButton.getText().toString());
    }
}
