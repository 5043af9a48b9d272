/*
 * Collects user profile attributes from a Bundle, checks them into four shared static JSON
 * builders, stores them as per-field database rows and uploads unsynced rows to the server. Data
 * flows from buildUserInfo to updateUserInfo to uploadUserInfo, which inserts rows under request
 * id 5. dbCallback then reports success, resets the builders and calls fetchUserInfo;
 * processFetchedUserInfo groups the rows per appuid, and buildUserInfoArray turns each group into
 * a JSON array for UserInfoSyncQueue. Database queries run asynchronously and return to
 * dbCallback, which dispatches on each query's numeric request id. Shared state lives in the
 * QuadaVanState singleton (appUid, userState, sessionCount).
 */
package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationManagerCompat;

import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.ApiRequestQueue;
import com.quadavan.apirequests.RequestContext;
import com.quadavan.apirequests.UserInfoSyncQueue;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.userInfo.UserInfoRecord;
import com.quadavan.utils.AesGcmCipher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.NetworkUtils;
import com.quadavan.utils.PayloadUtils;
import com.quadavan.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share the four static JSON builders below, so values added through one instance are
 * seen by every other until resetJsonObjects runs. Per-instance state is the context, the database
 * helper, the callback and the two appuid flags.
 */
public class UserInfoManager implements DatabaseSchema {
    private static final String TAG = "bk_test";
    private Context context = null;
    /**
     * Set when buildUserInfo sees a new appuid. It is copied into profileJson under IS_INIT;
     * updateUserInfo reads it back from there to force an upload and an SDK re-initialisation,
     * then clears it.
     */
    private boolean initialised;
    private UserInfoOperations dbOperations;
    /**
     * Records that the appuid changed from an empty value; initialiseWithBundle only logs this and
     * clears it again.
     */
    private boolean appUidWasEmpty;

    /**
     * Marker key that carries the initialised flag from buildUserInfo to updateUserInfo inside
     * profileJson; uploadUserInfo skips it, so it never becomes a stored field.
     */
    private final String initKey = "IS_INIT";
    /**
     * Per-call result listener; when set, it is told the outcome instead of the global callback
     * held by QuadaVan.
     */
    private BKUserInfoCallback userInfoCallback = null;

    /**
     * Static accumulators. Fields gathered by buildUserInfo stay here across calls until a
     * rejected update or a completed local insert (dbCallback case 5) resets them, so a call made
     * before authentication keeps its values for the next call.
     */
    private static JSONObject profileJson;
    private static JSONObject dateOfBirthJson;
    private static JSONObject othersJson;
    private static JSONObject externalIdsJson;

    /**
     * Replaces all four builders with fresh empty objects, so the next buildUserInfo starts from
     * nothing and none of them is null afterwards.
     */
    private void resetJsonObjects() {
        profileJson = null;
        dateOfBirthJson = null;
        othersJson = null;
        externalIdsJson = null;

        profileJson = new JSONObject();
        dateOfBirthJson = new JSONObject();
        othersJson = new JSONObject();
        externalIdsJson = new JSONObject();

    }
    /**
     * Reads the stored location string as five semicolon-separated parts, for example
     * 48.85;2.35;Paris;Ile-de-France;France, and saves it as location fields. Latitude and
     * longitude go through Double.parseDouble, so a non-numeric part throws NumberFormatException
     * out of the method, because only IndexOutOfBoundsException is caught.
     */
    public void addLocation() throws JSONException {
        JSONObject locationPacket = new JSONObject();
        try{
            JSONObject locationObject= new JSONObject();
            String locationRaw= PreferenceStore.getInstance(context).getString("USER_Location","");
            if (!TextUtils.isEmpty(locationRaw)) {
                String[] values = locationRaw.split(";");

                // Parts beyond the fifth are ignored. Fewer parts leave locationPacket empty.
                if(values.length>=5)
                {
                    locationObject.put("latitude", Double.parseDouble(values[0]));
                    locationObject.put("longitude", Double.parseDouble(values[1]));
                    locationObject.put("city", values[2]);
                    locationObject.put("state", values[3]);
                    locationObject.put("country", values[4]);
                    locationPacket.put("location",locationObject);
                }


            }
        }
        catch (IndexOutOfBoundsException e)
        {

        }
        // Runs even when nothing was parsed, so an empty packet reaches uploadUserInfo, which then
        // calls insertUsers with an empty list.
        uploadUserInfo(locationPacket);
    }

    /**
     * Constructor for the sync and fetch entry points. It builds no profile and leaves
     * userInfoCallback null, so results go to the global callback.
     */
    public UserInfoManager(Context context) {
        this.context = context;
        this.dbOperations = new UserInfoOperations(context);
    }

    /**
     * A null bundle returns before anything is assigned, which leaves context and dbOperations
     * null. Otherwise the bundle is parsed at once, and a JSONException is printed and swallowed.
     */
    UserInfoManager(Context context, Bundle bundle, BKUserInfoCallback callback) {
        if (bundle == null) {
            return;
        }
        this.context = context;
        this.userInfoCallback = callback;
        this.dbOperations = new UserInfoOperations(context);
        try {
            buildUserInfo(bundle);
        } catch (JSONException e) {e.printStackTrace();
        }
    }


