/*
 * Stand-in for the engagement SDK server's result endpoints that its screens call: the opinion
 * poll counts (activity/results.json) and the trivia grade counts (activity/grades.json). Each
 * reply is built from the activity named in the request: the votes and grades of other players
 * that a test sets up with pollCounts / gradeCounts (and a grade's localized name, gradeName),
 * plus the votes and the grades reached that the SDK has uploaded (activity/response.json, kept
 * by SdkEndpoints).
 */
package com.beltavex.stubs;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkScreensEndpoints {

    private static final int OPINION_POLL = 5;
    private static final int TRIVIA = 11;

    /** activityId -> (optionId -> votes) */
    private static final Map<String, Map<String, Integer>> POLL_COUNTS = new ConcurrentHashMap<>();
    /** activityId -> (grade name -> {min, max, count}) */
    private static final Map<String, Map<String, int[]>> GRADE_COUNTS = new ConcurrentHashMap<>();
    /** activityId -> (grade name -> its localized text) */
    private static final Map<String, Map<String, String>> GRADE_NAMES = new ConcurrentHashMap<>();

    private SdkScreensEndpoints() {
    }

    static void register(BackendStub s) {
        s.on("/activity/results.json", req -> {
            String activity = String.valueOf(req.param("activityId"));
            Map<String, Integer> counts = new LinkedHashMap<>(POLL_COUNTS.getOrDefault(activity, Map.of()));
            // a poll's upload names the activity and its campaign; the request names it by either
            for (JSONObject r : SdkEndpoints.ACTIVITY_RESPONSES) {
                JSONObject vote = r.optJSONObject("responses");
                if (r.optInt("activityType") == OPINION_POLL && vote != null
                        && (activity.equals(r.optString("activityId")) || activity.equals(r.optString("campaignId")))) {
                    counts.merge(vote.optString("opinion_id"), 1, Integer::sum);
                }
            }
            StringBuilder options = new StringBuilder();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                if (options.length() > 0) {
                    options.append(',');
                }
                options.append("{\"optionId\":\"").append(e.getKey()).append("\",\"optionValue\":").append(e.getValue()).append('}');
            }
            return BackendStub.Response.json("{\"statusCode\":200,\"data\":{\"options\":[" + options + "]}}");
        });
        s.on("/activity/grades.json", req -> {
            String activity = String.valueOf(req.param("activityId"));
            Map<String, int[]> grades = new LinkedHashMap<>();
            GRADE_COUNTS.getOrDefault(activity, Map.of()).forEach((name, g) -> grades.put(name, g.clone()));
            // an uploaded answer counts towards the grade it reached, when that grade is known here
            for (JSONObject r : SdkEndpoints.ACTIVITY_RESPONSES) {
                int[] reached = grades.get(r.optString("grade"));
                if (r.optInt("activityType") == TRIVIA && activity.equals(r.optString("activityId")) && reached != null) {
                    reached[2]++;
                }
            }
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, int[]> e : grades.entrySet()) {
                if (body.length() > 0) {
                    body.append(',');
                }
                int[] g = e.getValue();
                body.append('"').append(e.getKey()).append("\":{\"min\":").append(g[0]).append(",\"max\":").append(g[1])
                        .append(",\"count\":").append(g[2]).append(",\"reward_type\":\"\",\"reward\":\"\"")
                        .append(",\"localized_text\":").append(JSONObject.quote(GRADE_NAMES.getOrDefault(activity, Map.of()).getOrDefault(e.getKey(), ""))).append('}');
            }
            return BackendStub.Response.json("{\"statusCode\":200,\"data\":{\"grades\":{" + body + "}}}");
        });
    }

    /** Sets the other players' votes per option id that the results endpoint starts from. */
    public static void pollCounts(String activityId, Map<String, Integer> votesByOption) {
        POLL_COUNTS.put(activityId, new LinkedHashMap<>(votesByOption));
    }

    /** Sets a grade (score range and how many other players reached it) that the grades endpoint starts from. */
    public static void gradeCounts(String activityId, String grade, int min, int max, int count) {
        GRADE_COUNTS.computeIfAbsent(activityId, k -> new LinkedHashMap<>()).put(grade, new int[]{min, max, count});
    }

    /** Sets the name a grade is shown under in the user's language (the grades endpoint's localized_text). */
    public static void gradeName(String activityId, String grade, String localizedText) {
        GRADE_NAMES.computeIfAbsent(activityId, k -> new ConcurrentHashMap<>()).put(grade, localizedText);
    }
}
