/*
 * Robolectric tests of the new-customer dashboard. setUp starts the BackendStub and runs the
 * master-data sync. open builds NewUserDashBoard from an intent whose extras give the help flag,
 * the notification flag, the notification type, the prospect id and a feasibility flag. Prospects
 * are set up through ProspectEndpoints. Each test follows the dashboard to the next screen it
 * starts and checks the model it passes on, or checks the dialog shown when nothing opens.
 * Location refusal is driven by calling the permission callback directly.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.ProspectEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewUserDashBoardTest {

    /**
     * Kept so tests can count the requests that reached the backend.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = LegacyTestSupport.startBackend();
        // Every test here runs with the master data already in the local store.
        LegacyTestSupport.syncMasterData(backend);
    }

    private static NewUserDashBoard open(boolean showHelp, boolean fromNotification, int type, String prospectId,
                                         String feasibility) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserDashBoard.class)
                .putExtra("ShowHelp", showHelp).putExtra("TagNewFrom", fromNotification)
                .putExtra("NotificationType", type).putExtra("Prospect", prospectId).putExtra("Feasibility", feasibility);
        return Robolectric.buildActivity(NewUserDashBoard.class, intent).setup().get();
    }

    /** The next screen the dashboard starts (once the backend has answered). */
    private static Intent nextScreen(android.app.Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Polls until the dashboard starts a screen with a component, or returns null after
        // waitFor's limit.
        LegacyTestSupport.waitFor(() -> (next[0] = LegacyTestSupport.nextScreen(screen)) != null);
        return next[0];
    }

    @Test
    public void newUserContinuesTheStoredProspectToTheDeviceStep() throws Exception {
        String id = ProspectEndpoints.newProspect("9876512345", "Asha", "BLR");
        ProspectEndpoints.prospect(id).put("feasibility", "1");
        Context app = RuntimeEnvironment.getApplication();
        // The stored ProspectId and city id 1 are what the dashboard works from when it is not
        // opened from a notification.
        app.getSharedPreferences("ProspectDetails", Context.MODE_PRIVATE).edit().putString("ProspectId", id).commit();
        app.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putInt("CityId", 1).commit();

        NewUserDashBoard screen = open(true, false, 0, null, null);
        // With ShowHelp set, the help screen is started first. This read consumes its intent, so
        // the later wait reaches the device step.
        assertEquals(HelpScreen.class.getName(), LegacyTestSupport.nextScreen(screen).getComponent().getClassName());
        TextView city = screen.findViewById(R.id.cityLabel);
        LegacyTestSupport.waitFor(() -> city.getText().length() > 0);
        assertEquals("You are in Bengaluru", city.getText().toString());

        // The latest alert must be the offer to continue the stored prospect.
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your prospect is created. Do you want to continue?", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextScreen(screen);
        assertEquals("com.beltavex.mobile.apps.BuyDeviceActivity", next.getComponent().getClassName());
        assertEquals(id, ((ProspectDetails) next.getSerializableExtra("Prospect")).prospectId);
        // Reading with a default of true makes the check fail when the extra is missing, so
        // FxChoke must be present and false.
        assertEquals(false, next.getBooleanExtra("FxChoke", true));
    }

    @Test
    public void notificationTypeChoosesHowTheProspectGoesOn() throws Exception {
        // 16: the regular next step; the customer confirms name and address (signing) first ...
        String named = ProspectEndpoints.newProspect("9876512346", "Ravi", "BLR");
        // Giving the prospect an address makes it one with an address but not yet a confirmed
        // name.
        ProspectEndpoints.prospect(named).put("address", "4 Lake Road");
        NewUserDashBoard screen = open(false, true, 16, named, null);
        Intent toDetails = nextScreen(screen);
        assertEquals(ConfirmDetails.class.getName(), toDetails.getComponent().getClassName());
        ConfirmDetails details = Robolectric.buildActivity(ConfirmDetails.class, toDetails).setup().get();
        ((EditText) details.findViewById(R.id.last)).setText("Kumar");
        ((EditText) details.findViewById(R.id.dob)).setText("14-5-1990");
        // BuyConnectionTest.sign fills in the signature before next is pressed.
        BuyConnectionTest.sign(details);
        details.findViewById(R.id.nextButton).performClick();
        // Waits until the details screen starts its next screen, so the confirmation has gone
        // through before the prospect is opened again.
        nextScreen(details);
        // ... then a prospect with name and address but no documents adds them.
        screen = open(false, true, 16, named, null);
        assertEquals("com.beltavex.mobile.apps.prospect.AddDocuments", nextScreen(screen).getComponent().getClassName());

        // ... and with documents, the installation date.
        ProspectEndpoints.prospect(named).put("documents", new JSONArray().put(new JSONObject().put("typeId", 1)));
        screen = open(false, true, 16, named, null);
        Intent picker = nextScreen(screen);
        assertEquals("com.beltavex.mobile.apps.prospect.DateTimePickerActivity", picker.getComponent().getClassName());
        // the prospect goes on as the prospect screens' model, and the date picker opens with it
        assertEquals(named, ((com.beltavex.mobile.apps.models.ProspectDetails) picker.getSerializableExtra("ProspectDetails")).prospectId);
        // Building the picker from this intent checks that it starts with the prospect it was
        // given.
        org.robolectric.Robolectric.buildActivity(com.beltavex.mobile.apps.prospect.DateTimePickerActivity.class, picker).setup();

        // 17: a feasibility notice; feasible opens the device step in the choke mode.
        screen = open(false, true, 17, named, "1");
        Intent next = nextScreen(screen);
        assertEquals("com.beltavex.mobile.apps.BuyDeviceActivity", next.getComponent().getClassName());
        // Read with a default of false, so FxChoke must be present and true.
        assertTrue(next.getBooleanExtra("FxChoke", false));

        // ... not feasible: the prospect is fetched, nothing opens.
        int before = backend.requests().size();
        screen = open(false, true, 17, named, "0");
        LegacyTestSupport.waitFor(() -> backend.requests().size() > before);
        // After the fetch, 25 more rounds of idling plus 20 ms sleeps (about half a second) give a
        // late reply time to start a screen. The null below therefore means none was started, not
        // merely none yet.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(LegacyTestSupport.nextScreen(screen));
    }

    @Test
    public void unknownProspectShowsTheServerMessage() throws Exception {
        int requests = backend.requests().size();
        // The backend holds no prospect with this id, and its reply message is shown in the alert.
        open(false, true, 16, "404404", null);
        LegacyTestSupport.waitFor(() -> backend.requests().size() > requests
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No such enquiry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void refusedLocationLetsTheUserPickTheCity() throws Exception {
        NewUserDashBoard screen = open(false, false, 0, null, null);
        // The callback is called directly with fine location denied, without any real permission
        // request.
        screen.onRequestPermissionsResult(9, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Requiring the list inside the dialog tells the city picker apart from any other dialog.
        LegacyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvListMembers) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView cities = picker.findViewById(R.id.lvListMembers);
        // The picker must list two cities.
        assertEquals(2, cities.getAdapter().getCount());

        // getView builds a fresh view for row 1 and clicks it, so the choice runs through a
        // listener set on the row view itself.
        cities.getAdapter().getView(1, null, cities).performClick();
        assertEquals("You are in Hyderabad", ((TextView) screen.findViewById(R.id.cityLabel)).getText().toString());
        assertTrue(!picker.isShowing());
        CityInfo saved = screen.getSavedCity();
        // The dashboard keeps the chosen city, and its id must be 2.
        assertEquals(2, saved.cityId);

        // The chosen city goes to the plans screen.
        screen.findViewById(R.id.parent).performClick();
        // Tapping the parent layout opens the plans screen. The chosen city goes with it as the
        // CityName extra, of the models.CityInfo class.
        Intent plans = LegacyTestSupport.nextScreen(screen);
        assertEquals(com.beltavex.mobile.apps.existinguserplans.PlanCategory.class.getName(), plans.getComponent().getClassName());
        assertEquals("Hyderabad", ((com.beltavex.mobile.apps.models.CityInfo) plans.getSerializableExtra("CityName")).name);
    }
}
