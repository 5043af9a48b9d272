/*
 * Captures uncaught exceptions as JSON crash files in the app's crashLogs folder and uploads them.
 * registerCrashHandler installs a CrashHandler in front of the existing default handler and starts
 * a thread that uploads files left over from earlier runs. On a crash, the handler records system
 * events, and saveCrashReport writes a crash file with device and error details and tries to
 * upload it right away. Control then passes to the previous handler. A file is deleted only after
 * its upload answers with status 0, so later registrations retry the rest.
 */
package com.quadavan.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.FileUtils;
import com.quadavan.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {

    public static void registerCrashHandler(Context context) {
        final Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Without this check a second call would wrap the handler again, and each crash would be
        // saved and uploaded twice.
        if (existingHandler instanceof CrashHandler) {
            BKUtilLogger.devV("exception handler already registered");
            return;
        }

        // The previous handler is kept so that each crash still reaches it after the report is
        // saved.
        final CrashHandler contextHandler = new CrashHandler(existingHandler, context);
        Thread.setDefaultUncaughtExceptionHandler(contextHandler);

        Runnable pendingCrashUploaderTask = new Runnable() {
            @Override
            public void run() {
                uploadPendingCrashes(context);
            }
        };

        // Pending uploads run on their own thread, so registration returns at once and the file
        // listing and network calls stay off the caller's thread.
        Thread pendingCrashUploaderThread = new Thread(pendingCrashUploaderTask, "pendingCrashUploaderTask");
        pendingCrashUploaderThread.start();
    }

    private static void uploadPendingCrashes(Context context) {

        String crashLogsDirectory = getCrashLogDirectory(context);
        File dir = new File(crashLogsDirectory);
        if (!dir.exists()) {
            return;
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Picks up only names of the form saveCrashReport writes, "crash" plus millis plus
                // ".txt".
                return filename.startsWith("crash") && filename.endsWith(".txt");
            }
        };

        File[] files = dir.listFiles(filter);

        if (files == null) {
            return;
        }

        for (File crashLogFile : files) {
            BKUtilLogger.showInfoLog("bk_test", "uploading Pending CrashLogs ");
            uploadCrashFile(crashLogFile, context);
        }
    }

    private static void uploadCrashFile(File crashFile, final Context context) {
        // Without a usable network the file stays on disk for the next pending-upload pass.
        if (!NetworkUtils.isNetworkUsable(context)) {
            BKUtilLogger.showErrorLog("bk", "No Network Available");
            return;
        }
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context);
        NetworkRequest networkRequest = requestBuilder.createFileUploadRequest(crashFile, "crashFile");
        networkRequest.setFileName(crashFile.getName());
        NetworkClient.sendRequest(networkRequest, new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                BKUtilLogger.showInfoLog("bk_test", "Crash File onResponseReceived: " + response + "msg:" + errorMessage + " data:" + tag + " response type:" + responseCode);
                try {
                    // On status 0 the file named by tag is removed from crashLogs;
                    // otherwise it is kept for a retry.
                    if (responseCode == 0) {
                        FileUtils.deleteFileInDir(context, "crashLogs", tag);
                    }
                } catch (Exception e) {
                    BKUtilLogger.showErrorLog("bk_test", "Crash report JSONException", e);
                }
            }
        });
    }

    private static final class MemInfo {
        private long totalMemory;
        private long freeMemory;
    }

    /**
     * If any put throws JSONException, no file is written at all.
     */
    private static void saveCrashReport(ThrowableWrapper e, Context activity) {
        JSONObject json = new JSONObject();
        try {
            json.put("timeStamp", DateUtils.getUtcTimeMillis());
            json.put("jailBroken", isDeviceCompromised());

            // Bytes are cut to whole megabytes by integer division, so 5,368,709,120 bytes gives
            // 5120.
            long spaceInMb = getAvailableStorage() / 1024 / 1024;
            json.put("space", spaceInMb);

            MemInfo memInfo = new MemInfo();
            readMemInfo(memInfo);
            // Only free memory is reported. It stays 0 if reading /proc/meminfo failed.
            json.put("memory", memInfo.freeMemory / 1024 / 1024);

            String message = e.getThrowable().getMessage();
            // Null and empty messages are both reported as "unknown".
            if (message != null && !TextUtils.isEmpty(message)) {
                json.put("reason", message);
            } else {
                json.put("reason", "unknown");
            }

            json.put("name", e.getThrowable().getClass().getSimpleName());
            JSONArray symbolArray = new JSONArray();
            // String.valueOf calls ThrowableWrapper.toString, so the array holds one element with
            // the full stack trace text.
            symbolArray.put(String.valueOf(e));
            json.put("symbols", symbolArray);
            int appState;

            boolean appInForeground = AppInfoUtils.isAppInForeground(activity);
            if (appInForeground) {
                // 0 marks the foreground and 2 everything else. No other value is written.
                appState = 0;
            } else {
                appState = 2;
            }
            json.put("applicationState", appState);
            String crashDirStr = getCrashLogDirectory(activity);
            File crashDir = new File(crashDirStr);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }

            // The current time in the name keeps files from overwriting each other and matches the
            // filter used for pending uploads.
            File crashLogFile = new File(crashDir, "crash" + System.currentTimeMillis() + ".txt");
            try {
                FileOutputStream crashFileOS = new FileOutputStream(crashLogFile);
                try {
                    crashFileOS.write(json.toString().getBytes());
                    crashFileOS.flush();
                    // The upload starts after the flush but before the close. The file stays on
                    // disk until a status-0 reply deletes it.
                    uploadCrashFile(crashLogFile, activity);

                } finally {
                    crashFileOS.close();
                }
            } catch (FileNotFoundException exception) {
                BKUtilLogger.devE("Crash FileNotFoundException", exception);
            } catch (IOException exception) {
                BKUtilLogger.devE("Crash report IOException", exception);
            }
        } catch (JSONException exception) {
            BKUtilLogger.devE("Crash report JSONException", exception);
        }
    }

    /**
     * Reports free space on external storage only, and 0 when it is not mounted. For example,
     * 1,000,000 available blocks of 4096 bytes give 4,096,000,000.
     */
    public static long getAvailableStorage() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The long getters exist from API 18 on. Older releases fall back to the int getters.
            long blockSize = supportsLongBlockStats() ? stat.getBlockSizeLong() : stat.getBlockSize();
            long availableBlocks = supportsLongBlockStats() ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0L;
        }
    }

    /**
     * Detect if Android device was compromised
     */
    public static boolean isDeviceCompromised() {
        // The checks run in order and stop at the first hit, so the su process in hasSuBinary
        // starts only when the other two checks find nothing.
        return hasTestKeys() || hasSuFiles() || hasSuBinary();
    }

    private static boolean supportsLongBlockStats() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private static String getCrashLogDirectory(Context context) {
        // saveCrashReport and uploadPendingCrashes both use this path, so changing it leaves
        // already saved files unsent.
        return context.getFilesDir() + File.separator + "crashLogs";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads memory info into a MemInfo object
     */
    public static void readMemInfo(MemInfo memInfo) {
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Reads the first two lines of /proc/meminfo in order, keeping the text after ':' with
            // "kB" removed. For example, "  2048 kB" gives 2048, and times 1024 that is 2,097,152
            // bytes.
            memInfo.totalMemory = Long.parseLong(localBufferedReader.readLine().split("\\:")[1].replace("kB", "").trim());
            memInfo.totalMemory *= 1024;//Convert to bytes
            memInfo.freeMemory = Long.parseLong(localBufferedReader.readLine().split("\\:")[1].replace("kB", "").trim());
            memInfo.freeMemory *= 1024; //Convert to bytes
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Test if the device is rooted
     */
    private static boolean hasSuBinary() {
        Process p = null;
        try {
            // Any line of output from which counts as found. Any failure, including a missing
            // which binary, counts as not found.
            p = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            if (in.readLine() != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            // Ends the child process whichever way the method returns.
            if (p != null) p.destroy();
        }
    }

    /**
     * Checks to see if Android was built using test-keys
     */
    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        // Build.TAGS may be null, hence the check.
        return tags != null && tags.contains("test-keys");
    }


    /**
     * Checks for existance of common su file paths
     */
    private static boolean hasSuFiles() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if ((new File(path)).exists()) {
                return true;
            }
        }
        return false;
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler defaultHandler;
        /**
         * Only the application context is held, and only weakly, so the handler does not keep an
         * activity alive.
         */
        private final WeakReference<Context> contextRef;

        public CrashHandler(Thread.UncaughtExceptionHandler systemDefaultHandler, Context context) {
            defaultHandler = systemDefaultHandler;
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            BKUtilLogger.devV("capturing crash report...");
            try {
                ThrowableWrapper wrapper = new ThrowableWrapper(throwable);
                QuadaVan quadaVan = QuadaVan.getBKInstance();
                BKProperties.BKEventType eventType = BKProperties.BKEventType.BK_EVENT_SYSTEM;
                // The crash event is created inside this log call's argument, so removing the log
                // line would also drop the event.
                BKUtilLogger.showErrorLog("bk_test", "system crash event:" + QuadaVanState.createSystemEvent(
                        eventType, BKProperties.BKEventSubType.BK_EVENT_CRASH.getValue(), null, false));
                if (throwable instanceof OutOfMemoryError){
                    BKUtilLogger.showErrorLog("bk_test", "uncaughtException Out Of Memory");
                    HashMap<String, Object> oomData = new HashMap<>();
                    // The OOM event carries these keys, all with empty values.
                    oomData.put("SuspendCount", "");
                    oomData.put("VirtualSize", "");
                    oomData.put("ResidentSize", "");
                    oomData.put("UserTime", "");
                    oomData.put("SystemTime", "");
                    QuadaVanState.createSystemEvent(
                            eventType, BKProperties.BKEventSubType.BK_EVENT_OOM.getValue(), oomData, false);
                }

                BKUtilLogger.devV("sending crash report to server");
                // Any exception from saving is caught below, so the previous handler still runs.
                saveCrashReport(wrapper, contextRef.get());
            } catch (Exception e) {
                BKUtilLogger.devV("Issue in capturing crash report..", e);
            } finally {
                // Forwarding in finally hands the crash to the previous handler even when
                // reporting fails, which keeps the normal crash handling in place.
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