    /**
     * Copies each supported bundle key into the static builders after checking it, adds device
     * data (carrier, notification permission, locale, time zone), handles appuid and locale
     * changes, then nests the sub-objects into profileJson. A key that is absent or has the wrong
     * type is skipped rather than rejected. The upload step runs only once the SDK reports
     * authentication; until then the gathered values wait in the static objects.
     */
    private void buildUserInfo(Bundle userInfoBundle) throws JSONException {
        if (profileJson==null)
        {
            profileJson = new JSONObject();
        }
        putIntUserInfo(profileJson,"age",userInfoBundle);
        putIntUserInfo(profileJson,"gender",userInfoBundle);
        putIntUserInfo(profileJson,"maritalStatus",userInfoBundle);
        putStringUserInfo(profileJson,"email",userInfoBundle);
        putStringUserInfo(profileJson,"firstName",userInfoBundle);
        putStringUserInfo(profileJson,"lastName",userInfoBundle);
        putStringUserInfo(profileJson,"middleName",userInfoBundle);
        putStringUserInfo(profileJson,"userName",userInfoBundle);
        putStringUserInfo(profileJson,"language",userInfoBundle);
        putStringUserInfo(profileJson,"occupation",userInfoBundle);
        putStringUserInfo(profileJson,"qualification",userInfoBundle);

        // The phone number is kept only when PayloadUtils accepts it; an invalid one is dropped
        // without a log entry.
        if(userInfoBundle!=null && userInfoBundle.containsKey("phone")   ) {
            if (PayloadUtils.isValidPhoneNumber(userInfoBundle.getString("phone"))) {
                putStringUserInfo(profileJson, "phone", userInfoBundle);
            }
        }
        putIntUserInfo(profileJson,"email_opt",userInfoBundle);
        putIntUserInfo(profileJson,"push_opt",userInfoBundle);
        putIntUserInfo(profileJson,"sms_opt",userInfoBundle);
        putIntUserInfo(profileJson,"ip_opt",userInfoBundle);
        putIntUserInfo(profileJson,"processing_opt",userInfoBundle);
        // Carrier and push permission come from the device, not the bundle, so each call
        // overwrites them. A missing TelephonyManager just leaves carrier out.
        TelephonyManager networkOperator = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (networkOperator != null) {
            String networkOperatorName = networkOperator.getNetworkOperatorName();
            profileJson.put("carrier", networkOperatorName);
        }
        // Stored as 1 or 0, depending on whether the app's notifications are enabled.
        int pushOptIn = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1:0;
        profileJson.put("pushOptIn",pushOptIn);

        putStringUserInfo(profileJson,"localeCode",userInfoBundle);
        // The whole Locale object goes into systemLocaleCode, with its language and country split
        // out; en_US, for example, gives en and US.
        Locale systemLocale = context.getResources().getConfiguration().locale;

        profileJson.put("systemLocaleCode",systemLocale);
        profileJson.put("localeLanguage",systemLocale.getLanguage());
        profileJson.put("localeCountry",systemLocale.getCountry());


        // Adds timeZone, timeZoneAbbreviation and timeZoneDaylight; see addTimeZone.
        addTimeZone(profileJson);


        if(dateOfBirthJson==null)
        {
            dateOfBirthJson = new JSONObject();
        }
        // putIntUserInfo checks day, month and year one at a time, so a partial date such as only
        // month and year can be stored.
        putIntUserInfo(dateOfBirthJson,"day",userInfoBundle);
        putIntUserInfo(dateOfBirthJson,"month",userInfoBundle);
        putIntUserInfo(dateOfBirthJson,"year",userInfoBundle);

        if(externalIdsJson==null)
        {
            externalIdsJson = new JSONObject();
        }
        // A push token is wrapped as {token, time} so the registration time travels with it. An
        // empty or null token is ignored, and any earlier entry stays.
        if(userInfoBundle.containsKey("gcm"))
        {
            String gcm = userInfoBundle.getString("gcm");
            if(gcm != null && !gcm.isEmpty()){
                JSONObject gcmValue = new JSONObject();
                gcmValue.put("token",gcm);
                gcmValue.put("time", DateUtils.getUtcTimeMillis());
                if(externalIdsJson==null)
                {
                    externalIdsJson = new JSONObject();
                }
                externalIdsJson.put("gcm",gcmValue);
            }
        }
        // Same wrapping for the second provider, but under the key tokenBaidu; buildUserInfoArray
        // later maps it back to token.
        if(userInfoBundle.containsKey("baidu"))
        {
            String baidu = userInfoBundle.getString("baidu");
            if(baidu != null && !baidu.isEmpty()){
                JSONObject baiduValue = new JSONObject();
                baiduValue.put("tokenBaidu",baidu);
                baiduValue.put("time", DateUtils.getUtcTimeMillis());
                if(externalIdsJson==null)
                {
                    externalIdsJson = new JSONObject();
                }
                externalIdsJson.put("baidu",baiduValue);
            }
        }

        QuadaVanState quadaVanState = QuadaVanState.getInstance();
        // An appuid that differs from the one in QuadaVanState marks a user switch. userState
        // becomes 1, initialised is set so updateUserInfo uploads and re-initialises, the new id
        // is persisted, and the Badges and BKRuleEngine tables are cleared. A null appuid in the
        // bundle is treated as empty text, so it also counts as a change when an id was set
        // before.
        if(userInfoBundle.containsKey("appuid"))
        {
            String tempNewValue = "";
            if(userInfoBundle.getString("appuid")!=null)
            {
                tempNewValue = userInfoBundle.getString("appuid");
            }
            String tempOldValue = quadaVanState.appUid;
            if (tempNewValue != null && !tempNewValue.equals(tempOldValue)) {
                // a changed app uid marks the user as updated
                QuadaVanState.getInstance().userState = 1;
                initialised = true;
                quadaVanState.appUid = tempNewValue;
                if(context!=null)
                {
                    PreferenceStore.getInstance(context).putString("bkAppUid", QuadaVanState.getInstance().appUid);
                }

                // tempOldValue holds the previous id; empty means no user was set before.
                if (tempOldValue.isEmpty()) {
                    appUidWasEmpty = true;
                }
                // Clearing these two tables drops the rows stored for the previous appuid before
                // the new user's data arrives.
                dbOperations.clearUserInfo("Badges");
                dbOperations.clearUserInfo("BKRuleEngine");
            }
        }
        else if(userInfoBundle.containsKey("localeCode"))
        {
            // Only reached when the bundle has no appuid key. The stored locale of the current
            // user is read asynchronously, and a different new locale triggers
            // initialiseWithBundle from inside the database callback, possibly after this method
            // has returned.
            String newLocale = "";
            if(userInfoBundle.getString("localeCode")!=null)
            {
                newLocale = userInfoBundle.getString("localeCode");
            }

            if(!TextUtils.isEmpty(newLocale)) {
                String oldAppUid = QuadaVanState.getInstance().appUid;
                String finalNewLocale = newLocale;
                UserInfoOperations userInfoOperations= new UserInfoOperations(context);
                userInfoOperations.getLocaleCode(oldAppUid, -1, new RowHandler() {
                    @Override
                    public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                        String oldLocale = "";
                        if(rows!=null && rows.size()>0)
                        {
                            ContentValues contentValues = rows.get(0);
                            oldLocale = contentValues.getAsString("localeCode");
                        }
                        // An empty or missing stored locale counts as different, so the first
                        // non-empty locale for a user always triggers initialiseWithBundle.
                        if(!finalNewLocale.equals(oldLocale))
                        {
                            initialiseWithBundle(userInfoBundle);
                        }
                    }
                });
            }
        }
        // data_opt is copied as an integer like the other opt flags. It also decides later whether
        // an update without a user switch is uploaded.
        if (userInfoBundle.containsKey("data_opt")) {

            putIntUserInfo(profileJson,"data_opt",userInfoBundle);

        }




