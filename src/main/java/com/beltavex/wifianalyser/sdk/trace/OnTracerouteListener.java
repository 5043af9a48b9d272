/*
 * Traceroute calls these on the main thread: onRouteAdd once per hop, then either onComplete or
 * onFailed.
 */
package com.beltavex.wifianalyser.sdk.trace;

import java.util.List;

/** Progress of a traceroute. */
public interface OnTracerouteListener {
    void onRouteAdd(Route route);
    void onComplete(List<Route> routeList);
    void onFailed();
}
