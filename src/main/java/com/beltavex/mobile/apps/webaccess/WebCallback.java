/*
 * Callback contract for the older web calls, keyed by WebServiceType: a start notice, a parsed
 * response or a failure, and numeric progress reports.
 */
package com.beltavex.mobile.apps.webaccess;

import com.beltavex.mobile.apps.model.ServiceResponse;

/** Receiver of a legacy web service call: started, answered or failed, all on the main thread. */
public interface WebCallback {

    void onStart(WebServiceType serviceType);

    void onResponse(ServiceResponse response, WebServiceType serviceType);

    void onFailure(WebServiceType serviceType);

    void onProgress(int progress, WebServiceType serviceType);
}
