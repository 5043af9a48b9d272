/*
 * Comparator for sorting inbox sections by the timestamp parsed from iconUrl.
 */
package com.quadavan.utils;

import com.quadavan.inbox.pojos.InboxSection;

import java.util.Comparator;

/**
 * Orders inbox messages by their date (epoch seconds kept in iconUrl), oldest first; a message
 * without a readable date counts as oldest.
 */
public class InboxMessageComparator implements Comparator<InboxSection> {

    @Override
    public int compare(InboxSection first, InboxSection second) {
        return Long.compare(dateOf(first), dateOf(second));
    }

    private static long dateOf(InboxSection section) {
        try {
            return Long.parseLong(section.getIconUrl());
        } catch (NumberFormatException | NullPointerException e) {
            // Unreadable, null or missing dates sort first and tie with each other; for example,
            // comparing "100" with "abc" puts "abc" first.
            return Long.MIN_VALUE;
        }
    }
}
