/*
 * Launches both tutorial variants from hand-built JSON that differ in tutorialType and body. The
 * swipe variant must lay out one ViewPager page per unit. The coach-mark variant must hand off to
 * BKInteractiveTutorialActivity and finish the host. Each mark's button must then advance to the
 * next mark, and the last one closes the screen.
 */
package com.quadavan.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quadavan.activity.tutorials.coachmarks.BKInteractiveTutorialActivity;
import com.quadavan.activitymanager.BKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {

    /**
     * The unit id is "u" plus the index, and every media field is empty, so each page is just a
     * slot in the pager.
     */
    private static String unit(int index, int type) {
        return "{\"index\":" + index + ",\"unitID\":\"u" + index + "\",\"type\":" + type + ",\"imageName\":\"\",\"imageUrl\":\"\","
                + "\"isGif\":false,\"videoUrl\":\"\",\"repeatVideo\":0,\"timerBGColor\":\"\",\"showVideoDuration\":0,\"timerTextColor\":\"\"}";
    }

    /**
     * The type goes into tutorialType; type 1 is used with a tutorials body and type 2 with an
     * elements body.
     */
    private static String tutorial(int type, String body) {
        return "{\"activityType\":\"7\",\"data\":{\"id\":\"tut-1\",\"campaignId\":\"camp-tut\",\"actDirPath\":\"\",\"allUsersFlag\":1,"
                + "\"jid\":\"\",\"messageId\":\"m8\",\"tutorialType\":" + type + ",\"inboxVariables\":\"{}\"," + body + "}}";
    }

    /**
     * One tutorial holding two units, indexes 0 and 1, so the pager is expected to have exactly
     * two pages.
     */
    static final String SWIPE = tutorial(1, "\"tutorials\":[{\"exitMode\":0,\"exitTime\":0,\"allowSkipPosition\":0,"
            + "\"roundedCorners\":0,\"type\":1,\"NumberOfButtons\":0,\"popOver\":0,\"showSkipAfter\":0,\"buttonIndex\":0,"
            + "\"enableBtnVideo\":0,\"videoImg\":\"\",\"timerBGColor\":\"#000000\",\"timerTextColor\":\"#FFFFFF\",\"section\":[],"
            + "\"tutorialUnits\":[" + unit(0, 0) + "," + unit(1, 1) + "]}]");

    /**
     * Builds one mark aimed at a target id, with its description text and a single button of type
     * "next" carrying the given label.
     */
    private static String mark(String target, String text, String button) {
        return "{\"target_id\":\"" + target + "\",\"borderColor\":\"#FFFFFF\",\"position\":1,\"bgImage\":\"\",\"scaleType\":0,"
                + "\"description\":{\"text\":\"" + text + "\",\"bgColor\":\"#212121\",\"opacity\":0.9,\"fontSize\":14,\"fontName\":\"\","
                + "\"textAlignment\":\"left\"},\"footer\":{\"bgColor\":\"#212121\",\"opacity\":0.9,\"buttons\":[{\"type\":\"next\","
                + "\"text\":\"" + button + "\",\"bgColor\":\"#50C8FF\",\"opacity\":1,\"fontSize\":14,\"fontColor\":\"#FFFFFF\","
                + "\"fontStyle\":[],\"fontName\":\"\",\"actionType\":6}]}}";
    }

    /**
     * Two marks in order: "Next" on the first is expected to bring up the second, and "Got it" on
     * the last to close the screen.
     */
    static final String COACH_MARKS = tutorial(2, "\"elements\":[" + mark("plan_card", "This is your plan", "Next") + ","
            + mark("usage_card", "Check your data usage here", "Got it") + "]");

    @Test
    public void swipeTutorialPagesThroughItsUnits() throws Exception {
        ScreenTestSupport.startSdk();
        BKActivity activity = ScreenTestSupport.launch(SWIPE).get();
        ViewPager pager = ScreenTestSupport.find(ScreenTestSupport.root(activity), ViewPager.class).get(0);
        assertEquals(2, pager.getAdapter().getCount());
        // This uses the default smooth scroll, so the looper is idled before the current item is
        // read.
        pager.setCurrentItem(1);
        ScreenTestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void interactiveTutorialShowsItsCoachMarksInTurn() throws Exception {
        ScreenTestSupport.startSdk();
        BKActivity host = ScreenTestSupport.launch(COACH_MARKS).get();
        // The host screen does not show the marks itself: it starts another activity and is
        // expected to be finishing.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BKInteractiveTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());

        // Robolectric records the started intent but does not launch it, so the marks screen is
        // built by hand from that intent.
        BKInteractiveTutorialActivity marks = Robolectric.buildActivity(BKInteractiveTutorialActivity.class, next).setup().get();
        View root = ScreenTestSupport.root(marks);
        assertNotNull(ScreenTestSupport.withText(root, "This is your plan"));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Next"));
        // The first mark's text must be gone, not just joined by the second, after "Next".
        assertNull(ScreenTestSupport.withText(root, "This is your plan"));
        assertNotNull(ScreenTestSupport.withText(root, "Check your data usage here"));
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Got it"));
        assertTrue(marks.isFinishing());
    }
}
