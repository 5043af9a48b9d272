/*
 * Factory for the SDK's network requests. Each build method starts from request, which sets the
 * api id, name, base URL and path, appends the four identifier params, and then adds its own
 * params. Most calls use the API base URL through apiRequest. The events call uses the fallback
 * URL instead; the grades and streak calls return GET URL strings with the same identifiers in the
 * query; and the ad image request carries only its URL. The identifiers come from RequestContext,
 * except the app uid, which prefers the in-memory state over the stored preference.
 */
package com.quadavan.apirequests;

import android.content.Context;
import android.net.Uri;

import com.quadavan.QuadaVanState;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Builds the SDK's requests to its server. Every request carries the app id, the owner id, the
 * user id and the app uid; API calls go to ApiEndpoints.baseUrl, events to
 * ApiEndpoints.fallbackUrl. The api id of each request comes back with its reply.
 */
public class ApiRequestBuilder extends RequestContext {

    /**
     * Api ids handed to NetworkRequest so that each reply can be matched to its call. The rewards,
     * reward history, reward by id and redeem requests all share API_REWARDS and differ only in
     * name and path.
     */
    public static final int API_AUTH = 9001;
    public static final int API_EVENTS = 9002;
    public static final int API_USER_INFO = 9003;
    public static final int API_USER_STATE = 9004;
    public static final int API_INBOX = 9005;
    public static final int API_NOTIFICATIONS = 9006;
    public static final int API_NOTIFICATION_MESSAGE = 9007;
    public static final int API_MESSAGE_RECEIPT = 9008;
    public static final int API_PUSH_RECEIPT = 9009;
    public static final int API_PUSH_SEND = 9010;
    public static final int API_ACTIVITY = 9011;
    public static final int API_ACTIVITY_RESPONSE = 9012;
    public static final int API_RESULTS = 9013;
    public static final int API_GRADES = 9014;
    public static final int API_STREAK = 9015;
    public static final int API_REWARDS = 9016;
    public static final int API_AD_IMAGE = 9017;
    public static final int API_CRASH_UPLOAD = 9018;

    public ApiRequestBuilder(Context context) {
        super(context);
    }

    /**
     * A null or empty in-memory uid falls back to the value stored under "bkAppUid", and to an
     * empty string when none was stored.
     */
    private String getAppUid() {
        QuadaVanState state = QuadaVanState.getInstance();
        if (state != null && state.appUid != null && !state.appUid.isEmpty()) {
            return state.appUid;
        }
        return PreferenceStore.getInstance(getContext()).getString("bkAppUid", "");
    }

    /**
     * The identifiers are added in a fixed order before any call-specific params, so each request
     * starts with appId, ownerId, userId and appuid.
     */
    private NetworkRequest request(int apiId, String name, String baseUrl, String path) {
        NetworkRequest request = new NetworkRequest(apiId, name, baseUrl);
        request.setPath(path);
        request.addParam("appId", getApplicationId());
        request.addParam("ownerId", getApplicationOwnerId());
        request.addParam("userId", getUserId());
        request.addParam("appuid", getAppUid());
        return request;
    }

    private NetworkRequest apiRequest(int apiId, String name, String path) {
        return request(apiId, name, ApiEndpoints.getBaseUrl(), path);
    }

