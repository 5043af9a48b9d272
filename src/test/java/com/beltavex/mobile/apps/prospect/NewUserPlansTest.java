/*
 * Tests the plan list a new customer reaches when continuing an enquiry, and the home screen's
 * location path to that list. The @Before builds NewUserPlansActivity by class name with the BLR
 * city, a prospect with id 41 under both Prospect and ProspectDetails, and From set to MY ENQUIRY.
 * It then waits for the plan adapter and lays the list out. The tests check three things: that
 * btnNext passes the default first plan and the enquiry to the category screen, that a granted
 * location permission on NewUserHomeScreen stores Bengaluru and opens its plans, and that the
 * usage prompt routes to PlanSuggestor on no and to UsageCategoryActivity on yes.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.plans.CityLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plans a new customer continues an enquiry with. */
@RunWith(RobolectricTestRunner.class)
public class NewUserPlansTest {

    private NewUserPlansActivity screen;
    /**
     * The plan list, already laid out so that its rows exist as children.
     */
    private ListView list;

    @Before
    public void openAsTheEnquiryDoes() throws Exception {
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());
        ProspectDetails prospect = new ProspectDetails();
        // The id 41 is checked again in the intents this screen fires, which shows the enquiry id
        // is passed on.
        prospect.prospectId = "41";
        // As MyEnquiry opens it for an enquiry that is not signed yet.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.beltavex.mobile.apps.prospect.NewUserPlansActivity")
                .putExtra("CityName", new CityLocator().locate("BLR")).putExtra("Prospect", prospect)
                .putExtra("ProspectDetails", prospect).putExtra("From", "MY ENQUIRY");
        screen = Robolectric.buildActivity(NewUserPlansActivity.class, intent).setup().visible().get();
        list = screen.findViewById(R.id.packages);
        // Plans load after setup, so the adapter is awaited first. The list is then measured at a
        // 320-pixel width with an unspecified height and laid out in a 4000-pixel frame.
        LegacyTestSupport.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 320, 4000);
    }

    @Test
    public void chosenPlanGoesOnToItsCategoryWithTheEnquiry() {
        assertEquals(3, list.getAdapter().getCount());
        // getView builds row 1 straight from the adapter, so the check does not depend on layout.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Speed: 200 Mbps", ((TextView) second.findViewById(R.id.speedText)).getText().toString());

        // The first plan is chosen until another is.
        screen.findViewById(R.id.btnNext).performClick();
        // No row was clicked, so the plan sent on is the first one, FB100.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.prospect.NewUserPlanCategoryActivity", next.getComponent().getClassName());
        assertEquals("FB100", ((Plan) next.getSerializableExtra("SelectedPlan")).planCode);
        assertEquals("41", ((ProspectDetails) next.getSerializableExtra("ProspectDetails")).prospectId);
    }

    @Test
    public void homeOpensThePlansOfTheCityTheDeviceIsIn() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location mgRoad = new Location(LocationManager.GPS_PROVIDER);
        mgRoad.setLatitude(12.9756);
        mgRoad.setLongitude(77.6050);
        // The simulated fix lies in Bengaluru and is set before the home screen is built, so any
        // location request the screen makes gets it.
        shadowOf(locationManager).simulateLocation(mgRoad);

        NewUserHomeScreen home = Robolectric.buildActivity(NewUserHomeScreen.class).setup().get();
        // The home asks for the location and the user taps Allow.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The home screen asks for fine location while it is set up; the test reads that request
        // and answers it itself.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not deliver a permission result on its own, so the test grants the
        // permission in the shadow and then calls the callback with PERMISSION_GRANTED.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // contains only checks that the stored selected-city text includes the city name.
        assertTrue(PreferenceHelper.getString("CityDetails", "SelectedCity").contains("Bengaluru"));

        home.findViewById(R.id.btn_new_user_plans).performClick();
        Intent toPlans = LegacyTestSupport.nextScreen(home);
        assertEquals("Bengaluru", ((CityInfo) toPlans.getSerializableExtra("CityName")).name);
        NewUserPlansActivity plans = Robolectric.buildActivity(NewUserPlansActivity.class, toPlans).setup().get();
        ListView packages = plans.findViewById(R.id.packages);
        LegacyTestSupport.waitFor(() -> packages.getAdapter() != null);
        assertEquals(3, packages.getAdapter().getCount());
    }

    @Test
    public void unsureCustomerIsAskedAboutTheirUsage() {
        // The first tap opens the usage popup, and its no choice leads to PlanSuggestor.
        screen.findViewById(R.id.yesButton).performClick();
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        popup.findViewById(R.id.no).performClick();
        assertEquals("com.beltavex.mobile.apps.prospect.PlanSuggestor",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The second tap opens a new popup, read again from getLatestDialog. Its yes choice leads
        // to the usage categories with enquiry 41.
        screen.findViewById(R.id.yesButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.yes).performClick();
        Intent usage = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.prospect.UsageCategoryActivity", usage.getComponent().getClassName());
        assertEquals("41", ((ProspectDetails) usage.getSerializableExtra("ProspectDetails")).prospectId);
    }
}
