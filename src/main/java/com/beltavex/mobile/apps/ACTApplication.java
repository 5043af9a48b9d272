/*
 * Sets up process-wide state in onCreate, which runs before any screen is created.
 */
package com.beltavex.mobile.apps;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.branch.referral.Branch;

/**
 * The app: keeps the application context for the helpers that have no screen, and starts the
 * image pipeline (Fresco) and deep links (Branch). Branch's server is a setting: the system
 * property branch.base.url overrides the library's own.
 */
public class ACTApplication extends Application {
    /**
     * Static, and null until onCreate sets it.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Fresco.initialize(this);
        String branchUrl = System.getProperty("branch.base.url");
        // Applying the override comes before getAutoInstance creates the Branch instance. Without
        // the property, the library's own setting is kept.
        if (branchUrl != null) {
            Branch.setAPIUrl(branchUrl);
        }
        Branch.getAutoInstance(this);
    }
}
