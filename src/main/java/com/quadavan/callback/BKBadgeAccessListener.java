package com.quadavan.callback;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the badges read by getBadges, grouped by list name.
 */
public interface BKBadgeAccessListener {
    void onBadgesAvailable(HashMap<String, List<HashMap<String, Object>>> badges);
}
