/*
 * Entry points that open the SDK's home screen and schedule synthetic Wi-Fi tests through
 * WorkManager. openActSDKHome saves the caller's user data to ActWaLocalStore, queues the vendor
 * table load if needed and starts the home activity. runSyntheticTest and
 * runSyntheticTestForDiagnose first queue a result sync, then read the last test ID from local
 * storage. A "0" ID, or one for which CheckSyntheticStatus is false, starts a new test, while a
 * checked test past the timeout rule is marked Failed and replaced. Each work request uses a
 * unique name, and actWifiCtx and sqliteDb are static, so all instances share them.
 */
package com.beltavex.wifianalyser.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.beltavex.wifianalyser.sdk.workmanager.OuiDataWorker;
import com.beltavex.wifianalyser.sdk.workmanager.SyntheticDataSyncWorker;
import com.beltavex.wifianalyser.sdk.workmanager.SyntheticDataWorker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UIManager {

    /**
     * Unique work names; TAG_RUN_DATA and TAG_SYNC_DATA are also added as tags on their requests.
     */
    private final static String TAG_RUN_DATA = "TAG_RUN_DATA";
    private final static String TAG_SYNC_DATA = "TAG_SYNC_DATA";
    private final static String TAG_OUI_DATA = "TAG_OUI_DATA";

    /**
     * Static, so the last context passed to openActSDKHome and the last helper built by a run
     * method are shared by all UIManager instances.
     */
    private static ActWifiContext actWifiCtx;
    private static ActWaDatabaseHelper sqliteDb;

    /**
     * Stored start times are split the same way, so they must read yyyy-MM-dd HH:mm:ss for the
     * date and hour/minute parts to line up.
     */
    SimpleDateFormat entryDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the ID of the test being reused or just started; a new UUID replaces it each time a
     * test starts.
     */
    String syntheticGuid = "";

    public void openActSDKHome(ActWifiContext actWifiContext) {
        actWifiCtx = actWifiContext;
        Context ctx = actWifiContext.getContext();

        ActWaLocalStore.setUserLocation(actWifiContext.getContext(), actWifiContext.getUserLocation());
        ActWaLocalStore.setUserID(actWifiContext.getContext(), actWifiContext.getUserName());
        ActWaLocalStore.setRunTag(actWifiContext.getContext(), "0");
        // The device vendor (OUI) table is filled once, by OuiDataWorker, while it is empty.
        if (Database.getInstance(ctx).isEmpty()) {
            // KEEP ignores this request while an unfinished job of the same name exists, so
            // repeated opens queue at most one load.
            WorkManager.getInstance()
                    .enqueueUniqueWork(TAG_OUI_DATA, ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(OuiDataWorker.class).build());
        }

        Intent openSdkActivity = new Intent(ctx, ActWaSDKHomeMainActivity.class);
        // putExtra accepts an object only as Parcelable or Serializable, so ActWifiContext must
        // implement one of them.
        openSdkActivity.putExtra("ActWifiContext", actWifiCtx);

        ctx.startActivity(openSdkActivity);
    }


    /**
     * Same reuse-or-timeout logic as runSyntheticTest, but a test still within its window gets no
     * callback, and new tests start through startNewTestForDiagnose.
     */
    public void runSyntheticTestForDiagnose(Context context, String from) {

        // The sync job is queued before the status check, and REPLACE cancels any sync already
        // pending under the same name.
        SyncAllResult();

        sqliteDb = new ActWaDatabaseHelper(context);
        String lastSyntheticID = ActWaLocalStore.getLastSyntheticID(context);

        // "0" in local storage means no test ID has been recorded yet.
        if (lastSyntheticID.equalsIgnoreCase("0")) {
            startNewTestForDiagnose(context, from);

        } else {

            if (sqliteDb.CheckSyntheticStatus("" + lastSyntheticID)) {
                syntheticGuid = lastSyntheticID;
                String currentDateTime = entryDateFormat.format(new Date());
                String syntheticStart = sqliteDb.getSyntheticStartTime("" + lastSyntheticID);

                // Requires the stored start time to contain a space and a colon; otherwise the
                // index reads that follow throw.
                String[] currentDateTimeArray = currentDateTime.split(" ");
                String[] syntheticStartArray = syntheticStart.split(" ");

                String currentDate = currentDateTimeArray[0];
                String syntheticStartDate = syntheticStartArray[0];

                String[] currentTimeArray = currentDateTimeArray[1].split(":");
                String[] syntheticStartTimeArrray = syntheticStartArray[1].split(":");

                // A test counts as timed out unless the date and hour match and at most 3 minutes
                // have passed: started 10:05, now 10:08 keeps it; now 10:09 fails it; started
                // 10:58, now 11:00 fails it because the hour differs.
                if (currentDate.equalsIgnoreCase(syntheticStartDate)) {

                    if (currentTimeArray[0].equalsIgnoreCase(syntheticStartTimeArrray[0])) {

                        if ((Integer.parseInt(currentTimeArray[1]) - Integer.parseInt(syntheticStartTimeArrray[1])) > 3) {

                            String currentTimeForFinish = entryDateFormat.format(new Date());
                            sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                            startNewTestForDiagnose(context, from);

                        } else {

                            System.out.println("");
                        }
                    } else {

                        String currentTimeForFinish = entryDateFormat.format(new Date());
                        sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                        startNewTestForDiagnose(context, from);

                    }


                } else {

                    String currentTimeForFinish = entryDateFormat.format(new Date());
                    sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                    startNewTestForDiagnose(context, from);
                }

            } else {

                startNewTestForDiagnose(context, from);
            }
        }
    }

    /**
     * The from ID is set to "sdk" whichever value from holds, unlike startNewTest, which sets
     * "app".
     */
    void startNewTestForDiagnose(Context context, String from) {


        if (from.equalsIgnoreCase("Home")) {

            ActWaLocalStore.setFromID(context, "sdk");
        } else {
            ActWaLocalStore.setFromID(context, "sdk");

        }

        // The new UUID is saved before the work is queued, so a later run finds it as the last
        // test ID.
        syntheticGuid = UUID.randomUUID().toString();
        ActWaLocalStore.setLastSyntheticID(context, syntheticGuid);


        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyntheticDataWorker.class)
                .addTag(TAG_RUN_DATA)
                .build();

        // REPLACE cancels any run queued or running under TAG_RUN_DATA and starts this one.
        WorkManager.getInstance()
                .enqueueUniqueWork(TAG_RUN_DATA, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

    }

    
    /**
     * Reports through ActWifiManager.onSyntheticTestTriggered: "old" when the recorded test is
     * still within its window, "new" through startNewTest; a timed-out test is first marked Failed
     * with reason Timeout.
     */
    public void runSyntheticTest(ActWifiContext context) {

        SyncAllResult();

        sqliteDb = new ActWaDatabaseHelper(context.getContext());
        ActWaLocalStore.setUserLocation(context.getContext(), context.getUserLocation());
        ActWaLocalStore.setUserID(context.getContext(), context.getUserName());

        String lastSyntheticID = ActWaLocalStore.getLastSyntheticID(context.getContext());

        if (lastSyntheticID.equalsIgnoreCase("0")) {
            startNewTest(context);

        } else {

            if (sqliteDb.CheckSyntheticStatus("" + lastSyntheticID)) {
                syntheticGuid = lastSyntheticID;
                String currentDateTime = entryDateFormat.format(new Date());
                String syntheticStart = sqliteDb.getSyntheticStartTime("" + lastSyntheticID);

                String[] currentDateTimeArray = currentDateTime.split(" ");
                String[] syntheticStartArray = syntheticStart.split(" ");

                String currentDate = currentDateTimeArray[0];
                String syntheticStartDate = syntheticStartArray[0];

                String[] currentTimeArray = currentDateTimeArray[1].split(":");
                String[] syntheticStartTimeArrray = syntheticStartArray[1].split(":");

                if (currentDate.equalsIgnoreCase(syntheticStartDate)) {

                    if (currentTimeArray[0].equalsIgnoreCase(syntheticStartTimeArrray[0])) {

                        if ((Integer.parseInt(currentTimeArray[1]) - Integer.parseInt(syntheticStartTimeArrray[1])) > 3) {

                            String currentTimeForFinish = entryDateFormat.format(new Date());
                            sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                            startNewTest(context);

                        } else {

                            System.out.println("");

                            new ActWifiManager(context.getContext()).onSyntheticTestTriggered("old");
                        }
                    } else {

                        String currentTimeForFinish = entryDateFormat.format(new Date());
                        sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                        startNewTest(context);

                    }


                } else {

                    String currentTimeForFinish = entryDateFormat.format(new Date());
                    sqliteDb.updateSyntheticTestFailed(lastSyntheticID, "Failed", currentTimeForFinish, "Timeout", "false");
                    startNewTest(context);
                }

            } else {

                startNewTest(context);
            }
        }


    }

    /**
     * Stores the new ID and the from ID "app", replaces any queued run, then reports "new" through
     * ActWifiManager.
     */
    void startNewTest(ActWifiContext context) {


        syntheticGuid = UUID.randomUUID().toString();

        ActWaLocalStore.setLastSyntheticID(context.getContext(), syntheticGuid);
        ActWaLocalStore.setFromID(context.getContext(), "app");

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyntheticDataWorker.class)
                .addTag(TAG_RUN_DATA)
                .build();

        WorkManager.getInstance()
                .enqueueUniqueWork(TAG_RUN_DATA, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);


        new ActWifiManager(context.getContext()).onSyntheticTestTriggered("new");
    }


    /**
     * Queues one sync run; a repeat call replaces a pending one rather than adding a second.
     */
    void SyncAllResult() {

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyntheticDataSyncWorker.class)
                .addTag(TAG_SYNC_DATA)
                .build();

        WorkManager.getInstance()
                .enqueueUniqueWork(TAG_SYNC_DATA, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

    }


    /**
     * Delegates to a static method of the home activity, so no activity reference is needed here.
     */
    public void onDismissWifiAnalyzer() {
        ActWaSDKHomeMainActivity.dismissActivity();
    }
}
