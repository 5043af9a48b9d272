package com.quadavan.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.activity.visualinbox.BKVisualInboxMessagesActivity;
import com.quadavan.inbox.pojos.InboxSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class VisualInboxScreenTest {

    private static InboxSection message(String title, String summary) {
        InboxSection section = new InboxSection();
        section.setTitle(title);
        section.setSummary(summary);
        section.setCategory("");
        return section;
    }

    @Test
    public void inboxMessagesBecomeTiles() throws Exception {
        ScreenTestSupport.startSdk();
        BKVisualInboxMessagesActivity activity = Robolectric.buildActivity(BKVisualInboxMessagesActivity.class).setup().get();
        ArrayList<InboxSection> messages = new ArrayList<>();
        messages.add(message("Bill ready", "Your December bill is ready"));
        messages.add(message("Speed boost", "Try 1 Gbps free for a month"));

        activity.onInboxUpdated(false, messages, new ArrayList<String>(), new HashMap<String, ArrayList<InboxSection>>());
        ScreenTestSupport.idle();
        View root = ScreenTestSupport.root(activity);
        RecyclerView list = ScreenTestSupport.find(root, RecyclerView.class).get(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(ScreenTestSupport.withText(list, "Bill ready"));
        assertNotNull(ScreenTestSupport.withText(list, "Try 1 Gbps free for a month"));
    }
}
