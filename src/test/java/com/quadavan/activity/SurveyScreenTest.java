/*
 * Builds survey campaign JSON from string templates, launches it as a BKActivity under Robolectric
 * through ScreenTestSupport, and drives the screen with clicks, typed text and hand-built touch
 * events. The checks read the selected state of the next-button layout, the ViewPager's current
 * page, the text in the view tree and the requests collected in SdkEndpoints.ACTIVITY_RESPONSES.
 * Most tests call startSdk, while the branching test runs the full SdkCoreTestSupport start-up so
 * the rule engine is loaded. The pager-drag test needs no SDK at all: it puts a BKUIViewPager with
 * a throwaway adapter into a plain Activity.
 */
package com.quadavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.SdkCoreTestSupport;
import com.quadavan.activity.survey.views.BKSurveyFreeTextResponseView;
import com.quadavan.activity.survey.views.surveywithimage.BKSurveyImagesResponseView;
import com.quadavan.activity.survey.views.BKSurveyMultipleSliderView;
import com.quadavan.activity.survey.views.BKSurveyNPSRatingResponseView;
import com.quadavan.activity.survey.views.BKSurveyOptionsResponseRow;
import com.quadavan.activity.survey.views.BKSurveyOptionsResponseView;
import com.quadavan.activity.survey.views.BKSurveyRatingResponseView;
import com.quadavan.activity.survey.views.BKSurveySingleRatingResponseView;
import com.quadavan.activity.survey.views.BKSurveySliderRatingView;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activitymanager.BKSurveyActivity;
import com.quadavan.uicomponents.BKUIViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurveyScreenTest {

    /**
     * Every option has a 0 to 10 range with Low/High labels and the given bit_value, so
     * option("q1a", 1) yields id "q1a", text "Option q1a" and bit 1.
     */
    private static String option(String id, long bit) {
        return "{\"id\":\"" + id + "\",\"option\":\"Option " + id + "\",\"max\":10,\"min\":0,\"max_label\":\"High\",\"min_label\":\"Low\","
                + "\"is_explanation_required\":\"0\",\"optionImg\":\"\",\"comment_label\":\"\",\"bit_value\":" + bit + "}";
    }

    /**
     * Type and isRequired go into the JSON as strings. Each question always gets two options:
     * id+"a" with bit 1 and id+"b" with bit 2. So picking the second row of c1 sends bit 2.
     */
    private static String question(String id, int type, int required, String text) {
        return "{\"questionId\":\"" + id + "\",\"questionType\":\"" + type + "\",\"questionImage\":\"\",\"isRequired\":\"" + required + "\","
                + "\"feedbackRequired\":0,\"feedbackRating\":0,\"feedbackLabel\":\"\",\"question\":\"" + text + "\",\"freeFormCommentLabel\":\"\","
                + "\"optionSet\":{\"options\":[" + option(id + "a", 1) + "," + option(id + "b", 2) + "]}}";
    }

    /**
     * The envelope has activityType "0" and allowSkip "0". Its thankyouMessage is the text the
     * submit test looks for afterwards.
     */
    static String survey(String... questions) {
        return "{\"activityType\":\"0\",\"data\":{\"id\":\"survey-1\",\"campaignId\":\"camp-s\",\"allUsersFlag\":1,\"jid\":\"\",\"jeId\":\"\","
                + "\"messageId\":\"m3\",\"allowSkip\":\"0\",\"surveyType\":\"0\",\"fullscreen\":false,\"floatButton\":false,\"title\":\"Survey\","
                + "\"thankyouMessage\":\"Thanks for your answers\",\"description\":\"\",\"continue_btn\":\"\",\"tq_btn\":\"\",\"prev_btn\":\"\","
                + "\"next_btn\":\"\",\"questions\":[" + String.join(",", questions) + "]}}";
    }

    @Test
    public void requiredQuestionGatesNextAndTheAnswersAreUploaded() throws Exception {
        ScreenTestSupport.startSdk();
        BKActivity activity = ScreenTestSupport.launch(survey(question("q1", 3, 1, "Which plan do you have?"),
                question("q2", 1, 0, "Anything else?"))).get();
        View root = ScreenTestSupport.root(activity);
        // The test reads whether the next layout is selected as the sign that the required
        // question lets the user move on.
        View next = root.findViewById(R.id.SURVEY_BUTTON_NEXT_LAYOUT);
        assertFalse(next.isSelected());

        // Row 0 is option q1a of the required question. click() presses the first descendant that
        // has a click listener, then idles the looper.
        ScreenTestSupport.click(ScreenTestSupport.find(root, BKSurveyOptionsResponseRow.class).get(0));
        assertTrue(next.isSelected());
        ScreenTestSupport.click(next);
        // After next, the pager must be on index 1, the optional free-text question q2.
        ViewPager pager = ScreenTestSupport.find(root, ViewPager.class).get(0);
        assertEquals(1, pager.getCurrentItem());

        // The EditText is looked up inside the free-text response view, so text typed here becomes
        // q2's answer.
        EditText answer = ScreenTestSupport.find(ScreenTestSupport.find(root, BKSurveyFreeTextResponseView.class).get(0), EditText.class).get(0);
        answer.setText("Faster upload please");
        ScreenTestSupport.click(root.findViewById(R.id.SURVEY_SUBMIT_BUTTON_NEXT));
        assertNotNull(ScreenTestSupport.withText(root, "Thanks for your answers"));
        // await idles the main looper in 100 ms steps for up to 200 rounds. Some recorded response
        // must contain both the typed text and the chosen option id q1a.
        assertTrue(ScreenTestSupport.await(() -> SdkEndpoints.ACTIVITY_RESPONSES.stream()
                .anyMatch(r -> r.toString().contains("Faster upload please") && r.toString().contains("q1a"))));
    }

    @Test
    public void conditionalSurveyBranchesThroughTheRuleEngine() throws Exception {
        // the host starts the SDK; the server's inbox carries no live rules
        SdkCoreTestSupport.startServer();
        // Runs the full initialise path instead of startSdk. It then waits for the inbox load flag
        // and settles before launching, so the rule engine is ready when the filter is read.
        SdkCoreTestSupport.freshProcess();
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded));
        SdkCoreTestSupport.settle();
        // answering c1 with its second option (bit value 2) skips c2
        String conditional = survey(question("c1", 3, 0, "Question c1"), question("c2", 3, 0, "Question c2"),
                question("c3", 3, 0, "Question c3"))
                .replace("\"questions\":[", "\"filter\":[{\"question_id\":\"c1\",\"bit_value\":2,\"next\":\"c3\"}],\"questions\":[");
        // The replace puts a filter array in front of "questions", routing c1 with bit value 2 to
        // c3.
        BKActivity activity = ScreenTestSupport.launch(conditional).get();
        View root = ScreenTestSupport.root(activity);
        assertTrue(ScreenTestSupport.withText(root, "Question c1").isShown());

        // Index 1 is taken to be c1's second row, bit 2, which matches the filter rule.
        ScreenTestSupport.click(ScreenTestSupport.find(root, BKSurveyOptionsResponseRow.class).get(1));
        ScreenTestSupport.click(root.findViewById(R.id.SURVEY_BUTTON_NEXT_LAYOUT));
        assertTrue(ScreenTestSupport.withText(root, "Question c3").isShown());
        // Null means c2's text is nowhere in the view tree, not merely hidden.
        assertNull(ScreenTestSupport.withText(root, "Question c2"));
    }

    @Test
    public void everyQuestionTypeGetsItsResponseView() throws Exception {
        ScreenTestSupport.startSdk();
        List<String> questions = new ArrayList<>();
        // Builds one page per type 1 to 15, so expected.get(type - 1) names that type's view. For
        // example, type 10 maps to the slider view and type 15 to the NPS view.
        for (int type = 1; type <= 15; type++) {
            questions.add(question("t" + type, type, 0, "Question " + type));
        }
        BKActivity activity = ScreenTestSupport.launch(survey(questions.toArray(new String[0]))).get();
        ViewPager pager = ScreenTestSupport.find(ScreenTestSupport.root(activity), ViewPager.class).get(0);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(15, pages.getCount());
        List<Class<?>> expected = Arrays.asList(BKSurveyFreeTextResponseView.class, BKSurveyOptionsResponseView.class,
                BKSurveyOptionsResponseView.class, BKSurveySingleRatingResponseView.class, BKSurveyOptionsResponseView.class,
                BKSurveyOptionsResponseView.class, BKSurveyRatingResponseView.class, BKSurveySingleRatingResponseView.class,
                BKSurveyRatingResponseView.class, BKSurveySliderRatingView.class, BKSurveyMultipleSliderView.class,
                BKSurveyImagesResponseView.class, BKSurveyImagesResponseView.class, BKSurveyImagesResponseView.class,
                BKSurveyNPSRatingResponseView.class);
        // setCurrentItem without smooth scrolling, followed by idle, makes the pager build that
        // page before the tree is searched. The check uses getClass() ==, so a subclass of the
        // expected view would not pass.
        for (int q = 0; q < 15; q++) {
            final int i = q;
            pager.setCurrentItem(i, false);
            ScreenTestSupport.idle();
            assertTrue("question type " + (i + 1), ScreenTestSupport.find(pager, View.class).stream()
                    .anyMatch(v -> v.getClass() == expected.get(i)));
        }
    }

    @Test
    public void anUntouchedSliderIsNoAnswerUntilTheUserTapsItsMidpoint() throws Exception {
        // Type 10 gets a SeekBar. Its progress starts at 5, the middle of the option's 0 to 10
        // range, yet next stays unselected because the question is required and untouched.
        ScreenTestSupport.startSdk();
        BKActivity activity = ScreenTestSupport.launch(survey(question("s1", 10, 1, "How fast is it?"),
                question("s2", 1, 0, "Anything else?"))).get();
        View root = ScreenTestSupport.root(activity);
        ScreenTestSupport.idle();
        View next = root.findViewById(R.id.SURVEY_BUTTON_NEXT_LAYOUT);
        SeekBar slider = ScreenTestSupport.find(root, SeekBar.class).get(0);
        assertEquals(5, slider.getProgress());
        assertFalse(next.isSelected());

        // a tap on the thumb keeps the midpoint as the user's answer
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land on the same point 50 ms apart, so the bar sees a tap rather than a
        // drag. x is the centre of the track between the paddings: width 300 with 20 px on each
        // side gives 20 + 260 / 2 = 150.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        assertEquals(5, slider.getProgress());
        assertTrue(next.isSelected());
    }

    /**
     * Each page has an empty click listener, so the drag begins on a view that could take the
     * touch. The pager still has to claim it and turn the page.
     */
    @Test
    public void aVerticalPagerTurnsOnAnUpwardDragThatStartsOnAClickablePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BKUIViewPager pager = new BKUIViewPager(host, true, false);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setOnClickListener(v -> { });
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        host.setContentView(pager);
        ScreenTestSupport.idle();

        float x = pager.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Starts at 90% of the height. Each of ten moves, 20 ms apart, goes up by 8%, so step 10
        // reaches 0.9 - 0.8 = 10%, where UP lands at 220 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, pager.getHeight() * 0.9f, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x,
                    pager.getHeight() * (0.9f - step * 0.08f), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, pager.getHeight() * 0.1f, 0));
        ScreenTestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * intentFor writes the parsed type, and the test then overwrites it with ACTIVITY_ANY's wire
     * value. The screen must still open instead of finishing at once.
     */
    @Test
    public void surveyHostOpensForTheAnyActivityType() throws Exception {
        ScreenTestSupport.startSdk();
        Intent intent = ScreenTestSupport.intentFor(BKSurveyActivity.class, survey(question("q1", 3, 0, "Which plan do you have?")));
        // the type extra carries the wire value, and "any" is 20
        intent.getBundleExtra("bundle").putInt("ActivityType", BKActivityTypes.ACTIVITY_ANY.getValue());
        ActivityController<BKSurveyActivity> screen = Robolectric.buildActivity(BKSurveyActivity.class, intent).setup();
        assertFalse(screen.get().isFinishing());
        // Destroying the controller takes the survey host through its end of life before the test
        // returns.
        screen.destroy();
    }
}
