/*
 * Maps each activity kind to the int value carried in intents and callbacks. parse and toString
 * look constants up by that value, not by enum position. Every constant's value equals its ordinal
 * except ACTIVITY_ANY, whose value is 20 at position 6, so no constant has value 6.
 */
package com.quadavan.activitymanager;

public enum BKActivityTypes {
    ACTIVITY_SURVEY(0),
    ACTIVITY_RATINGS(1),
    ACTIVITY_BANNER_AD(2),
    ACTIVITY_FULLSCREEN_AD(3),
    ACTIVITY_CUSTOM_AD(4),
    ACTIVITY_OPINION_POLL(5),
    ACTIVITY_ANY(20),
    ACTIVITY_TUTORIAL(7),
    ACTIVITY_IN_APP_MESSAGE(8),
    ACTIVITY_BADGES(9),
    ACTIVITY_SCREEN_TIPS(10),
    ACTIVITY_TRIVIA(11),
    ACTIVITY_WEB_COMPONENT(12),
    ACTIVITY_MINI_GAMES(13);

    private final int value;

    public int getValue() {
        return value;
    }

    BKActivityTypes(int value) {
        this.value = value;

    }

    /**
     * Linear scan over all constants. For example, parse(20) gives ACTIVITY_ANY, while parse(6) or
     * any other unmatched value returns null.
     */
    public static BKActivityTypes parse(int value) {
        for (BKActivityTypes type : BKActivityTypes.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the constant's name, e.g. 9 gives "ACTIVITY_BADGES", or "unknown_activity" when no
     * value matches.
     */
    public static String toString(int value) {
        BKActivityTypes[] types = BKActivityTypes.values();
        String ret = null;
        for (BKActivityTypes domainType : types) {
            if (domainType.value == value) {
                ret = domainType.name();
            }
        }
        return ret == null ? "unknown_activity" : ret;
    }


}
