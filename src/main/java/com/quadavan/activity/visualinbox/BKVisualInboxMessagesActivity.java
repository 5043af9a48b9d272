/*
 * Hosts a full-screen RecyclerView of inbox tiles and registers itself with InboxManager as the
 * inbox listener. Each inbox update replaces both the sections list and the adapter's tiles, one
 * tile per section in the same order, so a tile's position is also its section's index. A tap
 * comes back through the adapter listener as a position, which is looked up in sections to present
 * that message's first item. Opening an activity is forwarded to the host app's inbox callback.
 */
package com.quadavan.activity.visualinbox;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.BKBaseActivity;
import com.quadavan.InboxJourneyLoader;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.visualinbox.adapter.InboxAdapter;
import com.quadavan.activity.visualinbox.callback.VisualInboxCallback;
import com.quadavan.activity.visualinbox.pojos.InboxItem;
import com.quadavan.activity.visualinbox.pojos.InboxItemDetails;
import com.quadavan.activitymanager.ActivityPresenter;
import com.quadavan.callback.BKInboxActivityCallback;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.InboxManager;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The visual inbox (QuadaVan.showInboxActivity): the SDK inbox's messages as tiles. The inbox is
 * loaded through InboxManager like the plain inbox screen; each message becomes a tile (title,
 * summary, media category, image). Tapping a tile opens the message's activity.
 */
public class BKVisualInboxMessagesActivity extends BKBaseActivity implements InboxCallback, VisualInboxCallback {

    private InboxAdapter adapter;
    /**
     * Mirrors the adapter's tiles index for index; it is only changed together with them, on the
     * UI thread.
     */
    private final List<InboxSection> sections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty until the first inbox update arrives.
        adapter = new InboxAdapter(new ArrayList<InboxItem>(), new JSONObject());
        adapter.setListener(this);
        list.setAdapter(adapter);
        setContentView(list);
        // This activity receives the inbox callbacks below.
        InboxManager.create(this).initialize(this, this, true, new InboxJourneyLoader(this));
    }

    public InboxAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onInboxUpdated(boolean update, final ArrayList<InboxSection> inboxSections, ArrayList<String> inboxTags,
                               HashMap<String, ArrayList<InboxSection>> inboxSectionHashMap) {
        // The list and adapter are changed on the UI thread; an update that lands after the screen
        // has started finishing is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Cleared and refilled in the same loop as the tiles so positions stay aligned; a
                // null section list empties the screen.
                sections.clear();
                List<InboxItem> items = new ArrayList<>();
                if (inboxSections != null) {
                    for (InboxSection section : inboxSections) {
                        sections.add(section);
                        items.add(toTile(section));
                    }
                }
                adapter.setItems(items);
            }
        });
    }

    /**
     * The adapter shows the sender as the tile's title and the message id field as its text: the
     * message's title (summary; its title field holds the message id) and its first activity's name.
     */
    private static InboxItem toTile(InboxSection section) {
        InboxItemDetails details = new InboxItemDetails();
        details.setSender(section.getSummary());
        // The header of the section's first item is parsed as JSON for its "name"; a section with
        // no items, or a header that yields no object, gives an empty string.
        JSONObject first = section.getItems().isEmpty() ? null : JsonUtils.parseJsonObject(section.getItems().get(0).getHeader());
        details.setMessageId(first == null ? "" : first.optString("name"));
        details.setCategory(section.getCategory() == null ? "" : section.getCategory());
        details.setActionUrl(section.getIconUrl());
        // no extra navigation data: the tile itself opens the message
        details.setStatus("{}");
        // state 1 marks a message already opened; priority 0 shows the unread dot
        boolean read = !section.getItems().isEmpty() && section.getItems().get(0).getState() == 1;
        // Priority mirrors the read flag: a section whose first item has state 1 gets 1, any other
        // gets 0.
        details.setPriority(read ? 1 : 0);
        InboxItem item = new InboxItem();
        item.setTitle(details.getSender());
        item.setBody(details.getMessageId());
        item.setDetails(details);
        item.setRead(read);
        return item;
    }

    /** A tile or its button: opens the first activity of that message. */
    @Override
    public void onItemAction(int position, int from) {
        // Positions from an older list, and sections without items, are ignored; from plays no
        // part in the lookup.
        if (position < 0 || position >= sections.size() || sections.get(position).getItems().isEmpty()) {
            return;
        }
        // Only the first item of the section is presented, with this activity as its context.
        new ActivityPresenter(this, sections.get(position).getItems().get(0), this);
    }

    @Override
    public void onItemActionWithData(int position, int type, String data) {
        // type is passed as the from argument and data is dropped, so both callbacks act the same.
        onItemAction(position, type);
    }

    @Override
    public void onInboxLoaded() {
    }

    @Override
    public void onInboxError(String error) {
        BKUtilLogger.showErrorLog("bk", "Visual inbox error: " + error);
    }

    @Override
    public void onInboxStatus(boolean status) {
    }

    @Override
    public void onActivityOpened() {
        // The host app's callback is optional; nothing is forwarded when none is registered.
        BKInboxActivityCallback callback = QuadaVanState.getInstance().inboxCallback;
        if (callback != null) {
            callback.onActivityOpened();
        }
    }
}
