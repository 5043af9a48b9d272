/*
 * An activity that runs a network check when it is created. onCreate inflates the layout, keeps
 * its views in static fields and calls syntheticRunner. syntheticRunner shows the progress bar and
 * sends a Volley GET for the public IP. A successful reply starts a traceroute to TRACE_IP. When
 * the traceroute completes, the second hop may replace the static BNG_IP, and work tagged
 * SYNC_DATA_WORK_NAME is cancelled. The static pingAsyncLoad queues one PingAsyncTask per target.
 * Each task fills the shared static pingLog, and jitterCalculate turns that log into the static
 * latency, jitter and loss strings, so runs overwrite one another's results.
 */
package com.beltavex.wifianalyser.sdk.view.synthetic;

import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.trace.OnTracerouteListener;
import com.beltavex.wifianalyser.sdk.trace.Route;
import com.beltavex.wifianalyser.sdk.trace.Traceroute;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ActWaSyntheticActivityService extends Activity {

    private static final String TAG = ActWaSyntheticActivityService.class.getName();
    /**
     * Passed as a tag to cancelAllWorkByTag once the traceroute completes.
     */
    private static final String SYNC_DATA_WORK_NAME = "SYNC_DATA_WORK_NAME";

    private final Context context;
    public static final String HOST = WifiConstants.testHost("8.8.8.8");

    /**
     * A system property of this name replaces the default URL, and getPublicIP sends its GET to
     * whichever value results.
     */
    private String GET_PUBLIC_IP_URL = System.getProperty("wifianalyser.publicip.url", "https://publicip.example/api/getPublicIP");


    /**
     * Target of the traceroute that starts only after the public IP request succeeds.
     */
    private String TRACE_IP = WifiConstants.testHost("8.8.8.8");
    private String TRACE_GATEWAY = WifiConstants.testHost("192.168.1.1");
    private String TRACE_BNG = WifiConstants.testHost("142.250.183.206");


    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;


    /**
     * While false, loggerAndUI writes nothing at all.
     */
    boolean isLogger = false;
    boolean isUIAvaiable = false;

    /**
     * Android creates activities through their no-argument constructor, declared below; this
     * constructor only serves callers that build the object directly, and the stored
     * context is not read anywhere in this class.
     */
    public ActWaSyntheticActivityService(Context context) {
        this.context = context;
    }

    public ActWaSyntheticActivityService() {
        this(null);
    }

    /**
     * Static so that code without an activity instance can reach these views, and each onCreate
     * reassigns them.
     */
    static TextView TEXT_STATUS_ID;
    static ScrollView SCROLLER_ID;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_activity_synthetic);

        TEXT_STATUS_ID = findViewById(R.id.TEXT_STATUS_ID);
        TEXT_STATUS_ID.setMovementMethod(new ScrollingMovementMethod());
        // Must be assigned before syntheticRunner runs, because that method reads it straight
        // away.
        progressBar = findViewById(R.id.progress);
        SCROLLER_ID = findViewById(R.id.SCROLLER_ID);
        SCROLLER_ID.setVisibility(View.GONE);
        // The scroller ends up visible because the second call overrides the first.
        SCROLLER_ID.setVisibility(View.VISIBLE);

        // Set before syntheticRunner so the traceroute completion callback finds it non-null and
        // goes on to cancel the tagged work.
        mWorkManager = WorkManager.getInstance(getApplicationContext());
        syntheticRunner();
    }

    /**
     * Static so that PingAsyncTask.onPostExecute, which runs in a static nested class, can hide it
     * after the last site is pinged.
     */
    static ProgressBar progressBar;


    private WorkManager mWorkManager;

    /**
     * Any exception here is only printed, including a NullPointerException if progressBar has not
     * yet been assigned by onCreate.
     */
    public void syntheticRunner() {

        try {
            progressBar.setVisibility(View.VISIBLE);


            Log.d(TAG, "Initialize Synthetic test");


            getPublicIP();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A new request queue is created on every call. Only a successful response leads on to the
     * traceroute; an error response is only passed to loggerAndUI, so the chain stops there.
     */
    private void getPublicIP() throws Exception {

        loggerAndUI("Synthetic test  -  Get public IP address");


        mRequestQueue = Volley.newRequestQueue(this);

        mStringRequest = new StringRequest(Request.Method.GET, GET_PUBLIC_IP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loggerAndUI("Synthetic test Response -   public IP address" + response);

                try {

                    runTraceRoute(TRACE_IP);

                } catch (Exception e) {
                    // Wraps the checked exception so it can leave the listener, which cannot throw
                    // checked exceptions; it then propagates out of the Volley callback.
                    throw new RuntimeException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loggerAndUI("Error :" + error.toString());


            }
        });


        // The request is not sent until it is added to the queue.
        mRequestQueue.add(mStringRequest);
    }

    private void runTraceRoute(String ip) throws Exception {
        // Traceroute is initialised with this activity before start, and the result arrives
        // through the listener callbacks.
        Traceroute.init(this);


        Traceroute.start(ip, new OnTracerouteListener() {

            @Override
            public void onRouteAdd(Route route) {
                Log.d("TAG", "onRouteAdd: " + route.line);

            }

            @Override
            public void onComplete(List<Route> routeList) {
                Log.d("TAGL", "onComplete: " + routeList.size());
                // The list needs at least three hops. For example, with routes [router, next hop,
                // far host], index 1 (the next hop) becomes BNG_IP; with two or fewer routes the
                // earlier value is kept.
                if (routeList.size() > 2) {
                    BNG_IP = routeList.get(1).ipAddress;
                }

                Log.d(TAG, "onComplete Trace route ");

                try {

                    if (mWorkManager != null) {
                        // mWorkManager is only checked for null here; the cancel itself goes
                        // through the no-argument getInstance().
                        WorkManager.getInstance().cancelAllWorkByTag(SYNC_DATA_WORK_NAME);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed() {

            }

        });


    }

    /**
     * Reads the gateway of the connected network and pings it along with the fixed targets.
     */
    private void runPingFunctions() {
        ActWifiManager wifi = new ActWifiManager(this);
        String gateway = wifi.getConnectedNetworkInfo(this).getGateway();

        pingAsyncLoad(this, gateway);
    }


    /**
     * Static and replaced by the traceroute result, so pingAsyncLoad pings whichever value was set
     * last.
     */
    private static String BNG_IP = WifiConstants.testHost("8.8.8.8");
    private static String URL_PING_SITE1 = WifiConstants.testHost("203.0.113.1");
    private static String URL_PING_SITE2 = WifiConstants.testHost("203.0.113.2");
    private static String URL_PING_SITE3 = WifiConstants.testHost("52.123.128.14");
    private static String URL_PING_SITE4 = WifiConstants.testHost("52.123.129.14");
    private static String URL_PING_SITE5 = WifiConstants.testHost("52.123.253.101");

    /**
     * Runs on the caller's thread and sleeps two seconds before each launch after the first, so it
     * blocks for about twelve seconds. AsyncTask.execute runs the tasks one after another on a
     * shared background executor.
     */
    public static void pingAsyncLoad(Activity activity, String gateway) {


        try {

            // Indices 0 to 6 launch seven pings: the gateway, the BNG address, then Site 1 through
            // Site 5.
            for (int i = 0; i < 7; i++) {

                if (i == 0) {
                    new PingAsyncTask(activity, gateway, "Wifi Gateway").execute();
                } else if (i == 1) {

                    Thread.sleep(2000);

                    new PingAsyncTask(activity, BNG_IP, "BNG ").execute();
                } else if (i == 2) {

                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE1, "Site 1").execute();
                } else if (i == 3) {

                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE2, "Site 2").execute();
                } else if (i == 4) {

                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE3, "Site 3").execute();
                } else if (i == 5) {

                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE4, "Site 4").execute();
                } else if (i == 6) {

                    Thread.sleep(2000);
                    // The "Site 5" label is the one onPostExecute checks for when it ends the
                    // test.
                    new PingAsyncTask(activity, URL_PING_SITE5, "Site 5").execute();
                } else if (i == 7) {

                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE5, "Site 6").execute();
                }


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Written by jitterCalculate and read by onPostExecute. Because these are static, a task whose
     * ping failed still logs the values left by an earlier task.
     */
    public static String message_G, latency_G, jitter_G, drops_G, pingError;
    private static StringBuilder mSb = new StringBuilder();
    /**
     * Shared by every task; it is cleared at the start of each successful read and then refilled
     * with that run's output lines.
     */
    public static ArrayList<String> pingLog = new ArrayList<String>();
    /**
     * Incremented once per ping output line across all runs.
     */
    public static int progressStatus = 1;


    @SuppressLint("StaticFieldLeak")
    public static class PingAsyncTask extends AsyncTask<String, Integer, String> {

        String _gateway;
        Context context;
        String pingtype;


        public PingAsyncTask(Context context, String gateway, String pingType) {
            this._gateway = gateway;
            this.context = context;
            this.pingtype = pingType;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer echo = new StringBuffer();
                Runtime runtime = Runtime.getRuntime();
                Log.d(TAG, "About to ping using runtime.exec");
                // -c 10 makes ping send ten echo requests and then exit.
                Process mPing = runtime.exec("ping -c 10 " + _gateway);

                // Blocks until ping exits, so the output is read only after the process has
                // finished.
                mPing.waitFor();

                int mExitValue = mPing.exitValue();


                // Each run starts a fresh builder.
                mSb = new StringBuilder();

                // Output is parsed only on exit code 0. Any other code stores a message in
                // pingError and returns null.
                if (mExitValue == 0) {

                    InputStreamReader input = new InputStreamReader(
                            mPing.getInputStream());
                    BufferedReader in = new BufferedReader(input);
                    String lineRead = "";
                    pingLog.clear();


                    while ((lineRead = in.readLine()) != null) {
                        progressStatus += 1;

                        echo.append(lineRead + "\n");
                        Log.d("TAG", "pinging: " + lineRead);
                        mSb.append(lineRead + "\n");
                        pingLog.add(lineRead);

                    }


                    // Parses the pingLog filled by the loop just above.
                    jitterCalculate(context);


                    return mSb.toString();
                } else if (mExitValue == 1) {

                    pingError = "failed, exit = 1";
                    mSb.append("\n  " + pingError + "  " + "\n");
                } else {


                    pingError = "error, exit = 2";
                    mSb.append("\n  " + pingError + "  " + "\n");
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String pingResult) {
            super.onPostExecute(pingResult);
            if (latency_G != null) {
                Log.d(TAG, "latency_G : " + latency_G);
            }
            if (jitter_G != null) {
                Log.d(TAG, "jitter_G : " + jitter_G);
            }
            if (drops_G != null) {
                Log.d(TAG, "drops_G : " + drops_G + "%");
            }


            // Only the last target's task shows the toast and hides the progress bar.
            if (pingtype.equalsIgnoreCase("Site 5")) {
                Toast.makeText(context.getApplicationContext(), "Test Completed", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

        }


    }


    // Reads the reply times from the ping output, then derives latency, jitter and packet loss.
    public static void jitterCalculate(Context ctx) {
        ArrayList<Double> linesegmentPoints = new ArrayList<>();
        ArrayList<Double> bList = new ArrayList<>();
        // Assumes one header line, one reply line per packet, then four summary lines. For
        // example, ten replies give 15 lines, so i runs from 1 to 10. A line without "time="
        // throws, and doInBackground catches the exception and returns null.
        for (int i = 1; i < pingLog.size() - 4; i++) {
            String s = pingLog.get(i);
            String[] temp = s.split("time=");
            // A reply such as "... icmp_seq=1 ttl=117 time=12.3 ms" yields "12.3".
            String r = temp[1].split("\\s+")[0];
            linesegmentPoints.add(Double.valueOf(r));
        }
        for (int i = 0; i < linesegmentPoints.size() - 1; i++) {
            // Absolute difference of consecutive times, rounded to two decimals. For times 12.3,
            // 15.1 and 13.0 this gives 2.8 and 2.1, and the jitter is their mean, 2.45.
            double jitterLine = Math.round(Math.abs(linesegmentPoints.get(i) - linesegmentPoints.get(i + 1)) * 100.0) / 100.0;
            bList.add(jitterLine);
        }
        Double avg = calculateAverage(bList);
        double avg1 = calculateAverage(linesegmentPoints);
        // The mean reply time, rounded to two decimals. For the same times, 40.4 / 3 = 13.466…
        // gives "13.47 ms".
        latency_G = Math.round(avg1 * 100.0) / 100.0 + " ms";
        // Takes the second-to-last line, for example "10 packets transmitted, 10 received, 0%
        // packet loss, time 9012ms". Token 5 is "0%", so drops_G becomes "0".
        drops_G = pingLog.get(pingLog.size() - 2).split("\\s+")[5].split("%")[0];
        jitter_G = Math.round(avg * 100.0) / 100.0 + " ms";
    }

    /**
     * Returns 0.0 for an empty list. A single reply therefore leaves no differences, and the
     * jitter is 0.
     */
    public static double calculateAverage(List<Double> marks) {
        Double sum = 0.0;
        if (!marks.isEmpty()) {
            for (Double mark : marks) {
                sum += mark;
            }
            return sum / marks.size();
        }
        return sum;
    }

    /**
     * Writes to the debug log only when isLogger is true, and the logged text is fixed, so msg
     * does not appear in it.
     */
    public void loggerAndUI(String msg) {


        if (isLogger) {
            Log.d(TAG, "Synthetic test  -  Get public IP address");
        }


    }

    public void testResultUpdaterToDB() {

    }

    public void uploadNewSyntheticTestToServer() {

    }
    public void createNewSyntheticTest() {

    }

}
