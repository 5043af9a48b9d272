/*
 * Lists the activities of a single inbox message as popup rows. The constructor finds the message
 * once through its day key and index. Each row gets its activity's session id, its position and
 * the PopupCallback.
 */
package com.quadavan.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.inbox.views.BKPopupRow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activities of one inbox message (day group, message index) as popup rows.
 */
public class PopupListAdapter extends BaseAdapter {

    private final PopupCallback callback;
    private final ArrayList<InboxActivityData> activities;

    public PopupListAdapter(PopupCallback callback, int groupIndex, int childIndex, ArrayList<String> sectionKeys,
                            HashMap<String, ArrayList<InboxSection>> sectionMap) {
        this.callback = callback;
        // groupIndex and childIndex must point at an existing message whose day key is in
        // sectionMap, or this line throws.
        this.activities = sectionMap.get(sectionKeys.get(groupIndex)).get(childIndex).getItems();
    }

    @Override
    public int getCount() {
        // A message whose item list is null shows no rows.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new BKPopupRow(parent.getContext(), activities.get(position).getSessionId(), position, callback);
    }
}
