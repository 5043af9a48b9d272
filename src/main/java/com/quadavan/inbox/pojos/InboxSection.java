/*
 * Groups the activities shown in one child row of the inbox list, along with the text that
 * describes the row. BKInboxChildRow uses summary as the row text and parses iconUrl as an epoch
 * time for the time label. It sends title as the activity id when the row is clicked, and a count
 * of 2 selects the theme background. The size of the item list decides whether a click opens one
 * activity or a chooser popup.
 */
package com.quadavan.inbox.pojos;

import java.util.ArrayList;

public class InboxSection {

    /**
     * These String fields start empty; label, date, key and category below start as null.
     */
    private String title = "", subtitle = "", summary = "", note = "", iconUrl = "", badge = "";

    private int count = 0;

    private String label;
    private String date;
    private String key;
    private String category;

    /**
     * Starts as an empty list. BKInboxChildRow reads element 0 as soon as it is built, so any
     * section shown in a row needs at least one item.
     */
    public ArrayList<InboxActivityData> items = new ArrayList<>();

    public ArrayList<InboxActivityData> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getBadge() {
        return badge;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public String getKey() {
        return key;
    }

    /**
     * Replaces the list reference; a row built earlier keeps the list it already read.
     */
    public void setItems(ArrayList<InboxActivityData> items) {
        this.items = items;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
