/*
 * Holds fixed help-page addresses and builds backend addresses from a base URL. A system property
 * can override that base URL, and baseUrl always returns it ending in a slash.
 */
package com.beltavex.mobile.apps.webaccess;

/**
 * Addresses of the app's backend and web pages. The backend's base URL is a setting: the
 * system property app.base.url overrides the default. The upgrade page is the backend's, the
 * session's parameters appended to it.
 */
public final class WebUrls {
    public static final String DEFAULT_BASE_URL = "https://api.example/";

    public static final String FAQ_URL = "https://help.example/pages/faqs.html";
    public static final String TERMS_URL = "https://help.example/pages/terms.html";
    public static String termsUrl = TERMS_URL;
    public static String homePageUrl = "https://help.example/pages/home.html";
    public static String welcomePageUrl = "https://help.example/pages/welcome.html";
    public static String newUserUrl = "https://help.example/pages/why-choose.html";
    /**
     * Built once, when the class loads, so a later change to app.base.url does not reach it; the
     * trailing ? lets callers append the session's query string directly.
     */
    public static String upgradePlanUrl = baseUrl() + "pages/upgrade.html?";

    /** The service that gives the rating screen's questions. */
    public static final String RATING_SCREEN = "ratingScreen";

    private WebUrls() {
    }

    /** The backend's base URL, ending with a slash. */
    public static String baseUrl() {
        String url = System.getProperty("app.base.url", DEFAULT_BASE_URL);
        // Appends the slash only when it is missing: a base of .../api becomes .../api/, so path
        // names can be concatenated without one.
        return url.endsWith("/") ? url : url + "/";
    }
}
