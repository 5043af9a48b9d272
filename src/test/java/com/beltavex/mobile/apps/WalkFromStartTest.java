/*
 * One test drives the app from the splash screen by real touches. Each tap's started intent is
 * opened as a fresh Robolectric activity, idled and passed to ScreenCheck. Faults from every
 * screen are collected in faults and asserted empty at the end, so one run lists the problems of
 * all screens. CoreTestSupport.backend() must run first, and the steps depend on each other: e.g.
 * the OTP screen only exists after the login tap.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.stubs.AppCoreEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks from the launcher by touch on a 360 x 740 dp phone, the way a new customer signs in and looks
 * round home's tabs, and checks every screen on the way with ScreenCheck (pictures in target/screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {
    /**
     * Held per test instance; each entry is prefixed with the name of its screen.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void screensWithinThreeTouchesOfTheStartAreUsableOnAPhone() throws Exception {
        CoreTestSupport.backend();
        // The component must be set, because open builds the activity from its class name.
        Activity splash = open(new Intent().setClassName("com.beltavex.mobile.apps", SplashActivity.class.getName()));
        Activity rmn = open(touch(splash, R.id.btnGetStarted));
        // The screens opened from rmn are checked and then dropped; rmn itself stays live for the
        // next tap.
        open(touch(rmn, R.id.btn_newtoACT_rmnlogin));
        open(touch(rmn, R.id.tv_forgot_mobile_rmnlogin));

        ((EditText) rmn.findViewById(R.id.et_mobile_rmnlogin)).setText("9876543210");
        // The login tap comes last on rmn, since the walk goes on from the screen it opens.
        Activity otp = open(touch(rmn, R.id.btn_login_rmnlogin));
        tap(otp, R.id.action);
        // The field only shows after the action, so the test waits for it instead of looking at
        // once.
        CoreTestSupport.waitUntil("the OTP field", () -> otp.findViewById(R.id.otp).isShown());
        look(otp);
        ((EditText) otp.findViewById(R.id.otp)).setText(AppCoreEndpoints.issuedOtp("9876543210"));
        // Entering the OTP makes the screen start a service, which CoreTestSupport runs here
        // before the next activity is taken.
        CoreTestSupport.waitUntil("the sync", () -> shadowOf(otp).peekNextStartedService() != null);
        CoreTestSupport.runStartedService(otp, DataSynchV2.class);
        Activity first = open(CoreTestSupport.nextActivity(otp));
        // Waits for the plan text so that the picture and the checks see the filled screen.
        CoreTestSupport.waitUntil("the plan", () -> ((TextView) first.findViewById(R.id.tv_first_plan)).length() > 0);
        look(first);

        // Home's button and tabs are all tapped on the same home activity, each opening its own
        // screen.
        Activity home = open(touch(first, R.id.btn_first_continue));
        open(touch(home, R.id.btn_home_view_plan));
        Activity bill = open(touch(home, R.id.navigation_bill));
        tap(bill, R.id.billStatementEmail);
        // The bill e-mail opens a dialog rather than an activity, so its own window is checked
        // under a name given here.
        CoreTestSupport.waitUntil("the e-mail sent dialog", () -> ShadowDialog.getLatestDialog() != null);
        look(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "EmailSentDialog");
        open(touch(home, R.id.navigation_refer));
        Activity support = open(touch(home, R.id.navigation_support));
        // The support entry is found by its visible text, as it has no id to tap by.
        open(touch(support, shown(support.getWindow().getDecorView(), "Bills and payments")));
        // Joined with line breaks so that a failure lists every fault; the result is empty only
        // when no screen had one.
        assertEquals("faults on the way (see target/screenshots)", "", String.join("\n", faults));
    }

    /** Taps the view and returns the screen that the tap opens. */
    private Intent touch(Activity screen, int id) throws Exception {
        tap(screen, id);
        // nextActivity gives the intent that the tap started, which open then builds.
        return CoreTestSupport.nextActivity(screen);
    }

    private Intent touch(Activity screen, View view) throws Exception {
        tap(screen, view);
        return CoreTestSupport.nextActivity(screen);
    }

    private void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The failure message names the missing id and the screen it was looked for on.
        assertNotNull(screen.getResources().getResourceEntryName(id) + " is not on " + screen.getClass().getSimpleName(), view);
        tap(screen, view);
    }

    /** Taps the view where a finger would, at its middle. */
    private void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view, in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Down and up at one point 50 ms apart, sent through the decor view so the tree routes
        // them as it would a real finger, and a covered view does not get them.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main thread, so the click's effects are done on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text the user reads. */
    private static View shown(View view, String text) {
        // contentEquals compares the characters whatever kind of CharSequence the view holds; the
        // first match in depth-first order is returned.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen the intent names, as the system would, and checks it. */
    private Activity open(Intent intent) throws Exception {
        // setup takes the activity from creation through to visible, as the system would.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Ten rounds of idling with pauses give background work time to post its results before
        // the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CoreTestSupport.pause();
        }
        look(screen);
        return screen;
    }

    private void look(Activity screen) throws Exception {
        look(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    private void look(View window, String name) throws Exception {
        // Pictures are named "walk-" plus the screen name.
        for (String fault : ScreenCheck.check(window, "walk-" + name)) {
            faults.add(name + ": " + fault);
        }
    }
}
