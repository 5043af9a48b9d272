/*
 * Fixed enum codes of the SDK; each constant carries an int that getValue returns, and that int is
 * what leaves the app, so the numbers, not the constant order or names, are the contract. Event
 * types run from 1 to 8, sub types from 1 to 18 in one sequence, and inbox filters from 0 to 2.
 */
package com.quadavan;

/**
 * The SDK's event categories (BKEventType), their sub types (BKEventSubType) and the inbox
 * message kinds (BKInboxMessageType), each with the value sent to the server and the rule engine.
 */
public interface BKProperties {

    enum BKEventType {
        BK_EVENT_SESSION(1),
        BK_EVENT_PAGEVIEW(2),
        BK_EVENT_CUSTOM(3),
        BK_EVENT_ACTIVITY(4),
        BK_EVENT_ADS(5),
        BK_EVENT_IN_APP_PURCHASE(6),
        BK_EVENT_LOCATION(7),
        BK_EVENT_SYSTEM(8);

        private final int value;

        BKEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sub type numbers are not counted per type: the session, install, launch, attribution, page
     * view, location, crash and memory sub types take 1 to 10 and the activity ones 11 to 18, so a
     * number alone identifies a sub type.
     */
    enum BKEventSubType {
        BK_EVENT_SESSION_STARTED(1),
        BK_EVENT_SESSION_COMPLETED(2),
        BK_EVENT_APP_INSTALL(3),
        BK_EVENT_APP_LAUNCH(4),
        BK_EVENT_ATTRIBUTION(5),
        BK_EVENT_PAGEVIEW_NATIVE(6),
        BK_EVENT_PAGEVIEW_WEB(7),
        BK_EVENT_LOCATION(8),
        BK_EVENT_CRASH(9),
        BK_EVENT_OOM(10),
        BK_SEVENT_ACTIVITY_REQUESTED(11),
        BK_SEVENT_ACTIVITY_TAKEN(12),
        BK_SEVENT_ACTIVITY_RESPONDED(13),
        BK_SEVENT_ACTIVITY_SKIPPED(14),
        BK_SEVENT_ACTIVITY_DONT_SHOW_AGAIN(15),
        BK_SEVENT_ACTIVITY_PUSH_RECEIVED(16),
        BK_SEVENT_ACTIVITY_AD_DISPLAYED(17),
        BK_SEVENT_ACTIVITY_AD_CLICKED(18);

        private final int value;

        BKEventSubType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKInboxMessageType {
        All(0),
        OnlyInAppNudges(1),
        OnlyPushNotifications(2);

        private final int value;

        BKInboxMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
