/*
 * Drives the location picker under Robolectric. Each test starts a backend through
 * LegacyTestSupport and routes place lookups to it through a system property. It then opens the
 * activity with a Bengaluru CityInfo and an empty Plan. The first test follows the whole round
 * trip: tap the address, run the search screen that was started for result, and feed that screen's
 * result back into the picker. The second test checks that Next refuses an empty address and, once
 * one is set, finishes with it.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.SearchedLocation;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Picking the customer's location in their city, by searching a place. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest {

    /**
     * Rebuilt by open() before every test, so the tests share no screen state.
     */
    private SelectLocationActivity screen;

    @Before
    public void open() throws Exception {
        BackendStub backend = LegacyTestSupport.startBackend();
        // Set before any screen is built, so place lookups made later in the test go to the
        // backend started just above.
        System.setProperty("places.base.url", backend.url() + "maps/api/place/");
        CityInfo city = new CityInfo();
        city.cityId = 1;
        // The name is upper case here, while the instruction asserted below reads "Bengaluru", so
        // the screen shows it in title case.
        city.name = "BENGALURU";
        city.latitude = "12.9716";
        city.longitude = "77.5946";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
                .putExtra("CityName", city).putExtra("SelectedPlan", new Plan());
        // setup() runs create, start and resume, so the views can be found as soon as get()
        // returns.
        screen = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
    }

    @Test
    public void searchedPlaceIsHandedBackAndShown() throws Exception {
        // The expected instruction is the resource string followed by " in " and the title-cased
        // city name.
        assertEquals(screen.getString(R.string.location_instruction) + " in Bengaluru.",
                ((TextView) screen.findViewById(R.id.instruction)).getText().toString());
        screen.findViewById(R.id.tvAddress).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SearchLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        // The search screen must be started for result with request code 1000; the same request is
        // used later to hand the result back.
        assertEquals(1000, request.requestCode);

        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, request.intent).setup().get();
        ListView found = search.findViewById(R.id.list_locations);
        search.searchInput.setText("mg road");
        // The search runs asynchronously, so this polls until the adapter exists and holds at
        // least one place.
        LegacyTestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // Only places within the search bounds (India) are offered.
        assertEquals(1, found.getAdapter().getCount());
        // Picks the single place offered; the search screen then finishes with RESULT_OK and that
        // place.
        found.performItemClick(null, 0, 0);
        LegacyTestSupport.waitFor(search::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent answer = shadowOf(search).getResultIntent();
        SearchedLocation place = (SearchedLocation) answer.getSerializableExtra("searched_location");
        // Coordinates are doubles, so they are compared within 1e-6 rather than exactly.
        assertEquals(12.9756, place.latitude, 1e-6);
        assertEquals(77.6050, place.longitude, 1e-6);

        // Delivers the search's result to the picker as the framework would, which fills the
        // address view with the place's address.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals("MG Road, Bengaluru, Karnataka", ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());
    }

    @Test
    public void nextNeedsAnAddressFirst() {
        // With the address still empty, Next only raises an alert, and the screen stays open.
        screen.findViewById(R.id.nextButton).performClick();
        Dialog alert = ShadowAlertDialog.getLatestDialog();
        assertEquals("Please select your location.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.tvAddress)).setText("MG Road, Bengaluru, Karnataka");
        // Once text is in the address view, Next finishes the screen and returns a
        // SearchedLocation carrying that address.
        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());
        SearchedLocation chosen = (SearchedLocation) shadowOf(screen).getResultIntent().getSerializableExtra("searched_location");
        assertEquals("MG Road, Bengaluru, Karnataka", chosen.address);
    }
}
