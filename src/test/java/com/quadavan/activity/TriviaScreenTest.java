/*
 * Exercises the trivia screen end to end against stub endpoints. One test covers scoring, the
 * grade graph fed by server grade counts and names, the uploaded pick, and the count the server
 * keeps afterwards. Another checks that going back clears an unsubmitted pick on a later question.
 * A third runs a trivia delivered through an inbox campaign: it is opened through the public
 * getActivity call, answered, and then refused with an error code when asked for again. The shared
 * campaign list is cleared after every test, and the row helper finds answer rows by their text.
 */
package com.quadavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltavex.stubs.SdkEndpoints;
import com.beltavex.stubs.SdkScreensEndpoints;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.SdkCampaignTest;
import com.quadavan.SdkCoreTestSupport;
import com.quadavan.activity.opinionpoll.Views.BKOpinionPollBarView;
import com.quadavan.activity.opinionpoll.charting.BarChart;
import com.quadavan.activity.trivia.views.BKTriviaGraphView;
import com.quadavan.activity.trivia.views.BKTriviaOptionsResponseRow;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.activitymanager.BKActivityErrorTypes;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TriviaScreenTest {

    /**
     * Every option gets bit_value 1; only points and is_correct_ans tell the options apart, and
     * the id shows as "Answer "+id.
     */
    private static String option(String id, int points, boolean correct) {
        return "{\"id\":\"" + id + "\",\"option\":\"Answer " + id + "\",\"max\":0,\"min\":0,\"max_label\":\"\",\"min_label\":\"\","
                + "\"is_explanation_required\":\"0\",\"comment_label\":\"\",\"bit_value\":1,\"points\":" + points + ","
                + "\"is_correct_ans\":" + correct + ",\"optionImg\":\"\",\"optionImgUrl\":\"\"}";
    }

    /**
     * One question with option a, worth 10 points and correct, and option b, worth 0 and wrong.
     * The grades are Expert for 10 to 10 and Novice for 0 to 9, both with count 0, so any count
     * shown must come from the server or the user.
     */
    static final String TRIVIA = "{\"activityType\":\"11\",\"data\":{\"id\":\"trivia-1\",\"campaignId\":\"camp-t\",\"allUsersFlag\":1,"
            + "\"messageId\":\"m5\",\"allowSkip\":\"0\",\"fullScreen\":0,\"floatButton\":0,\"thankyouMessage\":\"Well played\","
            + "\"description\":\"\",\"descImage\":\"\",\"descImageUrl\":\"\",\"responseMandatory\":false,\"title\":\"Broadband quiz\","
            + "\"name\":\"Quiz\",\"actDirPath\":\"\",\"inboxVariables\":\"{}\",\"continue_btn\":\"\",\"tq_btn\":\"Done\",\"prev_btn\":\"\","
            + "\"next_btn\":\"\",\"leader_board_title\":\"Results\",\"score_label\":\"Score\",\"grade_label\":\"Grade\","
            + "\"response_label\":\"Players\",\"leaderBoardType\":\"bar_graph\",\"rewardUser\":false,"
            + "\"correctAnswerFontcolor\":\"#388E3C\",\"wrongAnswerFontcolor\":\"#D32F2F\","
            + "\"questions\":[{\"questionId\":\"tq1\",\"questionType\":\"3\",\"questionImage\":\"\",\"questionImageUrl\":\"\","
            + "\"question\":\"What does Wi-Fi 6 improve most?\",\"freeFormCommentLabel\":\"\",\"optionSet\":{\"options\":["
            + option("a", 10, true) + "," + option("b", 0, false) + "]}}],"
            + "\"grades\":{\"Expert\":{\"min\":10,\"max\":10,\"count\":0,\"reward_type\":\"\",\"reward\":\"\"},"
            + "\"Novice\":{\"min\":0,\"max\":9,\"count\":0,\"reward_type\":\"\",\"reward\":\"\"}}}}";

    @Test
    public void correctAnswerScoresAndShowsTheGradeGraph() throws Exception {
        ScreenTestSupport.startSdk();
        // The server reports 4 players in Expert and 12 in Novice, and renames Expert to Pro;
        // those numbers are what the assertions below build on.
        SdkScreensEndpoints.gradeCounts("trivia-1", "Expert", 10, 10, 4);
        SdkScreensEndpoints.gradeCounts("trivia-1", "Novice", 0, 9, 12);
        SdkScreensEndpoints.gradeName("trivia-1", "Expert", "Pro");
        BKActivity activity = ScreenTestSupport.launch(TRIVIA).get();
        View root = ScreenTestSupport.root(activity);
        // the server's grade counts replace the campaign's (on the network thread)
        assertTrue(ScreenTestSupport.await(() -> activity.getActivityDetails().getTrivia().getGrades().getItems().get(0).getCount() == 4));

        // One row per option, so exactly two rows, in the campaign's order.
        List<BKTriviaOptionsResponseRow> rows = ScreenTestSupport.find(root, BKTriviaOptionsResponseRow.class);
        assertEquals(2, rows.size());
        // each row shows its option's text (the upload below names its id)
        assertNotNull(ScreenTestSupport.withText(rows.get(0), "Answer a"));
        // Row 0 is option a, correct and worth 10 points, so the score lands in Expert's range of
        // 10 to 10 rather than Novice's 0 to 9.
        ScreenTestSupport.click(rows.get(0));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Submit"));

        assertTrue(ScreenTestSupport.await(() -> !ScreenTestSupport.find(root, BKTriviaGraphView.class).isEmpty()));
        View results = ScreenTestSupport.find(root, BKTriviaGraphView.class).get(0);
        // total score, and the grade reached counted once more on top of the server's 4
        assertTrue(ScreenTestSupport.find(results, TextView.class).stream().anyMatch(t -> "10".contentEquals(t.getText())));
        // The first bar is Expert: the server's 4 plus this player's 1 gives the expected 5.
        BarChart chart = ScreenTestSupport.find(results, BKOpinionPollBarView.class).get(0).barChart;
        assertNotNull(chart.getData());
        assertEquals(5f, chart.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0f);
        // the arrow under the chart opens the grades' table
        ScreenTestSupport.click(results.findViewById(R.id.TRIVIA_BOTTOM_SLIDE_GRAPH_LAYOUT));
        // the grade is listed under the name the server gives it in the user's language
        TextView expert = ScreenTestSupport.withText(results, "Pro - (10 - 10)");
        assertNotNull(expert);
        // The count 5 is looked for among the TextViews that share the grade label's parent, that
        // is, on the same table row.
        assertTrue(ScreenTestSupport.find((View) expert.getParent(), TextView.class).stream().anyMatch(t -> "5".contentEquals(t.getText())));
        // "Done" is the campaign's tq_btn label.
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Done"));
        // the upload names the pick and its points
        assertTrue(ScreenTestSupport.await(() -> SdkEndpoints.ACTIVITY_RESPONSES.stream().anyMatch(r -> "trivia-1".equals(r.optString("activityId"))
                && r.optJSONArray("responses").optJSONObject(0).optInt("score") == 10
                && "a".equals(r.optJSONArray("responses").optJSONObject(0).optJSONArray("response").optJSONObject(0).optString("option_id")))));
        // the grade reached counts on the server: the trivia opened again has it with the others'
        BKActivity again = ScreenTestSupport.launch(TRIVIA).get();
        // A fresh launch of the same trivia is expected to read 5 from the server, which shows the
        // reached grade was counted there and not only on screen.
        assertTrue(ScreenTestSupport.await(() -> again.getActivityDetails().getTrivia().getGrades().getItems().get(0).getCount() == 5));
    }

    @Test
    public void goingBackClearsTheUnsubmittedPick() throws Exception {
        ScreenTestSupport.startSdk();
        // A second question, tq2, follows the same option pattern, with c correct for 10 points
        // and d wrong.
        String second = "{\"questionId\":\"tq2\",\"questionType\":\"3\",\"questionImage\":\"\",\"questionImageUrl\":\"\","
                + "\"question\":\"Which band reaches further?\",\"freeFormCommentLabel\":\"\",\"optionSet\":{\"options\":["
                + option("c", 10, true) + "," + option("d", 0, false) + "]}}";
        // The id is renamed so this run is not mixed with trivia-1's data. tq2 is appended by
        // matching "]}}],\"grades\"", which occurs only where the questions array closes.
        BKActivity activity = ScreenTestSupport.launch(TRIVIA.replace("trivia-1", "trivia-2")
                .replace("]}}],\"grades\"", "]}}," + second + "],\"grades\"")).get();
        View root = ScreenTestSupport.root(activity);
        // Answering tq1 and pressing Next submits it and moves on to tq2.
        ScreenTestSupport.click(row(root, "Answer a"));
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT));
        // once the first answer is in, the single Next bar gives way to Previous / Next
        assertTrue(ScreenTestSupport.await(() -> !root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT).isShown()));
        // a pick on the second question, then Previous before it is submitted, and back again
        ScreenTestSupport.click(row(root, "Answer c"));
        // The pick on tq2 is confirmed checked first, so the later unchecked state can only come
        // from the Previous and Next round trip.
        assertTrue(ScreenTestSupport.find(row(root, "Answer c"), CheckBox.class).get(0).isChecked());
        // Previous goes back to tq1, then the next-bar click returns to tq2 without tq2 ever
        // having been submitted.
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_SUBMIT_BUTTON_PREVIOUS));
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT));
        ScreenTestSupport.idle();
        assertFalse(ScreenTestSupport.find(row(root, "Answer c"), CheckBox.class).get(0).isChecked());
    }

    @After
    public void clearServer() {
        // CAMPAIGNS is a static list shared across tests, so a campaign added here would otherwise
        // be served to the next test.
        SdkEndpoints.CAMPAIGNS.clear();
    }

    /** The host asks for a trivia: the screen's intent, or the error code the callback got. */
    private static Object askForTrivia(Activity host) throws Exception {
        // A one-element array lets both the anonymous callback and the await lambda write the
        // outcome. It ends up holding an Integer error code or the started Intent, whichever
        // appears first.
        final Object[] outcome = new Object[1];
        QuadaVan.getBKInstance().getActivity(host, BKActivityTypes.ACTIVITY_TRIVIA, "", new BKActivityCallback() {
            public void onActivityCreated(BKActivityTypes type) { }
            public void onActivityDestroyed(BKActivityTypes type) { }
            public void onActivityError(int code) { outcome[0] = code; }
            public void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params) { }
        });
        // Each poll keeps an outcome already found, otherwise takes the next started activity from
        // the shadow application, and stops at the first non-null. The await result is ignored, so
        // if nothing arrives the method returns null.
        SdkCoreTestSupport.await(() -> (outcome[0] = outcome[0] != null ? outcome[0]
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return outcome[0];
    }

    @Test
    public void answeredTriviaFromTheInboxIsNotOfferedAgain() throws Exception {
        SdkCoreTestSupport.startServer();
        SdkCoreTestSupport.freshProcess();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The campaign expires 7 × 24 × 3600 = 604800 seconds after now, measured in epoch
        // seconds.
        JSONObject quiz = SdkCampaignTest.campaign("quiz-3", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        // The campaign's first activity is changed to type "11" and given TRIVIA's data plus a
        // filename under the campaign's id.
        quiz.getJSONObject("customData").getJSONObject("bk").getJSONArray("activity").getJSONObject(0).put("type", "11")
                .put("data", new JSONObject(TRIVIA).getJSONObject("data").put("filename", "quiz-3/quiz"));
        SdkEndpoints.CAMPAIGNS.add(quiz);
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded));

        // The cast relies on the first request producing the screen's intent, not an error code.
        ActivityController<BKActivity> screen = Robolectric.buildActivity(BKActivity.class, (Intent) askForTrivia(host)).setup();
        // the shown events name the activity and its campaign as a poll's or survey's do
        assertTrue(SdkCoreTestSupport.await(() -> SdkEndpoints.EVENTS.stream().map(e -> e.optJSONObject("param1")).anyMatch(p -> p != null
                && "quiz-3".equals(p.optString("activityId")) && "camp-quiz-3".equals(p.optString("campaignId")))));
        View root = ScreenTestSupport.root(screen.get());
        ScreenTestSupport.click(row(root, "Answer a"));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Submit"));
        assertTrue(ScreenTestSupport.await(() -> ScreenTestSupport.withText(root, "Done") != null));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Done"));
        // the thanks, then the screen closes; asked for later, the trivia answered once (the campaign
        // repeats once) is marked done and not offered again
        assertTrue(SdkCoreTestSupport.await(() -> screen.get().isFinishing()));
        // The screen's lifecycle is run to the end before the second request, so the answered
        // state has been through pause, stop and destroy.
        screen.pause().stop().destroy();
        SdkCoreTestSupport.settle();
        // On the second request the callback's error code is expected instead of an intent.
        assertEquals(BKActivityErrorTypes.ACTIVITY_FOUND_BUT_READ, askForTrivia(host));
    }

    /**
     * Returns the first row whose subtree shows the text; findFirst().get() throws
     * NoSuchElementException when no row matches.
     */
    private static BKTriviaOptionsResponseRow row(View root, String text) {
        return ScreenTestSupport.find(root, BKTriviaOptionsResponseRow.class).stream()
                .filter(r -> ScreenTestSupport.withText(r, text) != null).findFirst().get();
    }
}
