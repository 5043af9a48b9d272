/*
 * Runs as a WorkManager job; each run builds an AuthSessionManager on the application context and
 * asks it to send the stored push receipts.
 */
package com.quadavan;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The "bkPushJob" work (QuadaVan.createWorkScheduler): sends the push receipts that could not be
 * sent while notifications were off.
 */
public class BKPushWorker extends Worker {

    public BKPushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        new AuthSessionManager(context).dispatchPushReceipts(context, false);
        // Success is returned without checking the dispatch, so WorkManager does not ask for a
        // retry of this run.
        return Result.success();
    }
}
