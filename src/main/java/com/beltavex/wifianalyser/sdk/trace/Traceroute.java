/*
 * Spawns one ping per TTL on a new thread and turns each ping's output into a Route. Each hop, and
 * then the whole list, is posted to the listener through a main-looper Handler. The loop stops at
 * the first reply from the host, or after MAX_HOPS. An exception ends the run with onFailed, and
 * any hops found before it have already been delivered.
 */
package com.beltavex.wifianalyser.sdk.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A traceroute made of pings with a growing TTL ({@code ping -c 1 -t TTL host}): each hop is the
 * address that answers "time to live exceeded", the last one the host itself. Runs on a
 * background thread; the listener is called on the main thread.
 */
public class Traceroute {
    private static final int MAX_HOPS = 30;
    /**
     * Matches "From <addr>", the router whose TTL ran out. It also matches inside reply lines
     * ("bytes from ..."), which is why REPLY is tested first.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    private static final Pattern REPLY = Pattern.compile("bytes from ([0-9a-fA-F.:]+)");

    /**
     * Shared by all runs and created by init, or lazily by start, always on the main looper so
     * that callbacks land on the UI thread.
     */
    private static Handler handler;

    public static void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void start(final String host, final OnTracerouteListener listener) {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Route> routes = new ArrayList<>();
                try {
                    for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                        // -c 1 sends a single packet and -t sets its TTL, so TTL n is answered by
                        // the nth router on the path.
                        Process ping = Runtime.getRuntime().exec("ping -c 1 -t " + ttl + " " + host);
                        BufferedReader in = new BufferedReader(new InputStreamReader(ping.getInputStream()));
                        String line;
                        Route route = null;
                        boolean reached = false;
                        while ((line = in.readLine()) != null) {
                            Matcher reply = REPLY.matcher(line);
                            Matcher from = FROM.matcher(line);
                            if (reply.find()) {
                                route = new Route(reply.group(1).replaceAll(":$", ""), line);
                                reached = true;
                            } else if (from.find() && route == null) {
                                route = new Route(from.group(1), line);
                            }
                        }
                        ping.waitFor();
                        if (route == null)
                            route = new Route("*", "");
                        routes.add(route);
                        final Route hop = route;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRouteAdd(hop);
                            }
                        });
                        if (reached)
                            break;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(routes);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
