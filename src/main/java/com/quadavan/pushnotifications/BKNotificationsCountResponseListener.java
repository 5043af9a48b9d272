/*
 * Callback through which a caller receives a notifications count as one int.
 */
package com.quadavan.pushnotifications;

public interface BKNotificationsCountResponseListener {
    void notificationsCount(int count);
}
