package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.AddressResult;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateLocationTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        CoreTestSupport.fetchAccount("1001");
        CoreTestSupport.syncMasterData();
    }

    private UpdateLocation openFromProfile() throws Exception {
        ACTProfileActivity profile = Robolectric.buildActivity(ACTProfileActivity.class,
                new Intent().putExtra("UserDetails", new com.beltavex.mobile.apps.models.UserDetails())).setup().get();
        profile.findViewById(R.id.geoLoc).performClick();
        Intent next = CoreTestSupport.nextActivity(profile);
        assertEquals(UpdateLocation.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateLocation.class, next).setup().get();
    }

    private static void submit(UpdateLocation screen, double latitude, double longitude) {
        AddressResult place = new AddressResult();
        place.latitude = latitude;
        place.longitude = longitude;
        place.address = "MG Road";
        new SubmitRunnable(new NextButtonListener(screen), place).run();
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
        submit(screen, 12.9716, 77.5946);
        CoreTestSupport.waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("12.9716,77.5946", AppCoreEndpoints.account("asha1001").get("location"));
        assertEquals("true", PreferenceHelper.getString("loginCredentials", "GEO_LOCATION"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.waitUntil("the screen to close", screen::isFinishing);
    }

    @Test
    public void placeOutsideTheServedCitiesIsNotSent() throws Exception {
        UpdateLocation screen = openFromProfile();
        submit(screen, 28.6139, 77.2090);
        CoreTestSupport.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(backend.requests().contains("/api/updateGeoTag"));
    }
}
