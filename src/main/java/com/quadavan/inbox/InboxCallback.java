package com.quadavan.inbox;

import com.quadavan.inbox.pojos.InboxSection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told about the inbox that InboxManager loads: the messages grouped by day, errors, whether a
 * row is loading its activity, and when an activity from the inbox opens.
 */
public interface InboxCallback {
    void onInboxLoaded();

    void onInboxError(String error);

    /** True while an inbox row is loading its activity. */
    void onInboxStatus(boolean status);

    /** The messages (empty flag, all messages, day keys, messages by day key). */
    void onInboxUpdated(boolean update, ArrayList<InboxSection> inboxSections, ArrayList<String> inboxTags,
                        HashMap<String, ArrayList<InboxSection>> inboxSectionHashMap);

    void onActivityOpened();
}
