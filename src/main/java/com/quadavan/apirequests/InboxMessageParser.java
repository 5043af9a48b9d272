/*
 * Turns one inbox message JSON into an InboxSection whose items are one InboxActivityData per
 * entry of customData.bk.activity, and starts background zip downloads for activities that carry a
 * url and filename. parseInboxMessage reads top-level and "bk" fields, pairs each activity with
 * the same index of the optional repeatActivities array, and builds labels, an InboxItem and a
 * download target for each one. Downloads go to a badge or inbox directory derived from
 * mainDirectory. Each runs on its own thread as a ZipDownloadTask. ZipDownloaderTask keeps a
 * ".lock" file beside the zip while it downloads, extracts the zip, deletes the zip and lock, and
 * then calls the subclass hook.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.core.network.FileDownloader;
import com.quadavan.core.util.ZipUtils;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.inbox.InboxManager;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxItem;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxMessageParser implements DatabaseSchema {

    public static InboxSection parseInboxMessage(JSONObject object, final String mainDirectory) throws JSONException {

        // A missing "customData" or "bk" key throws JSONException out of this method, and a
        // non-object value throws ClassCastException, so no section is built.
        JSONObject data = (JSONObject) ((JSONObject) object.get("customData")).get("bk");

        InboxSection mInboxSection = new InboxSection();
        mInboxSection.setIconUrl(com.quadavan.core.util.JsonUtils.getJsonString(object, "date"));

        final String sessionId = com.quadavan.core.util.JsonUtils.getJsonString(object, "msgId");

        // A failed "filter" lookup is ignored and the badge stays unset.
        try {
            String badge = com.quadavan.core.util.JsonUtils.getJsonString(object, "filter");
            mInboxSection.setBadge(badge);
        } catch (Exception ignore) {
        }
        mInboxSection.setTitle(sessionId);
        mInboxSection.setNote(com.quadavan.core.util.JsonUtils.getJsonString(object, "others"));
        // A non-numeric or missing "msgStatus" only prints a stack trace, and the section count
        // keeps its default.
        try
        {
            mInboxSection.setCount(Integer.parseInt(com.quadavan.core.util.JsonUtils.getJsonString(object, "msgStatus")));

        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch(JSONException ej)
        {
            ej.printStackTrace();
        }

        mInboxSection.setSummary(com.quadavan.core.util.JsonUtils.getJsonString(object, "message"));

        mInboxSection.setSubtitle(com.quadavan.core.util.JsonUtils.getJsonString(data, "campaignId"));
        mInboxSection.setCategory(com.quadavan.core.util.JsonUtils.getJsonString(data, "jeId"));// JE id

        // A non-numeric "allUsers" throws NumberFormatException out of the method; the parsed
        // value becomes the click count of every activity below.
        int priority = Integer.parseInt(com.quadavan.core.util.JsonUtils.getJsonString(data, "allUsers"));
        mInboxSection.setLabel(com.quadavan.core.util.JsonUtils.getJsonString(data, "ruleId"));// rule Id
        mInboxSection.setDate(com.quadavan.core.util.JsonUtils.getJsonString(data, "scId"));// scId
        mInboxSection.setKey(com.quadavan.core.util.JsonUtils.getJsonString(object, "triviaId"));
        // "activity" is required; "repeatActivities" is optional and is read by the same index i,
        // so it needs at least as many entries as "activity" or the JSONException at that index
        // escapes the method.
        JSONArray activityJsonArray = (JSONArray) data.get("activity");
        JSONArray repeatActivityJsonArray = null;
        if (data.has("repeatActivities")) {
            repeatActivityJsonArray = (JSONArray) data.get("repeatActivities");
        }
        ArrayList<InboxActivityData> mInboxActivities = new ArrayList<InboxActivityData>();
        // Any failure inside the try block below drops only the rest of that activity's
        // processing, while failures before it abort the whole parse.
        for (int i = 0; i < activityJsonArray.length(); i++) {

            InboxActivityData mInboxActivityData = new InboxActivityData();
            mInboxActivityData.setClickCount(priority);
            JSONObject message = (JSONObject) activityJsonArray.get(i);
            mInboxActivityData.setSummary(data.optString("insertionTime"));
            if (repeatActivityJsonArray != null) {
                JSONObject data1 = (JSONObject) repeatActivityJsonArray.get(i);

                mInboxActivityData.setRank(JsonUtils.getInt(data1, "repeatCount"));
                mInboxActivityData.setExpiry(JsonUtils.getInt(data1, "NSkip"));
                mInboxActivityData.setDuration(JsonUtils.getInt(data1, "NSubmit"));
                BKUtilLogger.showInfoLog("bk_test", "repeatCount:::" + JsonUtils.getInt(data1, "repeatCount"));
                mInboxActivityData.setCode(JsonUtils.getInt(data1, "thisSession"));
                // considerSkip above zero marks the activity read, and the stored priority is one
                // more than it: 0 gives priority 1 and unread, 2 gives priority 3 and read.
                int considerSkip = JsonUtils.getInt(data1, "considerSkip");
                if (considerSkip > 0) {
                    mInboxActivityData.setRead(true);
                }
                mInboxActivityData.setPriority(++considerSkip);
                mInboxActivityData.setSortOrder(JsonUtils.getInt(data1, "allowInbox"));

            }
            mInboxActivityData.setText(com.quadavan.core.util.JsonUtils.getJsonString(message, "id"));// aid
            // A non-numeric "type" leaves the count unset here, but the same parse further down
            // then fails and skips the download step.
            try {
                mInboxActivityData.setCount(Integer.parseInt(com.quadavan.core.util.JsonUtils.getJsonString(message, "type")));
            } catch (Exception e) {
            }
            // A non-numeric "activityTaken" is not caught and aborts the whole parse.
            mInboxActivityData.setState(Integer.parseInt(com.quadavan.core.util.JsonUtils.getJsonString(message, "activityTaken")));// activity
            // taken
            mInboxActivityData.setSessionId(sessionId);

            try {
                // "data" is a JSON string nested in the activity; when it does not parse to an
                // object the activity is skipped and never added to the section.
                JSONObject jsonData = com.quadavan.core.util.JsonUtils.parseJsonObject(com.quadavan.core.util.JsonUtils.getJsonString(message, "data"));
                if (jsonData == null) {
                    continue;
                }
                if (jsonData.has("name")) {
                    mInboxActivityData.setMessage(com.quadavan.core.util.JsonUtils.getJsonString(jsonData, "name"));
                }

                ArrayList<String> tagList = new ArrayList<String>();

                // A "tag" array becomes the labels directly, and a non-array "tag" sets no labels;
                // only when "tag" is absent are labels gathered from "screentips".
                if (jsonData.has("tag") && (jsonData.get("tag") != null)) {

                    if (jsonData.get("tag") instanceof JSONArray) {
                        JSONArray tagsArray = (JSONArray) jsonData.get("tag");
                        for (int j = 0; j < tagsArray.length(); j++) {
                            tagList.add(tagsArray.get(j).toString());
                        }

                        mInboxActivityData.setLabels(tagList);
                    }
                } else {
                    mInboxActivityData.setLabels(parseScreenTips(jsonData));
                }
                if(jsonData.has("inboxVariables"))
                    mInboxActivityData.setUrl(com.quadavan.core.util.JsonUtils.getJsonString(jsonData, "inboxVariables"));
                if(jsonData.has("localizedVariables"))
                    mInboxActivityData.setIconUrl(com.quadavan.core.util.JsonUtils.getJsonString(jsonData, "localizedVariables"));
                // This runs after the url and icon url are set from inboxVariables and
                // localizedVariables, because InboxItem receives those values as its replacement
                // strings.
                if (jsonData.has("metadata")) {
                    com.quadavan.core.util.JsonUtils.getJsonString(jsonData, "metadata");
                    JSONObject metadata = jsonData.getJSONObject("metadata");
                    String badgeDirectoryFromBase = InboxManager.getBadgeDirectoryFromBase(mainDirectory);
                    String urlReplace=mInboxActivityData.getUrl();
                    String localizedReplace=mInboxActivityData.getIconUrl();
                    mInboxActivityData.setItem(new InboxItem(metadata, badgeDirectoryFromBase, urlReplace, localizedReplace));
                }
               // The whole parsed data object is kept as the header text.
               mInboxActivityData.setHeader(jsonData.toString());
                // The activity is added before the download step, so a rejected filename or a
                // download failure below still leaves it in the section.
                mInboxActivities.add(mInboxActivityData);
                if (jsonData.has("url") && jsonData.has("filename")) {
                    final String url = jsonData.getString("url");
                    final String filename = jsonData.getString("filename");
                    mInboxActivityData.setLink(filename);
                    // Badge activities download under the badge directory and every other type
                    // under the inbox sub-directory, both derived from mainDirectory.
                    boolean isTypeBadges = (Integer.parseInt(com.quadavan.core.util.JsonUtils.getJsonString(message, "type")) == BKActivityTypes.ACTIVITY_BADGES.getValue());
                    String mainDir;
                    if (isTypeBadges) {
                        mainDir = InboxManager.getBadgeDirectoryFromBase(mainDirectory);

                    } else {
                        mainDir = InboxManager.getInboxSubDirectory(mainDirectory);
                    }
                    File mainDirFile = new File(mainDir);
                    if (!mainDirFile.exists()) {
                        mainDirFile.mkdirs();
                    }
                    String activityDirPath = mainDir + File.separator + filename;
                    // A filename that resolves outside mainDir is rejected. For example, with
                    // mainDir "/base/inbox", filename "../x" resolves to "/base/x" and the
                    // activity gets no download.
                    if (!isInsideDirectory(mainDirFile, activityDirPath)) {
                        BKUtilLogger.showErrorLog("bk_test", "Invalid filename:" + filename);
                        continue;
                    }
                    final String zipFilePath = activityDirPath + ".zip";
                    String activityDirParent = InboxManager.stripLastSegment(activityDirPath);
                    File activityDir = new File(activityDirParent);
                    BKUtilLogger.showInfoLog("bk_test", "activity dir path:" + activityDirParent);
                    // The download starts only when the directory that stripLastSegment derives
                    // from activityDirPath is not already a directory, so content extracted
                    // earlier is not fetched again.
                    if (!(activityDir.exists() && activityDir.isDirectory())) {
                        // The zip is saved to zipFilePath and extracted into mainDir;
                        // onZipExtracted then moves files from activityDirPath into the directory
                        // derived from it.
                        ZipDownloadTask ZipDownloadTask = new ZipDownloadTask(url, zipFilePath, mainDir, activityDirPath);
                        // The download runs on a new thread named after the filename, so this
                        // method returns before the file exists.
                        Thread task = new Thread(ZipDownloadTask, filename);
                        task.start();
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "No url & filename");
                }
            } catch (Exception e) {
            }
        }
        mInboxSection.setItems(mInboxActivities);

        return mInboxSection;
    }

    /**
     * Compares canonical paths so that ".." segments and symbolic links are resolved first. The
     * separator is appended so that a sibling such as "/base/inboxOld" does not count as inside
     * "/base/inbox".
     */
    private static boolean isInsideDirectory(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Flattens the "tag" arrays of every "screentips" entry into one list in order. A null input
     * or missing "screentips" gives an empty list. An entry without a "tag" array throws
     * JSONException, which is logged, and the tags collected so far are returned.
     */
    private static ArrayList<String> parseScreenTips(JSONObject jsonData) {

        ArrayList<String> mStrings = new ArrayList<String>();
        try {

            if (jsonData != null) {
                JSONArray tipsArray = jsonData.optJSONArray("screentips");
                if (tipsArray != null) {
                    for (int i = 0; i < tipsArray.length(); i++) {

                        JSONObject jsonObject = tipsArray.optJSONObject(i);
                        JSONArray array = jsonObject.getJSONArray("tag");
                        for (int j = 0; j < array.length(); j++) {
                            mStrings.add(array.get(j).toString());
                        }
                    }
                }
            } else {
                BKUtilLogger.showErrorLog("bk_test", "Json data null");
            }

        } catch (JSONException ex) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", ex);
        }
        return mStrings;
    }

    /**
     * Adds the step after extraction: the files in extractDir are moved up one level.
     */
    public static class ZipDownloadTask extends ZipDownloaderTask {
        private final String extractDir;

        /**
         * The third argument is passed to the superclass as the directory the zip is extracted
         * into, not as a zip file path.
         */
        public ZipDownloadTask(String url, String filename, String zipPath, String extractDir) {
            super(url, filename, zipPath);
            this.extractDir = extractDir;

        }

        @Override
        public void onZipExtracted() {
            String extractionDir = extractDir;
            String inboxSubDir = InboxManager.stripLastSegment(extractionDir);
            // When stripLastSegment returns the path unchanged, there is no parent to move into,
            // so nothing is moved.
            if (inboxSubDir.equals(extractionDir))
                return;
            InboxManager.moveFiles(extractionDir, inboxSubDir);
            BKUtilLogger.showInfoLog("bk_test", ("on Zip Extracted:" + inboxSubDir));
        }

        @Override
        public void onZipFailed() {
            BKUtilLogger.showErrorLog("bk_test", "Zip failed");
        }
    }

    /**
     * Downloader that listens to its own events: it creates a ".lock" file when the download
     * starts, and extracts into targetDir when it completes. Subclasses are told the outcome
     * through onZipExtracted or onZipFailed.
     */
    public abstract static class ZipDownloaderTask extends FileDownloader implements FileDownloader.DownloadListener {
        private final String targetDir;

        public ZipDownloaderTask(String url, String filename, String targetDir) {
            super(url, filename);
            this.targetDir = targetDir;
            // Registering itself is what routes FileDownloader's callbacks to the methods below.
            setDownloadListener(this);
        }


        @Override
        public void onDownloadProgress(String url, int downloaded, int total) {
        }


        @Override
        public void onDownloadCompleted(String url, String savedFilePath)
        {

            BKUtilLogger.showInfoLog("bk_test", "onDownloadCompleted");

            try
            {

                // A missing file is only logged; opening it then throws FileNotFoundException,
                // which the catch below handles.
                if (!new File(savedFilePath).exists())
                    BKUtilLogger.showErrorLog("bk_test","file not exists",new IOException(savedFilePath));


                // Extraction must finish before the zip and lock are deleted. On IOException both
                // stay in place and onZipExtracted is not called.
                ZipUtils.extractZip(new ZipInputStream(new FileInputStream(savedFilePath)), targetDir);

               new File(savedFilePath).delete();

                File zipLockFile = new File(savedFilePath + ".lock");
                if (zipLockFile.exists()) {
                    zipLockFile.delete();
                }
                // onZipExtracted runs only after a successful extraction and cleanup.
                onZipExtracted();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            BKUtilLogger.showInfoLog("bk_test", "ZipDownloaderTask completed");
        }


        @Override
        public void onDownloadError(Exception exception) {
            BKUtilLogger.showErrorLog("bk_test", "onDownload onError");
            // Download errors reach subclasses only through onZipFailed; the exception itself is
            // not passed on.
            onZipFailed();

        }

        @Override
        public void onDownloadStarted(String url, boolean status) {
            BKUtilLogger.showInfoLog("bk_test", "onDownloadStarted");
            // The lock sits beside the downloaded file path and is removed in onDownloadCompleted
            // after a successful extraction. An existing lock is left as it is and only logged.
            File lockFile = new File(getFilePath() + ".lock");
            if (!lockFile.exists())

                try {
                    lockFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    BKUtilLogger.showErrorLog("bk_test", "exception::" + e.getMessage());
                }
            else
                BKUtilLogger.showInfoLog("bk_test", "File already exists" + url);
        }

        public abstract void onZipExtracted();

        public abstract void onZipFailed();
    }
}
