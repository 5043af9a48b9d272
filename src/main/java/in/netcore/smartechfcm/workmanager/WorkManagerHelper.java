/*
 * Queues the push-amp poll as one unique one-time job that runs fifteen minutes after scheduling,
 * and cancels it by the worker's tag.
 */
package in.netcore.smartechfcm.workmanager;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import in.netcore.smartechfcm.worker.SlavePushAmpWorker;

import java.util.concurrent.TimeUnit;

/** Schedules the push-amp poll (SlavePushAmpWorker) and cancels it. */
public final class WorkManagerHelper {
    static final long POLL_MINUTES = 15;

    private WorkManagerHelper() {
    }

    public static void scheduleWork(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SlavePushAmpWorker.class)
                .setInitialDelay(POLL_MINUTES, TimeUnit.MINUTES)
                .addTag(SlavePushAmpWorker.workerTag)
                .build();
        // REPLACE means scheduling again cancels the pending poll and restarts the fifteen-minute
        // delay, so at most one poll waits at any time.
        workManager(context).enqueueUniqueWork(SlavePushAmpWorker.workerTag, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelWork(Context context) {
        workManager(context).cancelAllWorkByTag(SlavePushAmpWorker.workerTag);
    }

    /** The app declares no WorkManager initializer, so it is set up on first use. */
    private static synchronized WorkManager workManager(Context context) {
        // The method is synchronized so two first callers cannot both call initialize, which
        // throws when WorkManager is already set up.
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }
}
