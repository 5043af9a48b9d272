/*
 * Tests the geotag screen reached from the profile. setUp signs in, loads account 1001 and the
 * master data, and points place search at the backend. openFromProfile taps the profile's location
 * item and builds the UpdateLocation screen it starts. search() runs the place autocomplete for
 * result and feeds its result back into that screen. Next then either sends the coordinates of a
 * place in a served city and stores a preference flag, or refuses a place outside those cities
 * without calling the backend.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateLocationTest {
    /**
     * Its request log shows whether the geotag call was ever made.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = CoreTestSupport.backend();
        // Set before any screen is built, so place lookups go to this backend.
        System.setProperty("places.base.url", backend.url() + "maps/api/place/");
        CoreTestSupport.signInAsha();
        CoreTestSupport.fetchAccount("1001");
        CoreTestSupport.syncMasterData();
    }

    private UpdateLocation openFromProfile() throws Exception {
        // The profile gets an empty UserDetails; the city asserted later comes from the data
        // loaded in setUp.
        ACTProfileActivity profile = Robolectric.buildActivity(ACTProfileActivity.class,
                new Intent().putExtra("UserDetails", new com.beltavex.mobile.apps.models.UserDetails())).setup().get();
        profile.findViewById(R.id.geoLoc).performClick();
        Intent next = CoreTestSupport.nextActivity(profile);
        assertEquals(UpdateLocation.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateLocation.class, next).setup().get();
    }

    /** Searches the place as a user does (the address field opens the place search), picks the first one found. */
    private static void search(UpdateLocation screen, String text) throws Exception {
        screen.findViewById(R.id.tvAddress).performClick();
        // The address tap starts the autocomplete for result; its intent is reused both to build
        // that activity and to return its result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        ListView found = search.findViewById(android.R.id.list);
        ((EditText) search.findViewById(android.R.id.edit)).setText(text);
        // Waits, under this label, until places come back for the typed text.
        CoreTestSupport.waitUntil("the places found", () -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        CoreTestSupport.waitUntil("the chosen place", search::isFinishing);
        // The search's result code and intent are passed on unchanged, so a cancelled search would
        // reach the screen as cancelled.
        shadowOf(screen).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void mapOpensInTheCustomersCity() throws Exception {
        UpdateLocation screen = openFromProfile();
        assertEquals(screen.getString(R.string.location_instruction) + " in Bengaluru.",
                ((TextView) screen.findViewById(R.id.instruction)).getText().toString());
    }

    @Test
    public void placeInAServedCityIsGeoTagged() throws Exception {
        UpdateLocation screen = openFromProfile();
        search(screen, "mg road, bengaluru");
        screen.findViewById(R.id.nextButton).performClick();
        CoreTestSupport.waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // 12.9756 and 77.6050 are joined by a comma as Java prints doubles, which drops the
        // trailing zero and gives "77.605".
        assertEquals("12.9756,77.605", AppCoreEndpoints.account("asha1001").get("location"));
        // Geotagging also stores "true" under GEO_LOCATION in the loginCredentials preferences.
        assertEquals("true", PreferenceHelper.getString("loginCredentials", "GEO_LOCATION"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the confirmation closes the screen.
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
    }

    @Test
    public void placeOutsideTheServedCitiesIsNotSent() throws Exception {
        UpdateLocation screen = openFromProfile();
        search(screen, "southall");
        screen.findViewById(R.id.nextButton).performClick();
        // Only the refusal alert is awaited, and no updateGeoTag request may appear in the log.
        CoreTestSupport.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(backend.requests().contains("/api/updateGeoTag"));
    }
}
