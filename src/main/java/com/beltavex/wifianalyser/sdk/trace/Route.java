/*
 * A plain holder with public mutable fields; Traceroute stores an unanswered hop as "*" with no
 * output text.
 */
package com.beltavex.wifianalyser.sdk.trace;

/** One hop of a traceroute: its address and the ping output line it came from. */
public class Route {
    public String ipAddress;
    public String line;

    public Route(String ipAddress, String line) {
        this.ipAddress = ipAddress;
        this.line = line;
    }
}
