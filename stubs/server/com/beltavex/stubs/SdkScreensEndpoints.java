/*
 * Stand-in for the engagement SDK server's result endpoints that its screens call: the opinion
 * poll counts (activity/results.json) and the trivia grade counts (activity/grades.json). Counts
 * are kept per activity in memory; a test sets them up with pollCounts / gradeCounts, and each
 * reply is built from the activity named in the request.
 */
package com.beltavex.stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkScreensEndpoints {

    /** activityId -> (optionId -> votes) */
    private static final Map<String, Map<String, Integer>> POLL_COUNTS = new ConcurrentHashMap<>();
    /** activityId -> (grade name -> {min, max, count}) */
    private static final Map<String, Map<String, int[]>> GRADE_COUNTS = new ConcurrentHashMap<>();

    private SdkScreensEndpoints() {
    }

    static void register(BackendStub s) {
        s.on("/activity/results.json", req -> {
            Map<String, Integer> counts = POLL_COUNTS.getOrDefault(String.valueOf(req.param("activityId")), Map.of());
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
            Map<String, int[]> grades = GRADE_COUNTS.getOrDefault(String.valueOf(req.param("activityId")), Map.of());
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, int[]> e : grades.entrySet()) {
                if (body.length() > 0) {
                    body.append(',');
                }
                int[] g = e.getValue();
                body.append('"').append(e.getKey()).append("\":{\"min\":").append(g[0]).append(",\"max\":").append(g[1])
                        .append(",\"count\":").append(g[2]).append(",\"reward_type\":\"\",\"reward\":\"\"}");
            }
            return BackendStub.Response.json("{\"statusCode\":200,\"data\":{\"grades\":{" + body + "}}}");
        });
    }

    /** Sets the votes per option id that the results endpoint reports for the activity. */
    public static void pollCounts(String activityId, Map<String, Integer> votesByOption) {
        POLL_COUNTS.put(activityId, new LinkedHashMap<>(votesByOption));
    }

    /** Sets a grade (score range and how many reached it) that the grades endpoint reports. */
    public static void gradeCounts(String activityId, String grade, int min, int max, int count) {
        GRADE_COUNTS.computeIfAbsent(activityId, k -> new LinkedHashMap<>()).put(grade, new int[]{min, max, count});
    }
}
