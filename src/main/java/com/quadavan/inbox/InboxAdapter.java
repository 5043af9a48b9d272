/*
 * Adapts the inbox's day groups to an expandable list. A group position indexes groupKeys, and
 * that key looks up the day's messages in sectionMap. Header and child rows are built on each call
 * from the same lists, and child rows receive the callback, both positions and both collections.
 */
package com.quadavan.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.inbox.views.BKInboxChildRow;
import com.quadavan.inbox.views.BKInboxHeaderRow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inbox as an expandable list: one group per day key (its header row shows the day), the
 * day's messages as child rows.
 */
public class InboxAdapter extends BaseExpandableListAdapter {

    private final InboxCallback callback;
    private ArrayList<String> groupKeys;
    private HashMap<String, ArrayList<InboxSection>> sectionMap;

    public InboxAdapter(InboxCallback callback, ArrayList<String> groupKeys, HashMap<String, ArrayList<InboxSection>> sectionMap) {
        this.callback = callback;
        this.groupKeys = groupKeys;
        this.sectionMap = sectionMap;
    }

    /**
     * Only swaps the references; call notifyDataChanged afterwards so the list redraws with the
     * new data.
     */
    public void setData(HashMap<String, ArrayList<InboxSection>> sectionMap, ArrayList<String> groupKeys) {
        this.sectionMap = sectionMap;
        this.groupKeys = groupKeys;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private ArrayList<InboxSection> sectionsOf(int groupPosition) {
        ArrayList<InboxSection> sections = sectionMap.get(groupKeys.get(groupPosition));
        // A key missing from the map gives an empty list, so that group has no children and its
        // header falls back to "0".
        return sections != null ? sections : new ArrayList<InboxSection>();
    }

    @Override
    public int getGroupCount() {
        return groupKeys == null ? 0 : groupKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sectionsOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sectionsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay with an item when the data changes.
        return false;
    }

    /** The header shows the day of the group's first message (its date in epoch seconds). */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ArrayList<InboxSection> sections = sectionsOf(groupPosition);
        // getIconUrl must hold whole seconds as a decimal string, or parseLong throws; for example
        // "1700000000" becomes "1700000000000" milliseconds.
        String millis = sections.isEmpty() ? "0" : String.valueOf(Long.parseLong(sections.get(0).getIconUrl()) * 1000);
        return new BKInboxHeaderRow(parent.getContext(), millis);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return new BKInboxChildRow(parent.getContext(), callback, groupPosition, childPosition, groupKeys, sectionMap);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every message row can be clicked.
        return true;
    }
}
