/*
 * Filters inbox notifications through a JavaScript rule engine before handing them back to a
 * listener. fetch stores the listener in a static field, reads the rule script version from the
 * inbox metadata, and asks the journey manager to load the journey script with a
 * RulesEvaluationCallback. When the journey manager calls evaluateRules with a Duktape context,
 * the callback loads the wrapper script and filters the notifications using platform info. It then
 * clears the journey, fetches user info and passes the rebuilt inbox JSON to the stored listener's
 * onError.
 */
package com.quadavan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.inbox.InboxManager;
import com.quadavan.journeys.JourneyManager;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.squareup.duktape.Duktape;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxJourneyLoader implements InboxManager.InboxFetcher {
    /**
     * This field is static, so every RulesEvaluationCallback reports to whichever listener the
     * most recent fetch call stored, including callbacks created by earlier calls.
     */
    private static InboxManager.InboxErrorListener journeyCallback;
    private final Context context;

    public InboxJourneyLoader(Context context) {
        this.context = context;
    }

    /**
     * Builds the platform JSON from the app's versionName, DeviceInfo.PLATFORM and whether a token
     * is stored for the current appUid. It returns null if the package lookup or JSON building
     * throws, and evaluateRules passes that null on to processInbox.
     */
    private static String collectPlatformInfo(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = pkgInfo.versionName;
            UserInfoOperations userInfoOps = new UserInfoOperations(context);
            boolean hasToken = userInfoOps.hasToken(QuadaVanState.getInstance().appUid);
            return buildPlatformJson(DeviceInfo.PLATFORM, appVersion, hasToken);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
        }
        return null;
    }

    /**
     * fetch only starts the work: the listener is called later, when the journey manager invokes
     * evaluateRules. A null version from unparsable inbox JSON is passed to loadJourneyJsContent
     * unchanged.
     */
    @Override
    public void fetch(String inboxJson, final InboxManager.InboxErrorListener listener) {
        journeyCallback = listener;
        String ruleVersion = extractRuleVersion(inboxJson);
        RulesEvaluationCallback evaluator = new RulesEvaluationCallback(context, inboxJson);
        QuadaVanState.getInstance().journeyManager.loadJourneyJsContent(context, ruleVersion, evaluator);
        BKUtilLogger.devV("test combined  journeysEngine loadJourneyJsContent");
    }

    /**
     * Collects every byte in 1024-byte chunks and decodes as UTF-8 only at the end, so a
     * multi-byte character split across two chunks still decodes correctly.
     */
    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int length;
        while ((length = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, length);
        }
        String result = buffer.toString("UTF-8");
        in.close();
        return result;
    }

    /**
     * Returns an empty string when "metadata" has no "ruleJSVersion". Input without a "metadata"
     * object also returns an empty string.
     */
    private String extractRuleVersion(String fullJson) {
        try {
            JSONObject fullJsonObj = new JSONObject(fullJson);
            JSONObject metaObj = fullJsonObj.optJSONObject("metadata");
            return metaObj == null ? "" : metaObj.optString("ruleJSVersion");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // Malformed JSON gives null rather than an empty string.
            return null;
        }
    }

    /**
     * Example: ("P", "2.1", false) gives Platform "P", appVersion "2.1", sdkVersion "1.7.0" and
     * PushToken "nexist"; passing true instead gives "exist".
     */
    public static String buildPlatformJson(String platformName, String appVersion, boolean pushExists) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Platform", platformName);
        json.put("appVersion", appVersion);
        json.put("sdkVersion", "1.7.0");
        json.put("PushToken", pushExists ? "exist" : "nexist");
        return json.toString();
    }

    /**
     * filteredJson stays null unless the inbox has a "notifications" array and filtering
     * completes, so the listener can receive null.
     */
    private static class RulesEvaluationCallback implements JourneyManager.JourneyJsCallback {
        private final Context context;
        private final String inboxJson;
        private String filteredJson;

        public RulesEvaluationCallback(Context context, String inboxJson) {
            this.context = context;
            this.inboxJson = inboxJson;
        }

        @Override
        public void evaluateRules(Duktape ctx) {
            try {
                // Load rules_wrapper.js from assets
                InputStream wrapperStream = context.getAssets().open("rules_wrapper.js");
                String wrapperJs = readStream(wrapperStream);
                // The rule engine is initialised with the wrapper script and this same Duktape
                // context before any inbox processing.
                QuadaVanState.getInstance().ruleEngine.init(context, wrapperJs, ctx);
                try {
                    JSONObject rootObj = new JSONObject(inboxJson);
                    if (rootObj.has("notifications")) {
                        JSONArray notificationsArray = rootObj.getJSONArray("notifications");

                        BKUtilLogger.devV("APPUID_TEST:: received inbox notification array:" + notificationsArray.toString());
                        String platformInfo = collectPlatformInfo(context);
                        BKUtilLogger.devV("APPUID_TEST:: platform info for filtering:" + platformInfo);
                        // Only the serialized notifications array is filtered. The rest of the
                        // inbox object is kept, and the filtered array is put back under the same
                        // key below.
                        String filteredArrayJson = QuadaVanState.getInstance().ruleEngine.processInbox(notificationsArray.toString(), platformInfo);
                        BKUtilLogger.devV("APPUID_TEST:: filtered notifications array:" + filteredArrayJson);
                        Object versionObj = ctx.evaluate("$BK$.Journey.v()");
                        SdkLogger.log("JOURNEY VERSION::" + versionObj);

                        JSONArray filteredArr = new JSONArray(filteredArrayJson);
                        // A single null entry ends evaluateRules at once, so the journey is not
                        // cleared, user info is not fetched and the listener is not called.
                        for (int i = 0; i < filteredArr.length(); i++) {
                            if (filteredArr.isNull(i)) {
                                BKUtilLogger.devV("APPUID_TEST::  NULL in filtered inbox @ index:" + i);
                                return;
                            }
                        }

                        rootObj.put("notifications", filteredArr);
                        filteredJson = rootObj.toString();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

                // This runs whether or not filtering happened, including after a JSONException was
                // caught above.
                QuadaVanState.getInstance().journeyManager.clearJourney(inboxJson);
                UserInfoManager userInfoManager = new UserInfoManager(context);
                userInfoManager.fetchUserInfoByAppUid(QuadaVanState.getInstance().appUid);

                if (journeyCallback != null) {
                    journeyCallback.onError(filteredJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
