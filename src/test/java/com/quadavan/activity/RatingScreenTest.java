/*
 * Drives the SDK's rating screen from the RATING campaign JSON: each test launches a BKActivity
 * with it through ScreenTestSupport and inspects the resulting views. A rating at or above
 * appStoreMinRate of 4 leads to the store redirection view and a market intent. A lower rating
 * leads to the feedback view. With ratingType switched to "2" the screen shows an emoji bar, and a
 * touch there is mapped to an emoji by its position.
 */
package com.quadavan.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beltavex.stubs.BackendStub;
import com.quadavan.R;
import com.quadavan.activity.ratings.views.BKRatingFeedbackView;
import com.quadavan.activity.ratings.views.BKRatingRedirectionView;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.uicomponents.BKUIEmojiBar;
import com.quadavan.uicomponents.BKUIRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingScreenTest {

    /** Star rating; 4 stars or more go to the store, fewer ask for feedback. */
    static final String RATING = "{\"activityType\":\"1\",\"data\":{\"id\":\"rate-1\",\"campaignId\":\"camp-r\","
            + "\"allUsersFlag\":1,\"jid\":\"\",\"messageId\":\"m2\",\"name\":\"Rate us\",\"description\":\"How do you like the app?\","
            + "\"feedbackComment\":\"Tell us more\",\"feedbackLabel\":\"Feedback\",\"submitTitle\":\"Submit\",\"submitFeedback\":\"Send\","
            + "\"allowSkip\":\"0\",\"fullscreen\":false,\"floatButton\":false,\"ratingType\":\"1\",\"allowAppStore\":\"1\","
            + "\"appStoreMinRate\":\"4\",\"yesBtnLabel\":\"Rate now\",\"noBtnLabel\":\"Later\",\"redirectLabel\":\"Rate us in the store\","
            + "\"yesBtnPosition\":0,\"isFeedbackRequired\":\"1\",\"max\":5,\"min\":1,\"maxLabel\":\"\",\"minLabel\":\"\","
            + "\"thankyou_message\":\"Thank you!\",\"feedbackRate\":5}}";

    /**
     * Sets the rating in code on the first star bar, taps submit, and then idles the main looper
     * so that the next view has time to appear.
     */
    private static BKActivity rateAndSubmit(int stars) throws Exception {
        BKActivity activity = ScreenTestSupport.launch(RATING).get();
        View root = ScreenTestSupport.root(activity);
        ScreenTestSupport.find(root, BKUIRatingBar.class).get(0).setRating(stars);
        ScreenTestSupport.click(root.findViewById(R.id.RATING_BUTTON_SUBMIT_RATING));
        ScreenTestSupport.idle();
        return activity;
    }

    @Test
    public void highRatingRedirectsToTheStore() throws Exception {
        // The stub is kept so that the test can later check which requests the SDK sent.
        BackendStub stub = ScreenTestSupport.startSdk();
        // Five stars is at or above appStoreMinRate of 4, so the redirection view is expected.
        BKActivity activity = rateAndSubmit(5);
        View root = ScreenTestSupport.root(activity);
        assertTrue(ScreenTestSupport.await(() -> !ScreenTestSupport.find(root, BKRatingRedirectionView.class).isEmpty()));

        ScreenTestSupport.click(root.findViewById(R.id.RATING_BUTTON_REDIRECTION_YES));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent opens the market details page for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The rating response is expected to be posted to the stub's /activity/response.json.
        assertTrue(ScreenTestSupport.await(() -> stub.requests().contains("/activity/response.json")));
    }

    @Test
    public void lowRatingAsksForFeedbackInstead() throws Exception {
        ScreenTestSupport.startSdk();
        // Two stars is below 4, so a visible feedback view is expected and no redirection view may
        // be shown.
        BKActivity activity = rateAndSubmit(2);
        View root = ScreenTestSupport.root(activity);
        assertTrue(ScreenTestSupport.await(() -> ScreenTestSupport.find(root, BKRatingFeedbackView.class).stream()
                .anyMatch(View::isShown)));
        assertTrue(ScreenTestSupport.find(root, BKRatingRedirectionView.class).stream().noneMatch(View::isShown));
    }

    @Test
    public void touchingTheRightOfTheMiddleEmojiPicksThatEmoji() throws Exception {
        ScreenTestSupport.startSdk();
        // Replacing the exact "ratingType":"1" text with "2" switches the screen to the emoji bar.
        BKActivity activity = ScreenTestSupport.launch(RATING.replace("\"ratingType\":\"1\"", "\"ratingType\":\"2\"")).get();
        ScreenTestSupport.idle();
        BKUIEmojiBar bar = ScreenTestSupport.find(ScreenTestSupport.root(activity), BKUIEmojiBar.class).get(0);
        int spacing = ScreenMetrics.getDensityFontSize(activity);
        // This assumes five emojis of equal width with four gaps of size spacing between them. For
        // example, with a width of 540 and spacing of 20, each emoji is (540 - 80) / 5 = 92 wide.
        int emoji = (bar.getWidth() - 4 * spacing) / 5;
        // The touch lands at 90% of the third emoji's width. In the example above, x = 2 * 112 +
        // 82.8 = 306.8, which lies inside the third emoji's span from 224 to 316, close to its
        // right edge.
        float x = 2 * (emoji + spacing) + emoji * 0.9f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up at the same point 50 ms apart form a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // The third emoji from the left corresponds to a rating of 3.
        assertEquals(3f, bar.getRating(), 0f);
    }
}
