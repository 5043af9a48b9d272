/*
 * Tests the inbox views. In the first test the SDK starts with one served campaign,
 * showInboxActivity's started intent is built into the visual inbox screen, and the tiles are
 * checked for titles and for opening a BKActivity. The other two build a BKInboxChildRow directly
 * from a hand-made day-to-sections map: one drives its chooser dialog, the other checks its
 * background under a centred header style. SdkEndpoints.CAMPAIGNS and NotificationTheme are
 * static, shared state, so each test resets what it changed.
 */
package com.quadavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.SdkCampaignTest;
import com.quadavan.SdkCoreTestSupport;
import com.quadavan.activity.visualinbox.BKVisualInboxMessagesActivity;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.inbox.views.BKInboxChildRow;
import com.quadavan.inbox.views.BKPopupRow;
import com.quadavan.preferences.NotificationTheme;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisualInboxScreenTest {

    /**
     * CAMPAIGNS is static, so it is cleared after every test to keep a served campaign from
     * reaching the next one.
     */
    @After
    public void clearServer() {
        SdkEndpoints.CAMPAIGNS.clear();
    }

    @Test
    public void inboxMessagesBecomeTilesThatOpenTheirActivity() throws Exception {
        SdkCoreTestSupport.startServer();
        SdkCoreTestSupport.freshProcess();
        // The expiry is in seconds: now / 1000 plus 7 × 24 × 3600 = 604800, one week ahead.
        SdkEndpoints.CAMPAIGNS.add(SdkCampaignTest.campaign("iam-router", System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded));
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean opened = new AtomicBoolean();

        // showInboxActivity only starts an intent. The test reads that intent from the shadow
        // application and builds the screen itself.
        QuadaVan.getBKInstance().showInboxActivity(app, new Bundle(), () -> opened.set(true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BKVisualInboxMessagesActivity activity = Robolectric.buildActivity(BKVisualInboxMessagesActivity.class, started).setup().get();
        // Waits until the adapter holds exactly the one served campaign.
        assertTrue(SdkCoreTestSupport.await(() -> activity.getAdapter().getItemCount() == 1));
        RecyclerView list = ScreenTestSupport.find(ScreenTestSupport.root(activity), RecyclerView.class).get(0);
        // A fixed 480×800 measure and layout makes the RecyclerView bind its rows before any text
        // is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertNotNull(ScreenTestSupport.withText(list, "Router shipped"));
        // The tile shows the campaign's title, and the message id text must not appear.
        assertNull(ScreenTestSupport.withText(list, "msg-iam-router"));

        // Clicking the first tile must fire the callback and start a BKActivity, which is read as
        // the next started intent.
        ScreenTestSupport.click(list.getChildAt(0));
        assertTrue(opened.get());
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKActivity.class.getName(), message.getComponent().getClassName());
    }

    @Test
    public void chooserOpensThePickedUnreadActivityWhenTheRowsFirstIsRead() throws Exception {
        ScreenTestSupport.startSdk();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InboxSection section = new InboxSection();
        section.setTitle("m1");
        section.setSummary("Two polls");
        section.setIconUrl("1700000000");
        // The loop runs state 1 first, then 0, so item 0 is poll-1 with state 1 and item 1 is
        // poll-0 with state 0. Both carry the data object of OpinionPollScreenTest.POLL as their
        // header.
        for (int state = 1; state >= 0; state--) {
            InboxActivityData poll = new InboxActivityData();
            poll.setState(state);
            poll.setCount(5);
            poll.setHeader(new JSONObject(OpinionPollScreenTest.POLL).getJSONObject("data").toString());
            poll.setText("poll-" + state);
            poll.setBody("camp-1");
            poll.setSessionId("m1");
            section.getItems().add(poll);
        }
        HashMap<String, ArrayList<InboxSection>> byDay = new HashMap<>();
        byDay.put("Today", new ArrayList<>(Collections.singletonList(section)));
        AtomicBoolean opened = new AtomicBoolean();
        InboxCallback callback = new InboxCallback() {
            public void onInboxLoaded() { }
            public void onInboxError(String error) { }
            public void onInboxStatus(boolean status) { }
            public void onInboxUpdated(boolean update, ArrayList<InboxSection> sections, ArrayList<String> tags,
                                       HashMap<String, ArrayList<InboxSection>> map) { }
            public void onActivityOpened() { opened.set(true); }
        };
        // The two zeros index into the day list and into that day's sections, picking the only
        // section under "Today".
        BKInboxChildRow row = new BKInboxChildRow(host, callback, 0, 0, new ArrayList<>(Collections.singletonList("Today")), byDay);

        // Clicking the row opens a chooser dialog. Popup row 1 is the second entry, and after the
        // click the newest dialog must not show the already-read notice.
        ScreenTestSupport.click(row);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenTestSupport.click(ScreenTestSupport.find(chooser, BKPopupRow.class).get(1));
        assertNull(ScreenTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Activity Already Read"));
        assertTrue(opened.get());
    }

    @Test
    public void anUnreadRowStaysWhiteWhenTheHostCentresTheDayHeaders() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InboxSection section = new InboxSection();
        section.setTitle("m1");
        section.setSummary("One poll");
        section.setIconUrl("1700000000");
        section.setCount(0);
        section.getItems().add(new InboxActivityData());
        HashMap<String, ArrayList<InboxSection>> byDay = new HashMap<>();
        byDay.put("Today", new ArrayList<>(Collections.singletonList(section)));
        // The style lives in the NotificationTheme singleton, so the finally block resets it even
        // if the assertion fails.
        NotificationTheme.getInstance().createStyle().setHeaderGravity(Gravity.CENTER);
        try {
            BKInboxChildRow row = new BKInboxChildRow(host, null, 0, 0, new ArrayList<>(Collections.singletonList("Today")), byDay);
            // The row's first child must have a plain white ColorDrawable background. The cast
            // fails if it has any other kind of drawable.
            assertEquals(Color.WHITE, ((ColorDrawable) ((ViewGroup) row).getChildAt(0).getBackground()).getColor());
        } finally {
            NotificationTheme.resetDefaults();
        }
    }
}
