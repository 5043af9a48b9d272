/*
 * Bridges string-based callers to QuadaVan.getBKInstance(). JSON text is parsed into a Bundle or
 * Map and forwarded, and library results are turned back into JSON strings that are either
 * returned or passed to the listener interfaces declared here through the private adapter classes.
 * The singleton holds only the push listener, which registerBkPushListener sets and
 * notifyBkPushAction reads. getAchievements and getInbox block the calling thread on a latch until
 * the library's callback has run. startQuadaVanEngine starts the library only after a permission
 * check run by BkPermissionFragment.
 */
package com.quadavan.unity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKBadgeAccessListener;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.callback.BKInboxAccessListener;
import com.quadavan.callback.BKPushCompletionBlock;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.callback.QuadaVanUserStateCompletion;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.JsonMapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkUnityUtil {
    /**
     * Receives activity events with the type as its numeric value in string form, and action
     * parameters as one JSON object string.
     */
    public interface BkUnityActivityListener {
        public void onBkActivityDidAppear(String activityType);

        public void onBkActivityDidDismiss(String activityType);

        public void onBkActivityPrformedAction(String params);
    }

    /**
     * Receives the inbox as one JSON string shaped {"Activities":[...]}.
     */
    public interface BkUnityInboxCallback {
        public void onInboxReceived(String inboxString);
    }

    public interface BkUnityPushListener {
        public void onBkPushAction(String action, String params);
    }

    public interface BkUnityDispatchCallback {
        public void onDispatchComplete(boolean status);
    }

    /**
     * Fed from the library's authentication result once startQuadaVanEngine has started it.
     */
    public interface BkUnityInitListener {
        public void onAuthenticationError(String error);

        public void onAuthenticationSuccess();
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static BkUnityUtil instance = new BkUnityUtil();
    private BkUnityPushListener pushListener;

    private BkUnityUtil() {

    }

    /**
     * Every value is stored as a string: numbers become their text, e.g. {"count":3} gives "count"
     * → "3", and nested objects or arrays become their JSON text.
     */
    private static Bundle toBundle(JSONObject payload) {
        Bundle bundle = new Bundle();
        Iterator iter = payload.keys();
        while (iter.hasNext()) {

            String key = (String) iter.next();

            String value = payload.optString(key);
            bundle.putString(key, value);

        }
        return bundle;
    }

    public static void buildEnhancedPushNotification(Context context, String payloadStr, boolean dispatch) {

        JSONObject payload;
        // Text that is not valid JSON is logged and nothing is forwarded to the library.
        try {

            payload = new JSONObject(payloadStr);
            Bundle bundle = toBundle(payload);

            QuadaVan.getBKInstance().buildEnhancedPushNotification(context, bundle, dispatch);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards to the library with the context moved after the flag, matching the order its
     * disableUser takes.
     */
    public static void disableUser(Context context, boolean isDisable,
                                   QuadaVanUserStateCompletion userStateCompletion) {
        QuadaVan.getBKInstance().disableUser(isDisable, context, userStateCompletion);

    }

    /**
     * @param context context
     *                Return all requested permissions that are not granted
     */
    public static String[] getAllDeniedPermissions(Context context) {
        // Runtime permissions start at API 23; below it nothing counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        // A set drops duplicates; the order of the returned array is not defined.
        Set<String> allNotGranted = new HashSet<>();
        // If the package lookup fails, the trace is printed and the permissions collected so far
        // are returned, which may be none.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    int result = ContextCompat.checkSelfPermission(context, permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allNotGranted.add(permission);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allNotGranted.toArray(new String[allNotGranted.size()]);
    }

    public static BkUnityUtil getInstance() {
        return instance;
    }

    public static void notifyBkPushAction(String action, String params) {
        // Static, so callers need no instance; the listener is read from the singleton.
        BkUnityUtil inst = getInstance();
        // With no registered listener the action is dropped.
        if (inst.pushListener != null) {
            inst.pushListener.onBkPushAction(action, params);
        }
    }

    public static void registerBkPushListener(BkUnityPushListener listener) {
        // Replaces any earlier listener.
        getInstance().pushListener = listener;
    }

    public static void sendPushDetails(Context context, String pushDetails, final BKPushCompletionBlock completionBlock) {

        // The library receives whatever map the parse reached: e.g. {"tag":"x"} yields empty
        // "pushPayload" and "userInfo" maps and tag "x", while text that is not JSON throws at
        // once and an empty map is sent.
        Map<String, Object> pushDetailsMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(pushDetails);

            JSONObject pushPayload = jsonObject.optJSONObject("pushPayload");
            if (pushPayload == null) pushPayload = new JSONObject();
            Map<String, Object> pushPayloadMap = new HashMap<>();
            // If "pushPayload" or "userInfo" is missing, an empty object is used in its place.
            Iterator iter = pushPayload.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Only top-level keys are copied; nested objects stay JSONObject values.
                pushPayloadMap.put(key, pushPayload.get(key));
            }
            pushDetailsMap.put("pushPayload", pushPayloadMap);

            JSONObject userInfo = jsonObject.optJSONObject("userInfo");
            if (userInfo == null) userInfo = new JSONObject();
            Map<String, Object> userInfoMap = new HashMap<>();
            iter = userInfo.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                userInfoMap.put(key, userInfo.get(key));
            }
            pushDetailsMap.put("userInfo", userInfoMap);

            // A missing tag gives an empty string.
            String tag = jsonObject.optString("tag");
            pushDetailsMap.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QuadaVan.getBKInstance().sendPushDetails(context, pushDetailsMap, completionBlock);

    }

    public void closeEvent(String event) {
        QuadaVan.getBKInstance().closeEvent(event);
    }

    public String createEvent(String payload, String eventName, boolean isCommit) {
        String event = null;
        // Returns the library's result, or null when the payload is not valid JSON; the cast
        // requires JsonMapUtils.toMap to return a HashMap.
        try {
            JSONObject payloadJson = new JSONObject(payload);
            Map<String, Object> map = JsonMapUtils.toMap(payloadJson);
            event = QuadaVan.getBKInstance().createEvent(eventName, (HashMap<String, Object>) map, isCommit);

        } catch (JSONException e) {
            e.printStackTrace();
            BKUtilLogger.showErrorLog("BkUnityUtil", "BK create event, invalid payload.", e);
        }
        return event;

    }

    /**
     * Returns the library's value unchanged; no JSON parsing is involved.
     */
    public String createLocationEvent(double lat, double lng) {
        return QuadaVan.getBKInstance().createLocationEvent(lat, lng);
    }

    public String createPageViewEvent(String pageTo, String paramsJson) {
        String event = null;
        try {
            Map<String, Object> params = null;

            // Null or empty parameters give an empty map rather than a parse error.
            if (TextUtils.isEmpty(paramsJson)) {
                params = new HashMap<>();
            } else {
                JSONObject utmJson = new JSONObject(paramsJson);

                params = JsonMapUtils.toMap(utmJson);
            }


            // pageTo is added last, so it replaces any "pageTo" key in the parameters; e.g.
            // ("home", {"utm":"a"}) sends {utm=a, pageTo=home} as a committed "pageViewNative"
            // event.
            params.put("pageTo", pageTo);
            event = QuadaVan.getBKInstance().createEvent("pageViewNative", (HashMap<String, Object>) params, true);

        } catch (JSONException e) {
            e.printStackTrace();
            BKUtilLogger.showErrorLog("BkUnityUtil", "BK createPageViewEvent, paramsJson is invalid", e);
        }
        return event;
    }

    /**
     * The callback is wrapped so the library's dispatch result reaches it as a boolean status.
     */
    public void dispatchNow(Context applicationContext, boolean includePushAchievements,
                            final BkUnityDispatchCallback callback) {
        QuadaVan.getBKInstance().dispatchNow(applicationContext, includePushAchievements,
                new DispatchCallbackAdapter(callback));
    }

    public String getAchievements() {

        // One count: the calling thread waits below until the badge callback has filled both
        // lists.
        final CountDownLatch latch = new CountDownLatch(1);

        final JSONObject jsonResponse = new JSONObject();
        final JSONArray activeList = new JSONArray();
        final JSONArray inActiveList = new JSONArray();

        try {
            // The arrays are put in before they are filled; the callback appends to these same
            // array objects, so the response picks up its entries.
            jsonResponse.put("active_list", activeList);
            jsonResponse.put("inactive_list", inActiveList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener fills the arrays on whatever thread the library calls it from; this method
        // returns only after that has finished.
        QuadaVan.getBKInstance().getBadges(new BKBadgeAccessListener() {
            @Override
            public void onBadgesAvailable(HashMap<String, List<HashMap<String, Object>>> stringListHashMap) {

                List<HashMap<String, Object>> actives = stringListHashMap.get("active_list");

                // Each list from the library is walked; a list key other than "active_list" (in
                // any case) sends its badges to the inactive list.
                for (Map.Entry<String, List<HashMap<String, Object>>> mapEntry : stringListHashMap.entrySet()) {

                    String listType = mapEntry.getKey();

                    List<HashMap<String, Object>> list = stringListHashMap.get(listType);

                    for (HashMap<String, Object> item : list) {
                        JSONObject jobject = new JSONObject();
                        for (Map.Entry<String, Object> subentry : item.entrySet()) {
                            String keyLocal = subentry.getKey();
                            Object value = subentry.getValue();
                            try {

                                // Keys are renamed for the caller: id → badge, desc → badgeDesc,
                                // image → imagePath, at → achivedTime; activityName, title, tags,
                                // status and campaignName keep their names, and any other key is
                                // left out.
                                if (keyLocal.equals("id")) {
                                    jobject.put("badge", value);
                                }
                                if (keyLocal.equals("desc")) {
                                    jobject.put("badgeDesc", value);
                                }
                                if (keyLocal.equals("image")) {
                                    jobject.put("imagePath", value);
                                }
                                if (keyLocal.equals("activityName")) {
                                    jobject.put("activityName", value);
                                }
                                if (keyLocal.equals("title")) {
                                    jobject.put("title", value);
                                }
                                if (keyLocal.equals("tags")) {
                                    jobject.put("tags", value);
                                }
                                if (keyLocal.equals("status")) {
                                    jobject.put("status", value);
                                }
                                if (keyLocal.equals("campaignName")) {
                                    jobject.put("campaignName", value);
                                }
                                if (keyLocal.equals("at")) {
                                    jobject.put("achivedTime", value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if (listType.equalsIgnoreCase("active_list")) {
                            activeList.put(jobject);

                        } else {
                            inActiveList.put(jobject);
                        }
                    }
                }

                // Released only after all lists are copied; until the library calls back, the
                // caller stays blocked at await.
                latch.countDown();

            }
        });
        try {
            // If the thread is interrupted, the response is returned with whatever has been added
            // so far.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return jsonResponse.toString();
    }

    /**
     * Waits on the calling thread for the library's inbox, then calls the callback on that same
     * thread with {"Activities":[...]}, one object per message.
     */
    public void getInbox(final BkUnityInboxCallback callback) {

        final CountDownLatch latch = new CountDownLatch(1);

        final JSONArray activities = new JSONArray();
        // Messages are collected into activities before the latch is released.
        QuadaVan.getBKInstance().fetchInboxInfo(new BKInboxAccessListener() {
            @Override
            public void onMessagesAvailable(List<HashMap<String, Object>> list) {


                for (HashMap<String, Object> map : list) {
                    JSONObject activity = new JSONObject();

                    for (Map.Entry<String, Object> mapEntry : map.entrySet()) {
                        try {
                            String key = mapEntry.getKey();

                            // An "activities" value must be a map; it becomes one object wrapped
                            // in a one-element array, while other values are put in as they are.
                            if (key.equalsIgnoreCase("activities")) {
                                JSONArray acti = new JSONArray();
                                HashMap<String, Object> map1 = (HashMap<String, Object>) mapEntry.getValue();
                                JSONObject subActi = new JSONObject();

                                for (Map.Entry<String, Object> mapEntry1 : map1.entrySet()) {
                                    subActi.put(mapEntry1.getKey(), mapEntry1.getValue());
                                }

                                acti.put(subActi);

                                activity.put(key, acti);
                            } else {
                                activity.put(key, mapEntry.getValue());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    activities.put(activity);


                }

                latch.countDown();

            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The response is built only after the wait, so it holds every message the library
        // delivered unless the wait was interrupted.
        JSONObject response = new JSONObject();

        try {
            response.put("Activities", activities);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onInboxReceived(response.toString());


    }

    /**
     * Fetches user details with a null argument and copies every entry into one JSON object
     * string.
     */
    public String getUserInfo() {

        Map<String, Object> userInfoMap = QuadaVan.getBKInstance().getUserDetails(null);

        JSONObject jsonObject = new JSONObject();
        // A value JSONObject cannot hold, such as a non-finite number, is skipped with a printed
        // trace.
        for (Map.Entry<String, Object> mapEntry : userInfoMap.entrySet()) {
            try {
                jsonObject.put(mapEntry.getKey(), mapEntry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();

    }

    public void handlePushNotification(Context context, String path) {


        JSONObject pushPayload;
        // Text that parses as JSON is sent as a string Bundle; any other text is sent whole under
        // the key "bk", so the library is reached either way.
        try {
            pushPayload = new JSONObject(path);
            Intent mIntent = new Intent();
            mIntent.getStringExtra("");

            Bundle bundle = toBundle(pushPayload);

            QuadaVan.getBKInstance().handlePushNotification(context, bundle);

        } catch (JSONException e) {
            Bundle bundle = new Bundle();
            bundle.putString("bk", path);
            QuadaVan.getBKInstance().handlePushNotification(context, bundle);

        }


    }

    public void removeTutorial(Context context) {

        QuadaVan.getBKInstance().removeTutorial(context);

    }

    public void resetQuadaVanData(Context context) {
        QuadaVan.getBKInstance().resetQuadaVanData(context);
    }

    public void setApplicationPlatform() {
    }

    public void setUserInfo(String json, BKUserInfoCallback bkUserInfoCallback) {

        // bkFields maps the caller's keys to the library's Bundle keys; most keep their name, but
        // e.g. appuID becomes appuid, token becomes gcm and facebookID becomes facebook.
        Map<String, Object> bkFields = new HashMap<>();

        bkFields.put("lastName", "lastName");
        bkFields.put("middleName", "middleName");
        bkFields.put("firstName", "firstName");
        bkFields.put("language", "language");
        bkFields.put("occupation", "occupation");
        bkFields.put("qualification", "qualification");
        bkFields.put("phone", "phone");
        bkFields.put("localeCode", "localeCode");
        bkFields.put("userName", "userName");
        bkFields.put("email", "email");
        bkFields.put("appuID", "appuid");
        bkFields.put("facebookID", "facebook");
        bkFields.put("twitterID", "twitter");
        bkFields.put("foursquareID", "foursquare");
        bkFields.put("linkedinID", "linkedin");
        bkFields.put("googleplusID", "googleplus");
        bkFields.put("enterpriseUID", "enterpriseuid");
        bkFields.put("advertisingID", "advertisingid");
        bkFields.put("instagramID", "instagramID");
        bkFields.put("pinterest", "pinterest");
        bkFields.put("token", "gcm");
        bkFields.put("gender", "gender");
        bkFields.put("maritalStatus", "maritalStatus");
        bkFields.put("year", "year");
        bkFields.put("month", "month");
        bkFields.put("day", "day");
        bkFields.put("age", "age");
        bkFields.put("email_opt", "email_opt");
        bkFields.put("push_opt", "push_opt");
        bkFields.put("sms_opt", "sms_opt");
        bkFields.put("data_opt", "data_opt");
        bkFields.put("ip_opt", "ip_opt");

        try {
            JSONObject jobject = new JSONObject(json);
            JSONObject otherJobject = new JSONObject();
            Bundle bundle = new Bundle();
            Iterator<String> keys = jobject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jobject.get(key);
                if (bkFields.containsKey(key)) {
                    String bkKey = (String) bkFields.get(key);
                    // Integers stay ints and floating values are narrowed to float; other types,
                    // including longs and booleans, are sent in string form.
                    if (value instanceof Integer) {
                        bundle.putInt(bkKey, jobject.optInt(key));
                    } else if (value instanceof Float || value instanceof Double) {
                        bundle.putFloat(bkKey, (float) jobject.optDouble(key));
                    } else {
                        bundle.putString(bkKey, jobject.optString(key));
                    }
                } else {
                    // Unmapped keys, such as "lat" and "lng", are gathered here; e.g.
                    // {"email":"a","age":30,"score":5} sends email "a", age as int 30, and others
                    // {score=5}.
                    otherJobject.put(key, value);
                }
            }
            // "others" is added only when at least one key was unmapped.
            if (otherJobject.length() != 0) {
                Map<String, Object> map = (Map<String, Object>) JsonMapUtils.toMap(otherJobject);
                bundle.putSerializable("others", (HashMap<String, Object>) map);
            }

            QuadaVan.getBKInstance().setUserInfoBundle(bundle, bkUserInfoCallback);

            // Location is set only when both coordinates are present, after the user info has been
            // handed over.
            if (jobject.has("lat") && jobject.has("lng")) {

                double lat = jobject.optDouble("lat");
                double lng = jobject.optDouble("lng");
                QuadaVan.getBKInstance().setLocation(lat, lng);
            }

        } catch (JSONException e) {
            // Text that is not valid JSON is logged here and nothing is sent.
            e.printStackTrace();
        }

    }

    public void showActivity(Context context, int type, String category, final BkUnityActivityListener listener) {
        int val = 0;
        // -1 stands for any activity type; other values go to BKActivityTypes.parse as given.
        if (type == -1) {
            val = BKActivityTypes.ACTIVITY_ANY.getValue();
        } else {
            val = type;
        }
        QuadaVan.getBKInstance().getActivity(context, BKActivityTypes.parse(val), category,
                new ActivityCallbackAdapter(listener));
    }

    /**
     * The listener gets the same callbacks as in showActivity, for the activity with this id.
     */
    public void showActivityWithId(final String activityId, final BkUnityActivityListener listener) {

        QuadaVan.getBKInstance().getActivity(activityId, new ActivityCallbackAdapter(listener));
    }

    public void startQuadaVanEngine(final Activity activity, final BkUnityInitListener listener) {

        // Denied permissions are read first so that only location permissions still missing are
        // added below.
        String[] missing = getAllDeniedPermissions(activity);
        Set<String> required = new HashSet<>();
        // Storage access is required whatever the config says.
        required.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            JSONObject bkconfig = QuadaVanState.loadUpshotConfig(activity);
            BKUtilLogger.devV(" upshotconfig location:" + bkconfig.optBoolean("location"));
            // With "location" true in the config, each denied permission whose name contains
            // "LOCATION" is added; if the config cannot be read, only storage is required.
            if (bkconfig.optBoolean("location")) {
                for (String p : missing) {
                    if (p.contains("LOCATION")) {
                        required.add(p);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        // The fragment reports at once when everything is already granted, otherwise after the
        // user answers the system dialog.
        BkPermissionFragment.requestFromActivity(activity, required.toArray(new String[required.size()]),
                new BkPermissionFragment.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The library starts only when every required permission is granted; on
                        // denial an error is logged and the listener is not called.
                        if (result) {
                            try {
                                QuadaVan.getBKInstance().initialiseQuadaVan(activity.getApplicationContext(),
                                        new AuthCallbackAdapter(listener));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BKUtilLogger.showErrorLog("BkUnityUtil", "BK required permissions not granted, init failed");
                        }
                    }
                });
    }

    public void terminate(Context context) {
        QuadaVan.getBKInstance().terminate(context);
    }

    /**
     * Each adapter passes library callbacks to the matching listener interface declared above,
     * with the same arguments.
     */
    private static class AuthCallbackAdapter implements BKAuthCallback {

        private final BkUnityInitListener listener;

        public AuthCallbackAdapter(BkUnityInitListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAuthenticationError(String error) {
            listener.onAuthenticationError(error);
        }

        @Override
        public void onAuthenticationSuccess() {
            listener.onAuthenticationSuccess();
        }
    }

    private static class DispatchCallbackAdapter implements BKDispatchCallback {

        private final BkUnityDispatchCallback callback;

        public DispatchCallbackAdapter(BkUnityDispatchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDispatchComplete(boolean b) {
            callback.onDispatchComplete(b);
        }
    }

    private static class ActivityCallbackAdapter implements BKActivityCallback {

        private final BkUnityActivityListener listener;

        public ActivityCallbackAdapter(BkUnityActivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityTypes, Map<String, Object> map) {
            // The activity type is written into the library's own map as its numeric value in
            // string form, then every entry is copied into the JSON string passed on.
            map.put("activityType", String.valueOf(activityTypes.getValue()));
            JSONObject jsonObject = new JSONObject();
            // A value JSONObject cannot hold is skipped with a printed trace; the other entries
            // still reach the listener.
            for (String key : map.keySet()) {
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            listener.onBkActivityPrformedAction(jsonObject.toString());

        }

        @Override
        public void onActivityCreated(BKActivityTypes activityTypes) {
            // Appear and dismiss events carry only the type's numeric value as a string, e.g. a
            // type whose value is 3 gives "3".
            listener.onBkActivityDidAppear(String.valueOf(activityTypes.getValue()));
        }

        @Override
        public void onActivityDestroyed(BKActivityTypes activityTypes) {
            listener.onBkActivityDidDismiss(String.valueOf(activityTypes.getValue()));
        }

        @Override
        public void onActivityError(int i) {
            // Errors are only logged; the listener has no error method and is not told.
            BKUtilLogger.showErrorLog("BkUnityUtil", "BK Acitivity error: " + i);
        }

    }
}