        // The appuid is also stored as a plain external id, beside the wrapped push tokens added
        // above.
        putStringUserInfo(externalIdsJson,"appuid",userInfoBundle);
        putStringUserInfo(externalIdsJson,"enterpriseuid",userInfoBundle);
        putStringUserInfo(externalIdsJson,"facebook",userInfoBundle);
        putStringUserInfo(externalIdsJson,"twitter",userInfoBundle);
        putStringUserInfo(externalIdsJson,"foursquare",userInfoBundle);
        putStringUserInfo(externalIdsJson,"pinterest",userInfoBundle);
        putStringUserInfo(externalIdsJson,"instagramID",userInfoBundle);
        putStringUserInfo(externalIdsJson,"googleplus",userInfoBundle);
        putStringUserInfo(externalIdsJson,"linkedin",userInfoBundle);
        putStringUserInfo(externalIdsJson,"advertisingid",userInfoBundle);
        putStringUserInfo(externalIdsJson,"androidid",userInfoBundle);

        // Free-form ids must arrive as a HashMap. Each key is sanitised, and each value must be a
        // String: any other value throws ClassCastException, which the loop swallows, so only that
        // entry is skipped.
        if (userInfoBundle.containsKey("otherExternalIDs") && (userInfoBundle.get("otherExternalIDs") instanceof HashMap<?,?>)) {
            HashMap<?, ?> others = ((HashMap<?, ?>) userInfoBundle.get("otherExternalIDs"));
            Iterator<?> iterator = others.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry pair = (Map.Entry) iterator.next();

                    //Sanitise the key
                    String key = PayloadUtils.sanitizeKey(pair.getKey().toString());

                    String value = (String) pair.getValue();
                    putIfNotEmpty(externalIdsJson,key, value);
                } catch (Exception ignored) {
                }
            }

        }

        if(othersJson==null)
        {
            othersJson = new JSONObject();
        }
        // PayloadUtils.putValidEntries filters the custom attributes straight into othersJson.
        if (userInfoBundle.containsKey("others") && (userInfoBundle.get("others") instanceof HashMap<?,?>)) {

            PayloadUtils.putValidEntries((HashMap<?, ?>) userInfoBundle.get("others"), othersJson);

        }
        // Sub-objects are nested only when non-empty, so profileJson is never given an empty
        // others, external_ids or dateOfBirth object.
        if (othersJson.length()>0) {
            profileJson.put("others", othersJson);
        }

        if (externalIdsJson.length()>0) {
            profileJson.put("external_ids", externalIdsJson);
        }

        if (dateOfBirthJson.length()>0) {
            profileJson.put("dateOfBirth", dateOfBirthJson);
        }
        // data_opt is mirrored into QuadaVanState.sessionCount. updateUserInfo later reads
        // sessionCount to decide whether to upload.
        if (userInfoBundle.containsKey("data_opt")) {

            // For example, data_opt 0 sets sessionCount to 0, which lets updateUserInfo upload a
            // later update that carries no data_opt.
            int data_opt = userInfoBundle.getInt("data_opt");
            if(data_opt!= quadaVanState.sessionCount)
            {
                quadaVanState.sessionCount=data_opt;
            }
        }

        // Carries the appuid-change flag to updateUserInfo, which reads it from the JSON rather
        // than from the field.
        profileJson.put(initKey, initialised);
        // Without authentication the method stops here. Nothing is reset, so the static objects
        // keep these values and merge them with the next call's.
        if(!QuadaVan.getBKInstance().isBkAuthenticated())
        {
            return;
        }
        updateUserInfo(userInfoBundle,  quadaVanState);

    }

    /**
     * Request id 12121414 routes the pending-delete rows to dbCallback, which sends each row's
     * delete state to the server.
     */
    private void queryDeletedUsers() {
        dbOperations.getPendingDeletes(12121414, dbCallback);
    }

    /**
     * Request id 2 makes dbCallback upload the unsynced rows it gets back; an empty or null result
     * is only logged.
     */
    private void fetchUserInfo() {
        dbOperations.getUnsyncedUsers(2, dbCallback);
    }
    public void refreshUserInfo() {
        fetchUserInfo();
    }
    public void syncDeletedUsers() {
        queryDeletedUsers();
    }

    /**
     * Request id 55 processes the user's rows with upload turned off, so only the journey manager
     * is notified.
     */
    public void fetchUserInfoByAppUid(String appUid) {
        dbOperations.getUserInfo(appUid, 55, dbCallback);
    }

    /**
     * Shared handler for the database queries started with it, dispatched on the request id each
     * query carried. It may run after the calling method has returned.
     */
    final private RowHandler dbCallback = new RowHandler() {
        @Override
        public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {

            QuadaVanState quadaVanObject = QuadaVanState.getInstance();
            switch (requestId) {
                case 2:

                    if(rows!=null && rows.size()>0){
                        boolean upload = true;
                        processFetchedUserInfo(rows, upload);
                    }
                    else
                    {BKUtilLogger.showErrorLog(TAG, "fetch failed");

                    }
                    break;

                // Delete state of the user. Every row overwrites lstate, so the last row wins, and
                // an empty but non-null list sets userState to 1.
                case 12121214:
                    if (quadaVanObject != null) {
                        if(rows!=null) {
                            int lstate = 1;
                            for (ContentValues row : rows) {
                                lstate = row.getAsInteger("deleteUserState");
                            }
                            quadaVanObject.userState = lstate;
                        }
                    }
                    break;
                // Each pending delete is sent on its own, with its own appuid and state.
                case 12121414:
                    if (rows != null) {
                        for (ContentValues valueSet : rows) {
                            int deleteState = valueSet.getAsInteger("deleteUserState");
                            String appuid = valueSet.getAsString("deleteUserAppUid");

                            uploadUserInfoState(appuid, deleteState);
                        }
                    }


                    break;
                // Request id 4 only logs and starts a fresh fetch of unsynced rows.
                case 4:
                    BKUtilLogger.showInfoLog(TAG, "UserInfo getUpdatedValuesFromDB response insert :");
                    fetchUserInfo();
                    break;
                case 55:
                    if(rows!=null && rows.size()>0) {
                        processFetchedUserInfo(rows,false);
                    }
                    else
                    {
                        BKUtilLogger.showErrorLog(TAG, "fetch failed");

                    }
                    break;
                // Result of fetchAppUid. The first non-null appuid among the rows becomes the
                // current one and is persisted. Its stored locale, or the system locale when none
                // is stored, then goes to inboxPayload, and the delete state is queried for
                // whichever appuid is current.
                case 121212:
                    if (quadaVanObject != null && rows != null) {
                        String appUid = null;

                        for (ContentValues row : rows) {
                            appUid = row.getAsString("appuid");
                            if(appUid!=null) {
                                break;
                            }
                        }
                        if(appUid!=null)
                        {
                            quadaVanObject.appUid=appUid;
                            if(context!=null) {

                                PreferenceStore.getInstance(context).putString("bkAppUid", QuadaVanState.getInstance().appUid);
                            }
                        }
                        try {
                            // Exceptions from the lookup and from its callback are swallowed, so a
                            // failed locale read leaves inboxPayload unchanged.
                            new UserInfoOperations(context).getLocaleCode(appUid, -1, new RowHandler() {
                                @Override
                                public void handleRows(ArrayList<ContentValues> arrayList, byte resultCode, int requestId) {
                                    String locale = null;
                                    try
                                    {
                                        if (arrayList != null && arrayList.size() > 0) {
                                            ContentValues response = arrayList.get(0);
                                            locale = response.getAsString("localeCode");
                                        }
                                        if (TextUtils.isEmpty(locale)) {
                                            locale=context.getResources().getConfiguration().locale.toString();
                                        }
                                        QuadaVanState.getInstance().inboxPayload = locale;
                                    }
                                    catch (Exception e) {

                                    }
                            }
                            });
                        } catch (Exception e) {

                        }
                        fetchUserDeleteState(quadaVanObject.appUid);
                    }
                    break;


                // Fired when the insert from uploadUserInfo completes. Success goes to the
                // per-call callback, or else to the global one, before any network upload happens.
                // Then the builders are reset and the unsynced rows are fetched for upload.
                case 5:
                    if (userInfoCallback != null) {
                        userInfoCallback.onUserInfoUploaded(true);
                    }
                    else if(QuadaVan.getBKInstance().getQuadaVanCallback()!=null)
                    {

                        QuadaVan.getBKInstance().getQuadaVanCallback().onUserInfoUploaded(true);
                    }
                    resetJsonObjects();
                    fetchUserInfo();

                    break;
                // Request ids 565656, 5656 and 56565656 only log.
                case 565656:
                    BKUtilLogger.showInfoLog(TAG, "create table");
                    break;
                case 5656:
                    BKUtilLogger.showInfoLog(TAG, "drop table");
                    break;

                case 56565656:
                    BKUtilLogger.showInfoLog(TAG, "updated empty appUId with gievn appuid");
                    break;
                // Restores sessionCount from the first row's data_opt. There is no break, so
                // control falls into default, which only breaks.
                case 121451214:
                    if(quadaVanObject != null && rows!=null)
                    {
                        if(rows.size()>0) {
                            int sessionCount = rows.get(0).getAsInteger("data_opt");
                            quadaVanObject.sessionCount = sessionCount;
                        }
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Request id 12121214 makes dbCallback set userState from the returned delete state.
     */
    void fetchUserDeleteState(String appuid) {
        dbOperations.getDeleteUserState(appuid, 12121214, dbCallback);

    }

    /**
     * Stores attribution values as fields named <source>_<key> with entity type 5 and the current
     * appuid; source campaign with key medium, for example, gives campaign_medium before
     * sanitising. The attributionSource entry itself is skipped, and without it the prefix is the
     * text null. A value that is not a String throws ClassCastException, and only that entry is
     * dropped. The insert uses its own handler, so dbCallback case 5 does not fire; this handler
     * only fetches unsynced rows for upload.
     */
    public void saveAttributionSources(HashMap<String,Object> rawValues)
    {
        try {
            String attributionSource = (String) rawValues.get("attributionSource");
            ArrayList<ContentValues> profileFields = new ArrayList<>();
            for (Map.Entry<String, Object> pair : rawValues.entrySet()) {
                String key = pair.getKey();
                if (key.equals("attributionSource")) {
                    continue;
                }
                try {
                    String value = (String) pair.getValue();
                    // A String value gives data type 1 and null gives 2; see getValueType.
                    int fieldDataType = getValueType(value);
                    String updatedKey = String.format("%1$s_%2$s", attributionSource, key);
                    // Sanitize field key name
                    updatedKey = PayloadUtils.sanitizeKey(updatedKey);
                    ContentValues profileColumnVals = new UserInfoRecord(fieldDataType, 5, updatedKey, value, DateUtils.getUtcTimeMillis(), 0, QuadaVanState.getInstance().appUid).toContentValues();
                    profileFields.add(profileColumnVals);
                } catch (Exception e) {

                }

            }
            dbOperations.insertUsers(5, profileFields, new RowHandler() {
                @Override
                public void handleRows(ArrayList<ContentValues> arrayList, byte resultCode, int requestId) {
                    fetchUserInfo();

                }
            });
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Sends the JSON array for one appuid. Without a usable network it only logs, and the rows get
     * no upload time. On success the rows handed back by the queue are stamped through
     * storeUserInfo; on failure the message is only logged.
     */
    private void uploadUserInfoJson(String userInfoData, String appUid, ArrayList<ContentValues> modifiedValues) {
        BKUtilLogger.showDebugLog(TAG, "UserInfo json ==" + userInfoData + "  appUid:" + appUid);
        boolean networkAvailable = NetworkUtils.isNetworkUsable(context);
        if (networkAvailable) {

            try {

                UserInfoSyncQueue.enqueue(userInfoData, appUid, context, modifiedValues, new UserInfoSyncQueue.UpdateCallback() {
                    @Override
                    public void onResult(boolean isSuccess, ArrayList<ContentValues> queueModifiedValues, String msg) {


                        if (isSuccess) {
                            storeUserInfo(appUid, queueModifiedValues);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "user info error msg==" + msg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BKUtilLogger.showErrorLog(TAG, "server upload failed - no n/w");
        }

    }

    private void storeUserInfo(String appUid, ArrayList<ContentValues> modifiedValues) {
        updateFieldValues(appUid, modifiedValues);
    }

    /**
     * Sends one delete state through ApiRequestQueue; with no network it logs and sends nothing.
     */
    private void uploadUserInfoState(String appUid, int deleteUserState) {
        BKUtilLogger.showDebugLog(TAG, "UserInfostate ==" + deleteUserState + "  ,appUid:" + appUid);
        boolean networkAvailable = NetworkUtils.isNetworkUsable(context);
        if (networkAvailable) {


            try {
                ApiRequestQueue.enqueue(appUid, deleteUserState, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BKUtilLogger.showErrorLog(TAG, "server upload failed - no n/w while updating user info state");
        }
    }


    /**
     * Request id 121212 makes dbCallback adopt the latest appuid from the database and then load
     * its locale and delete state.
     */
    void fetchAppUid() {
        dbOperations.getLatestUserUpdates(121212, dbCallback);
    }

    /**
     * Queries the rows of the given appuid under request id 121212312, returning them to
     * dbCallback.
     */
    private void fetchPendingValues(String appUid) {
        dbOperations.getUserInfo(appUid, 121212312, dbCallback);
    }

    /**
     * Splits the rows into runs of the same appuid and builds one upload per run. Only adjacent
     * rows are grouped, so rows ordered A, A, B, A give three runs: [A, A], [B] and [A]. A
     * JSONException in one run is logged, and later runs still go ahead.
     */
    public void processFetchedUserInfo(ArrayList<ContentValues> userRows, boolean modifyUnsyncedValues) {
        ArrayList<ContentValues> userRowsPerAppuid = new ArrayList<ContentValues>();
        String appUid = null;
        for (int i = 0; i < userRows.size(); i++) {
            ContentValues row = userRows.get(i);
            if (appUid == null) {
                appUid = row.get("appuid").toString();
            }
            try {
                String ltemporaryappuid = row.getAsString("appuid");
                if (appUid.equals(ltemporaryappuid)) {
                    userRowsPerAppuid.add(row);
                } else {
                    // The finished run is sent before the row that starts the next run is added.
                    buildUserInfoArray(userRowsPerAppuid, appUid, modifyUnsyncedValues);
                    userRowsPerAppuid = new ArrayList<ContentValues>();
                    userRowsPerAppuid.add(row);
                    appUid = ltemporaryappuid;

                }
            } catch (JSONException e) {

                BKUtilLogger.showErrorLog(TAG, "Exception", e);
            }

        }
        // The last run has no following row to close it, so it is flushed here; an empty input
        // list sends nothing.
        if (userRowsPerAppuid.size() > 0) {
            try {
                buildUserInfoArray(userRowsPerAppuid, appUid, modifyUnsyncedValues);
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog(TAG, "Exception", e);
            }
        }
    }

    /**
     * Turns one appuid's rows into an array of {k, ft, v, t} entries. Rows of entity type 2 named
     * token, tokenBaidu or time are instead merged into one gcm object and one baidu object, each
     * stamped with the latest updatedTime among its rows. The array is uploaded only when
     * modifyUnsyncedValues is true, with all of the run's rows as the values to stamp afterwards;
     * the journey manager gets it in both cases.
     */
    private void buildUserInfoArray(ArrayList<ContentValues> userRowsPerAppuid, String appuid, boolean modifyUnsyncedValues) throws JSONException {
        JSONArray registerArray = new JSONArray();
        JSONObject gcmObject = new JSONObject();
        JSONObject baiduObject = new JSONObject();
        long gcmObjectTime = 0;
        long baiduObjectTime = 0;
        for (int j = 0; j < userRowsPerAppuid.size(); j++) {
            ContentValues userRows = userRowsPerAppuid.get(j);
            int fieldType = userRows.getAsInteger("fieldType");
            String fieldKey = userRows.getAsString("fieldKey");
            int fieldDataType = userRows.getAsInteger("fieldDataType");
            String fieldValue = userRows.getAsString("fieldValue");
            Long updatedTime = userRows.getAsLong("updatedTime");

            // A stored data_opt restores sessionCount; a non-numeric value is printed and ignored.
            if (fieldKey.equalsIgnoreCase("data_opt") ) {
                try {
                    QuadaVanState.getInstance().sessionCount = Integer.parseInt(fieldValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // push token fields of external ids are grouped per provider
            if (fieldType == 2 && (fieldKey.equals("time") || fieldKey.equals("token")||fieldKey.equals("tokenBaidu")))  {
                // token feeds gcm, tokenBaidu feeds baidu under the key token, and a time row
                // feeds both objects.
                if (fieldKey.equals("token")) {
                    putTypedValue(gcmObject, fieldKey, fieldValue, fieldDataType);
                    if (updatedTime > gcmObjectTime) {
                        gcmObjectTime = updatedTime;
                    }
                } else if (fieldKey.equals("tokenBaidu")) {
                    putTypedValue(baiduObject, "token", fieldValue, fieldDataType);
                    if(updatedTime > baiduObjectTime){
                        baiduObjectTime = updatedTime;
                    }
                } else{
                    putTypedValue(gcmObject, fieldKey, fieldValue, fieldDataType);
                    if(updatedTime > gcmObjectTime){
                        gcmObjectTime = updatedTime;
                    }
                    putTypedValue(baiduObject, fieldKey, fieldValue, fieldDataType);
                    if(updatedTime > baiduObjectTime){
                        baiduObjectTime = updatedTime;
                    }
                }
            } else {
                // Every appuid field is sent with the run's appuid, whatever its stored value.
                if (fieldKey.equalsIgnoreCase("appuid")) {


                    fieldValue = appuid;
                }
                JSONObject jo = buildUserInfoEntry(fieldKey, fieldValue, fieldDataType, fieldType, updatedTime);
                registerArray.put(jo);
            }
        }

        JSONObject gcm;
        // An object is emitted only when it has exactly two keys, token and time, so a token
        // without a time row, or a time row alone, is left out.
        if(gcmObject.length() == 2){

            gcm = new JSONObject();
            gcm.put("gcm", gcmObject);
            // Wrapped as {gcm: {...}} with data type 1 and entity type 2. Type 1 makes
            // buildUserInfoEntry try to decrypt the text of this object; unless that yields
            // non-empty text, the object is sent as it is.
            JSONObject gcmTokenObject = buildUserInfoEntry("token", gcm, 1, 2, gcmObjectTime);

            registerArray.put(gcmTokenObject);
        }
        JSONObject baidu;
        if(baiduObject.length() == 2){

            baidu = new JSONObject();
            baidu.put("baidu", baiduObject);
            // The baidu entry uses the key baidu, not token.
            JSONObject baiduTokenObject = buildUserInfoEntry("baidu", baidu, 1, 2, baiduObjectTime);

            registerArray.put(baiduTokenObject);
        }

        // Nothing is sent or reported when every row was dropped, for example in a run made only
        // of an unpaired time row.
        if (registerArray.length() > 0) {
            if(modifyUnsyncedValues)
            {
                uploadUserInfoJson(registerArray.toString(), appuid, userRowsPerAppuid);
            }
            if (QuadaVanState.getInstance().journeyManager != null) {
                QuadaVanState.getInstance().journeyManager.onUserInfoUpdated(registerArray.toString());
            }

        }
    }

    /**
     * Types 0 and 4 are parsed first, so a value that is not a number throws NumberFormatException
     * before anything is stored under the key.
     */
    private void putTypedValue(JSONObject object, String key, Object value, int type) throws JSONException {
        if (type == 0) {
            object.put(key, Integer.parseInt(value.toString()));
        } else if (type == 3) {
            object.put(key, Boolean.valueOf(value.toString()) ? 1 : 0);
        } else if (type == 4) {
            object.put(key, Double.parseDouble(value.toString()));
        }
        object.put(key, value);
    }

    /**
     * Builds one upload entry: k is the key, ft the entity type, v the value converted by data
     * type, and t the update time. Type 0 becomes an int, type 4 a double, and type 3 becomes 1
     * only for the text true (in any case) and 0 otherwise, so yes gives 0. Types other than 0, 1,
     * 3 and 4 pass through unchanged.
     */
    private JSONObject buildUserInfoEntry(String key, Object value, int type, int fieldType, long updatedTime) throws JSONException {
        if (key.equalsIgnoreCase("firstname")) {
            BKUtilLogger.showErrorLog(TAG, "firstname " + value + ",updatedTime :" + updatedTime);

        }
        JSONObject jo = new JSONObject();
        jo.put("k", key);
        jo.put("ft", fieldType);
        if (type == 0) {
            jo.put("v", Integer.parseInt(value.toString()));
        } else if (type == 3) {
            jo.put("v", Boolean.valueOf(value.toString()) ? 1 : 0);
        } else if (type == 4) {
            jo.put("v", Double.parseDouble(value.toString()));
        }else if(type == 1 ){
            // Text values go through AesGcmCipher.decrypt, with the application id, owner id and
            // user id joined together as its second argument. A non-empty result replaces the
            // value after trimming; an empty result or any exception keeps the stored text.
            try{
                RequestContext instance = new ApiRequestBuilder(QuadaVanState.getContext());
                String requestData = String.format("%1$s%2$s%3$s", instance.getApplicationId(), instance.getApplicationOwnerId(), instance.getUserId());

                String decryptedData= AesGcmCipher.decrypt(value.toString(),requestData);
                if(!TextUtils.isEmpty(decryptedData))
                {
                    value=decryptedData.trim();
                }
            }
            catch (Exception e){

            }
            jo.put("v",value);
        } else {
            jo.put("v", value);
        }
        jo.put("t", updatedTime);
        return jo;
    }


    /**
     * Stamps every sent field of appUid with the current time as its upload time, one database
     * update per field key. The handler counts the replies down, so with three fields the third
     * reply triggers fetchPendingValues, for the current appuid in QuadaVanState rather than the
     * appUid passed in. An empty list issues no update and so never triggers the follow-up.
     */
    private void updateFieldValues(final String appUid, ArrayList<ContentValues> modifiedValues) {

        UserInfoRecord record = new UserInfoRecord(DateUtils.getUtcTimeMillis());
        final ContentValues uploadTimeVals = record.toUploadTimeValues();
        final int count = modifiedValues.size();
        RowHandler rowHandler = new RowHandler() {
            private int rcount = count;

            @Override
            public void handleRows(ArrayList<ContentValues> arrayList, byte resultCode, int requestId) {
                rcount--;
                if (rcount <= 0) {
                    fetchPendingValues(QuadaVanState.getInstance().appUid);
                }
            }
        };

        for (ContentValues values : modifiedValues) {
            final String updatedFieldKey = values.getAsString("fieldKey");
            dbOperations.updateUserField(updatedFieldKey, appUid, -1, uploadTimeVals, rowHandler);
        }
    }


    /**
     * Decides whether the gathered profile is stored and uploaded. When IS_INIT is true it always
     * uploads; otherwise it uploads only when userState is 1 and either the profile carries
     * data_opt or sessionCount is 0. Every other case resets the builders and reports false to the
     * per-call callback, or else to the global one. Any exception is swallowed, including the one
     * from a profile without IS_INIT, and then nothing is uploaded or reported.
     */
    public void updateUserInfo(Bundle userInfoDetails, QuadaVanState quadaVanObject) {
        try {
            BKUserInfoCallback globalCallBack=QuadaVan.getBKInstance().getQuadaVanCallback();
            if (profileJson != null) {
                this.initialised = profileJson.getBoolean(initKey);
                if (initialised) {
                    uploadUserInfo(profileJson);
                }
                else if (profileJson.length() > 0 && (quadaVanObject.userState == 1)) {
                    if(profileJson.has("data_opt")) {
                        uploadUserInfo(profileJson);
                    }
                    else if(quadaVanObject.sessionCount ==0)
                    {
                        uploadUserInfo(profileJson);
                    }

                    else {
                        resetJsonObjects();
                        if (userInfoCallback != null) {
                            userInfoCallback.onUserInfoUploaded(false);
                        }
                        else if(globalCallBack!=null)
                        {

                            globalCallBack.onUserInfoUploaded(false);
                        }
                    }

                } else {

                    resetJsonObjects();
                    if (userInfoCallback != null) {
                        userInfoCallback.onUserInfoUploaded(false);
                    }
                    else if(globalCallBack!=null)
                    {

                        globalCallBack.onUserInfoUploaded(false);
                    }
                }
                // After an appuid change the SDK is re-initialised with the same bundle, which
                // also clears badges and refetches unsynced rows.
                if (initialised) {
                    initialiseWithBundle(userInfoDetails);
                }
                // Cleared so a later call on this instance does not repeat the upload and the
                // re-initialisation.
                initialised = false;
            } else {
                BKUtilLogger.showErrorLog(TAG, "there is no data for sending");
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Restarts the SDK for the new user or locale. It clears the Badges table, marks the inbox as
     * not loaded, fills the application and owner ids from preferences when the bundle lacks them
     * (empty text when never stored) and flags the start as SDK-driven. The caller's bundle is
     * changed in place. With a network, unsynced rows are fetched only after authentication
     * succeeds, and an authentication error is only logged; without a network they are fetched at
     * once.
     */
    private void initialiseWithBundle(Bundle userinfoDetails) {
        dbOperations.clearUserInfo("Badges");
        QuadaVanState.isInboxProcessLoaded=false;
        if(!userinfoDetails.containsKey("bkApplicationID"))
        {
            userinfoDetails.putString("bkApplicationID", PreferenceStore.getInstance(context).getString("bkApplicationID", ""));
        }
        if(!userinfoDetails.containsKey("bkApplicationOwnerID"))
        {
            userinfoDetails.putString("bkApplicationOwnerID", PreferenceStore.getInstance(context).getString("bkApplicationOwnerID", ""));
        }
        userinfoDetails.putBoolean("bkInitHappensDueToSDKOperation", true);
        if (NetworkUtils.isNetworkUsable(context)) {
            QuadaVan.initialiseQuadaVan(context, userinfoDetails, new BKAuthCallback() {
                @Override
                public void onAuthenticationError(String errorMessage) {
                    BKUtilLogger.showErrorLog(TAG, "Update appUID Auth quadavan "+errorMessage);
                }

                @Override
                public void onAuthenticationSuccess() {

                    if (appUidWasEmpty) {
                        BKUtilLogger.showErrorLog(TAG, "Appuid is empty");
                        appUidWasEmpty = false;
                    }
                    BKUtilLogger.showErrorLog(TAG, "Update appUID Auth quadavan success");
                    // Clears UserInfoSyncQueue's updating flag before the fetch starts new
                    // uploads.
                    UserInfoSyncQueue.clearUpdatingFlag();
                    fetchUserInfo();
                }
            });
        } else {
            if (appUidWasEmpty) {
                BKUtilLogger.showErrorLog(TAG, "Appuid is empty");
                appUidWasEmpty = false;
            }
            fetchUserInfo();
        }

    }

    /**
     * Flattens a profile packet into per-field rows and inserts them under request id 5, whose
     * completion dbCallback handles. Scalar values become entity type 0. Nested groups are chosen
     * by name rather than by the key being visited: external_ids gives type 2 (its gcm and baidu
     * objects also give type 2), others 3, dateOfBirth 4 and location 1. The has flags let each
     * group run once, although every nested key triggers the checks.
     */
    private void uploadUserInfo(JSONObject packet) throws JSONException {
        ArrayList<ContentValues> values = new ArrayList<>();
        boolean hasExternalIds = false;
        boolean hasGcmDate = false;
        boolean hasLocation = false;
        boolean hasBaiduDate = false;


        boolean hasDob = false;
        boolean hasOthers = false;

        Iterator<String> nameItr = packet.keys();
        while (nameItr.hasNext()) {
            String key = nameItr.next();
            if (key.equals(initKey)) {
                continue;
            }

            if (packet.get(key) instanceof JSONObject) {
                if (packet.has("external_ids")) {

                    JSONObject externalIds = packet.getJSONObject("external_ids");

                    // addContentValues skips the gcm and baidu sub-objects, so they are added here
                    // separately. This gives rows named token, tokenBaidu and time, which
                    // buildUserInfoArray regroups.
                    if (externalIds.length() > 0 && !hasExternalIds) {
                        addContentValues(externalIds, 2, values);
                        hasExternalIds = true;
                        if (externalIds.has("gcm") && !hasGcmDate) {
                            addContentValues(externalIds.getJSONObject("gcm"), 2, values);
                            hasGcmDate = true;
                        }
                        if (externalIds.has("baidu") && !hasBaiduDate) {
                            addContentValues(externalIds.getJSONObject("baidu"), 2, values);
                            hasBaiduDate = true;
                        }
                    }
                }


                if (packet.has("others") && !hasOthers) {
                    JSONObject others = packet.getJSONObject("others");
                    if (others.length() > 0) {
                        addContentValues(others, 3, values);
                        hasOthers = true;
                    }
                }

                if (packet.has("dateOfBirth") && !hasDob) {
                    JSONObject dateOfBirth = packet.getJSONObject("dateOfBirth");
                    if (dateOfBirth.length() > 0) {
                        addContentValues(dateOfBirth, 4, values);
                        hasDob = true;
                    }
                }
                if (packet.has("location") && !hasLocation)
                {
                   JSONObject locValuesObj= packet.getJSONObject("location");
                   if(locValuesObj.length()>0)
                   {
                       addContentValues(locValuesObj, 1, values);
                       BKUtilLogger.showDebugLog(TAG,"location content values:"+values);
                       hasLocation=true;
                   }
                }
            } else {
                Object value = packet.get(key);

                // Compared as objects, so only the exact texts "" and "null" are skipped; a number
                // 0 is kept.
                if ((!value.equals("") && !value.equals("null")))
                {
                    Long uploadTime = DateUtils.getUtcTimeMillis();

                    if (key.equalsIgnoreCase("firstname")) {
                        BKUtilLogger.showErrorLog(TAG, "name time : " + uploadTime);

                    }
                    int dataType = getValueType(value);
                    // Each row carries the current time and the appuid from QuadaVanState, not any
                    // appuid inside the packet.
                    values.add(new UserInfoRecord(dataType, 0, key, value, uploadTime, 0, QuadaVanState.getInstance().appUid).toContentValues());
                }
            }
        }

        BKUtilLogger.showErrorLog(TAG,"profile issue in empty in category : "+values);
        // An empty list is still passed to insertUsers.
        dbOperations.insertUsers(5, values, dbCallback);
    }

    /**
     * Adds one row per key of valuesObj, with the given entity type and the current appuid. gcm
     * and baidu are skipped because uploadUserInfo flattens them itself. An appuid entry is kept
     * even when empty, while other keys drop the texts "" and "null".
     */
    private void addContentValues(JSONObject valuesObj, int entityType, List<ContentValues> values) throws JSONException {
        ContentValues contentValues;
        Iterator<String> objIt = valuesObj.keys();
        while (objIt.hasNext()) {
            String key = objIt.next();
            if (key.equals("gcm")||key.equals("baidu")) {
                continue;
            }
            Object value = valuesObj.get(key);
            if(key.equals("appuid"))
            {
                if(value!=null) {
                    int dataType = getValueType(value);
                    contentValues = new UserInfoRecord(dataType, entityType, key, value, DateUtils.getUtcTimeMillis(), 0, QuadaVanState.getInstance().appUid).toContentValues();
                    values.add(contentValues);
                }
            }
            else if ((!value.equals("") && !value.equals("null"))) {
                int dataType = getValueType(value);
                contentValues = new UserInfoRecord(dataType, entityType, key, value, DateUtils.getUtcTimeMillis(), 0, QuadaVanState.getInstance().appUid).toContentValues();
                values.add(contentValues);
            }
        }
    }

    /**
     * Add time zone information to existing json.
     *
     * @param packet Json Object to be updated with time zone info
     */
    private void addTimeZone(JSONObject packet) throws JSONException {
        // The z pattern gives the short zone name in the default locale, for example PST or
        // GMT+05:30. The daylight flag is 1 only while daylight saving is in force at this moment.
        SimpleDateFormat secFormat = new SimpleDateFormat("z");
        TimeZone tz = TimeZone.getDefault();
        Date date = new Date();

        packet.put("timeZone", tz.getID());
        packet.put("timeZoneAbbreviation", secFormat.format(date));
        packet.put("timeZoneDaylight", tz.inDaylightTime(date) ? 1 : 0);
    }

    /**
     * Maps a value to its stored data type: Integer 0, String 1, Boolean 3, Float or Double 4, and
     * anything else, including null, Long and JSONObject, 2. buildUserInfoEntry converts types 0,
     * 3 and 4 back when building the upload.
     */
    private int getValueType(Object value) {
        int valueType = 2;
        if (value != null) {
            if (value instanceof Integer) {
                valueType = 0;
            } else if (value instanceof String) {
                valueType = 1;
            } else if (value instanceof Boolean) {

                valueType = 3;
            } else if (value instanceof Float || value instanceof Double) {
                valueType = 4;
            }
        }
        return valueType;
    }

    /**
     * Skips null and empty text; text of only spaces is still stored.
     */
    private void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value);
        }
    }

    /**
     * Copies an Integer value for key after range checks; values of any other type, such as the
     * text 25, are ignored without a log entry. Accepted ranges are age 0 or more, gender 0 to 3,
     * maritalStatus 0 to 5, day 1 to 31, month 1 to 12, and year 1900 up to the current year.
     * Other keys are copied unchecked, and out-of-range values are logged and dropped.
     */
    private void putIntUserInfo(JSONObject userInfoObject, String key, Bundle userInfoBundle) throws JSONException {

        if (userInfoBundle.get(key) != null) {

            if (userInfoBundle.get(key) instanceof Integer) {
                switch (key) {
                    case "age":
                        if (userInfoBundle.getInt("age") >= 0) {
                            userInfoObject.put("age", userInfoBundle.getInt("age"));
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }

                        break;
                    case "gender":
                        int gender = userInfoBundle.getInt("gender");
                        if (gender >= 0 && gender <= 3) {
                            userInfoObject.put("gender", gender);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }

                        break;
                    case "maritalStatus":
                        int maritalValue = userInfoBundle.getInt("maritalStatus");
                        if (maritalValue >= 0 && maritalValue <= 5) {
                            userInfoObject.put("maritalStatus", maritalValue);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }

                        break;
                    case "day":
                        // The day is not checked against the month, so day 31 passes even with
                        // month 2.
                        if (userInfoBundle.getInt("day") > 0 && userInfoBundle.getInt("day") <= 31) {
                            userInfoObject.put("day", userInfoBundle.getInt("day"));
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }
                        break;
                    case "month":
                        if (userInfoBundle.getInt("month") > 0 && userInfoBundle.getInt("month") <= 12) {
                            userInfoObject.put("month", userInfoBundle.getInt("month"));
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }
                        break;
                    case "year":
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        // 1899 is rejected and 1900 accepted; any year after the current one is
                        // rejected.
                        if (userInfoBundle.getInt("year") > 1899 && userInfoBundle.getInt("year") <= year) {
                            userInfoObject.put("year", userInfoBundle.getInt("year"));
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key);
                        }
                        break;

                    default:
                        userInfoObject.put(key, userInfoBundle.getInt(key));
                        break;
                }
            }
        }
    }

    /**
     * Copies a String value for key after checks; values of other types are ignored silently.
     * userName and the three name parts may be at most 64 characters long, so 64 passes while 65
     * is logged and dropped. Other keys are copied as they are, including empty text.
     */
    private void putStringUserInfo(JSONObject userInfoObject, String key, Bundle userInfoBundle) throws JSONException {

        if ((userInfoBundle.containsKey(key)) && userInfoBundle.get(key) != null) {

            if (userInfoBundle.get(key) instanceof String) {
                String stringValue = userInfoBundle.getString(key);
                switch (key) {
                    case "email":
                        //Only valid email addresses should be passed.
                        if (Patterns.EMAIL_ADDRESS.matcher(stringValue).matches()) {
                            userInfoObject.put(key, stringValue);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key + ", value :" + stringValue);
                        }
                        break;
                    case "userName":
                        if (stringValue.length() <= 64) {
                            userInfoObject.put(key, stringValue);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key + ", value :" + stringValue);
                        }
                        break;
                    case "firstName":
                    case "lastName":
                    case "middleName": {

                        if (stringValue.length() <= 64) {
                            userInfoObject.put(key, stringValue);
                        } else {
                            BKUtilLogger.showErrorLog(TAG, "Not valid for key " + key + ", value :" + stringValue);

                        }
                        break;
                    }
                    default: {

                        userInfoObject.put(key, stringValue);
                        break;
                    }
                }
            }
        }
    }
}
