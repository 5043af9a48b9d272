/*
 * Runs the same background sync flow through WebServiceClient.syncDataV2 and copes with having no
 * screen. Callers set the static listener and flags with configure before starting the service,
 * and clearListener drops the listener so later callbacks report to no one.
 */
package com.beltavex.mobile.apps.webaccess;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.beltavex.mobile.apps.ACTApplication;
import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.models.ServiceResponse;

public class DataSynchV2 extends IntentService implements TaskListener {

    @SuppressLint("StaticFieldLeak")
    public static BaseActivity2 activity;
    public static boolean showProgress;
    private static DataSynchListener listener;
    public DataSynchV2() {
        super("DataSyncV2");
    }
    private void runSync() {
        if(listener!=null) {
            listener.onServiceResult(1, ServiceType.WS_SYNCHDATA);
        }
        WebServiceClient client = new WebServiceClient();
        client.syncDataV2(ACTApplication.appContext,this);

    }
    public static void configure(DataSynchListener lsnr,BaseActivity2 baseActivity2,boolean showProgess){
        listener = lsnr;
        showProgress = showProgess;
        activity = baseActivity2;

    }
    /**
     * Leaves the static activity as an earlier configure call set it; if none did, it stays null
     * and onTaskStarted skips the loader.
     */
    public static void configure(DataSynchListener lsnr,boolean showProgess){
        listener = lsnr;
        showProgress = showProgess;


    }
    public static void clearListener(){
        listener = null;
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        runSync();
    }
    @Override
    public void onTaskStarted(ServiceType callerId) {
        // The null check lets the two-argument configure enable progress without a screen.
        if(showProgress && activity!=null){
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
