/*
 * Base for SDK start-up. initContext keeps the application context and opens AnalyticsOperations;
 * validateConfig and saveConfig check the launch bundle and store it in PreferenceStore. startAuth
 * then looks up the stored app status through appStatusCallback, which compares the stored app and
 * owner ids with the bundle and reports the outcome to the subclass through onAppStatusResult.
 * initContext has to run before startAuth, because startAuth uses the AnalyticsOperations it
 * creates.
 */
package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.activitymanager.ActivityPresenter;
import com.quadavan.analytics.SessionManager;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.UUID;

abstract class SdkInitializer implements BKProperties {
    protected Context appContext = null;
    protected ActivityPresenter activityTracker;
    private AnalyticsOperations dbOperations = null;
    private Bundle launchBundle;
    private BKAuthCallback authCallback;


    /**
     * There are three outcomes, passed as (dbhasvalue, appExists, status): matching ids give
     * (true, true, parsed AppStatus), differing ids give (true, false, false), and no rows give
     * (false, false, false). Only the first row is compared, case-insensitively, and launchBundle
     * must already be set by startAuth.
     */
    private final RowHandler appStatusCallback = new RowHandler() {
        @Override
        public void handleRows(ArrayList<ContentValues> dataList, byte resultCode, int requestId) {
            // Only request id 3 is handled; other ids invoke no callback at all.
            if (requestId == 3) {
                if (dataList != null && dataList.size() > 0) {
                    if (launchBundle.getString("bkApplicationID").equalsIgnoreCase(dataList.get(0).get("AppId").toString())
                            && launchBundle.getString("bkApplicationOwnerID")
                            .equalsIgnoreCase(dataList.get(0).get("OwnerId").toString())) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other stored text, such as "1", gives false.
                        String strAppStatus = dataList.get(0).get("AppStatus").toString();
                        BKUtilLogger.showDebugLog("bk_test", "App status from DB match =====" + strAppStatus);
                        onAppStatusResult(true, true, Boolean.parseBoolean(strAppStatus), launchBundle, authCallback);
                    } else {
                        BKUtilLogger.showDebugLog("bk_test", "App Status from DB mismatch=========false");
                        onAppStatusResult(true, false, false, launchBundle, authCallback);
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "App Status from DB=========false");
                    onAppStatusResult(false, false, false, launchBundle, authCallback);
                }
            }

        }
    };
    private boolean flag = false;

    protected abstract void onAppStatusResult(boolean dbhasvalue, boolean appExists, boolean status, Bundle launchBundle, BKAuthCallback authCallback);

    /**
     * Sets the current page back to "Launch" and drops every queued pending event.
     */
    protected void resetLaunchState() {
        QuadaVanState.getInstance().currentPage = "Launch";
        QuadaVanState.getInstance().pendingEventQueue.clear();
    }

    protected boolean checkInitialized() {
        boolean isSdkInitialised = isContextReady();
        if (!isSdkInitialised) {
            SdkLogger.d("BK not initialized properly.");
        }
        return isSdkInitialised;
    }

    /**
     * A random UUID is created and stored only when no non-empty "User_Id" exists. Only that case
     * sets isAppInstallPending, so the install flag is raised once for each newly stored id.
     */
    protected void ensureUserId(Context context) {
        String userId = PreferenceStore.getInstance(context).getString("User_Id", "");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            PreferenceStore.getInstance(context).putString("User_Id", userId);
            markFirstLaunch();
        }
    }

    protected void initContext(Context context) {
        // Keeps the application context rather than the one passed in, so the stored reference
        // does not hold an activity.
        appContext = context.getApplicationContext();
        try {
            dbOperations = new AnalyticsOperations(appContext);
        } catch (Exception iae) {
            iae.printStackTrace();
        }
    }

    private void markFirstLaunch() {
        QuadaVanState.getInstance().isAppInstallPending = true;
    }


    protected void initAnalytics(Bundle launchBundle) {
        SessionManager.getInstance(appContext).onApplicationLaunch(launchBundle);
        BKUtilLogger.showInfoLog("bk_test", " in initialiseAnalyticsEngine");
    }


    protected void saveConfig(Bundle launchBundle, Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);

        // Each setting is copied only when it is present with the expected type. For example,
        // bkUseCellularData passed as the string "true" is ignored and the earlier stored value
        // stays.
        if (launchBundle.containsKey("bkApplicationID") && launchBundle.get("bkApplicationID") instanceof String) {
            String config_appId = launchBundle.getString("bkApplicationID");
            String prefs_appId = prefs.getString("bkApplicationID", "");
            // A change of app id deletes the whole "QuadaVan" database before the new id is
            // saved. On the first run, with no stored id, nothing is deleted.
            if (!prefs_appId.isEmpty() && !prefs_appId.equalsIgnoreCase(config_appId)) {

                context.deleteDatabase("QuadaVan");
                BKUtilLogger.showInfoLog("bk_test", "App id changed clearing db");
            }
            prefs.putString("bkApplicationID", config_appId);
        }

        if (launchBundle.containsKey("bkApplicationOwnerID") && launchBundle.get("bkApplicationOwnerID") instanceof String) {
            prefs.putString("bkApplicationOwnerID", launchBundle.getString("bkApplicationOwnerID"));
        }

        if (launchBundle.containsKey("bkApplicationLaunchOptions") && launchBundle.get("bkApplicationLaunchOptions") instanceof String) {
            prefs.putString("bkApplicationLaunchOptions", launchBundle.getString("bkApplicationLaunchOptions"));
        }
        if (launchBundle.containsKey("bkDebugLogger") && launchBundle.get("bkDebugLogger") instanceof Boolean) {
            boolean isDebugLoggerEnabled = launchBundle.getBoolean("bkDebugLogger");
            prefs.putBoolean("bkDebugLogger", isDebugLoggerEnabled);

            QuadaVanState.getInstance().isFirstRun = isDebugLoggerEnabled;

        }

        if (launchBundle.containsKey("bkUseCellularData") && launchBundle.get("bkUseCellularData") instanceof Boolean) {
            prefs.putBoolean("bkUseCellularData", launchBundle.getBoolean("bkUseCellularData"));
        }
        if (launchBundle.containsKey("bkFetchLocation") && launchBundle.get("bkFetchLocation") instanceof Boolean) {
            prefs.putBoolean("bkFetchLocation", launchBundle.getBoolean("bkFetchLocation"));
        }
        if (launchBundle.containsKey("bkStorageAppMemory") && launchBundle.get("bkStorageAppMemory") instanceof Boolean) {
            prefs.putBoolean("bkStorageAppMemory", launchBundle.getBoolean("bkStorageAppMemory"));
        }
        if (launchBundle.containsKey("bkExceptionHandler") && launchBundle.get("bkExceptionHandler") instanceof Boolean) {
            prefs.putBoolean("bkExceptionHandler", launchBundle.getBoolean("bkExceptionHandler"));
        }

        // Called last, so a user id exists once the configuration has been saved.
        ensureUserId(context);
    }

    protected boolean isContextReady() {
        return appContext != null;
    }

    /**
     * Valid only when both ids are present and non-empty; after the outer containsKey check, the
     * inner !containsKey terms are false, so the test reduces to non-empty values. Example: ID
     * "a1" with owner "" is invalid, and a non-String value reads as null through getString and is
     * also invalid.
     */
    protected boolean validateConfig(Bundle launchBundle) {
        boolean isValidConfig = false;
        if (launchBundle != null) {
            if (launchBundle.containsKey("bkApplicationID")
                    && launchBundle.containsKey("bkApplicationOwnerID")) {
                if ((!launchBundle.containsKey("bkApplicationID") || !TextUtils.isEmpty(launchBundle.getString("bkApplicationID")))
                        && (!launchBundle.containsKey("bkApplicationOwnerID") || !TextUtils.isEmpty(launchBundle.getString("bkApplicationOwnerID")))) {
                    isValidConfig = true;
                }
            }
        }

        return isValidConfig;
    }

    /**
     * Stores the bundle and callback for appStatusCallback, then requests preferences with request
     * id 3, the only id that handler acts on.
     */
    protected void startAuth(Bundle launchBundle, BKAuthCallback authCallback) {
        this.launchBundle = launchBundle;
        this.authCallback = authCallback;
        dbOperations.getPreferences(3, appStatusCallback);

    }

}
