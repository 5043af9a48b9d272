/*
 * Keeps one ExpandableListView fed by an InboxAdapter, built on the first refresh and reused after
 * that. Later refresh calls push the stored day keys and section map into the adapter, expand
 * every group again and tell the adapter to redraw. Group clicks are consumed, so groups stay
 * expanded.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.quadavan.inbox.InboxAdapter;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.pojos.InboxSection;

import java.util.ArrayList;
import java.util.HashMap;

/*
*   BKInboxView class is used to display the Inbox messages
*   in an expandable list.
*   Groups are days, each child row holds one or more activities.
*/
public class BKInboxView extends RelativeLayout {

    private InboxAdapter adapter = null;
    private InboxCallback listener;
    private ArrayList<String> groupKeys;
    private ExpandableListView inboxList = null;
    private HashMap<String, ArrayList<InboxSection>> sectionMap;

    public BKInboxView(final Context context, final InboxCallback callback, final ArrayList<String> days, final HashMap<String, ArrayList<InboxSection>> sectionMap) {
        super(context);
        this.listener = callback;
        this.groupKeys = days;
        this.sectionMap = sectionMap;
        // On this first refresh inboxList is null, so the list is built and added; later calls
        // only update it.
        refresh();
    }

    public void refresh() {
        if (inboxList != null) {
            // Passes the fields, which only the constructor sets, so refresh redraws whatever
            // those same list and map objects hold now.
            update(groupKeys, sectionMap);
        } else {
            inboxList = getInboxList();
            addView(inboxList);
        }
    }

    public void updateGroups(final ArrayList<String> groups, final HashMap<String, ArrayList<InboxSection>> sectionMap) {
        if (adapter != null) {
            adapter.setData(sectionMap, groups);
        }
        // Expanding by index assumes that groups matches the data just given to the adapter; the
        // expand state is applied again after every data change.
        for (int i = 0; i < groups.size(); i++) {
            inboxList.expandGroup(i);
        }
    }

    public ExpandableListView getInboxList() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ExpandableListView list = new ExpandableListView(getContext());
        adapter = new InboxAdapter(listener, groupKeys, sectionMap);
        list.setGroupIndicator(null);
        list.setHeaderDividersEnabled(false);
        list.setAdapter(adapter);
        list.setLayoutParams(params);

        for (int i = 0; i < groupKeys.size(); i++) {
            list.expandGroup(i);
        }

        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list neither collapses nor
                // expands the group.
                return true;
            }
        });

        return list;
    }

    public void update(final ArrayList<String> days, final HashMap<String, ArrayList<InboxSection>> childMap) {
        updateGroups(days, childMap);
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }
}
