/*
 * Asked before back acts; its answer says whether back may go on.
 */
package com.beltavex.mobile.apps;

/** A page of the support screen that may keep the back key (e.g. to step back inside itself). */
public interface BackPressHandler {
    boolean allowBackPressed();
}
