/*
 * The app is launched through whichever activity answers the launcher intent, and the run waits
 * for that activity to start its next screen. If it hasn't moved on after 3 s, a visible "Get
 * Started" button is pressed and the wait starts again. Each screen is then printed as its visible
 * texts and drawn to a PNG by show.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app the way the launcher does, under Robolectric, against the backend stand-in:
 * mvn -q test -Dtest=StartApp. Prints each screen's activity and texts, presses "Get Started"
 * on the splash as a new user would, and writes screenshots to target/screenshots (splash.png,
 * start.png = the screen the app moved on to).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // These properties must be set before the first activity is built; "securepay.upi.key" is
        // the setting that Security.key() reads, and key() throws when it is absent.
        BackendStub backend = BackendStub.start();
        System.setProperty("app.base.url", backend.url());
        System.setProperty("branch.base.url", backend.url());
        System.setProperty("securepay.upi.key", "UPI_SECRET_KEY");

        // The launcher intent is limited to the app's own package; MATCH_ALL also finds activities
        // that aren't the default.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL);
        // If nothing answers the launcher intent, SplashActivity is used.
        String launcher = launchers.isEmpty() ? SplashActivity.class.getName() : launchers.get(0).activityInfo.name;
        // The launch intent also gets the component set, so the activity sees it as it would from
        // the launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class),
                launch.setClassName(RuntimeEnvironment.getApplication(), launcher)).setup().get();
        // The splash is given up to 3 s of real time to move on by itself, for example to a
        // signed-in screen.
        Intent next = runUntilMovedOn(splash, 3000);
        show(splash, "splash.png");
        if (next == null) {
            // The button is only pressed when it is there and visible.
            View getStarted = splash.findViewById(R.id.btnGetStarted);
            if (getStarted != null && getStarted.getVisibility() == View.VISIBLE) {
                System.out.println("-- pressing \"" + ((TextView) getStarted).getText() + "\"");
                getStarted.performClick();
            }
            next = runUntilMovedOn(splash, 3000);
        }
        // Fails with the launcher's name if no screen was started even after the press.
        assertNotNull("the app did not move on from " + launcher, next);
        // Builds the started screen from the class named in its intent.
        Activity moved = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // The returned intent is ignored; this only lets the new screen's work run for up to 300
        // ms before the screenshot.
        runUntilMovedOn(moved, 300);
        show(moved, "start.png");
    }

    /**
     * Polls until the deadline: each round runs the main looper, takes the next started activity
     * and sleeps 25 ms so background threads can post work. getNextStartedActivity removes the
     * intent from the queue, so the caller gets it once. Null means nothing was started in time.
     */
    private static Intent runUntilMovedOn(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(25);
        }
        return next;
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Width and height are held to at least 1, because Bitmap.createBitmap refuses a zero
        // size, as for a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The folder is created if needed, relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + new File(dir, png).getPath());
    }

    private static void printTexts(View view) {
        // Skips a view that isn't visible together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Prints the text; for a field with no text it prints its hint instead.
            if (text != null && text.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
