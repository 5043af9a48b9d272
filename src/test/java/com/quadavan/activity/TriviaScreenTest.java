package com.quadavan.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltavex.stubs.SdkEndpoints;
import com.beltavex.stubs.SdkScreensEndpoints;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.Views.BKOpinionPollBarView;
import com.quadavan.activity.opinionpoll.charting.BarChart;
import com.quadavan.activity.trivia.views.BKTriviaGraphView;
import com.quadavan.activity.trivia.views.BKTriviaOptionsResponseRow;
import com.quadavan.activitymanager.BKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TriviaScreenTest {

    private static String option(String id, int points, boolean correct) {
        return "{\"id\":\"" + id + "\",\"option\":\"Answer " + id + "\",\"max\":0,\"min\":0,\"max_label\":\"\",\"min_label\":\"\","
                + "\"is_explanation_required\":\"0\",\"comment_label\":\"\",\"bit_value\":1,\"points\":" + points + ","
                + "\"is_correct_ans\":" + correct + ",\"optionImg\":\"\",\"optionImgUrl\":\"\"}";
    }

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
        SdkScreensEndpoints.gradeCounts("trivia-1", "Expert", 10, 10, 4);
        SdkScreensEndpoints.gradeCounts("trivia-1", "Novice", 0, 9, 12);
        SdkScreensEndpoints.gradeName("trivia-1", "Expert", "Pro");
        BKActivity activity = ScreenTestSupport.launch(TRIVIA).get();
        View root = ScreenTestSupport.root(activity);
        // the server's grade counts replace the campaign's (on the network thread)
        assertTrue(ScreenTestSupport.await(() -> activity.getActivityDetails().getTrivia().getGrades().getItems().get(0).getCount() == 4));

        List<BKTriviaOptionsResponseRow> rows = ScreenTestSupport.find(root, BKTriviaOptionsResponseRow.class);
        assertEquals(2, rows.size());
        // each row shows its option's text (the upload below names its id)
        assertNotNull(ScreenTestSupport.withText(rows.get(0), "Answer a"));
        ScreenTestSupport.click(rows.get(0));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Submit"));

        assertTrue(ScreenTestSupport.await(() -> !ScreenTestSupport.find(root, BKTriviaGraphView.class).isEmpty()));
        View results = ScreenTestSupport.find(root, BKTriviaGraphView.class).get(0);
        // total score, and the grade reached counted once more on top of the server's 4
        assertTrue(ScreenTestSupport.find(results, TextView.class).stream().anyMatch(t -> "10".contentEquals(t.getText())));
        BarChart chart = ScreenTestSupport.find(results, BKOpinionPollBarView.class).get(0).barChart;
        assertNotNull(chart.getData());
        assertEquals(5f, chart.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0f);
        // the arrow under the chart opens the grades' table
        ScreenTestSupport.click(results.findViewById(R.id.TRIVIA_BOTTOM_SLIDE_GRAPH_LAYOUT));
        // the grade is listed under the name the server gives it in the user's language
        TextView expert = ScreenTestSupport.withText(results, "Pro - (10 - 10)");
        assertNotNull(expert);
        assertTrue(ScreenTestSupport.find((View) expert.getParent(), TextView.class).stream().anyMatch(t -> "5".contentEquals(t.getText())));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Done"));
        // the upload names the pick and its points
        assertTrue(ScreenTestSupport.await(() -> SdkEndpoints.ACTIVITY_RESPONSES.stream().anyMatch(r -> "trivia-1".equals(r.optString("activityId"))
                && r.optJSONArray("responses").optJSONObject(0).optInt("score") == 10
                && "a".equals(r.optJSONArray("responses").optJSONObject(0).optJSONArray("response").optJSONObject(0).optString("option_id")))));
        // the grade reached counts on the server: the trivia opened again has it with the others'
        BKActivity again = ScreenTestSupport.launch(TRIVIA).get();
        assertTrue(ScreenTestSupport.await(() -> again.getActivityDetails().getTrivia().getGrades().getItems().get(0).getCount() == 5));
    }

    @Test
    public void goingBackClearsTheUnsubmittedPick() throws Exception {
        ScreenTestSupport.startSdk();
        String second = "{\"questionId\":\"tq2\",\"questionType\":\"3\",\"questionImage\":\"\",\"questionImageUrl\":\"\","
                + "\"question\":\"Which band reaches further?\",\"freeFormCommentLabel\":\"\",\"optionSet\":{\"options\":["
                + option("c", 10, true) + "," + option("d", 0, false) + "]}}";
        BKActivity activity = ScreenTestSupport.launch(TRIVIA.replace("trivia-1", "trivia-2")
                .replace("]}}],\"grades\"", "]}}," + second + "],\"grades\"")).get();
        View root = ScreenTestSupport.root(activity);
        ScreenTestSupport.click(row(root, "Answer a"));
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT));
        // once the first answer is in, the single Next bar gives way to Previous / Next
        assertTrue(ScreenTestSupport.await(() -> !root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT).isShown()));
        // a pick on the second question, then Previous before it is submitted, and back again
        ScreenTestSupport.click(row(root, "Answer c"));
        assertTrue(ScreenTestSupport.find(row(root, "Answer c"), CheckBox.class).get(0).isChecked());
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_SUBMIT_BUTTON_PREVIOUS));
        ScreenTestSupport.click(root.findViewById(R.id.TRIVIA_BUTTON_NEXT_LAYOUT));
        ScreenTestSupport.idle();
        assertFalse(ScreenTestSupport.find(row(root, "Answer c"), CheckBox.class).get(0).isChecked());
    }

    private static BKTriviaOptionsResponseRow row(View root, String text) {
        return ScreenTestSupport.find(root, BKTriviaOptionsResponseRow.class).stream()
                .filter(r -> ScreenTestSupport.withText(r, text) != null).findFirst().get();
    }
}
