package com.quadavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.beltavex.stubs.BackendStub;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.ActivityParser;
import com.quadavan.activitymanager.BKActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the SDK's screens for the tests the way ActivityPresenter.showActivity does: the
 * campaign JSON goes through ActivityParser and the screen gets the "bundle" extra with the
 * activity type and the parsed details. The SDK talks to the backend stand-in.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    static BackendStub startSdk() throws Exception {
        BackendStub stub = BackendStub.start();
        System.setProperty("quadavan.api.base.url", stub.url());
        System.setProperty("quadavan.events.base.url", stub.url());
        Context app = RuntimeEnvironment.getApplication();
        QuadaVan.getBKInstance().setContext(app);
        QuadaVanState.applyEndPoints(app, new Bundle(), true);
        return stub;
    }

    static Intent intentFor(Class<? extends Activity> screen, String campaignJson) throws Exception {
        ActivityDetails details = ActivityParser.parseActivity(campaignJson);
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityType", details.getActivityType().getValue());
        bundle.putSerializable("activity", details);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    static ActivityController<BKActivity> launch(String campaignJson) throws Exception {
        return Robolectric.buildActivity(BKActivity.class, intentFor(BKActivity.class, campaignJson)).setup();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or 10 s pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The first visible-or-not TextView (or Button) whose text equals the given one. */
    public static TextView withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Lets the screen lay itself out and run what is due on the main looper. */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Clicks the view's first descendant that has a click listener, else the view itself. */
    static void click(View view) {
        List<View> candidates = find(view, View.class);
        candidates.add(candidates.remove(0));
        for (View candidate : candidates) {
            if (candidate.hasOnClickListeners()) {
                candidate.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nothing clickable in " + view);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
