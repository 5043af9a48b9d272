/*
 * Tracks whether the host app is in the foreground by counting started activities through the
 * Application lifecycle callbacks, and forwards every callback to an optional delegate. The first
 * start after none runs the dismiss check, tells the listener the app came forward and registers
 * the shake detector. The stop that empties the list saves the pause time, tells the listener the
 * app went back and unregisters the detector. A single shared instance is used, and
 * register(Context, listener) sets the listener and detector. Each created activity also gets a
 * BK_Permissions extra listing permissions it still lacks.
 */
package com.quadavan.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.quadavan.BKBaseActivity;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.shake.ShakeDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This class monitors and handles lifecycle events of application.
 */
public class BKAppStatusUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Local class names of activities between start and stop. Duplicates are allowed, so two live
     * instances of one class count twice, and each stop removes one entry.
     */
    private final List<String> startedActivities = new LinkedList<>();
    private static final BKAppStatusUtil INSTANCE = new BKAppStatusUtil();
    private BKAppStatusListener listener;
    /**
     * Optional callbacks that receive each lifecycle event before this class acts on it; null when
     * registered through the two-argument register.
     */
    private Application.ActivityLifecycleCallbacks delegate;
    private ShakeDetector shakeDetector;

    public static BKAppStatusUtil getInstance() {
        return INSTANCE;
    }

    private BKAppStatusUtil() {
    }

    /**
     * Finishes an SDK activity whose type value is in the list saved under DismissActivities,
     * after removing its campaign-plus-activity key from the pending event queue and the pending
     * push ids. Non-SDK activities are only logged, a null list or type returns early, and
     * exceptions are swallowed.
     */
    private void handleDismissActivity(Activity activity) {

        try {
            if (activity instanceof BKBaseActivity) {
                ArrayList<Integer> dismissActivities = FileUtils.loadIntegerList(activity, "DismissActivities");
                ActivityDetails activityDetails = ((BKBaseActivity) activity).getActivityDetails();
                if (dismissActivities == null || activityDetails.getActivityType() == null || !dismissActivities.contains(activityDetails.getActivityType().getValue())) {
                    return;
                }
                String activityKey = UiUtils.concat(activityDetails.getCampaignId(), activityDetails.getActivityId());
                if (QuadaVanState.getInstance().pendingEventQueue.contains(activityKey)) {
                    QuadaVanState.getInstance().pendingEventQueue.remove(activityKey);
                }
                if (QuadaVanState.getInstance().pendingPushIds.contains(activityKey)) {
                    QuadaVanState.getInstance().pendingPushIds.remove(activityKey);
                }
                BKUtilLogger.devE("App status==dismissActivities::" + QuadaVan.getBKInstance());
                activity.finish();
            } else {
                BKUtilLogger.showInfoLog(BKUtilLogger.BK_DEBUG, " current activity is not belongs to acme sdk" + activity);
            }
        } catch (Exception e) {

        }
    }

   /**
    * Collects the permissions not yet granted: storage always, and both location permissions only
    * while the bkFetchLocation preference is true. The array is put on the activity's intent even
    * when empty, so readers find a zero-length array rather than a missing extra.
    */
   private void collectMissingPermissions(Activity activity) {

        List<String> reqPermissionsList = new ArrayList<>();
        try{
                if (activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    reqPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }


                if(PreferenceStore.getInstance(activity).getBoolean("bkFetchLocation",false)) {
                    BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG, "Perm fetchLOcation:" + PreferenceStore.getInstance(activity).getBoolean("bkFetchLocation",false));
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        reqPermissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }

                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        reqPermissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }

            String[] permissionArray = new String[reqPermissionsList.size()];
            reqPermissionsList.toArray(permissionArray);
            BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG, activity.getLocalClassName() + "  permission Array"+ Arrays.toString(permissionArray) +  "permissionarray length:" + permissionArray.length + reqPermissionsList.size()+reqPermissionsList.toString());
            activity.getIntent().putExtra("BK_Permissions", permissionArray);
            }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Permissions are collected before the delegate runs, so the delegate's onActivityCreated
        // already sees the BK_Permissions extra.
        collectMissingPermissions(activity);
        if (delegate != null) {
            delegate.onActivityCreated(activity, bundle);
        }
        BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG, "APP_STATUS onActivityCreated perm::  " + activity.getLocalClassName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (delegate != null) {
            delegate.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (delegate != null) {
            delegate.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (delegate != null) {
            delegate.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (delegate != null) {
            delegate.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG, "APP_STATUS onActivityStarted " + activity.getLocalClassName());
        if (delegate != null) {
            delegate.onActivityStarted(activity);
        }
        // Read before adding. When returning from the home screen the size goes from 0 to 1 and
        // the foreground path runs; when a second activity starts over the first it goes from 1 to
        // 2 and the path is skipped.
        boolean wasInBackground = startedActivities.size() == 0;

        startedActivities.add(activity.getLocalClassName());

        if (wasInBackground) {
            handleDismissActivity(activity);
            // A null listener or detector, or an error from either, is caught here so it cannot
            // escape the lifecycle callback.
            try {
                BKUtilLogger.showInfoLog(BKUtilLogger.BK_DEBUG, "APP_STATUS App in foreground");
                listener.onAppComesForeground(activity);
                shakeDetector.register();
            } catch (Exception ie) {
                //ignore
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (delegate != null) {
            delegate.onActivityStopped(activity);
        }

        // Removal comes first so that the last visible activity stopping brings the size to 0.
        // With A and B started, stopping A leaves 1 and the app stays in the foreground.
        startedActivities.remove(activity.getLocalClassName());
        boolean isInBackground = startedActivities.size() == 0;
        // The dismiss check runs on every stop, not only when going to the background.
        handleDismissActivity(activity);
        if (isInBackground) {
            // Stores the UTC time at which the app left the foreground under the
            // BKTimedEventPausedTime preference key.
            PreferenceStore.getInstance(activity).putLong("BKTimedEventPausedTime", DateUtils.getUtcTimeMillis());
            BKUtilLogger.showInfoLog(BKUtilLogger.BK_DEBUG, "APP_STATUS App going to background");
            listener.onAppGoesBackground();
            shakeDetector.unregister();


        }
    }

    /**
     * Empties the started list so that the next start is treated as a return to the foreground,
     * then tells the listener.
     */
    public void onTaskRemoved() {
        startedActivities.clear();
        BKUtilLogger.showInfoLog(BKUtilLogger.BK_DEBUG, "APP_STATUS App Killed from recent apps");
        listener.onAppRemovedFromRecentsList();
    }

    /**
     * Stores the listener and delegate before registering, so they are in place when the first
     * callback arrives; any earlier listener and delegate are replaced.
     */
    public void register(Context app, BKAppStatusListener listener, Application.ActivityLifecycleCallbacks callbacks) {
        Application application = (Application) app.getApplicationContext();
        this.listener = listener;
        this.delegate = callbacks;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only detaches from the Application; the listener, delegate, detector and started list keep
     * their values.
     */
    public void unregister(Context app) {
        Application application = (Application) app.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Order: session state is cleared, callbacks are registered, then the shake detector and the
     * work scheduler are created.
     */
    public void register(Context app, BKAppStatusListener listener) {
        resetSessionState();
        register(app, listener, null);
        shakeDetector = new ShakeDetector(app);
        QuadaVan.getBKInstance().createWorkScheduler();
    }

    /**
     * Turns debug mode off and drops any pending push ids already held.
     */
    private void resetSessionState() {
        QuadaVanState.getInstance().isDebug = false;
        QuadaVanState.getInstance().pendingPushIds.clear();
    }

    public interface BKAppStatusListener {

        void onAppComesForeground(Activity activity);

        void onAppGoesBackground();

        void onAppRemovedFromRecentsList();
    }
}
