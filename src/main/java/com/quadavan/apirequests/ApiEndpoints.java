/*
 * Holds the API path names and the base and fallback URLs as shared static fields. The fixed web
 * service and event hosts can be overridden through system properties.
 */
package com.quadavan.apirequests;

public class ApiEndpoints {

    public static String pushRequestPath = "user/pushRequest.json";
    public static String userPrivacyPath = "user/UserPrivacy.json";
    public static String pushAmplificationName = "pushAmplification";
    /**
     * Stays null until assigned, and buildV1Url then produces text that starts with "null".
     */
    public static String baseUrl;
    public static String fallbackUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getFallbackUrl() {
        return fallbackUrl;
    }

    public static String buildV1Url(String type) {
        return getBaseUrl()+"v1/"+type;
    }

    /**
     * The system property is used when it is set. Otherwise the built-in URL is returned.
     */
    public static String getWebServicesUrl() {
        return System.getProperty("quadavan.api.base.url", "https://api.vendor.example/webservices/");
    }

    public static String getEventsUrl() {
        return System.getProperty("quadavan.events.base.url", "https://events.vendor.example/");
    }



}
