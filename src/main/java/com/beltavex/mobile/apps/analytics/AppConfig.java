/*
 * Holds constants shared across screens, including the request code used when asking for contacts.
 */
package com.beltavex.mobile.apps.analytics;

/** Fixed settings of the app. */
public final class AppConfig {
    public static final String packageName = "com.beltavex.mobile.apps";
    public static final int REQUEST_CONTACTS = 101;

    private AppConfig() {
    }
}
