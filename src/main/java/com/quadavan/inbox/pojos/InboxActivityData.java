/*
 * Holds the data of one inbox activity as plain fields with getters and setters, plus the
 * InboxItem it belongs to and a list of labels. Instances sit in InboxSection.items;
 * BKInboxChildRow reads state to decide whether an activity was already read and hands the
 * selected instance to ActivityPresenter. It is Serializable, as is the InboxItem it holds, so a
 * whole instance can be written out in one piece.
 */
package com.quadavan.inbox.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for one inbox activity, its InboxItem included.
 */
public class InboxActivityData implements Serializable {

    public String link;
    /**
     * header, message, text and body start as empty strings, so their getters return "" rather
     * than null until set; the other String fields start as null.
     */
    public String header = "";
    public String message = "";
    private String extra;
    private String deepLink;
    /**
     * code, rank, priority, state and count start at 0; the setters store any int with no range
     * check.
     */
    public int code = 0;
    public String url;
    private String summary;
    public String iconUrl;
    private String sessionId;
    private int expiry;
    private int duration;
    public int rank = 0;
    public int priority = 0;
    public boolean read = false;
    /**
     * The linked InboxItem stays null until setItem is called, since no constructor fills it.
     */
    public InboxItem item;
    private int clickCount;
    private int sortOrder;
    /**
     * BKInboxChildRow.isRead treats a state of 1 as already read; any other value lets the
     * activity launch.
     */
    public int state = 0;
    public String text = "";
    public int count = 0;
    public String body = "";

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public InboxItem getItem() {
        return item;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getExpiry() {
        return expiry;
    }

    public int getDuration() {
        return duration;
    }

    public int getRank() {
        return rank;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Stores the reference as given; the item is not copied, so later changes to it show through
     * here.
     */
    public void setItem(InboxItem item) {
        this.item = item;
    }

    public String getHeader() {
        return header;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMessage() {
        return message;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getBody() {
        return body;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Stays null until setLabels; getLabels returns this same list instance, so a caller that
     * changes it changes this object.
     */
    public ArrayList<String> labels;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
