package com.quadavan.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadavan.BKBaseActivity;
import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.InboxMessageParser;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.ruleengine.RuleEngineDao;
import com.quadavan.streak.StreakFetcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.FileUtils;
import com.quadavan.utils.InboxMessageComparator;
import com.quadavan.utils.NetworkUtils;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Inbox manager.
 */
public class InboxManager implements DatabaseSchema {

    /**
     * Static, so it is shared by every InboxManager; retrievePushMessage writes it and the 501 and
     * 502 branches of dbCallback read it when they fetch or open the push message.
     */
    private static String pushMessageId = "";
    /**
     * The Listener.
     */
    private InboxCallback listener = null;
    /**
     * The "notifications" array of the last reply with code 0, extended in place by
     * mergeMessageDetails; processCurrentMessage reads its entries by currentIndex.
     */
    private JSONArray notifications = null;
    /**
     * Replaced by fetchInboxFromDb when rows come back, then sorted and reversed in place by
     * groupMessagesByDate; the listener receives this same list object.
     */
    private ArrayList<InboxSection> inboxMessages = new ArrayList<>();

    /**
     * Formatted dates in display order: today's date first, then yesterday's, then older dates in
     * the order they first appear in the sorted inboxMessages.
     */
    private final ArrayList<String> dateGroups = new ArrayList<>();

    /**
     * Maps each entry of dateGroups to the messages whose formatted date equals it; filled only by
     * groupMessagesByDate.
     */
    private final HashMap<String, ArrayList<InboxSection>> messagesByDate = new HashMap<>();
    /**
     * The Context.
     */
    private Context context = null;
    /**
     * When true, the stored inbox is read back and sent to the listener once the notification
     * queue finishes, or straight away when the server reply carries a non-zero code.
     */
    private boolean fetchOnComplete = false;


    /**
     * Created once by initDatabase and reused; the first context passed in is the one it keeps.
     */
    private InboxDatabaseOperations inboxDatabase = null;

    private UserInfoOperations messageDatabase = null;

    /**
     * The notification being processed at currentIndex; the 503 result either inserts it or syncs
     * its activities.
     */
    private InboxSection currentMessage = null;
    /**
     * Tag list of the activity most recently built by buildActivity; buildInboxMessages appends
     * the tags of following rows of the same activity to this list.
     */
    private ArrayList<String> currentTags = null;
    /**
     * Activity list of the message currently being built by buildInboxMessages.
     */
    private ArrayList<InboxActivityData> currentActivities = null;

    /**
     * Passed to InboxMessageParser.parseInboxMessage; create fills it with the inbox root
     * directory path returned by getInboxRootDirectory.
     */
    private final String userId;

    /**
     * A single handler for three database request ids; it drives both the notification queue and
     * the push-message path, so changing an id here must be matched at the matching insert or
     * lookup call.
     */
    private final RowHandler dbCallback = new RowHandler() {

        @Override
        public void handleRows(ArrayList<ContentValues> result, byte resultCode, int requestId) {
            // 501 follows an insert from scheduleMessageUpdate, 502 follows the push lookup in
            // retrievePushMessage, and 503 follows the per-notification lookup in
            // processCurrentMessage.
            switch (requestId) {
                case 501:
                    BKUtilLogger.showDebugLog("bk_test", "bk push OPT_PUT_INBOX---is from push notification" + QuadaVanState.getInstance().isInitialized);
                    // On the push path retrievePushMessage set currentIndex and totalCount to 0,
                    // so this call raises currentIndex to 1, 1 < 0 fails, and the queue ends at
                    // once with finishInitialization.
                    advanceMessageQueue();
                    // retrievePushMessage sets this flag to true and fetchActivityForPush clears
                    // it just before launching, so only a pending push retrieval opens the stored
                    // message's activity.
                    if (QuadaVanState.getInstance().isInitialized) {
                        fetchActivityForPush(pushMessageId);
                    }
                    break;
                case 502:
                    // A null result means the message is not stored yet; it is fetched from the
                    // server and inserted, and that insert comes back here as 501, which then
                    // opens the activity.
                    if (result == null) {
                        BKUtilLogger.showErrorLog("bk_test", " bk push message= data null " + pushMessageId + "resp:" + resultCode);
                        fetchNotificationMessages(pushMessageId);
                    } else {
                        if (QuadaVanState.getInstance().isInitialized) {
                            BKUtilLogger.showDebugLog("bk_test", " bk push message= data not null  isFromPush:::" + QuadaVanState.getInstance().isInitialized + "data:::" + result + "resp::" + resultCode + pushMessageId);
                            fetchActivityForPush(pushMessageId);
                        }
                    }
                    break;
                case 503:
                    // A null result means this notification is not stored: it is inserted, and the
                    // 501 callback advances the queue. A stored message has its activities synced
                    // and advances here, so either branch moves the queue on once.
                    if (result == null) {
                        scheduleMessageUpdate(currentMessage);
                    } else {
                        inboxDatabase.syncInboxActivities(currentMessage);
                        advanceMessageQueue();
                    }
                    break;
            }
        }
    };

    /**
     * Create inbox manager.
     *
     * @param context the context
     * @return the inbox manager
     */
    public static InboxManager create(Context context) {
        // Building the root path also creates the folder on disk as a side effect.
        return new InboxManager(getInboxRootDirectory(context));
    }

    /**
     * Get inbox root directory string.
     *
     * @param context the context
     * @return the string
     */
    public static String getInboxRootDirectory(Context context) {
        // Uses the external storage root when UiUtils.isStorageAppMemoryEnabled returns true, and
        // the app's internal files directory otherwise.
        String storage = UiUtils.isStorageAppMemoryEnabled(context) ? Environment.getExternalStorageDirectory().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        // The folder name comes from the app's display label, not its package name: a label "Quada
        // Van-Beta" has its part after the last '-' cut off and a dot prepended, giving
        // "<storage>/.Quada Van".
        String packageName = getAppLabel(context);
        packageName = stripLastSegment(packageName);
        packageName = "." + packageName;
        String dataDir = storage + File.separator + packageName;
        File rootFolder = new File(dataDir);
        // The result of mkdirs is not checked; the same path is returned whether or not the folder
        // could be made.
        if (!rootFolder.exists() || !rootFolder.isDirectory()) {
            rootFolder.mkdirs();
        }
        return dataDir;
    }

