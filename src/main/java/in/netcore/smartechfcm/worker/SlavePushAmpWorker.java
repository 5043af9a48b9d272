/*
 * WorkManager worker that sends a sync request with the app id, guid, last timestamp, platform and
 * SDK version, waits, and hands the reply to PushAmpClient. The result flags decide whether
 * scheduled work is cancelled or scheduled again, and then the current time in seconds is stored
 * as the last sync. Any exception cancels the work and reports failure, so WorkManager does not
 * retry this run.
 */
package in.netcore.smartechfcm.worker;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import in.netcore.smartechfcm.GuidProvider;
import in.netcore.smartechfcm.network.ApiClient;
import in.netcore.smartechfcm.pushamp.PushAmpClient;
import in.netcore.smartechfcm.pushamp.PushAmpResult;
import in.netcore.smartechfcm.utils.ApiResponse;
import in.netcore.smartechfcm.utils.Logger;
import in.netcore.smartechfcm.utils.RequestEncoder;
import in.netcore.smartechfcm.utils.SmartechPrefs;
import in.netcore.smartechfcm.utils.TimeUtils;
import in.netcore.smartechfcm.workmanager.WorkManagerHelper;

import java.util.HashMap;

public class SlavePushAmpWorker extends Worker {

    public static final String workerTag;
    private final Logger logger = Logger.getInstance(SlavePushAmpWorker.class.getSimpleName());

    static {
        workerTag = SlavePushAmpWorker.class.getSimpleName();
    }

    public SlavePushAmpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        try {
            String appId = SmartechPrefs.getInstance(getApplicationContext())
                    .getAppId();
            String guid = GuidProvider.getInstance().getGuid(getApplicationContext());
            long lastSyncTimestamp = SmartechPrefs.getInstance(getApplicationContext())
                    .getLastTimestamp();

            HashMap<String, String> bodyData = new HashMap<>();
            bodyData.put("appid", appId);
            bodyData.put("guid", guid);
            // lts is sent as a decimal string of whatever getLastTimestamp holds.
            bodyData.put("lts", String.valueOf(lastSyncTimestamp));
            bodyData.put("type", "android");
            bodyData.put("sdkversion", "2.2.8");


            // The call is synchronous; response.payload is read only after the sleep below.
            ApiResponse response = ApiClient.send(RequestEncoder.encode(bodyData));

            // Blocks this worker thread for 30 seconds; an interruption throws
            // InterruptedException, which lands in the catch, so the work is cancelled and the run
            // fails.
            Thread.sleep(30000);
            PushAmpResult pushAmpResult = PushAmpClient.process(getApplicationContext(), response.payload);
            logger.log("PushAmp--" + pushAmpResult.shouldRetry + "-" + pushAmpResult.isActive
                    + "-" + pushAmpResult.message);
            // The two checks are independent: a result that is inactive and also asks for a retry
            // first cancels the work and then schedules it again, in that order.
            if (!pushAmpResult.isActive) {
                WorkManagerHelper.cancelWork(context);
            }
            if (pushAmpResult.shouldRetry) {
                WorkManagerHelper.scheduleWork(getApplicationContext());
            }

            // Stored in seconds, for example 1700000000123 ms becomes 1700000000, and written only
            // when every step above succeeded.
            SmartechPrefs.getInstance(getApplicationContext())
                    .setLastSync(TimeUtils.currentTimeMillis() / 1000);
            return Result.success();
        } catch (Exception ex) {
            Log.e(SlavePushAmpWorker.workerTag, "Error: " + ex.getMessage());
            // Any error, including a null response or payload, cancels the scheduled work instead
            // of letting it repeat.
            WorkManagerHelper.cancelWork(context);
            return Result.failure();
        }
    }
}