    /** A GET URL on the API base with the identifiers and the given pairs as its query. */
    private String apiUrl(String path, String... pairs) {
        // Uri.Builder encodes each query value, so spaces or ampersands in a tag stay inside their
        // parameter.
        Uri.Builder builder = Uri.parse(ApiEndpoints.getBaseUrl() + path).buildUpon()
                .appendQueryParameter("appId", getApplicationId())
                .appendQueryParameter("ownerId", getApplicationOwnerId())
                .appendQueryParameter("userId", getUserId())
                .appendQueryParameter("appuid", getAppUid());
        // Pairs are read as key then value; an odd trailing key is ignored, so ("tag", "x",
        // "scheduleId") appends only tag=x.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            builder.appendQueryParameter(pairs[i], pairs[i + 1]);
        }
        return builder.build().toString();
    }

    public NetworkRequest buildAuthRequest() throws JSONException {
        NetworkRequest request = apiRequest(API_AUTH, "auth", "app/auth.json");
        // The device details go as one JSON string param rather than as separate fields.
        JSONObject device = new JSONObject();
        device.put("platform", DeviceInfo.PLATFORM);
        device.put("osVersion", DeviceInfo.getSdkVersion());
        device.put("model", DeviceInfo.getDeviceModel());
        device.put("manufacturer", DeviceInfo.getManufacturer());
        device.put("sdkVersion", "1.7.0");
        request.addParam("device", device.toString());
        request.addParam("sessionId", getSessionEventId());
        return request;
    }

    public NetworkRequest buildEventsRequest(String events, String sessionId, boolean isStateOpenExists) {
        // Events are the one API call sent to the fallback URL rather than to the base URL.
        NetworkRequest request = request(API_EVENTS, "events", ApiEndpoints.getFallbackUrl(), "events/events.json");
        request.addParam("events", events);
        request.addParam("sessionId", sessionId);
        request.addParam("stateOpen", isStateOpenExists);
        return request;
    }

    public NetworkRequest buildUpdateUserInfoRequest(String userInfoJson, String appUid) {
        NetworkRequest request = apiRequest(API_USER_INFO, "userInfo", "user/userInfo.json");
        // The default appuid from getAppUid is swapped for the one given, so a user info update
        // can carry an app uid that is not yet stored.
        replaceAppUid(request, appUid);
        request.addParam("userInfo", userInfoJson);
        return request;
    }

    /** The user's privacy state (e.g. deleted or opted out) as queued by ApiRequestQueue. */
    public NetworkRequest buildRequest(int state) {
        // The state int is sent as is; buildUserStateRequest makes the same call.
        NetworkRequest request = apiRequest(API_USER_STATE, "userState", ApiEndpoints.userPrivacyPath);
        request.addParam("state", state);
        return request;
    }

    public NetworkRequest buildUserStateRequest(int state) {
        return buildRequest(state);
    }

    public NetworkRequest buildInboxListRequest(Context context, String locale) {
        NetworkRequest request = apiRequest(API_INBOX, "inbox", "inbox/list.json");
        request.addParam("locale", locale);
        return request;
    }

    public NetworkRequest buildNotificationsRequest(String pageId, int inboxMessageType) {
        NetworkRequest request = apiRequest(API_NOTIFICATIONS, "notifications", "inbox/notifications.json");
        request.addParam("pageId", pageId);
        request.addParam("type", inboxMessageType);
        return request;
    }

    public NetworkRequest buildNotificationMessageRequest(String msgId) {
        NetworkRequest request = apiRequest(API_NOTIFICATION_MESSAGE, "notificationMessage", "inbox/message.json");
        request.addParam("msgId", msgId);
        return request;
    }

    public NetworkRequest buildMessageReceiptRequest(Context context, String messageIds) {
        NetworkRequest request = apiRequest(API_MESSAGE_RECEIPT, "messageReceipt", "inbox/receipt.json");
        request.addParam("msgIds", messageIds);
        return request;
    }

    public NetworkRequest buildPushReceiptRequest(Context context, String messageIds, boolean updateTag) {
        NetworkRequest request = apiRequest(API_PUSH_RECEIPT, "pushReceipt", "push/receipt.json");
        request.addParam("msgIds", messageIds);
        request.addParam("updateTag", updateTag);
        return request;
    }

    public NetworkRequest buildPushSendRequest(Context context, JSONObject pushDetails) {
        NetworkRequest request = apiRequest(API_PUSH_SEND, "pushSend", ApiEndpoints.pushRequestPath);
        request.addParam("push", pushDetails.toString());
        return request;
    }

    /** One activity by id (the inbox row's activity). */
    public NetworkRequest buildActivityRequest(String activityId) {
        NetworkRequest request = apiRequest(API_ACTIVITY, "activity", "activity/activity.json");
        request.addParam("activityId", activityId);
        return request;
    }

    public NetworkRequest buildActivityRequest(String activityType, String tag, String activityId, String campaignId) {
        // Extends the single-id request, so the id, name and path match it, and only the type, tag
        // and campaign params are added.
        NetworkRequest request = buildActivityRequest(activityId);
        request.addParam("activityType", activityType);
        request.addParam("tag", tag);
        request.addParam("campaignId", campaignId);
        return request;
    }

    public NetworkRequest buildActivityResponseRequest(String response, String sessionId) {
        NetworkRequest request = apiRequest(API_ACTIVITY_RESPONSE, "activityResponse", "activity/response.json");
        request.addParam("response", response);
        request.addParam("sessionId", sessionId);
        return request;
    }

    public NetworkRequest buildResultsRequest(String activityType, String tag, String activityId, String balloonId) {
        NetworkRequest request = apiRequest(API_RESULTS, "results", "activity/results.json");
        request.addParam("activityType", activityType);
        request.addParam("tag", tag);
        request.addParam("activityId", activityId);
        request.addParam("balloonId", balloonId);
        return request;
    }

    public String buildGradesUrl(String activityType, String tag, String scheduleId, String activityId) {
        // Returns a URL string, not a NetworkRequest; the four values go into the query after the
        // identifiers.
        return apiUrl("activity/grades.json", "activityType", activityType, "tag", tag,
                "scheduleId", scheduleId, "activityId", activityId);
    }

    public String buildStreakRequest() {
        // Also only a URL, with the identifiers and no other params.
        return apiUrl("activity/streak.json");
    }

    public NetworkRequest buildRewardsRequest(Context context) {
        return apiRequest(API_REWARDS, "rewards", "rewards/rewards.json");
    }

    /** A page of a program's reward history (QuadaVan.getRewardHistoryForProgramId). */
    public NetworkRequest buildRewardsPageRequest(Context context, String programId, int pageNumber) {
        NetworkRequest request = apiRequest(API_REWARDS, "rewardHistory", "rewards/history.json");
        request.addParam("programId", programId);
        request.addParam("page", pageNumber);
        return request;
    }

    public NetworkRequest buildRewardsByIdRequest(Context context, String id) {
        NetworkRequest request = apiRequest(API_REWARDS, "rewardById", "rewards/reward.json");
        // The id goes under the programId key, the same key the history and redeem calls use.
        request.addParam("programId", id);
        return request;
    }

    /** A redemption in a program (QuadaVan.redeemRewardsWithProgramId: program, counter, page, CSID). */
    public NetworkRequest buildFilteredRewardsRequest(Context context, String programId, int counterId, int pageId,
                                                      String csid) {
        NetworkRequest request = apiRequest(API_REWARDS, "redeemReward", "rewards/redeem.json");
        request.addParam("programId", programId);
        request.addParam("counterId", counterId);
        request.addParam("pageId", pageId);
        request.addParam("csid", csid);
        return request;
    }

    /** A GET of an image URL whose reply is decoded to a Bitmap. */
    public NetworkRequest buildAdImageRequest(String imageUrl) {
        // Built directly rather than through request: there are no identifier params, and the
        // image URL is the whole address.
        NetworkRequest request = new NetworkRequest(API_AD_IMAGE, "adImage", imageUrl);
        request.setMethod("GET");
        request.setResponseType(NetworkRequest.RESPONSE_BITMAP);
        return request;
    }

    /** A multipart upload of the file under the given field name; its reply's tag is the file name. */
    public NetworkRequest createFileUploadRequest(File file, String fieldName) {
        NetworkRequest request = apiRequest(API_CRASH_UPLOAD, "fileUpload", "crash/upload.json");
        // Sent to the crash upload path, with the identifiers as its other params.
        request.setFile(file, fieldName);
        return request;
    }

    /**
     * Removes the first param named appuid, then appends the new value at the end. Breaking right
     * after the removal stops the loop from indexing into the shifted list. Every request built by
     * request holds exactly one appuid, so one removal suffices.
     */
    private static void replaceAppUid(NetworkRequest request, String appUid) {
        for (int i = 0; i < request.getParams().size(); i++) {
            if ("appuid".equals(request.getParams().get(i).getName())) {
                request.getParams().remove(i);
                break;
            }
        }
        request.addParam("appuid", appUid);
    }
}
