package com.quadavan.activitymanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.activity.ads.BKInterstitialAdActivity;
import com.quadavan.activity.customactivity.BKCustomWebActivity;
import com.quadavan.activity.minigames.BKMiniGamesWebActivity;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activitymanager.pojo.ActivityData;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.core.util.FileUtils;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.InboxManager;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.ruleengine.RuleEngine;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceStore;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPresenter implements DatabaseSchema
{

    private final Context context;
    /**
     * Chosen rows keyed by request tag: selectActivity writes under rtag, and showActivity and the
     * Flutter branch of dispatchActivity read under the same tag. Inbox items use the null key,
     * which HashMap accepts.
     */
    private HashMap<String, ActivityData> activityMap = new HashMap<String, ActivityData>();
    /**
     * ActivityDetails built by the latest prepareActivity call. It is reset to null at the start
     * of each call and stays null when preparation returns early or throws; for ad types
     * showActivity then reports -4.
     */
    private ActivityDetails activity;
    /**
     * Set only by the inbox constructor; showActivity notifies it before starting a non-ad screen.
     */
    private InboxCallback inboxCallback;

    public ActivityPresenter(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Shared by every ActivityDbManager this presenter creates, so results of both request methods
     * arrive here; rtag and bannerAdCallback are passed on unchanged to the load task.
     */
    private final ActivityDataCallback fetchListener = new ActivityDataCallback() {

        @Override
        public void onDataReady(boolean activityFound, ArrayList<ContentValues> activities, String rtag, BKBannerAdCallback bannerAdCallback)
        {
            BKUtilLogger.showInfoLog("bk_test", "onActivityReceived:" + activityFound);
            if (activityFound) {
                // A found activity is chosen and loaded off the main thread. When nothing is
                // found, -1 goes to the state-level activity callback if one is set, and otherwise
                // to the global QuadaVan callback, never to both.
                new ActivityLoadTask(activities, rtag, bannerAdCallback).execute();
            } else {
                if (QuadaVanState.getInstance().activityCallback != null) {
                    BKUtilLogger.showErrorLog("bk_test", "Activity Not Found");
                    QuadaVanState.getInstance().activityCallback.onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                } else {
                    if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                    }
                }
            }
        }
    };

    public void requestActivityOfType(BKActivityTypes type, String rtag, BKBannerAdCallback bannerAdCallback)
    {
        // The type goes to the database as its numeric value in decimal text. Results arrive later
        // at fetchListener, so this returns before anything is chosen or shown.
        new ActivityDbManager(context, fetchListener).fetchActivities(String.valueOf(type.getValue()), rtag, bannerAdCallback);
    }

    public void requestActivity(String rTag)
    {
        // Looks up activities by tag alone; results also arrive at fetchListener.
        new ActivityDbManager(context, fetchListener).fetchActivity(rTag);
    }

    /**
     * Builds a JSON object {activityType, data} and parses it into the activity field. data starts
     * as the stored details with id, campaign id (title), message id (thumnailurl), all-users flag
     * (state), jid and jeId added. Each type branch then adds the content directory, or replaces
     * data with a JSON file stored beside the content. Any exception is caught and leaves activity
     * null.
     */
    private void prepareActivity(String actDetailsJSON, String id, String type, String title, String thumnailurl, int state, String jid, String jeId) {
        final String actFolderPath;
        StringBuilder actFilePath;
        JSONObject actobj;
        // Cleared first so a failed or cut-short preparation never leaves the previous request's
        // details for showActivity.
        activity = null;
        try {
            actobj = new JSONObject();
            JSONObject obj = null;
            // Empty or invalid details throw JSONException here, which ends in the outer catch
            // with activity still null.
            obj = new JSONObject(actDetailsJSON);
            obj.put("id", id);
            obj.put("campaignId", title);
            obj.put("messageId", thumnailurl);
            obj.put("allUsersFlag", state);
            obj.put("jid", jid);
            obj.put("jeId", jeId);
            actobj.put("activityType", type);
            boolean tutorialFileExists = false;
            // A non-numeric type throws NumberFormatException at this parse and also ends in the
            // outer catch.
            if(Integer.parseInt(type) == BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue()) {
                // The content directory is the folder part InboxManager.stripLastSegment returns
                // for the details' filename, resolved under the inbox storage.
                actFolderPath = InboxManager.stripLastSegment(obj.getString("filename"));
                String inAppMsgDirectory = InboxManager.getInboxFilePath(context, actFolderPath);
                obj.put("campaignId", title);
                obj.put("actDirPath", inAppMsgDirectory);
                obj.put("messageId", thumnailurl);
                obj.put("jeId", jeId);
                actobj.put("data", obj);
            } else if(Integer.parseInt(type) == BKActivityTypes.ACTIVITY_TUTORIAL.getValue()) {
                boolean isInteractiveTutorials = false;
                String tutDirPath = "";
                File tutorialFile = null;
                if (!TextUtils.isEmpty(actDetailsJSON)) {
                    JSONObject actJson = JsonUtils.parseJsonObject(actDetailsJSON);
                    int type_ = actJson.optInt("tutorialType");
                    // tutorialType 2 marks an interactive tutorial; a missing key gives 0 from
                    // optInt and counts as non-interactive.
                    isInteractiveTutorials = type_ == 2 ? true : false;
                }
                // Only non-interactive tutorials look for tutorials.txt in their content folder;
                // interactive ones keep an empty tutDirPath.
                if (!isInteractiveTutorials) {
                    actFolderPath = InboxManager.stripLastSegment(obj.getString("filename"));
                    tutDirPath = InboxManager.getInboxFilePath(context, actFolderPath);
                    String filePath = tutDirPath + File.separator + "tutorials.txt";
                    BKUtilLogger.showDebugLog("bk_test", "Tutorial filename:" + filePath);
                    tutorialFile = new File(filePath);
                    if (tutorialFile.exists()) {
                        tutorialFileExists = true;
                    }
                }
                // When the file exists, its JSON replaces the stored details as data, with
                // campaign and message ids, both variable strings, id, directory and jeId copied
                // in; allUsersFlag and jid are not carried over.
                if (tutorialFileExists) {
                    FileInputStream is = new FileInputStream(tutorialFile);
                    String str = FileUtils.readStreamToString(is);
                    JSONObject tutorialObj = JsonUtils.parseJsonObject(str);


                    // A null parse result ends preparation here, leaving activity null.
                    if (tutorialObj == null) {
                        BKUtilLogger.showDebugLog("bk_test", "Tuorial activity data from file:" + tutorialObj);
                        return;
                    }
                    BKUtilLogger.showDebugLog("bk_test", "Tutorial activity data from file:" + tutorialObj);
                    tutorialObj.put("campaignId", title);
                    tutorialObj.put("messageId", thumnailurl);
                    tutorialObj.put("inboxVariables", obj.optString("inboxVariables"));
                    tutorialObj.put("localizedVariables", obj.optString("localizedVariables"));
                    tutorialObj.put("id", id);
                    tutorialObj.put("actDirPath", tutDirPath);
                    tutorialObj.put("jeId", jeId);
                    actobj.put("data", tutorialObj);
                } else {
                    // With no file, or for interactive tutorials, data is the stored details, with
                    // actDirPath set to the tutorial folder or left empty.
                    obj.put("campaignId", title);
                    obj.put("actDirPath", tutDirPath);
                    obj.put("messageId", thumnailurl);
                    obj.put("id", id);
                    obj.put("jeId", jeId);
                    actobj.put("data", obj);
                }
            } else if(Integer.parseInt(type) == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
                actFolderPath = InboxManager.stripLastSegment(obj.getString("filename"));
                // Badges resolve under the separate badge directory, not the inbox path; the
                // badges.txt path built below is only logged, and data stays the stored details.
                String badgeImageAndTextDirectory = InboxManager.getBadgeDirectory(context) + File.separator + actFolderPath;
                actFilePath = new StringBuilder(badgeImageAndTextDirectory);
                actFilePath.append(File.separator).append("badges.txt");
                BKUtilLogger.showDebugLog("bk_test", "Badge filename:" + actFilePath.toString());
                obj.put("campaignId", title);
                obj.put("actDirPath", badgeImageAndTextDirectory);
                obj.put("messageId", thumnailurl);
                obj.put("jeId", jeId);
                actobj.put("data", obj);
            }
            else if(Integer.parseInt(type) == BKActivityTypes.ACTIVITY_BANNER_AD.getValue() || Integer.parseInt(type) == BKActivityTypes.ACTIVITY_CUSTOM_AD.getValue() || Integer.parseInt(type) == BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue()) {
                FileInputStream is;
                JSONObject jsonObject;
                actFolderPath = InboxManager.stripLastSegment(obj.getString("filename"));
                String adDirectory = InboxManager.getInboxFilePath(context, actFolderPath);
                actFilePath = new StringBuilder(adDirectory);
                actFilePath.append(File.separator).append("ads.txt");
                BKUtilLogger.showDebugLog("bk_test", "Ads filename:" + actFilePath.toString());
                File adFile = new File(actFilePath.toString());
                if (adFile.exists()) {
                    is = new FileInputStream(adFile);
                    String str = FileUtils.readStreamToString(is);
                    jsonObject = JsonUtils.parseJsonObject(str);
                    // A null parse result ends preparation early with activity null.
                    if (jsonObject == null) {
                        BKUtilLogger.showDebugLog("bk_test", "ads activity data from file:" + jsonObject);
                        return;
                    }
                    BKUtilLogger.showDebugLog("bk_test", "ads activity data from file:" + jsonObject);
                    jsonObject.put("inboxVariables", obj.optString("inboxVariables"));
                    jsonObject.put("localizedVariables", obj.optString("localizedVariables"));
                    jsonObject.put("activityId", id);
                    jsonObject.put("allUsersFlag", state);
                    jsonObject.put("jid", jid);
                    jsonObject.put("campaignId", title);
                    jsonObject.put("messageId", thumnailurl);
                    jsonObject.put("jeId", jeId);
                    jsonObject.put("actDirPath", adDirectory);

                    actobj.put("data", jsonObject);
                }
                else {
                    obj.put("activityId", id);
                    obj.put("allUsersFlag", state);
                    obj.put("jid", jid);
                    obj.put("campaignId", title);
                    obj.put("actDirPath", adDirectory);
                    obj.put("messageId", thumnailurl);
                    obj.put("jeId", jeId);
                    actobj.put("data", obj);
                }
            }else if(Integer.parseInt(type) == BKActivityTypes.ACTIVITY_TRIVIA.getValue()) {
                actFolderPath = InboxManager.stripLastSegment(obj.getString("filename"));
                // Trivia keeps the stored details as data and adds its inbox folder, writing the
                // all-users flag and jid again.
                String inAppMsgDirectory = InboxManager.getInboxFilePath(context, actFolderPath);
                obj.put("campaignId", title);
                obj.put("actDirPath", inAppMsgDirectory);
                obj.put("messageId", thumnailurl);
                obj.put("jeId", jeId);
                obj.put("allUsersFlag", state);
                obj.put("jid", jid);
                actobj.put("data", obj);
            } else {
                // Mini games are prepared only when each sector's reward content is on disk; the
                // first missing file returns with activity null. A missing or malformed sectors
                // array throws inside this try, which is logged, and preparation continues.
                if (Integer.parseInt(type) == BKActivityTypes.ACTIVITY_MINI_GAMES.getValue()) {
                    try {
                        JSONArray sectors = obj.getJSONArray("sectors");
                        for (int j = 0; j < sectors.length(); j++) {
                            JSONObject sector = sectors.getJSONObject(j);
                            String rewardType = sector.optString("reward_type");
                            String rewardId = sector.optString("reward");
                            if (!checkRewardFiles(context, rewardId, rewardType)) {
                                return;
                            }
                        }
                    } catch(Exception er) {
                        BKUtilLogger.showDebugLog("bk_test", "Exception while checking reward files for minigames");
                    }
                }
                actobj.put("data", obj);
            }
            BKUtilLogger.showDebugLog("bk_test", "parseActivityByType:" + actobj.toString());

            // The type inside actobj is the decimal type string; jeId is then set as the payload
            // of the parsed activity.
            activity = ActivityParser.parseActivity(actobj.toString());
            activity.setActivityPayload(jeId);
        } catch(Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Shows an inbox item at once, without the database selection or the pending-push bookkeeping
     * of ActivityLoadTask. jeId is empty, jid is empty and the all-users flag is 0.
     */
    public ActivityPresenter(Context context, InboxActivityData inboxActivityData, InboxCallback callback) {
        this.context = context;
        inboxCallback = callback;
        // The inbox row holds the activity's details (header), id (text), type (count), campaign
        // (body) and message id (session id); it carries no all-users flag, journey or JE id.
        String actDetailsJSON = inboxActivityData.getHeader();
        String messageId = inboxActivityData.getSessionId();
        String jeId = "";
        // showActivity reads the activity under the dispatched tag, which is null here
        ActivityData activityData = new ActivityData();
        activityData.setActivityId(inboxActivityData.getText());
        activityData.setActivityName(inboxActivityData.getBody());
        activityData.setDetailsJson(actDetailsJSON);
        activityData.setThumbUrl(messageId);
        activityData.setActivityType(BKActivityTypes.parse(inboxActivityData.getCount()));
        List<String> tags = inboxActivityData.getLabels();
        // Only the first label is used; it goes to the screen as actTag. No labels gives an empty
        // string.
        activityData.setActivityLabel(tags == null || tags.isEmpty() ? "" : tags.get(0));
        activityMap.put(null, activityData);
        dispatchActivity(actDetailsJSON, inboxActivityData.getText(), "" + inboxActivityData.getCount(),
                inboxActivityData.getBody(), messageId, 0, "", jeId, null, null);
    }

    /**
     * Returns false when a reward's content is missing on disk, and true otherwise. Reward type
     * "8" names an entry under the inbox path and is skipped when the id is empty. Type "9" names
     * an entry under the badge directory and is checked even for an empty id. Any other type, such
     * as "" from optString, passes, and a null context fails.
     */
    public static boolean checkRewardFiles(Context context, String rewardId, String rewardType) {
        if (context == null) {
            BKUtilLogger.showErrorLog("bk_test", "Context files should not be null while checking rewards");
            return false;
        }
        if (rewardType.equalsIgnoreCase("" + 8)) {
            if (!TextUtils.isEmpty(rewardId)) {
                File rewardFile = new File(InboxManager.getInboxFilePath(context, rewardId));
                if (!rewardFile.exists()) {
                    BKUtilLogger.showErrorLog("bk_test", "IAM Reward files are not downloaded, hence skipping trivia. reward id" + rewardId);
                    return false;
                }
            }
        } else if (rewardType.equalsIgnoreCase("" + 9)) {
            File rewardBadgeFile = new File(InboxManager.getBadgeDirectory(context) + File.separator + rewardId);
            if (!rewardBadgeFile.exists()) {
                BKUtilLogger.showErrorLog("bk_test", "BADGE Reward files are not downloaded, hence skipping trivia. reward id" + rewardId);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the selection in doInBackground and handles the result in onPostExecute on the main
     * thread, as AsyncTask does. The Integer is the state code from selectActivity; 3 (queued)
     * matches none of the branches in onPostExecute, so no callback fires for it.
     */
    public class ActivityLoadTask extends AsyncTask<Void, Integer, Integer>
    {
        private BKBannerAdCallback bannerAdCallback;
        private final ArrayList<ContentValues> activities;
        private String rtag;

        public ActivityLoadTask(ArrayList<ContentValues> activities, String rtag, BKBannerAdCallback callback)
        {
            this.activities = activities;
            this.rtag = rtag;
            this.bannerAdCallback = callback;
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // May write activityMap and QuadaVanState's sets before onPostExecute reads them.
            return selectActivity(activities, rtag);
        }

        @Override
        protected void onPostExecute(Integer state)
        {
            super.onPostExecute(state);

            // 0 means rows exist but none is unread, or pickNextActivity found no usable row. It
            // is reported as ACTIVITY_FOUND_BUT_READ, to the state-level callback when set, else
            // to the global one.
            if(state == 0) {
                if(QuadaVanState.getInstance().activityCallback != null) {
                    BKUtilLogger.showDebugLog("bk_test", "Activity already read");
                    QuadaVanState.getInstance().activityCallback.onActivityError(BKActivityErrorTypes.ACTIVITY_FOUND_BUT_READ);
                } else {
                    if(QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(BKActivityErrorTypes.ACTIVITY_FOUND_BUT_READ);
                    }
                }
            } else if(state == 1) {
                try {
                    // activityMap was filled under rtag in doInBackground, which runs before
                    // onPostExecute. A failure while dispatching clears the pending key and reports -1.
                    ActivityData activityData = activityMap.get(rtag);
                    // ActivityData fields carry the dispatch arguments: the name is the campaign
                    // id, the thumb URL the message id, the activity state the all-users flag, the
                    // image URL the jid and the description the jeId.
                    String type = String.valueOf(activityData.getActivityType().getValue());
                    dispatchActivity(activityData.getDetailsJson(), activityData.getActivityId(), type, activityData.getActivityName(),
                            activityData.getThumbUrl(), activityData.getActivityState(), activityData.getImageUrl(), activityData.getDescription(), rtag, bannerAdCallback);
                } catch(Exception err) {
                    err.printStackTrace();
                    ActivityData failedData = activityMap.get(rtag);
                    if (failedData != null) {
                        // Removes the push key added in selectActivity, so later requests are not
                        // held back by an activity that was never shown.
                        QuadaVanState.getInstance().pendingPushIds.remove(UiUtils.concat(failedData.getActivityId(), failedData.getActivityName()));
                    }
                    if (QuadaVanState.getInstance().activityCallback != null) {
                        QuadaVanState.getInstance().activityCallback.onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                    } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                    }
                }
            } else if(state == 2) {
                // 2 means the database returned no rows.
                if (QuadaVanState.getInstance().activityCallback != null) {
                    BKUtilLogger.showDebugLog("bk_test", "Activity Not Found");
                    QuadaVanState.getInstance().activityCallback.onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                } else {
                    if(QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                    }
                }
            }
        }
    }

    /**
     * Returns the state code for ActivityLoadTask. Rows with ActStatus "0" are candidates: an
     * empty input gives 2, and no candidates gives 0. If pickNextActivity picks none, the result
     * is also 0. A winner is stored and gives 1 when it is an ad type or no push is pending;
     * otherwise the result is 3, and only badges are remembered for later. Example: two rows, one
     * with ActStatus "1", a non-ad winner and empty pendingPushIds give 1 and one new push key.
     */
    private int selectActivity(ArrayList<ContentValues> activities, String rtag) {
        ArrayList<ContentValues> currentSessionActivities = new ArrayList<ContentValues>();
        int state = 0;
        if (activities.size() > 0) {
            // 0: Activity Already read
            // 1: Activity Found
            // 2: Activity Not Found
            // 3: Push Add to pending request queue
            for (ContentValues values : activities) {
                // ActStatus is compared as text, so only an exact "0" counts as unread.
                if (values.get("ActStatus").toString().equals("0")) {
                    currentSessionActivities.add(values);
                }
            }
            if (activities.size() > 0 && currentSessionActivities.size() == 0) {
                state = 0;
                BKUtilLogger.devD("BK Badges Test getSelectedActivity return : " + state + " : Activity Already read 111");
                return state;
            }
        } else {
            state = 2;
            BKUtilLogger.devD("BK Badges Test getSelectedActivity return : " + state + " : 222 Activity not found");
            return state;
        }
        if (currentSessionActivities.size() > 0) {
            ContentValues values = pickNextActivity(currentSessionActivities);
            if (values != null) {
                BKActivityTypes type;
                // pendingPushIds holds keys of non-ad activities chosen for display; while it is
                // non-empty, only ad types can still go on to state 1.
                int size = QuadaVanState.getInstance().pendingPushIds.size();
                ActivityData activityData = ActivityUtils.parseActivity(values);
                type = activityData.getActivityType();
                if (UiUtils.isAdType(type) || size <= 0) {
                    activityMap.put(rtag, activityData);
                    if (!UiUtils.isAdType(type)) {
                        String pushId = UiUtils.concat(activityData.getActivityId(), activityData.getActivityName());
                        // The key is activity id joined with campaign id; this presenter removes
                        // it on dispatch failure or when the app is in the background, and the
                        // Flutter path clears all keys.
                        QuadaVanState.getInstance().pendingPushIds.add(pushId);
                    }
                    state = 1;
                    return state;
                }
                // A blocked badge is added to requestedFields, and the whole set is written to the
                // PendingBadges preference. pickNextActivity skips keys in requestedFields, so the
                // same badge is not picked again.
                if (type == BKActivityTypes.ACTIVITY_BADGES) {
                    String pushId = UiUtils.concat(activityData.getActivityId(), activityData.getActivityName());
                    QuadaVanState.getInstance().requestedFields.add(pushId);
                    HashSet<String> set = new HashSet<String>(QuadaVanState.getInstance().requestedFields);
                    PreferenceStore.getInstance(context).putStringSet("PendingBadges", set);
                } else {
                    BKUtilLogger.showDebugLog("bk_test", "One activity is in presentation mode, and this requested activity is not a Badge to queue." + BKActivityTypes.toString(type.getValue()));
                }
                state = 3;
            } else {
                state = 0;
                BKUtilLogger.devD("BK Badges Test getSelectedActivity return : " + state + " : Activity Already read");
                return state;
            }
        } else {
            state = 2;
            BKUtilLogger.devD("BK Badges Test getSelectedActivity return : " + state + " : 111 Activity not found");
            return state;
        }
        return state;
    }

    /**
     * Rows flagged CurrentSession 1 always pass the first filter; other rows pass only when their
     * key is not in pendingEventQueue. Random draws then look for a row that is neither requested
     * nor pending, removing each seen row so each is tried at most once. The first new row decides
     * the result alone: it is returned when its Date is ahead and it has no filter or a passing
     * one, otherwise null comes back without trying the rest.
     */
    private ContentValues pickNextActivity(ArrayList<ContentValues> currentSessionActivities) {
        ArrayList<ContentValues> filteredActivities = new ArrayList<ContentValues>();
        ContentValues activityData = null;
        for (ContentValues values : currentSessionActivities) {
            String pusKey;
            boolean currentSession = values.getAsInteger("CurrentSession") == 1 ? true : false;
            pusKey = UiUtils.concat(values.getAsString("ActID"), values.getAsString("CampaignID"));
            if (currentSession) {
                filteredActivities.add(values);
            } else {
                if (!QuadaVanState.getInstance().pendingEventQueue.contains(pusKey)) {
                    filteredActivities.add(values);
                }
            }
        }
        // Every row filtered out gives null, which selectActivity reports as 0.
        if (filteredActivities.size() == 0) {
            BKUtilLogger.devD("filteredActivities size 0");
            return null;
        }
        List<ContentValues> list = new ArrayList<ContentValues>();
        list.addAll(filteredActivities);
        while (list.size() > 0) {
            BKUtilLogger.devD("BK Badges Looping for next badge >>>>>>>>>>");
            // ChartMath.randomInt draws the index from the list size. For example, with three rows
            // where the drawn one is pending, it is removed and the next draw is over the
            // remaining two.
            int randValue = ChartMath.randomInt(0, list.size());
            activityData = list.get(randValue);
            String activityId = activityData.getAsString("ActID");
            String campaignId = activityData.getAsString("CampaignID");
            activityData.getAsInteger("ActType").intValue();
            String pushKey = UiUtils.concat(activityId, campaignId);
            // A row is new when its key is in neither requestedFields (queued badges) nor
            // pendingPushIds (chosen for display).
            boolean isItNew = !QuadaVanState.getInstance().requestedFields.contains(pushKey) && !QuadaVanState.getInstance().pendingPushIds.contains(pushKey);
            if (isItNew) {
                try {
                    // Date is compared with UTC time in seconds, so it holds an expiry in epoch
                    // seconds; a Date equal to now counts as expired. Any exception in these
                    // checks returns the row anyway.
                    Long date = activityData.getAsLong("Date");
                    Long systemDate = DateUtils.getUtcTimeMillis() / 1000;
                    if (date > systemDate) {
                        String filter = "";
                        try {
                            // A missing filter gives null or empty, both treated as no filter.
                            filter = activityData.getAsString("filter");
                        } catch (Exception e) {}
                        if (TextUtils.isEmpty(filter)) {
                            return list.get(randValue);
                        }
                        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
                        if (ruleEngine != null) {
                            // The row is returned only when isRulesUpdateNeeded gives true for its
                            // filter; false, or no rule engine, ends the search with null.
                            boolean isValid = ruleEngine.isRulesUpdateNeeded(context, filter);
                            if (isValid) {
                                return list.get(randValue);
                            } else {
                                BKUtilLogger.devD("Filter is not valid hence skipping activity presentation");
                                return null;
                            }
                        } else {
                            BKUtilLogger.devD("BK activity filter data found, but rule engine is empty");
                            return null;
                        }
                    } else {
                        BKUtilLogger.devD("BK activity expired");
                        return null;
                    }
                } catch (Exception err) {
                    return list.get(randValue);
                }
            }
            list.remove(randValue);
        }
        return null;
    }

    /**
     * Presents the row stored under tag using the activity that prepareActivity built just before;
     * an entry must exist under tag. Ad types load into a banner pager, and other types start a
     * screen chosen by type, with the parsed activity serialized into a bundle. When the app is
     * not in the foreground nothing is shown and the push key is released.
     */
    private void showActivity(String tag, BKBannerAdCallback bannerAdCallback) {
        ActivityData activityData = activityMap.get(tag);
        // Set from the row's thumb URL (the message id) before the foreground check, so it changes
        // even when nothing is shown.
        QuadaVanState.getInstance().deviceToken = activityData.getThumbUrl();
        boolean isAppInForegroung = AppInfoUtils.isAppForeground(context);
        BKUtilLogger.showInfoLog("bk_test", "showActivity :: " + "activity ======= " + isAppInForegroung);
        if (isAppInForegroung) {
            if (UiUtils.isAdType(activityData.getActivityType())) {
                if (activity != null) {
                    // Inbox items have a null tag, so the banner is loaded under
                    // QuadaVanState.inboxKey instead.
                    new BKBannerPagerView(context, activity).load(bannerAdCallback, tag == null ? QuadaVanState.getInstance().inboxKey : tag);
                } else {
                    // -4 goes to the caller's banner callback when given, else to the global
                    // callback.
                    if(bannerAdCallback != null) bannerAdCallback.onErrorOccurred(-4);
                    else {
                        if(QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                            QuadaVan.getBKInstance().getQuadaVanCallback().onErrorOccurred(-4);
                        }
                    }
                }
            } else {
                if (inboxCallback != null) {
                    inboxCallback.onActivityOpened();
                }
                BKUtilLogger.showDebugLog("bk_test", " activity ======= " + activity);
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityType", activityData.getActivityType().getValue());
                bundle.putSerializable("activity", activity);
                // Fullscreen ads, screen tips, web components and mini games have their own
                // screens; every other type opens BKActivity.
                if (activityData.getActivityType() == BKActivityTypes.ACTIVITY_FULLSCREEN_AD) {
                    intent = new Intent(context, BKInterstitialAdActivity.class);
                } else if (activityData.getActivityType() == BKActivityTypes.ACTIVITY_SCREEN_TIPS) {
                    intent = new Intent(context, BkScreenTipActivity.class);
                } else if (activityData.getActivityType() == BKActivityTypes.ACTIVITY_WEB_COMPONENT) {
                    intent = new Intent(context, BKCustomWebActivity.class);
                } else if (activityData.getActivityType() == BKActivityTypes.ACTIVITY_MINI_GAMES) {
                    intent = new Intent(context, BKMiniGamesWebActivity.class);
                } else {
                    int orientation = context.getResources().getConfiguration().orientation;
                    BKUtilLogger.showDebugLog("bk_test", "orientation potrait ======= " + orientation);

                    intent = new Intent(context, BKActivity.class);
                    if (activityData.getActivityType() == BKActivityTypes.ACTIVITY_BADGES) {

                        // Badges log requested and taken events carrying campaign, activity id,
                        // type, all-users flag, jid, jeId, message id and, when present, the
                        // locale code.
                        HashMap<String, Object> messageDet = new HashMap<>();
                        messageDet.put("campaignId", activityData.getActivityName());
                        messageDet.put("activityId", activityData.getActivityId());
                        messageDet.put("activityType", activityData.getActivityType().getValue());
                        messageDet.put("allUsers", activityData.getActivityState());
                        messageDet.put("jid", activityData.getImageUrl());
                        messageDet.put("jeId", activityData.getDescription());
                        messageDet.put("msgId", activityData.getThumbUrl());
                        String localeCode = ActivityData.getLocaleCode(activityData);
                        if(!TextUtils.isEmpty(localeCode)) {
                            messageDet.put("localeCode", localeCode);
                        }
                        if(!(activityData.getActivityType() == BKActivityTypes.ACTIVITY_TUTORIAL &&
                                activity.getTutorials().getUnitCount() == 2)) {
                            ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), messageDet, false);
                            ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), messageDet, false);
                        }
                    }
                }
                // Needed because context need not be an Activity; Android requires this flag to
                // start an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bundle", bundle);
                // actTag carries the activity label and ruleId carries the row's extra data.
                intent.putExtra("actTag", activityData.getActivityLabel());
                intent.putExtra("ruleId", activityData.getExtraData());
                context.startActivity(intent);
                QuadaVanState.getInstance().isDebug = true;
            }
        } else {
            // Releases the push key so a later request is not blocked by an activity that was
            // never shown.
            QuadaVanState.getInstance().pendingPushIds.remove(UiUtils.concat(activityData.getActivityId(), activityData.getActivityName()));
        }
    }

    /**
     * Routes a chosen activity: interactive tutorials in a Flutter host go to the plugin as JSON,
     * and every other activity is prepared and shown natively. The host type comes from the
     * bkTechnologyType preference; a read failure leaves it empty, which selects the native path.
     */
    private void dispatchActivity(String actDetailsJSON, String id, String type, String title, String thumnailurl, int state, String jid, String jeId, String tag, BKBannerAdCallback bannerAdCallback) {
        String technolgy = "";
        try {
            technolgy = PreferenceStore.getInstance(context).getString("bkTechnologyType", "");
        } catch (Exception e) {

        }
        boolean isInteractiveTutorial = false;
        if (!TextUtils.isEmpty(actDetailsJSON)) {
            JSONObject actJson = JsonUtils.parseJsonObject(actDetailsJSON);
            int type_ = actJson.optInt("tutorialType");
            isInteractiveTutorial = type_ == 2 ? true : false;
        }

        // Interactive tutorials on Flutter are handed over to the plugin instead of being shown natively
        if (Integer.parseInt(type) == BKActivityTypes.ACTIVITY_TUTORIAL.getValue() && isInteractiveTutorial && technolgy.equalsIgnoreCase("FLUTTER")) {
            try {
                // ruleId comes from the row stored under tag; for inbox items this is the null-key
                // entry.
                ActivityData activityData = activityMap.get(tag);
                JSONObject obj = new JSONObject(actDetailsJSON);
                obj.put("ruleId", activityData.getExtraData());
                obj.put("activityType", Integer.parseInt(type));
                obj.put("rTag", tag);
                obj.put("activityId", id);
                obj.put("campaignId", title);
                obj.put("allUsers", state);
                obj.put("msgId", thumnailurl);
                obj.put("jeId", jeId);

                if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                    QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanInteractiveTutorialInfoForPlugin(obj.toString());
                }
                // Clears every pending push key, not only this activity's, so the next
                // selectActivity call is no longer limited to ad types.
                QuadaVanState.getInstance().pendingPushIds.clear();

            } catch (JSONException e) {

            }
        } else {
            // Order matters: showActivity reads the activity field that prepareActivity sets.
            prepareActivity(actDetailsJSON, id, "" + type, title, thumnailurl, state, jid, jeId);
            showActivity(tag, bannerAdCallback);
        }
    }
}
