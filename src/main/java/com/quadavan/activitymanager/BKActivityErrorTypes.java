/*
 * Negative codes passed to onActivityError; BKActivity sends ACTIVITY_NOT_FOUND.
 */
package com.quadavan.activitymanager;

public interface BKActivityErrorTypes {

   int ACTIVITY_NOT_FOUND = -1;
    int ACTIVITY_FOUND_BUT_READ = -2;
    int ACTIVITY_FOUND_BUT_SKIPPED = -3;
}
