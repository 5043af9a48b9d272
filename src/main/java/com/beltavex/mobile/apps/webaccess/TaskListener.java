/*
 * Callback pair for WebServiceClient calls: a start notice, then the finished response, both
 * tagged with the call's ServiceType.
 */
package com.beltavex.mobile.apps.webaccess;

import com.beltavex.mobile.apps.models.ServiceResponse;

/** Receives the start and the reply of a WebServiceClient call, both on the main thread. */
public interface TaskListener {
    void onTaskStarted(ServiceType serviceType);

    void onTaskCompleted(ServiceResponse response, ServiceType serviceType);
}
