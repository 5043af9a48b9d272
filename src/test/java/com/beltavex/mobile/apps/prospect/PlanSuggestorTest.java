/*
 * Checks the suggestion flow from daily-use sliders to suggested plan cards. Setup builds
 * PlanSuggestor for city 1, Bengaluru, as opened from the new-user dashboard. One test sets the
 * movie hours and expects the LIGHT usage category and a 300 GB header on PlanCardSuggestor. It
 * then follows the first card to NewUserPlanCategoryActivity for FB100. The other test checks that
 * zero use and use above every category each show an alert and open nothing.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.UsageCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Plans suggested from the daily use a new customer gives on the sliders. */
@RunWith(RobolectricTestRunner.class)
public class PlanSuggestorTest {

    private PlanSuggestor screen;

    @Before
    public void openAsThePlansScreenDoes() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());
        CityInfo city = new CityInfo();
        city.cityId = 1;
        city.name = "Bengaluru";
        // The screen is reached by class name with a models.CityInfo and From set to the dashboard
        // value.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.beltavex.mobile.apps.prospect.PlanSuggestor")
                .putExtra("CityName", city).putExtra("From", "NEW USER DASHBOARD");
        screen = Robolectric.buildActivity(PlanSuggestor.class, intent).setup().get();
    }

    @Test
    public void usageLeadsToTheSuggestedPlansAndOnToTheChosenOnesCategory() throws Exception {
        // 10 hours of movies a day: 300 GB a month, a light usage.
        ((SeekBar) screen.findViewById(R.id.seekBarMovies)).setProgress(10);
        // The label beside the slider follows its progress as soon as the value changes.
        assertEquals("10", ((TextView) screen.findViewById(R.id.seekBarMoviesProgress)).getText().toString());
        screen.findViewById(R.id.suggestplan).performClick();
        // The next screen is awaited rather than read at once, because it is not started within
        // the click.
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toCards = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlanCardSuggestor.class.getName(), toCards.getComponent().getClassName());
        assertEquals("LIGHT", ((UsageCategory) toCards.getSerializableExtra("UsageCategory")).code);

        PlanCardSuggestor cards = Robolectric.buildActivity(PlanCardSuggestor.class, toCards).setup().visible().get();
        // Both tests fit 1 GB per hour over 30 days: 10 hours × 30 = 300 GB here, and 100 × 30 =
        // 3000 GB below.
        assertEquals("Your monthly usage: 300 GB", ((TextView) cards.findViewById(R.id.header)).getText().toString());
        ListView list = cards.findViewById(R.id.listview);
        LegacyTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.category).performClick();
        // A card click starts the category screen for a result, so the intent is read with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals("com.beltavex.mobile.apps.prospect.NewUserPlanCategoryActivity", next.getComponent().getClassName());
        assertEquals("FB100", ((Plan) next.getSerializableExtra("SelectedPlan")).planCode);
    }

    @Test
    public void noUseOrTooMuchUseGetsAnAlertInstead() throws Exception {
        screen.findViewById(R.id.suggestplan).performClick();
        // With every slider still at zero, the click is refused at once with this dialog.
        assertEquals("Please select values", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // 100 hours of movies a day (3000 GB) is above every usage category.
        ((SeekBar) screen.findViewById(R.id.seekBarMovies)).setProgress(100);
        screen.findViewById(R.id.suggestplan).performClick();
        // The over-limit alert appears later, so the wait matches a showing dialog whose message
        // contains the computed 3000.
        LegacyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("3000"));
        // A null next activity shows that the alert replaced any move to the cards.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
