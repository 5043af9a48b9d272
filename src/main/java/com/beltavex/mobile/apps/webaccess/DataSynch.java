/*
 * Runs a data sync as a background IntentService and reports progress to one listener kept in
 * static fields. A caller stores the listener, screen and progress flag with configure or start,
 * then starts the service. onHandleIntent runs runSync on the worker thread, which hands this
 * object to WebServiceClient.syncData as its TaskListener, so the client's callbacks drive the
 * loader and the final report.
 */
package com.beltavex.mobile.apps.webaccess;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.beltavex.mobile.apps.ACTApplication;
import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;

public class DataSynch extends IntentService implements TaskListener {

    @SuppressLint("StaticFieldLeak")
    public static BaseActivity2 activity;
    public static boolean showProgress;
    /**
     * Static, so one listener is shared by every run of the service, and each configure call
     * replaces it.
     */
    private static DataSynchListener listener;
    public DataSynch() {
        super("DataSync");
        PreferenceHelper h = new PreferenceHelper();}
    private void runSync() {
        if(listener!=null) {
            // The listener gets 1 before the request is made and 2 from onTaskCompleted when it
            // ends.
            listener.onServiceResult(1, ServiceType.WS_SYNCHDATA);
        }
        WebServiceClient client = new WebServiceClient();
        client.syncData(ACTApplication.appContext,this);
    }
    public static void configure(DataSynchListener lsnr,BaseActivity2 baseActivity2,boolean showProgess){
        listener = lsnr;
        showProgress = showProgess;
        activity = baseActivity2;
    }
    /** The legacy screens' form: progress shows only on a BaseActivity2 screen. */
    public static void start(Context context, DataSynchListener lsnr, boolean showProgess) {
        // A context that is not a BaseActivity2 gives a null screen, and the && then forces
        // showProgress to false, so onTaskStarted never calls showLoader on it. Only the static
        // fields are set here; nothing launches the service.
        BaseActivity2 screen = context instanceof BaseActivity2 ? (BaseActivity2) context : null;
        configure(lsnr, screen, showProgess && screen != null);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        runSync();
    }
    @Override
    public void onTaskStarted(ServiceType callerId) {
        if(showProgress){
            activity.showLoader();
        }
    }
    @Override
    public void onTaskCompleted(ServiceResponse responseObj, ServiceType callerId) {
        if(listener!=null) {
            listener.onServiceResult(2, ServiceType.WS_SYNCHDATA);
        }
    }
}