    /**
     * Gets the application label.
     *
     * @param context the context
     * @return the application label
     */
    private static String getAppLabel(Context context) {
        // getApplicationLabel returns the user-visible label, which can contain spaces and other
        // characters that then end up in the directory name.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Get inbox file path string.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the string
     */
    public static String getInboxFilePath(Context context, String fileName) {
        // Example result: "<root>/bkInbox/<fileName>"; because it goes through
        // getInboxRootDirectory, the root folder is created if it is missing.
        String directory = getInboxDirectory(context);
        return directory + File.separator + fileName;
    }

    /**
     * Gets inbox directory.
     *
     * @param context the context
     * @return the inbox directory
     */
    public static String getInboxDirectory(Context context) {
        // Builds the same "<root>/bkInbox" layout as getInboxSubDirectory, but resolves the root
        // from the context first.
        String rootDirectory = getInboxRootDirectory(context);
        return rootDirectory + File.separator + "bkInbox";
    }

    /**
     * Get inbox sub directory string.
     *
     * @param rootDir the root dir
     * @return the string
     */
    public static String getInboxSubDirectory(String rootDir) {
        // Same layout as getInboxDirectory for a root that is already known; nothing on disk is
        // touched.
        return rootDir + File.separator + "bkInbox";
    }

    /**
     * Gets badge directory.
     *
     * @param context the context
     * @return the badge directory
     */
    public static String getBadgeDirectory(Context context) {
        // Example result: "<root>/bkInbox/bkBadge"; badge images are stored under this folder by
        // BadgeResultHandler.
        String inboxDir = getInboxDirectory(context);
        return inboxDir + File.separator + "bkBadge";
    }

    /**
     * Gets badge directory from base.
     *
     * @param inbox the inbox
     * @return the badge directory from base
     */
    public static String getBadgeDirectoryFromBase(String inbox) {
        // Builds the badge path from a known root without a context, matching getBadgeDirectory.
        String inboxDir = getInboxSubDirectory(inbox);
        return inboxDir + File.separator + "bkBadge";
    }

    /**
     * Strip last segment string.
     *
     * @param input the input
     * @return the string
     */
    public static String stripLastSegment(String input) {
        // Cuts at the last '-': "a-b-c" becomes "a-b", "-x" becomes "" and a string with no '-' is
        // returned unchanged; a null input throws NullPointerException.
        int lastIndex = input.lastIndexOf('-');

        if (lastIndex != -1) {
            return input.substring(0, lastIndex);
        } else {
            return input;
        }
    }

    /**
     * Checks whether a path lies inside the given directory.
     *
     * @param baseDir the directory
     * @param path    the path
     * @return true if the path is located below the directory
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            // Canonical paths resolve ".." segments and symbolic links, so a name like "../x" is
            // compared by where it really points.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that a sibling such as "bkBadgeOld" does not match the
            // prefix "bkBadge"; the base directory itself counts as outside. On IOException the
            // answer is false, so callers skip the write or delete.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Load rule engine state.
     */
    private void loadRuleEngineState() {
        // Reads the saved rule set and prepares the shared rule engine from its first row; when no
        // rows are stored the engine is left as it is.
        RuleEngineDao ruleEngine = new RuleEngineDao(context);
        ruleEngine.loadAllRules(-1 , new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                if (rows != null && rows.size() != 0) {
                    ContentValues result = rows.get(0);
                    String aggregates = result.getAsString("aggDef");
                    String intervalValues = result.getAsString("aggValues");
                    String liveRulesArray = result.getAsString("rules");
                    String aggMapArray = result.getAsString("aggMap");
                    QuadaVanState.getInstance().ruleEngine.prepareEngine(aggregates, intervalValues, liveRulesArray, aggMapArray, context);
                }
            }
        });
    }

    /**
     * Register default events.
     */
    private void registerDefaultEvents() {
        // Called from finishInitialization after the pending rule events and rule-engine queue
        // have been processed.
        QuadaVanState.getInstance().createDefaultEvent(BKProperties.BKEventSubType.BK_EVENT_APP_INSTALL.getValue());
        QuadaVanState.getInstance().createDefaultEvent(BKProperties.BKEventSubType.BK_EVENT_APP_LAUNCH.getValue());
    }

    /**
     * Open activity.
     *
     * @param activityId the activity id
     */
    public void openActivity(String activityId) {
        // Behaves the same as openActivityIfNotEmpty: an empty or null id is ignored.
        if (!TextUtils.isEmpty(activityId)) {
            launchActivity(activityId);
        }
    }

    /**
     * Launch activity.
     *
     * @param activityId the activity id
     */
    private void launchActivity(String activityId) {
        // Does nothing when no QuadaVan instance exists.
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        if (null != bkInstance) {
            // The logging callback is used only when both the state's activityCallback and the
            // instance's QuadaVanCallback are null; otherwise the state's activityCallback is
            // passed, and it is null when only QuadaVanCallback is set.
            bkInstance.getActivity(activityId, QuadaVanState.getInstance().activityCallback == null && QuadaVan.getBKInstance().getQuadaVanCallback() == null ? new BKActivityCallback() {
                @Override
                public void quadaVanActivityPerformedActionWithParams(BKActivityTypes bkActivityTypes, Map<String, Object> map) {
                    BKUtilLogger.showErrorLog("bk_test", "onActivityDestroyed activityType : " + bkActivityTypes.name() + ", actionData : " + map);
                }

                @Override
                public void onActivityCreated(BKActivityTypes bkActivityTypes) {
                    BKUtilLogger.showErrorLog("bk_test", "onActivityCreated activityType : " + bkActivityTypes.name());
                }

                @Override
                public void onActivityDestroyed(BKActivityTypes bkActivityTypes) {
                    BKUtilLogger.showErrorLog("bk_test", "onActivityDestroyed activityType : " + bkActivityTypes.name());
                }

                @Override
                public void onActivityError(int errorCode) {
                    BKUtilLogger.showErrorLog("bk_test", "BK activity error ==" + errorCode);
                }
            } : QuadaVanState.getInstance().activityCallback);
        }
    }

    /**
     * Fetch inbox from db.
     */
    private void fetchInboxFromDb() {
        // Loads the stored inbox, rebuilds the message list and date groups, and hands them to the
        // listener.
        BKUtilLogger.showDebugLog("bk_test", "fetchInboxFromDB");
        String userId = QuadaVanState.getInstance().appUid;
        inboxDatabase.getInboxJoinedActivities(userId, 1, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> inboxData, byte resultCode, int requestId) {
                // On an empty database result inboxMessages is not reassigned, so the grouping
                // below works on the list the manager already holds.
                boolean isDataEmpty;
                if (inboxData != null && !inboxData.isEmpty()) {
                    inboxMessages = buildInboxMessages(inboxData);
                    isDataEmpty = inboxMessages.size() <= 0;
                } else {
                    // When the database returns no rows, true is passed as the empty flag.
                    isDataEmpty = true;
                }
                groupMessagesByDate();
                if (listener != null) {
                    listener.onInboxUpdated(isDataEmpty, inboxMessages, dateGroups, messagesByDate);
                }
            }
        });
        // Starts right after the query is issued, without waiting for the inbox rows to arrive.
        loadRuleEngineState();
    }

    /**
     * Advance message queue.
     */
    private void advanceMessageQueue() {
        // parseInboxResponse sets currentIndex to -1 before the first call, so with 3
        // notifications indices 0, 1 and 2 are processed and the fourth call, with 3 < 3 false,
        // finishes the queue.
        currentIndex++;
        if (currentIndex < totalCount) {
            processCurrentMessage();
        } else {
            finishInitialization();
            if (fetchOnComplete) {
                fetchInboxFromDb();
            }
        }
    }

    /**
     * Processing current message in queue.
     */
    private void processCurrentMessage() {
        // The parsed title is used as the message id for the lookup; if parsing throws, the
        // listener gets "error" and the lookup still runs with the empty id.
        String msgID = "";
        try {
            currentMessage = InboxMessageParser.parseInboxMessage(new JSONObject(notifications.get(currentIndex).toString()), userId);
            BKUtilLogger.showDebugLog("bk_test", " inbox module message  mINBOXDATA:::::::::::::::::::= " + currentMessage);
            msgID= currentMessage.getTitle();
        } catch (Exception e) {
            e.printStackTrace();

            if (listener!= null)
                listener.onInboxError("error");
        }
        String userId = QuadaVanState.getInstance().appUid;
        // Request id 503 routes the answer to dbCallback, which inserts or syncs currentMessage
        // and advances the queue.
        inboxDatabase.getInboxMessage(msgID, userId, 503, dbCallback);
    }

    /**
     * Retrieve push message.
     *
     * @param context the context
     * @param msgId   the message id
     */
    public void retrievePushMessage(Context context, String msgId) {
        // Resets the queue counters to 0/0 so that the 501 callback ends the queue after this
        // single message, and stores the id in the static field that dbCallback reads.
        this.context = context;
        currentIndex = 0;
        totalCount = 0;
        pushMessageId = msgId;
        // Marks a pending push retrieval; dbCallback opens the message's activity only while this
        // flag is set.
        QuadaVanState.getInstance().isInitialized = true;

        BKUtilLogger.showDebugLog("bk_test", "isFromPushNotification:: retrievePushMessage::" + QuadaVanState.getInstance().isInitialized + "msgId:" + msgId);
        // Only the inbox database is needed on this path; initialize is not required first.
        initDatabase(context);
        String userId = QuadaVanState.getInstance().appUid;
        inboxDatabase.getInboxMessage(msgId, userId, 502, dbCallback);
    }

    /**
     * Fetch notification message from server and store it.
     *
     * @param msgId the message id
     */
    private void fetchNotificationMessages(String msgId) {
        // Without a usable network the fetch is dropped silently: the listener is not called and
        // the push activity is not opened.
        if (!NetworkUtils.isNetworkUsable(context)) {
            return;
        }
        NetworkClient.execute(new ApiRequestBuilder(context).buildNotificationMessageRequest(msgId), new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                BKUtilLogger.showDebugLog("bk_test", "push inbox update response==" + response);
                // Only response code 0 is handled; other codes end the push path without a
                // callback.
                if (responseCode == 0) {
                    try {
                        BKUtilLogger.showDebugLog("bk_test", " inbox module message response== " + response);
                        // The reply is parsed the same way as a queue notification, and
                        // scheduleMessageUpdate then inserts it with request id 501.
                        InboxSection message = InboxMessageParser.parseInboxMessage(new JSONObject(response.toString()), userId);
                        BKUtilLogger.showDebugLog("bk_test", "inbox data===================" + message);
                        scheduleMessageUpdate(message);
                    } catch (Exception e) {
                        BKUtilLogger.showErrorLog("bk_test", "getNotificationMessages", e);
                        if (listener != null) {
                            listener.onInboxError("error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Finish initialization.
     */
    private void finishInitialization() {
        // The StreakFetcher is created and not kept. The inbox-loaded flag is set before pending
        // rule events and the rule-engine queue are processed, and default events are registered
        // after them.
        new StreakFetcher(context, QuadaVanState.getInstance().ruleEngine);
        QuadaVanState.isInboxProcessLoaded = true;
        QuadaVanState.processPendingRuleEvents();
        QuadaVanState.getInstance().processRuleEngineQueue();
        registerDefaultEvents();
        // isReady is consumed once: it is cleared before the campaign-details callback runs, and
        // the dedicated campaign callback is preferred over the general QuadaVan callback.
        if (QuadaVanState.getInstance().isReady) {
            QuadaVanState.getInstance().isReady = false;
            if (QuadaVan.getBKInstance().getBkCampaignDetailsLoadedCallback() != null) {
                QuadaVan.getBKInstance().getBkCampaignDetailsLoadedCallback().quadavanCampaignDetailsLoaded();
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().quadavanCampaignDetailsLoaded();
            }
        }
    }

    /**
     * Initialize database operations.
     *
     * @param context the context
     */
    private void initDatabase(Context context) {
        // Idempotent; later calls keep the existing database object and its original context.
        if (inboxDatabase == null) {
            inboxDatabase = new InboxDatabaseOperations(context);
        }
    }

    /**
     * Position in notifications for the queue walk; -1 means no message has been processed yet.
     * totalCount is set only when the queue starts.
     */
    private int currentIndex = -1;
    private int totalCount = 0;

    /**
     * The type Inbox fetch callback.
     */
    class InboxFetchCallback implements ResponseCallback {
        /**
         * The Inbox fetcher.
         */
        final InboxFetcher inboxFetcher;
        /**
         * The Context.
         */
        final Context context;

        /**
         * Instantiates a new Inbox fetch callback.
         *
         * @param fetcher the fetcher
         * @param context the context
         */
        InboxFetchCallback(InboxFetcher fetcher, Context context) {
            inboxFetcher = fetcher;
            this.context = context;

        }

        @Override
        public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
            BKUtilLogger.showDebugLog("bk_test", "Inbox api response==" + tag);
            BKUtilLogger.showDebugLog("bk_test", "Inbox ecode  ==" + responseCode);
            // The reply goes to the caller's fetcher, which hands back the reply with the inbox
            // its rules let through; that is what is parsed and stored. A null result becomes
            // "null", which is not valid JSON, so it ends in the JSONException handler and the
            // listener is called.
            inboxFetcher.fetch(String.valueOf(response), new InboxErrorListener() {
                @Override
                public void onError(String s) {
                    // The network's responseCode is kept with the filtered body, so a non-zero
                    // code still takes the fetchOnComplete branch of parseInboxResponse whatever
                    // the fetcher returns.
                    parseInboxResponse(String.valueOf(s), responseCode, context);
                }
            });
        }
    }

    /**
     * Copies the source location into the target location and deletes the source.
     *
     * @param sourcePath source
     * @param targetPath target
     */
    public static void moveFiles(String sourcePath, String targetPath) {
        // Any failure is printed and swallowed, so the source stays in place while the target may
        // hold a partial copy.
        try {
            File target = new File(targetPath);
            File source = new File(sourcePath);
            copyTree(source, target);
            // copyTree throws on any failure, so the source is deleted only after a complete
            // copy.
            deleteRecursively(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Directories are recreated one level at a time with mkdir, so the parent of the top target
     * must already exist; existing target files are overwritten. Any failure throws, and the rest
     * of the walk stops.
     */
    private static void copyTree(File sourceLocation, File targetLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdir()) {
                throw new IOException("Failed to create directory: " + targetLocation);
            }
            String[] children = sourceLocation.list();
            if (children == null) {
                throw new IOException("Failed to list directory: " + sourceLocation);
            }
            for (String child : children) {
                copyTree(new File(sourceLocation, child), new File(targetLocation, child));
            }
        } else {
            try (InputStream input = new FileInputStream(sourceLocation);
                 OutputStream output = new FileOutputStream(targetLocation)) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, so the loop stops there; 0 cannot occur
                // because the buffer is not empty.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Copy recursively.
     *
     * @param sourceLocation source
     * @param targetLocation target
     */
    public static void copyRecursively(File sourceLocation, File targetLocation) {
        // Each recursive call has its own try block, so a file that fails to copy is skipped and
        // its siblings are still copied; nothing is reported to the caller.
        try {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();
                }

                String[] children = sourceLocation.list();
                if (children != null) {
                    for (int index = 0, count = children.length; index < count; index++) {
                        File source = new File(sourceLocation, children[index]);
                        File target = new File(targetLocation, children[index]);
                        copyRecursively(source, target);
                    }
                }
            } else {
                InputStream input = new FileInputStream(sourceLocation);
                OutputStream output = new FileOutputStream(targetLocation);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
                input.close();
                output.close();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Fetches an image and saves it as a bitmap at path; errors while building or sending the
     * request are logged and not rethrown.
     */
    public static void downloadAdImage(Context context, String ImageUrl, String path) {
        try {
            ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context);
            NetworkRequest request = requestBuilder.buildAdImageRequest(ImageUrl);
            // The request's path is set to the image URL itself, not to the local target path.
            request.setPath(ImageUrl);
            NetworkClient.execute(request, new ResponseCallback() {

                @Override
                public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                    if (responseCode == 0) {
                        BKUtilLogger.showDebugLog("bk_test","download success for ad"+ImageUrl);
                        // The response for this request is cast to Bitmap and written to the local
                        // path passed to downloadAdImage.
                        FileUtils.saveBitmap(path, (Bitmap) response);
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", " Download Error Occurred:: " + " " + ImageUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BKUtilLogger.showErrorLog("bk_test", e.getMessage());

        }
    }


    /**
     * The interface Inbox fetcher.
     */
    public interface InboxFetcher {
        /**
         * Fetch.
         *
         * @param payload   the payload
         * @param errorListener the error listener
         */
        void fetch(String payload, InboxErrorListener errorListener);
    }

    /**
     * The interface Inbox error listener.
     */
    public interface InboxErrorListener {
        /**
         * On error.
         *
         * @param errorMessage the error message
         */
        void onError(String errorMessage);
    }

    /**
     * Initialize.
     *
     * @param context        the context
     * @param accessListener the access listener
     * @param onComplete     the on complete
     * @param inboxFetcher   the inbox fetcher
     */
    public void initialize(Context context, InboxCallback accessListener, boolean onComplete, InboxFetcher inboxFetcher) {
        // The listener is stored before loading starts, so parse errors and inbox updates during
        // the first load reach it.
        this.fetchOnComplete = onComplete;
        this.context = context;
        this.listener = accessListener;
        initDatabase(context);
        messageDatabase = new UserInfoOperations(this.context);
        // The flow continues asynchronously from here: locale lookup, server request,
        // InboxFetchCallback, then parseInboxResponse.
        fetchLocaleAndLoad(this.context, inboxFetcher);
    }


    /**
     * Open activity if not empty.
     *
     * @param actId the act id
     */
    public void openActivityIfNotEmpty(String actId) {
        // Same check and launch as openActivity.
        if (!TextUtils.isEmpty(actId)){
            launchActivity(actId);
        }
    }

    /**
     * The type Badge result handler.
     */
    private static final class BadgeResultHandler implements RowHandler {
        /**
         * One instance per server badge; it handles the 253 lookup, then logs the 254 insert or
         * the 255 update that it triggers itself.
         */
        private final InboxDatabaseOperations badgeDatabase;

        private final JSONObject badgeJson;

        /**
         * Held weakly; if the context is gone by the time the lookup returns, a missing badge is
         * not inserted.
         */
        private final WeakReference<Context> contextRef;

        /**
         * Instantiates a new Badge result handler.
         *
         * @param badge    the badge
         * @param database the database
         * @param context  the context
         */
        BadgeResultHandler(JSONObject badge, InboxDatabaseOperations database, Context context) {
            this.badgeDatabase = database;
            this.badgeJson = badge;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
            switch (requestId) {
                case 253:
                    // A non-empty lookup means the badge row exists and is updated from the server
                    // data; otherwise it is inserted.
                    boolean exists = rows != null && (rows.size() != 0);
                    if (exists) {
                        updateBadge(rows.get(0), badgeJson);
                    } else {
                        Context context = contextRef.get();
                        if (context != null) {
                            insertBadge(badgeJson, context);
                        }
                    }
                    break;
                case 254:
                    BKUtilLogger.showDebugLog("bk_test","Badge Inserted: " + badgeJson.optString("id"));
                    break;
                case 255:
                    BKUtilLogger.showDebugLog("bk_test","Badge Updated: " + badgeJson.optString("id"));
                    break;
            }
        }

        /**
         * Only changed text fields go into newValues; the boolean result of copyIfChanged for the
         * image URL and the image path decides whether the image is downloaded again.
         */
        private void updateBadge(ContentValues localData, JSONObject serverData) {
            try {
                String badgeId = serverData.getString("id");
                String campaignId = serverData.getString("campaignId");
                ContentValues newValues = new ContentValues();
                InboxDatabaseOperations.copyIfChanged(localData, "name", serverData.getString("name"), newValues);
                InboxDatabaseOperations.copyIfChanged(localData, "badgeDesc", serverData.getString("description"), newValues);
                InboxDatabaseOperations.copyIfChanged(localData, "title", serverData.getString("title"), newValues);
                ArrayList<String> tags = new ArrayList<>();
                if (serverData.has("tags")) {
                    JSONArray tagsArray = serverData.getJSONArray("tags");
                    for (int i = 0; i < tagsArray.length(); i++) {
                        tags.add(tagsArray.getString(i));
                    }
                }
                InboxDatabaseOperations.copyIfChanged(localData, "tags", UiUtils.joinWithCommas(tags), newValues);
                String serverBadgeImage = serverData.getString("image");

                boolean isImageUpdated = InboxDatabaseOperations.copyIfChanged(localData, "badgeImage", serverBadgeImage, newValues);
                String serverBadgeImageName = serverData.getString("imageName");
                String badgeBaseDir = InboxManager.getBadgeDirectory(contextRef.get());
                // The stored badgeImageName is the full local path, e.g.
                // "<root>/bkInbox/bkBadge/star.png", not the bare file name.
                String badgeDir = badgeBaseDir + File.separator + serverBadgeImageName;
                boolean isImageNameUpdated = InboxDatabaseOperations.copyIfChanged(localData, "badgeImageName", badgeDir, newValues);

                if (isImageUpdated || isImageNameUpdated) {
                    File imageFile = new File(badgeDir);
                    // Downloads only when the file is missing and the path resolves inside the
                    // badge folder, so a name containing ".." cannot place a file elsewhere.
                    if (!imageFile.exists() && isInsideDirectory(badgeBaseDir, badgeDir)) {
                        InboxManager.downloadAdImage(contextRef.get(), serverBadgeImage, badgeDir);
                    }
                }

                // status and achievedTime are always put, so newValues is never empty and the
                // update below always runs.
                newValues.put("status", Integer.valueOf(1));
                // A missing "at" key gives 0 as the achieved time.
                Long achievedAt = serverData.optLong("at", 0);
                newValues.put("achievedTime",achievedAt);
                if (newValues.size() > 0) {
                    // single quotes are doubled so the id stays inside the SQL literal
                    String where = String.format("%1$s = '%2$s'", "badgeId", (badgeId + campaignId).replace("'", "''"));
                    badgeDatabase.updateTable("Badges", where, newValues, -1, null);
                }
                // Request id 255 brings the result back to this handler, which only logs it.
                badgeDatabase.setBadgeAchieved(badgeId,achievedAt,255,this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each of id, campaignId, name, image, description, title, imageName and campName is
         * required; if any is missing a JSONException is printed and no row is inserted. tags is
         * optional.
         */
        private void insertBadge(JSONObject serverBadge, Context context) {
            if (serverBadge != null) {
                try {
                    String id = serverBadge.getString("id");
                    String campaignId = serverBadge.getString("campaignId");
                    String badgeName = serverBadge.getString("name");
                    String badgeImage = serverBadge.getString("image");
                    String description = serverBadge.getString("description");
                    String title = serverBadge.getString("title");
                    String imageName = serverBadge.getString("imageName");
                    String campaignName = serverBadge.getString("campName");
                    Long achievedAt = serverBadge.optLong("at", 0);
                    ArrayList<String> tags = new ArrayList<>();
                    if (serverBadge.has("tags")) {
                        JSONArray tagsArray = serverBadge.getJSONArray("tags");
                        for (int i = 0; i < tagsArray.length(); i++) {
                            tags.add(tagsArray.getString(i));
                        }
                    }
                    String tagsString = UiUtils.joinWithCommas(tags);
                    String badgeBaseDir = getBadgeDirectory(context);
                    String badgeDir = badgeBaseDir + File.separator + imageName;
                    File imageFile = new File(badgeDir);
                    if (!imageFile.exists() && isInsideDirectory(badgeBaseDir, badgeDir)) {
                        downloadAdImage(context, badgeImage, badgeDir);
                    }

                    ContentValues contentValues = new ContentValues();
                    // The row key is id and campaignId joined, e.g. "b7" and "c3" give "b7c3", the
                    // same key parseInboxResponse uses for getBadgeById.
                    contentValues.put("badgeId", id+campaignId);
                    contentValues.put("name", badgeName);
                    contentValues.put("badgeImage", badgeImage);
                    contentValues.put("badgeDesc", description);
                    contentValues.put("title", title);
                    contentValues.put("badgeImageName", badgeDir);
                    contentValues.put("status", Integer.valueOf(1));
                    contentValues.put("tags", tagsString);
                    contentValues.put("campaignName", campaignName);
                    contentValues.put("achievedTime",achievedAt);
                    // Request id 254 returns to this handler, which only logs the insert.
                    badgeDatabase.insertBadgeValues(contentValues, 254, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetch locale of user and load inbox from server.
     *
     * @param context      the context
     * @param inboxFetcher the inbox fetcher
     */
    public void fetchLocaleAndLoad(Context context, InboxFetcher inboxFetcher) {
        // Without a network the load stops here: the listener is not called and the notification
        // queue never runs.
        if (!NetworkUtils.isNetworkUsable(context)) {
            BKUtilLogger.showErrorLog("bk", "No Network Available");
            return;
        }
        this.context = context;
        final String userId = QuadaVanState.getInstance().appUid;
        // A separate UserInfoOperations is created for this lookup; the messageDatabase field is
        // not used here.
        new UserInfoOperations(context).getLocaleCode(userId, -1, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> result, byte resultCode, int requestId) {
                String locale = null;
                if ((null != result) && (result.size() > 0)) {
                    locale = result.get(0).getAsString("localeCode");
                }
                // Falls back to the device locale in its toString form, e.g. "en_US", when no
                // locale code is stored for the user.
                if (TextUtils.isEmpty(locale)) {
                    locale = context.getResources().getConfiguration().locale.toString(); // format: 'en_US'
                }
                // The chosen locale is kept in the shared state as inboxPayload and also sent with
                // the inbox request.
                QuadaVanState.getInstance().inboxPayload = locale;
                fetchInboxFromServer(InboxManager.this.context, locale, inboxFetcher);
            }
        });
    }

    /**
     * Fetch inbox from server.
     *
     * @param context    the context
     * @param locale     the locale
     * @param fetchResult the inbox fetcher
     */
    private void fetchInboxFromServer(Context context, String locale, InboxFetcher fetchResult) {
        // The callback carries the caller's fetcher and the context on to parseInboxResponse.
        final InboxFetchCallback callback = new InboxFetchCallback(fetchResult, context);
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context);
        NetworkRequest inboxRequest = requestBuilder.buildInboxListRequest(context, locale);
        NetworkClient.execute(inboxRequest, callback);
    }

    /**
     * Parse inbox response.
     *
     * @param response the response
     * @param error    the error
     * @param context  the context
     */
    private void parseInboxResponse(String response, int error, final Context context) {
        try {
            // The body is parsed before the code is checked, so a non-JSON body ends in the
            // JSONException handler even when the code is non-zero.
            final JSONObject message = new JSONObject(response);
            if (error == 0) {
                // A missing "notifications" key throws JSONException, which reaches the listener
                // through the handler below.
                notifications = (JSONArray) message.get("notifications");
                JSONArray rewards = message.optJSONArray("rewards");
                if (rewards != null) {
                    // Merging runs before the ids are collected, so the merged reward entries,
                    // under their new msgId, count as present and are not treated as orphans.
                    mergeMessageDetails(rewards); // modify notifications with merged message
                }
                // Reset to -1 so the first advanceMessageQueue processes index 0.
                currentIndex = -1;
                List<String> actIds = collectActivityIds(notifications);
                Set<String> messageIds = collectMessageIds(notifications);
                initDatabase(context);
                final String userId = QuadaVanState.getInstance().appUid;

                sendBroadcastIfUnlisted(context, messageIds);

                // This cleanup runs asynchronously, alongside the badge upserts and the
                // notification queue started below.
                inboxDatabase.getMessageIds(userId, new RowHandler() {
                    @Override
                    public void handleRows(ArrayList<ContentValues> results, byte resultCode, int id) {
                        if (results == null) {
                            // With no stored ids and a reply that lists no messages, every badge
                            // is deleted.
                            if (messageIds != null && messageIds.isEmpty()) {
                                inboxDatabase.deleteAllBadges();
                            }
                            return;
                        }
                        Set<String> orphatenMessages = new HashSet<>();
                        for (ContentValues result : results) {
                            String dbMsg = result.getAsString("MessageID");
                            orphatenMessages.add(dbMsg);
                        }
                        // Stored ids minus the reply's ids: stored {A, B, C} and reply {A, C}
                        // leave {B}, whose activities and row are removed.
                        orphatenMessages.removeAll(messageIds);
                        if(orphatenMessages.size()>0) {
                            String userId = QuadaVanState.getInstance().appUid;
                            for (final String manualMsg : orphatenMessages) {
                                inboxDatabase.getActivitiesByMessage(manualMsg, userId, 10909, new RowHandler() {
                                    @Override
                                    public void handleRows(ArrayList<ContentValues> orphanedActivities, byte resultCode, int id) {
                                        if (orphanedActivities == null) {
                                            return;
                                        }
                                        for (ContentValues record : orphanedActivities) {
                                            // ActType is parsed as an int; badge activities delete
                                            // the badge keyed by activity id and campaign id, and
                                            // other types delete the inbox folder named after the
                                            // activity id.
                                            int type = Integer.parseInt(record.getAsString("ActType"));
                                            if (type == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
                                                String badgeItemId = record.getAsString("ActID");
                                                String actCampaign = record.getAsString("CampaignID");
                                                inboxDatabase.deleteBadge(UiUtils.concat(badgeItemId, actCampaign));
                                            } else {
                                                String actId = record.getAsString("ActID");
                                                // A folder is kept while any notification in the
                                                // reply still uses that activity id.
                                                if (!actIds.contains(actId)) {
                                                    String filePath = getInboxFilePath(InboxManager.this.context, actId);
                                                    // The path is deleted only when it resolves inside
                                                    // the inbox folder.
                                                    if (isInsideDirectory(getInboxDirectory(InboxManager.this.context), filePath)) {
                                                        deleteRecursively(new File(filePath));
                                                    }
                                                }
                                            }
                                        }
                                        // The message row is removed after its activities have
                                        // been handled.
                                        inboxDatabase.deleteInboxMessage(manualMsg, userId);
                                    }
                                });
                            }
                        }
                    }
                });

                // Each badge is looked up by id joined with campaignId under request id 253, and
                // BadgeResultHandler then updates or inserts it.
                if (message.has("badges")) {
                    JSONArray badges = message.getJSONArray("badges");
                    for (int i = 0; i < badges.length(); i++) {
                        JSONObject badge = badges.getJSONObject(i);
                        if (badge != null) {
                            String badgeId = badge.getString("id");
                            String campaignId = badge.getString("campaignId");
                            BadgeResultHandler badgeHandler = new BadgeResultHandler(badge, inboxDatabase, context);
                            inboxDatabase.getBadgeById(badgeId + campaignId, 253, badgeHandler);
                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "No badges available");
                        }
                    }
                }

                // Rule data from the reply is saved and the engine prepared before the queue
                // starts.
                prepareAggregates(message);
                // totalCount is the array length after merging, so merged reward entries are
                // processed too; an empty array skips the queue and reports an empty inbox with
                // the lists the manager already holds.
                if (notifications.length() > 0) {
                    totalCount = notifications.length();
                    advanceMessageQueue();
                } else {
                    finishInitialization();
                    if (listener != null){
                        listener.onInboxUpdated(true, inboxMessages, dateGroups, messagesByDate);
                    }
                }
            } else if (fetchOnComplete) {
                fetchInboxFromDb();
            }
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", e);
            if (listener != null){
                listener.onInboxError(e.getMessage());
            }
        }
    }

    /**
     * Entries without a "msgId" are skipped after printing the error.
     */
    private Set<String> collectMessageIds(JSONArray notifications) {
        Set<String> messageIds = new HashSet<>();
        for (int i = 0, count = notifications.length(); i < count; i++) {
            try {
                JSONObject item = notifications.getJSONObject(i);
                String msgId = item.getString("msgId");
                messageIds.add(msgId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageIds;
    }

    /**
     * Acts only in debug mode with a non-empty device token: when no message id equals the token,
     * ignoring case, it broadcasts the exit action, leaves debug mode, clears pending push ids and
     * deletes the stored message whose id is the token.
     */
    private void sendBroadcastIfUnlisted(Context context, Set<String> messageIds) {
        if (QuadaVanState.getInstance().isDebug) {
            String userId = QuadaVanState.getInstance().appUid;
            if (!TextUtils.isEmpty(QuadaVanState.getInstance().deviceToken)) {
                boolean isExist = false;
                for (String msgId : messageIds) {
                    if (msgId.equalsIgnoreCase(QuadaVanState.getInstance().deviceToken)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    Intent exitIntent = new Intent(BKBaseActivity.getExitAction(context));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(exitIntent);
                    QuadaVanState.getInstance().isDebug = false;
                    QuadaVanState.getInstance().pendingPushIds.clear();
                    inboxDatabase.deleteInboxMessage(QuadaVanState.getInstance().deviceToken, userId);
                }
            }
        }
    }

    /**
     * For each notification, the rewards with the same msgId, ignoring case, are copied into new
     * entries that take msgStatus, date, message, allUsers and repeatActivities from it.
     */
    private void mergeMessageDetails(JSONArray rewards) {
        JSONArray mergedMessages = new JSONArray();
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject message = notifications.optJSONObject(i);
            String msgId = message.optString("msgId");
            JSONArray triviaJsons = new JSONArray();
            for (int j = 0; j < rewards.length(); j++) {
                try {
                    JSONObject reward = rewards.optJSONObject(j);
                    String sub = reward.optString("msgId");
                    if (sub.equalsIgnoreCase(msgId)) {
                        triviaJsons.put(reward);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int k = 0; k < triviaJsons.length(); k++) {
                JSONObject triviaJson = triviaJsons.optJSONObject(k);
                try {
                    triviaJson.put("msgStatus", message.getString("msgStatus"));
                    triviaJson.put("date", message.getString("date"));
                    triviaJson.put("message", message.getString("message"));
                    JSONObject customData = triviaJson.getJSONObject("customData");
                    JSONObject bkJson = customData.getJSONObject("bk");
                    String campaignName = bkJson.getString("campaignId");
                    JSONArray activities = bkJson.getJSONArray("activity");
                    int actCount = activities.length() - 1;
                    String latestActId = activities.getJSONObject(actCount).getString("id");
                    // The new id is UiUtils.concat of the reward's last activity id and its
                    // campaignId, followed by the notification's msgId; for activity "a9",
                    // campaign "c2" and msgId "m1" it is concat("a9", "c2") + "m1".
                    String triviaId = UiUtils.concat(latestActId, campaignName) + msgId;
                    JSONObject messageData = message.getJSONObject("customData").getJSONObject("bk");
                    bkJson.put("allUsers", messageData.getString("allUsers"));
                    triviaJson.put("triviaId", triviaId);
                    JSONArray repeatActivities = messageData.getJSONArray("repeatActivities");
                    // The last repeat activity is given the reward's latest activity id, so
                    // repeats point at the reward's own activity.
                    JSONObject lastActivity = repeatActivities.getJSONObject(repeatActivities.length() - 1);
                    lastActivity.put("id", latestActId);
                    bkJson.put("repeatActivities", repeatActivities);
                    customData.put("bk", bkJson);
                    triviaJson.put("customData", customData);
                    // msgId is replaced with triviaId, so the merged entry is stored as its own
                    // inbox message rather than updating the original.
                    triviaJson.put("msgId", triviaId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mergedMessages.put(triviaJson);
            }
        }

        // Merged entries are appended after the originals, so the queue processes them last.
        for (int k = 0; k < mergedMessages.length(); k++) {
            try {
                notifications.put(mergedMessages.getJSONObject(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when all three keys are present. The rules are saved first, then the stored
     * aggregate map is loaded; when none exists the engine is prepared with an empty map "[]".
     */
    private void prepareAggregates(JSONObject message) throws JSONException {
        if (message.has("aggregates") && message.has("aggValues") && message.has("liveRules")) {
            final String aggregates = message.getJSONArray("aggregates").toString();
            final String aggValues = message.getJSONArray("aggValues").toString();
            final String liveRules = message.getJSONArray("liveRules").toString();
            RuleEngineDao ruleEngine = new RuleEngineDao(context);
            ruleEngine.saveRules(aggregates, aggValues, liveRules, -1, null);
            ruleEngine.loadAggMap(-1, new RowHandler() {
                @Override
                public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                    if (rows != null && rows.size() > 0) {
                        ContentValues aggValue = rows.get(0);
                        String aggMap = aggValue.getAsString("aggMap");
                        QuadaVanState.getInstance().ruleEngine.prepareEngine(aggregates, aggValues, liveRules, aggMap, context);
                    } else {
                        BKUtilLogger.showInfoLog("bk_test", "BK -- before prepare engine");
                        QuadaVanState.getInstance().ruleEngine.prepareEngine(aggregates, aggValues, liveRules, "[]", context);
                        BKUtilLogger.showInfoLog("bk_test", "BK -- after prepare engine");
                    }
                }
            });

        }
    }

    /**
     * Private; instances are made through create, which supplies the value stored in userId.
     */
    private InboxManager(String userId) {
        this.userId = userId;

    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; if the
     * listing fails the directory is left in place. Failed deletes are logged, not thrown.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null){
                return;
            }
            for (File child : files) {
                deleteRecursively(child);
                BKUtilLogger.devD("deleted file: " + fileOrDirectory.getName());
            }
        }

        if (!fileOrDirectory.delete()) {
            FileNotFoundException exception = new FileNotFoundException("Failed to delete file: " + fileOrDirectory);
            BKUtilLogger.showErrorLog("bk_test", "Failed to delete file:", exception);
        }
    }

    /**
     * Gathers the activity ids of every notification, keeping duplicates; a notification without
     * customData.bk.activity is skipped.
     */
    private List<String> collectActivityIds(JSONArray array) {
        List<String> ids = new ArrayList<>();
        for (int i = 0, count = array.length(); i < count; i++) {
            try {
                JSONArray activities = array.getJSONObject(i).getJSONObject("customData").getJSONObject("bk")
                        .getJSONArray("activity");

                for (int j = 0; j < activities.length(); j++) {
                    ids.add(activities.getJSONObject(j).getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /**
     * Rows must arrive grouped by message, and within a message by activity, with one row per tag.
     * Rows (M1,A1,t1), (M1,A1,t2), (M1,A2,t3), (M2,A3,t4) give M1 with A1 [t1, t2] and A2 [t3],
     * and M2 with A3 [t4].
     */
    private ArrayList<InboxSection> buildInboxMessages(ArrayList<ContentValues> data) {
        ArrayList<InboxSection> inboxMessages = new ArrayList<>();
        String messageId = "";
        String activityId = "";
        InboxSection inboxMessage = null;

        for (int i = 0; i < data.size(); i++) {
            ContentValues row = data.get(i);
            String msgId = row.getAsString("MessageID");
            String actId = row.getAsString("ActID");
            // messageId starts as "", so the first row always opens a new message; ids are
            // compared ignoring case.
            if (!messageId.equalsIgnoreCase(msgId)) {
                inboxMessage = new InboxSection();
                inboxMessages.add(inboxMessage);
                // The Date column goes into the icon URL field; groupMessagesByDate reads it back
                // as epoch seconds, so it must hold a whole number as text.
                inboxMessage.setIconUrl(row.getAsString("Date"));
                inboxMessage.setTitle(row.getAsString("MessageID"));
                inboxMessage.setSubtitle(row.getAsString("CampaignID"));
                inboxMessage.setLabel(row.getAsString("ruleId"));
                inboxMessage.setDate(row.getAsString("journeyId"));
                inboxMessage.setCount(row.getAsInteger("MsgStatus"));
                inboxMessage.setIconUrl(row.getAsString("Date"));
                inboxMessage.setSummary(row.getAsString("Title"));

                currentActivities = new ArrayList<>();
                InboxActivityData activityData = buildActivity(data, i, actId);
                currentActivities.add(activityData);
                messageId = msgId;
                activityId = actId;

            } else {
                // A row with the same activity id adds only its tag, to the list buildActivity
                // created for that activity.
                if (activityId.equalsIgnoreCase(actId)) {
                    currentTags.add(row.getAsString("ActTag"));
                } else {
                    InboxActivityData activityData = buildActivity(data, i, actId);
                    currentActivities.add(activityData);
                    messageId = msgId;
                    activityId = actId;
                }

            }
            // Set on every row, so the message always holds the current activities list, including
            // activities added after it was created.
            if (inboxMessage != null) {
                inboxMessage.setItems(currentActivities);
            }
        }

        return inboxMessages;
    }

    /**
     * Also replaces currentTags with this activity's new tag list, so that later rows of the same
     * activity append to it.
     */
    private InboxActivityData buildActivity(ArrayList<ContentValues> data, int index, String actId) {
        InboxActivityData activityData = new InboxActivityData();
        ContentValues row = data.get(index);
        activityData.setState(row.getAsInteger("ActStatus"));
        activityData.setCount(row.getAsInteger("ActType"));
        activityData.setBody(row.getAsString("CampaignID"));
        activityData.setHeader(row.getAsString("ActivityData"));
        currentTags = new ArrayList<>();
        currentTags.add(row.getAsString("ActTag"));
        activityData.setLabels(currentTags);
        activityData.setText(actId);
        activityData.setSessionId(row.getAsString("MessageID"));
        return activityData;
    }

    /**
     * The insert uses request id 501, so dbCallback advances the queue or opens the push activity
     * once it completes; badges are inserted without a callback.
     */
    private void scheduleMessageUpdate(InboxSection localInbox) {
        inboxDatabase.insertInboxMessage(localInbox, 501, dbCallback);
        inboxDatabase.insertBadges(localInbox, -1, null);

    }

    private void groupMessagesByDate() {
        dateGroups.clear();
        messagesByDate.clear();
        // Sorted with InboxMessageComparator and then reversed; the date grouping below depends on
        // this order for its older dates.
        Collections.sort(inboxMessages, new InboxMessageComparator());
        Collections.reverse(inboxMessages);
        int length = inboxMessages.size();
        String today = "";
        String yesterday = "";
        for (int i = 0; i < length; i++) {
            InboxSection inboxMessage = inboxMessages.get(i);
            // Stored dates are epoch seconds; multiplying by 1000 gives the milliseconds that the
            // midnight values use.
            long inboxDateTime = Long.parseLong(inboxMessage.getIconUrl()) * 1000;

            long todayMidnightTime = DateUtils.getTodayStartMillis();
            long yesterdayMidnightTime = DateUtils.getYesterdayStartMillis();

            // With today's midnight T, a message at T minus one hour falls in yesterday, one at T
            // minus 30 hours before yesterday, and one after T in today.
            if (inboxDateTime < yesterdayMidnightTime) {// Before yesterday (date only check)
                String thisDate = DateUtils.formatDate(new Date(inboxDateTime));
                if (!dateGroups.contains(thisDate)) {
                    dateGroups.add(thisDate);
                }
            } else if (inboxDateTime >= yesterdayMidnightTime && inboxDateTime < todayMidnightTime) { // Yesterday (date only check)
                yesterday = DateUtils.formatDate(new Date(inboxDateTime));
            } else if (inboxDateTime > todayMidnightTime) { // Today (date only check)
                today = DateUtils.formatDate(new Date(inboxDateTime));
            }

        }
        // Today and yesterday are put in front of the older dates, today first.
        if (!TextUtils.isEmpty(today)) {
            dateGroups.add(0, today);
            if (!TextUtils.isEmpty(yesterday)) {
                dateGroups.add(1, yesterday);
            }
        } else if (!TextUtils.isEmpty(yesterday)) {
            dateGroups.add(0, yesterday);
        }
        // Second pass: each message is placed in the bucket whose date string equals its own
        // formatted date, costing groups times messages comparisons.
        ArrayList<ArrayList<InboxSection>> inboxItems = new ArrayList<>() ;
        for (int i = 0; i < dateGroups.size(); i++) {
            ArrayList<InboxSection> items = new ArrayList<>();
            int size = inboxMessages.size();
            for (int j = 0; j < size; j++) {
                InboxSection currentInboxMessage = inboxMessages.get(j);
                Date currentEpoch = new Date(Long.parseLong(currentInboxMessage.getIconUrl())* 1000);
                String currentDate = DateUtils.formatDate(currentEpoch);
                if (dateGroups.get(i).equals(currentDate))
                    items.add(inboxMessages.get(j));
            }
            inboxItems.add(items);
        }
        for (int i = 0; i < dateGroups.size(); i++) {
            // dateGroups and messagesByDate are cleared and rebuilt on each call on the same
            // instance.
            messagesByDate.put(dateGroups.get(i),inboxItems.get(i));
        }
    }

    /**
     * Request id 123456 fetches the message's activities; on a result with code 0 the first row's
     * activity and campaign ids are joined with UiUtils.concat and launched.
     */
    private void fetchActivityForPush(String msgId) {
        String userId = QuadaVanState.getInstance().appUid;
        inboxDatabase.getActivitiesByMessage(msgId, userId, 123456, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> result, byte resultCode, int requestId) {
                BKUtilLogger.showDebugLog("bk_test", "BK activity with push data response ==" + resultCode + "data---" + result);
                if (resultCode == 0 && null != result) {
                    ContentValues data = result.get(0);
                    String actId = data.getAsString("ActID");
                    String campaignId = data.getAsString("CampaignID");
                    // Cleared before launching, so later 501 or 502 callbacks do not open the
                    // activity again.
                    QuadaVanState.getInstance().isInitialized = false;
                    BKUtilLogger.showDebugLog("bk_test", "BK activity called ==");
                    launchActivity(UiUtils.concat(actId, campaignId));
                }
            }
        });
    }


}
