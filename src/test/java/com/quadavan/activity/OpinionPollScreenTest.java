/*
 * Runs an opinion poll screen against the test backend. The server's vote counts are set per
 * campaign with SdkScreensEndpoints.pollCounts, the screen fetches them, the test votes, and the
 * bar chart shows the server counts plus the new vote. A second launch of the same POLL checks
 * that the server stored the vote.
 */
package com.quadavan.activity;

import android.view.View;

import com.beltavex.stubs.SdkScreensEndpoints;
import com.quadavan.activity.opinionpoll.Views.BKOpinionOptionsListRow;
import com.quadavan.activity.opinionpoll.Views.BKOpinionPollBarView;
import com.quadavan.activity.opinionpoll.charting.BarEntry;
import com.quadavan.activitymanager.BKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpinionPollScreenTest {

    /**
     * Shared poll JSON, launched twice in the test below so that the second launch can see the
     * first launch's vote.
     */
    static final String POLL = "{\"activityType\":\"5\",\"data\":{\"id\":\"poll-1\",\"campaignId\":\"camp-1\","
            + "\"allUsersFlag\":1,\"jid\":\"\",\"messageId\":\"m1\",\"opinionPollName\":\"Poll\",\"title\":\"Speed poll\","
            + "\"thankyouMessage\":\"Thanks for voting\",\"submitTitle\":\"Vote\",\"submitGraph\":\"Continue\",\"allowSkip\":\"0\","
            + "\"fullscreen\":false,\"floatButton\":false,\"opinionPollQuestion\":\"Is your line fast enough?\",\"chartType\":\"0\","
            + "\"options\":[{\"optionId\":\"o1\",\"optionValue\":\"0\",\"optionLabel\":\"Yes\"},"
            + "{\"optionId\":\"o2\",\"optionValue\":\"0\",\"optionLabel\":\"No\"}]}}";

    @Test
    public void voteShowsBarGraphOfServerCountsPlusTheVote() throws Exception {
        ScreenTestSupport.startSdk();
        // LinkedHashMap keeps o1 before o2, matching the order of the options in POLL.
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("o1", 3);
        counts.put("o2", 0);
        SdkScreensEndpoints.pollCounts("camp-1", counts);
        BKActivity activity = ScreenTestSupport.launch(POLL).get();
        View root = ScreenTestSupport.root(activity);
        // the server's counts are written into the options (on the network thread)
        assertTrue(ScreenTestSupport.await(() -> activity.getActivityDetails().getOpinionPoll().getOptions().get(0).getOptionId() == 3));

        // The fetched counts are written into each option's getOptionId, so the first option
        // reading 3 shows that the fetch has finished.
        List<BKOpinionOptionsListRow> rows = ScreenTestSupport.find(root, BKOpinionOptionsListRow.class);
        assertEquals(2, rows.size());
        // Picks the second row (o2) and then presses the submit title.
        ScreenTestSupport.click(rows.get(1));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Vote"));

        assertTrue(ScreenTestSupport.await(() -> !ScreenTestSupport.find(root, BKOpinionPollBarView.class).isEmpty()
                && ScreenTestSupport.find(root, BKOpinionPollBarView.class).get(0).barChart.getData() != null));
        BKOpinionPollBarView bars = ScreenTestSupport.find(root, BKOpinionPollBarView.class).get(0);
        List<BarEntry> entries = bars.barChart.getData().getDataSets().get(0).getEntries();
        // o1 keeps its server count of 3 and o2 goes from 0 to 1 with this vote, so the first bar
        // is 3 of 4, or 75 percent.
        assertEquals(3f, entries.get(0).getVal(), 0f);
        assertEquals(1f, entries.get(1).getVal(), 0f);
        assertEquals(75f, bars.barChart.getData().getValuePercentages()[0], 0.01f);
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Continue"));
        // the vote reached the server: the poll opened again counts it
        BKActivity again = ScreenTestSupport.launch(POLL).get();
        // The server now counts one vote for o2, read again through getOptionId on the second
        // option.
        assertTrue(ScreenTestSupport.await(() -> again.getActivityDetails().getOpinionPoll().getOptions().get(1).getOptionId() == 1));
    }
}
