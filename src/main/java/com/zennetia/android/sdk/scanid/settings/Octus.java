package com.zennetia.android.sdk.scanid.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Keep;

import sdk.engine.scan.core.base.camera.TextureCameraSource;

import com.zennetia.android.sdk.scanid.activities.IDScannerActivity;
import com.zennetia.android.sdk.scanid.callback.OctusResultCallback;

/**
 * Central SDK instance to initialise and launch the scanning process.
 * It holds the current configuration.
 * <li>Use {@link #setSdkConfig(OctusConfig)} with the desired configuration.</li>
 * <li>Then call {@link #initialise(Context, OctusResultCallback)} to open the scanner.</li>
 */

@Keep
public class Octus {

    /**
     * Set by enableLogs but never read within this class.
     */
    private Boolean shouldEnableLogs = false;
    /**
     * Replaced on every setSdkConfig call; it is the last instance created.
     */
    private static Octus instance;
    /**
     * Static, so creating a new instance also changes the configuration that earlier instances
     * launch with.
     */
    private static OctusConfig octusConfig;


    // Private constructor to enforce configuration via setSdkConfig.
    private Octus(OctusConfig octusConfiguration) {
        octusConfig = octusConfiguration;
    }

    // Creates a new instance with the given configuration and returns it.
    public static Octus setSdkConfig(OctusConfig octusConfiguration) {

        // Each call overwrites the shared static configuration, even through instances returned by
        // earlier calls.
        instance = new Octus(octusConfiguration);
        return instance;
    }

    //To enable the logs for the Octus Application
    public Octus enableLogs() {
        shouldEnableLogs = true;
        return this;
    }

    //To initialise the SDK to enable the scanning
    public void initialise(Context activity, OctusResultCallback octusResultCallback) {


        // Builds a string that is discarded, but activity.getClass() still throws if activity is
        // null.
        new StringBuilder("initialise: activity ").append(activity.getClass().getName());

        // Wraps the callback with a Handler so it can be passed to the scanner activity.
        TextureCameraSource textureCameraSource = new TextureCameraSource(new Handler(), octusResultCallback);

        // The callback wrapper and configuration go to IDScannerActivity in one Bundle, so both
        // must be Parcelable.
        Intent intent = new Intent(activity, IDScannerActivity.class);
        Bundle bundle = new Bundle();

        //Passing all the parameters to the next activity.
        bundle.putParcelable("SETTINGS", octusConfig);
        bundle.putParcelable("CALLBACK", textureCameraSource);
        // Passes the caller's class name as a string, since the Context itself cannot go into an
        // Intent.
        bundle.putString("CLASS_REFERENCE", activity.getClass().getName());
        intent.putExtras(bundle);

        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK fails on
        // Android.
        activity.startActivity(intent);
    }


}
