/*
 * Helpers for Robolectric tests of the older screens and web services. They start the BackendStub
 * and point the base-URL system properties at it. They also write saved logins and prospect
 * preferences, and drive screens until their replies arrive. All waiting goes through waitFor,
 * which idles the main looper so that replies landing as posted work get handled. Tests call
 * startBackend first, then syncMasterData when a screen reads cities or plans from the local
 * store. They use nextScreen or awaitNextScreen to follow navigation. enquire fills the buy-now
 * form end to end and returns the prospect id the registration dialog reports.
 */
package com.beltavex.mobile.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beltavex.mobile.apps.webaccess.DataSynch;
import com.beltavex.stubs.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/** Points the legacy web services at the backend stand-in and waits for its replies. */
public final class LegacyTestSupport {

    private LegacyTestSupport() {
    }

    /**
     * The application context is set before the backend starts. Only prospect.base.url is set
     * here; app.base.url is set by syncMasterData.
     */
    public static BackendStub startBackend() throws Exception {
        // The synced store lives in the app's context (ACTApplication sets it when it starts).
        ACTApplication.appContext = RuntimeEnvironment.getApplication();
        BackendStub backend = BackendStub.start();
        System.setProperty("prospect.base.url", backend.url());
        return backend;
    }

    /** Runs the master-data sync against the stand-in, filling the local store (cities, plans, complaint types). */
    public static void syncMasterData(BackendStub backend) throws InterruptedException {
        // Points the master-data service at the same backend just before the service runs.
        System.setProperty("app.base.url", backend.url());
        List<Integer> states = new ArrayList<>();
        // The listener keeps every state code reported to it. The wait ends once code 2 is among
        // them, whichever codes came first.
        DataSynch.configure((code, type) -> states.add(code), null, false);
        // startCommand(0, 1) passes no flags and start id 1, as a service's first start gets.
        Robolectric.buildService(DataSynch.class).create().startCommand(0, 1);
        // waitFor returns without failing if code 2 never arrives, so a failed sync shows up later
        // as failing assertions on the store.
        waitFor(() -> states.contains(2));
    }

    /** The saved login of an existing customer, as the login screens leave it. */
    static void signIn(String name, String account) {
        // commit() writes synchronously, so the values are in place before the next screen is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("Name", name).putString("Account", account).putInt("UserType", 2).commit();
    }

    /** The next activity the screen started with a component (a permission request has none), or null. */
    public static Intent nextScreen(Activity screen) {
        // Removes started intents from the queue one by one, dropping those with no component. It
        // returns the first one that has a component, or null once the queue is empty. Dropped
        // intents are consumed and cannot be read again.
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() == null) {
            // skip
        }
        return next;
    }

    /** Waits for the next screen that the screen starts (a permission request is no screen). */
    public static Intent awaitNextScreen(Activity screen) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals. The result is null if nothing is started within the
        // wait.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen(screen)) != null);
        return next[0];
    }

    /**
     * A new customer (the mobile number) registers an enquiry on the buy-now form and goes on with
     * it (the registration dialog's OK); its prospect id.
     */
    public static String enquire(String mobile) throws InterruptedException {
        // A new, unfilled CityInfo is passed as the city.
        return enquire(mobile, new com.beltavex.mobile.apps.model.CityInfo());
    }

    /** The same, in the city that the screen before the form (compare plans) hands it. */
    public static String enquire(String mobile, com.beltavex.mobile.apps.model.CityInfo city) throws InterruptedException {
        // The mobile number is committed to the saved login before the form is built, so it is
        // already there when the form starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("SelectedMobileNum", mobile).commit();
        // The plan, location, postal code and city are passed as intent extras under the keys the
        // form reads.
        com.beltavex.mobile.apps.model.Plan plan = new com.beltavex.mobile.apps.model.Plan();
        plan.planName = "Fiber 200";
        plan.planCode = "FB200";
        plan.planId = "FB200-1";
        com.beltavex.mobile.apps.model.Location location = new com.beltavex.mobile.apps.model.Location();
        location.address = "12 MG Road";
        BuyNowActivity buyNow = Robolectric.buildActivity(BuyNowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyNowActivity.class).putExtra("SelectedPlan", plan)
                        .putExtra("SelectedLocation", location).putExtra("Postal", "560001")
                        .putExtra("CityName", city)).setup().get();
        ((EditText) buyNow.findViewById(R.id.firstName)).setText("Asha");
        ((EditText) buyNow.findViewById(R.id.lastName)).setText("Rao");
        ((EditText) buyNow.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) buyNow.findViewById(R.id.building)).setText("Lake View");
        // Pressing next sends the enquiry. A ProgressDialog, itself an AlertDialog, may show
        // first, so the wait skips it and stops at the first other alert.
        buyNow.findViewById(R.id.nextButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog registered = ShadowAlertDialog.getLatestAlertDialog();
        // The id is every digit in the dialog message joined together, so any other digit in the
        // message would be joined into it.
        String prospectId = shadowOf(registered).getMessage().toString().replaceAll("\\D", "");
        // OK continues the enquiry. The wait below consumes the screen the form starts, so callers
        // cannot read that intent through nextScreen afterwards.
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> nextScreen(buyNow) != null);
        return prospectId;
    }

    /**
     * Each test has an app data folder of its own, but the file provider keeps the folders of the
     * first app it served: it forgets them, so the camera screens share photos in this test's folder.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Clearing the static map makes the next lookup build its roots again for this test's
        // folder. It has to run before any camera screen asks for a file URI.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of idling plus a 20 ms sleep, about 10 s. The condition
        // is checked before each round, so one that already holds exits at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work queued by whatever made the condition hold. The method returns
        // normally even when the condition never held, so callers must assert for themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
