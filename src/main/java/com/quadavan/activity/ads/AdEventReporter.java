package com.quadavan.activity.ads;

import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.ActivityEvents;

import java.util.HashMap;

/**
 * Thin wrapper around event creation and closing. Nothing is sent when no QuadaVan instance
 * existed at construction time.
 */
public class AdEventReporter {
    private String lastEventId;
    private QuadaVan quadaVan = null;

    public AdEventReporter() {
        lastEventId = "";
        quadaVan = QuadaVan.getBKInstance();
    }

    /**
     * Returns the id of the event just created. If the instance is missing, it returns the
     * previous id instead, which starts as "".
     */
    public String startEvent(int eventSubType, HashMap<String, Object> map, boolean trackable) {
        if (quadaVan != null) {
            lastEventId = ActivityEvents.createEvent(eventSubType, map, trackable);
        }
        return lastEventId;
    }

    public void endEvent(String eventId) {
        if (quadaVan != null) {
            quadaVan.closeEvent(eventId);
        }
    }
}
