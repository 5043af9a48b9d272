/*
 * Holds the version-check answer code and the texts and link shown for an update.
 */
package com.beltavex.mobile.apps.models;

/** The answer of the app version check: 200 up to date, 201 update offered, 202 update required. */
public class VersionResponse {
    public int code;
    public String title = "";
    public String message = "";
    public String buttonText = "";
    public String secondaryText = "";
    public String updateUrl = "";
}
