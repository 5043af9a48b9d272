/*
 * Checks the "my enquiries" screen for a prospect who enquired in the app: the setup registers an
 * enquiry for a Bengaluru plan against the backend stub and stores a session for the same number
 * in the login preferences. It then opens the enquiries screen through the new-user home screen
 * and keeps the first card of its list in a field. One test continues the enquiry into the plans
 * of its city. The other rates it and checks that the reloaded list stops asking for feedback.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.stubs.ProspectEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MyEnquiryTest {

    private String prospectId;
    private MyEnquiry screen;
    private View card;

    @Before
    public void openFromTheNewUserHome() throws Exception {
        // The backend stub must be running and its master data synced before the enquiry and
        // session below are created against it.
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());
        // The enquiry is made in the app, on the buy-now form of a plan of Bengaluru.
        com.beltavex.mobile.apps.model.CityInfo bengaluru = new com.beltavex.mobile.apps.model.CityInfo();
        bengaluru.cityId = 1;
        bengaluru.cityName = "Bengaluru";
        // The returned prospect id is kept in a field: the tests compare it with the card's label,
        // with the intent extra and with the stub's stored prospect.
        prospectId = LegacyTestSupport.enquire("9876512345", bengaluru);
        // commit() writes the token, user type and selected number before the home activity is
        // built, so it starts as a logged-in user of type 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("AuthToken", ProspectEndpoints.session("9876512345")).putInt("UserType", 1)
                .putString("SelectedMobileNum", "9876512345").commit();

        NewUserHomeScreen home = Robolectric.buildActivity(NewUserHomeScreen.class).setup().get();
        home.findViewById(R.id.btn_new_user_enquiries).performClick();
        // nextScreen yields the intent the click started, and building MyEnquiry from that same
        // intent below carries over its extras.
        Intent toEnquiries = LegacyTestSupport.nextScreen(home);
        assertEquals(MyEnquiry.class.getName(), toEnquiries.getComponent().getClassName());

        // visible() attaches the activity's window, so the list can be measured and laid out.
        screen = Robolectric.buildActivity(MyEnquiry.class, toEnquiries).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The list fills only after its request returns, so the main looper is idled and the list
        // is measured at 320 px wide and laid out 4000 px tall. This repeats until a child view
        // exists, for at most 500 rounds of about 20 ms each.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 320, 4000);
            Thread.sleep(20);
        }
        // If no row ever appeared, card stays null and each test fails at its first lookup.
        card = list.getChildAt(0);
    }

    @Test
    public void enquiryIsTrackedAndContinued() throws Exception {
        // The card shows the id behind an "E", so a prospect id of 57 reads "E57".
        assertEquals("E" + prospectId, ((TextView) card.findViewById(R.id.tv_enquiry_value)).getText().toString());
        assertEquals("Enquiry registered", ((TextView) card.findViewById(R.id.tv_enq_gen_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_continue_prospect).getVisibility());

        card.findViewById(R.id.btn_continue_prospect).performClick();
        Intent next = LegacyTestSupport.awaitNextScreen(screen);
        assertEquals("com.beltavex.mobile.apps.prospect.NewUserPlansActivity", next.getComponent().getClassName());
        assertEquals(prospectId, ((ProspectDetails) next.getSerializableExtra("Prospect")).prospectId);
        // The plans of the enquiry's city load.
        assertEquals("Bengaluru", ((CityInfo) next.getSerializableExtra("CityName")).name);
        NewUserPlansActivity plans = Robolectric.buildActivity(NewUserPlansActivity.class, next).setup().get();
        ListView packages = plans.findViewById(R.id.packages);
        // The plans' adapter is set only after they load, so the count is read once it is
        // non-null.
        LegacyTestSupport.waitFor(() -> packages.getAdapter() != null);
        assertEquals(3, packages.getAdapter().getCount());
    }

    @Test
    public void ratingIsSentAndTheCardStopsAskingForIt() throws Exception {
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_feedback_layout).getVisibility());
        ((RatingBar) card.findViewById(R.id.btn_rate_prospect)).setRating(4f);
        // Setting the rating is what sends it; the stub's copy of the prospect is polled until it
        // holds a "rating" key.
        LegacyTestSupport.waitFor(() -> ProspectEndpoints.prospect(prospectId).has("rating"));

        assertEquals(4.0, ProspectEndpoints.prospect(prospectId).getDouble("rating"), 0.01);
        assertEquals("Installation", ProspectEndpoints.prospect(prospectId).getString("ratedStage"));
        // The list reloads, and the rated card asks no more.
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The reload sets a new adapter instance, so the old one is held to wait for a change of
        // identity, not of content.
        RecyclerView.Adapter<?> rated = list.getAdapter();
        LegacyTestSupport.waitFor(() -> list.getAdapter() != rated);
        // The new adapter's rows exist only after another measure and layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 320, 4000);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_feedback_layout).getVisibility());
    }
}
