/*
 * Checks the visual inbox end to end. A campaign served by the stub server becomes one tile,
 * showInboxActivity opens the inbox screen, and tapping the tile fires the host's callback and
 * starts BKActivity. The campaign list is cleared after the test.
 */
package com.quadavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.SdkCampaignTest;
import com.quadavan.SdkCoreTestSupport;
import com.quadavan.activity.visualinbox.BKVisualInboxMessagesActivity;
import com.quadavan.activitymanager.BKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisualInboxScreenTest {

    @After
    public void clearServer() {
        // CAMPAIGNS is a static shared list, so it is emptied here to keep this campaign out of
        // other tests.
        SdkEndpoints.CAMPAIGNS.clear();
    }

    @Test
    public void inboxMessagesBecomeTilesThatOpenTheirActivity() throws Exception {
        SdkCoreTestSupport.startServer();
        SdkCoreTestSupport.freshProcess();
        // The campaign expires seven days, or 604800 seconds, after now, in epoch seconds.
        SdkEndpoints.CAMPAIGNS.add(SdkCampaignTest.campaign("iam-router", System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded));
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean opened = new AtomicBoolean();

        // The AtomicBoolean lets the lambda record that the callback ran, which is checked after
        // the tile is tapped.
        QuadaVan.getBKInstance().showInboxActivity(app, new Bundle(), () -> opened.set(true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BKVisualInboxMessagesActivity activity = Robolectric.buildActivity(BKVisualInboxMessagesActivity.class, started).setup().get();
        // The adapter is filled asynchronously, so the test waits until it holds the single
        // campaign's message.
        assertTrue(SdkCoreTestSupport.await(() -> activity.getAdapter().getItemCount() == 1));
        RecyclerView list = ScreenTestSupport.find(ScreenTestSupport.root(activity), RecyclerView.class).get(0);
        // RecyclerView creates and binds child views only on layout, so an exact 480 × 800 measure
        // and layout are needed before any tile text can be found or getChildAt(0) is non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertNotNull(ScreenTestSupport.withText(list, "Router shipped"));
        // The tile shows the message's title, not its message id.
        assertNull(ScreenTestSupport.withText(list, "msg-iam-router"));

        ScreenTestSupport.click(list.getChildAt(0));
        assertTrue(opened.get());
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKActivity.class.getName(), message.getComponent().getClassName());
    }
}
