/*
 * Callback pair that delivers either a notifications response object or an error object.
 */
package com.quadavan.pushnotifications;

public interface BKNotificationsResponseListener {
    void notificationsResponse(Object responseObject);

    void onErrorReceived(Object responseObject);
}
