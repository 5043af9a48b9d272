package com.quadavan.activitymanager;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Static helpers that forward activity events to the QuadaVan instance and do nothing when no
 * instance exists.
 */
public class ActivityEvents {

    /**
     * Create a QuadaVan activity event
     *
     * @param activityType   int value represents the type of activity whose event going to create.
     *                       use {@link BKActivityTypes#getValue()}
     * @param attributes     represents the attributes which need to associate with event
     * @param isAutoCloseNot flag passed on with the event
     * @return event Id, or null if BK instance is null
     */
    public static String createEvent(int activityType, HashMap<String, Object> attributes, boolean isAutoCloseNot) {
        // No event is created without an instance, and callers receive null, so they must handle a
        // null event id.
        if (QuadaVan.getBKInstance() != null) {
            BKUtilLogger.showInfoLog("bk_test",
                "create event with subtype:" + activityType + attributes);
            // Every event made here is typed BK_EVENT_ACTIVITY; activityType becomes the subtype.
            return QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, activityType,
                    attributes, isAutoCloseNot);
        }
        return null;
    }

    /**
     * Close any QuadaVan activity event
     *
     * @param eventId Activity event ID
     */
    public static void closeEvent(String eventId) {
        // Without an instance the close request is dropped silently.
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.closeEvent(eventId);
        }
    }

    /**
     * Close any QuadaVan activity event with attributes
     *
     * @param eventId    Activity event ID
     * @param attributes attributes which need to associate with event.
     */
    public static void closeEvent(String eventId, HashMap<String, Object> attributes) {
        // Like the single-argument form, this does nothing when no instance exists.
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.closeEvent(eventId, attributes);
        }
    }

}
