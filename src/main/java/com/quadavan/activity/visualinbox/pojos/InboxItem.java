/*
 * Holds one visual-inbox entry: a read flag, body, title text, an int type, a link, free-form
 * extras and an optional InboxItemDetails. Every field is a plain reference or primitive with no
 * validation. Unset object fields come back as null, and read starts false.
 */
package com.quadavan.activity.visualinbox.pojos;

import java.util.HashMap;

public class InboxItem {

    private InboxItemDetails details = null;
    private boolean read = false;
    private String body;
    /**
     * The int type lives in the field named title and the title text in the field named type.
     * setTitle/getTitle and setType/getType each use the same field, so values round-trip.
     */
    private int title;
    private String type;
    private String link;
    private HashMap<String, Object> extras;

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.type = title;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return title;
    }

    public String getTitle() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public InboxItemDetails getDetails() {
        return details;
    }

    public String getLink() {
        return link;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setDetails(InboxItemDetails details) {
        this.details = details;
    }

    public void setType(int type) {
        this.title = type;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
