/*
 * Runs the system ping command against one host on a pooled background thread and collects its
 * output lines. It parses them into mean reply time, mean jitter and packet-loss percentage, then
 * publishes these with a summary message through shared static fields.
 */
package com.beltavex.wifianalyser.sdk.ping;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Pings the gateway of the connected network ({@code ping -c 10}) in the background and keeps
 * latency, jitter and packet loss of the last run in static fields for the screens.
 */
public class ActWaNetwork {

    /**
     * Written by the worker thread; they keep the previous run's values until a successful run
     * overwrites them, and a failed run changes only message_G.
     */
    public static String latency_G, jitter_G, drops_G, message_G;

    private static PingAsyncTask task;

    public static void pingAsyncLoad(Activity activity, String gateway) {
        // Cancelling first means at most one task is referenced at a time, and the old task stops
        // collecting lines once it sees the cancellation.
        pingAsyncCancel(activity);
        task = new PingAsyncTask(gateway);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void pingAsyncCancel(Activity activity) {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    static class PingAsyncTask extends AsyncTask<String, Integer, String> {
        private final String host;

        PingAsyncTask(String host) {
            this.host = host;
        }

        @Override
        protected String doInBackground(String... params) {
            List<String> lines = new ArrayList<>();
            try {
                Process ping = Runtime.getRuntime().exec("ping -c 10 " + host);
                BufferedReader in = new BufferedReader(new InputStreamReader(ping.getInputStream()));
                String line;
                while ((line = in.readLine()) != null && !isCancelled())
                    lines.add(line);
                // A nonzero exit status counts as failure, so calculate is skipped and the
                // readings keep their old values.
                if (ping.waitFor() != 0) {
                    message_G = "Ping to " + host + " failed";
                    return null;
                }
                // Must run before the message is built, because the message reads the fields it
                // sets.
                calculate(lines);
                message_G = "Latency " + latency_G + ", jitter " + jitter_G + ", packet loss " + drops_G + "%";
                return message_G;
            } catch (Exception e) {
                message_G = "Ping to " + host + " failed";
                return null;
            }
        }
    }

    /** Latency is the mean reply time, jitter the mean difference of consecutive reply times. */
    static void calculate(List<String> lines) {
        List<Double> times = new ArrayList<>();
        String loss = "100";
        for (String line : lines) {
            if (line.contains("time=")) {
                // A reply line ending "time=10.2 ms" gives 10.2. The summary says "time 2003ms"
                // without "=", so it is skipped here. Its part " 0% packet loss" is trimmed and
                // cut at "%", giving "0"; with no such line, loss stays "100".
                times.add(Double.valueOf(line.split("time=")[1].split("\\s+")[0]));
            } else if (line.contains("packet loss")) {
                for (String part : line.split(",")) {
                    if (part.contains("packet loss"))
                        loss = part.trim().split("%")[0];
                }
            }
        }
        double sum = 0, diff = 0;
        for (int i = 0; i < times.size(); i++) {
            sum += times.get(i);
            if (i > 0)
                diff += Math.abs(times.get(i) - times.get(i - 1));
        }
        // Means are rounded to two decimals: replies 10, 12 and 11 give latency 11.0 ms and jitter
        // (2+1)/2 = 1.5 ms. With no replies, the int 0 is promoted to double, printing "0.0 ms".
        latency_G = (times.isEmpty() ? 0 : Math.round(sum / times.size() * 100.0) / 100.0) + " ms";
        jitter_G = (times.size() < 2 ? 0 : Math.round(diff / (times.size() - 1) * 100.0) / 100.0) + " ms";
        drops_G = loss;
    }
}
