/*
 * Lists stored synthetic network tests and runs a synthetic test chain. onCreate loads the tests
 * from the local database into a RecyclerView, and tapping a row opens the result screen for that
 * test's guid. The chain writes its progress to a shared status text view: it fetches the public
 * IP with Volley, traces a route, then starts a series of ping tasks whose output is parsed into
 * latency, jitter and drop figures. The static views, result strings and ping log are shared
 * between the activity and the static PingAsyncTask, so each step reads what the previous step
 * left there.
 */
package com.beltavex.wifianalyser.sdk.view.synthetic;

import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.result.SyntheticResultModel;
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

public class ActWaSyntheticActivity extends Activity implements MySyntheticViewAdapter.ItemClickListener{
    private static final String TAG = ActWaSyntheticActivity.class.getName();
    /**
     * Filled in onCreate; adapter row positions index this list, which onItemClick and
     * formFullResult depend on.
     */
    ArrayList<ActWaSyntheticTestModel> ActWaSyntheticTestModel;
    MySyntheticViewAdapter adapter;
    RecyclerView recyclerView;
    public static final String HOST = WifiConstants.testHost("8.8.8.8");
    /**
     * GET_PUBLIC_IP_URL, URL_GATEWAY and URL_BNG all read the same system property and fall back
     * to the same default when it is unset.
     */
    private String GET_PUBLIC_IP_URL = System.getProperty("wifianalyser.publicip.url", "http://203.0.113.10:32769/");
    private String TRACE_IP = HOST;
    private String TRACE_GATEWAY = WifiConstants.testHost("192.168.1.1");
    private String TRACE_BNG = WifiConstants.testHost("142.250.183.206");
    private String URL_GATEWAY = System.getProperty("wifianalyser.publicip.url", "http://203.0.113.10:32769/");
    private String URL_BNG = System.getProperty("wifianalyser.publicip.url", "http://203.0.113.10:32769/");

    private static String URL_PING_SITE1 = WifiConstants.testHost("203.0.113.20");
    private static String URL_PING_SITE2 = WifiConstants.testHost("59.144.94.149");
    private static String URL_PING_SITE3 = WifiConstants.testHost("52.123.128.14");
    private static String URL_PING_SITE4 = WifiConstants.testHost("52.123.129.14");
    private static String URL_PING_SITE5 = WifiConstants.testHost("52.123.253.101");

    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    /**
     * These views are static so the static PingAsyncTask can reach them; they refer to the views
     * of the most recently created instance of this activity.
     */
    static ProgressBar progressBar;
    static TextView TEXT_STATUS_ID;
    /**
     * Starts at 1 and is incremented once for each ping output line that doInBackground reads,
     * across all tasks.
     */
    public static int progressStatus = 1;
    static ScrollView SCROLLER_ID;
    public static String pingError;

    private static ActWaDatabaseHelper sqliteDb;

    /**
     * doInBackground replaces this with a fresh builder at the start of every task, so it holds
     * only the latest host's output.
     */
    private static StringBuilder mSb = new StringBuilder();
    /**
     * jitterCalculate writes these after a successful ping and onPostExecute reads them; they keep
     * their last values from one task to the next.
     */
    public static String latency_G, jitter_G, drops_G, message_G;

    /**
     * Target of the "BNG " ping: it starts as HOST and is replaced by the second hop's address
     * when a trace returns more than two hops.
     */
    private static String BNG_IP = HOST;

    /**
     * Output lines of the latest successful ping, cleared before each read; jitterCalculate parses
     * it by line position.
     */
    public static ArrayList<String> pingLog = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_activity_synthetic);
        // sqliteDb is static and assigned here, so formFullResult needs onCreate to have run
        // first.
        sqliteDb = new ActWaDatabaseHelper(this);
        ActWaSyntheticTestModel = sqliteDb.getAllSyntheticTest("all");

        ArrayList<String> guidList = new ArrayList<>();
        for (int i =0 ;i< ActWaSyntheticTestModel.size();i++) {
          guidList.add(ActWaSyntheticTestModel.get(i).getGuid());
        }
         // The status log stays hidden and the progress bar is hidden below; syntheticRunner makes
         // the bar visible again when a test chain starts.
         TEXT_STATUS_ID= findViewById(R.id.TEXT_STATUS_ID);
        TEXT_STATUS_ID.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById((R.id.progress));
        SCROLLER_ID = findViewById(R.id.SCROLLER_ID);
        SCROLLER_ID.setVisibility(View.GONE);

            recyclerView = findViewById(R.id.rvAnimals);
            recyclerView.setVisibility(View.VISIBLE);
            // set up the RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MySyntheticViewAdapter(this, ActWaSyntheticTestModel);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            SCROLLER_ID.setVisibility(View.GONE);


    }

    @Override
    public void onItemClick(View view, int position) {


        // Only the tapped row's guid is passed; the result activity reads it from the "guid"
        // extra.
        Intent activity = new Intent(getApplicationContext(), ActWaSyntheticResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("guid", ActWaSyntheticTestModel.get(position).getGuid());
        activity.putExtras(bundle);
        startActivity(activity);





    }

    public void formFullResult() {
        SyntheticResultModel syntheticResultModel = new SyntheticResultModel();
        syntheticResultModel.setCode(1);
        syntheticResultModel.setIsFailure(true);
        syntheticResultModel.setIsFailure(false);
        ArrayList<Traceroute> tracerouteList1 = new ArrayList<>();
        ArrayList<Traceroute> tracerouteList2 = new ArrayList<>();
        ArrayList<Traceroute> tracerouteList3 = new ArrayList<>();
        ArrayList<Traceroute> tracerouteList4 = new ArrayList<>();
        ArrayList<Traceroute> tracerouteList5 = new ArrayList<>();

        for (int i = 0; i < ActWaSyntheticTestModel.size(); i++) {
            // One database query per stored test, keyed by its guid.
            ArrayList<ActWaSyntheticTestResultModel> testcaseResultList = sqliteDb.getAllSyntheticTestResult(ActWaSyntheticTestModel.get(i).getGuid());
            for (int j = 0; j < testcaseResultList.size(); j++) {

            }
        }
    }

    /**
     * Entry point of the test chain: it shows the progress bar, logs the start, and hands off to
     * getPublicIP. An exception thrown while queuing the request is printed, and the chain does
     * not start.
     */
    public void syntheticRunner() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            Log.d(TAG, "Initialize Synthetic test");
            TEXT_STATUS_ID.append("Initialize Synthetic test"+"\n");
            getPublicIP();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one GET request on a new Volley queue. The reply is only logged and shown, and its
     * arrival on the main thread is what starts runTraceRoute.
     */
    private void getPublicIP() throws Exception {
        Log.d(TAG, "Synthetic test  -  Get public IP address");
        TEXT_STATUS_ID.append("\n"+" Get public IP address\"\n");
        mRequestQueue = Volley.newRequestQueue(this);
        mStringRequest = new StringRequest(Request.Method.GET, GET_PUBLIC_IP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Synthetic test Response -   public IP address" + response.toString());
                TEXT_STATUS_ID.append("\n"+" Response : public IP address  " + response+"\n");

                try {

                    runTraceRoute(TRACE_IP);

                } catch (Exception e) {
                    // onResponse cannot declare checked exceptions, so failures from runTraceRoute
                    // are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only logs here, so nothing after the IP lookup runs.
                Log.d(TAG, "Error :" + error.toString());

            }
        });

        mRequestQueue.add(mStringRequest);
    }


    private void runTraceRoute(String tracerouteURL) throws Exception {
        TEXT_STATUS_ID.append("\n" + " \n Initialize TraceRoute - " + TRACE_IP + "\n");
        // Each trace method calls init with this activity before start.
        Traceroute.init(ActWaSyntheticActivity.this);
        Traceroute.start(tracerouteURL, new OnTracerouteListener() {
            @Override
            public void onRouteAdd(Route route) {
                Log.d("TAG", "onRouteAdd: " + route.line);
                TEXT_STATUS_ID.append(route.line+"\n");
            }

            @Override
            public void onComplete(List<Route> routes) {
                Log.d("TAGL", "onComplete: " + routes.size());

                // Needs more than two hops. For example, with three hops BNG_IP becomes the
                // address at index 1, the second hop.
                if(routes.size()>2)
                    BNG_IP = routes.get(1).ipAddress;

                Log.d(TAG, "onComplete Trace route ");

                TEXT_STATUS_ID.append("\n" +" Trace route Completed \n");

                try {
                    runPingFunctions();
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
     * Alternate chain: it traces to the given host, then to TRACE_GATEWAY, then starts the pings,
     * and each step is started from the previous step's onComplete.
     */
    private void runTraceRouteBNG(String tracerouteURL) {
        TEXT_STATUS_ID.append("\n" + " \n Initialize TraceRoute BNG - " + TRACE_BNG + "\n");
        Traceroute.init(ActWaSyntheticActivity.this);
        Traceroute.start(tracerouteURL, new OnTracerouteListener() {
            @Override
            public void onRouteAdd(Route route) {
                Log.d("TAG", "onRouteAdd: " + route.line);
                TEXT_STATUS_ID.append(route.line+"\n");
            }

            @Override
            public void onComplete(List<Route> routes) {
                Log.d("TAGL", "onComplete: " + routes.size());

                Log.d(TAG, "onComplete Trace route ");

                TEXT_STATUS_ID.append("\n" +" Trace route Completed \n");
                try {
                    runTraceRouteGateway(TRACE_GATEWAY);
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
     * The last trace in that chain; its completion starts the same ping run as runTraceRoute.
     */
    private void runTraceRouteGateway(String tracerouteURL) throws Exception {
        TEXT_STATUS_ID.append("\n" + " \n Initialize TraceRoute Gateway - " + TRACE_GATEWAY + "\n");
        Traceroute.init(ActWaSyntheticActivity.this);
        Traceroute.start(tracerouteURL, new OnTracerouteListener() {
            @Override
            public void onRouteAdd(Route route) {
                Log.d("TAG", "onRouteAdd: " + route.line);
                TEXT_STATUS_ID.append(route.line+"\n");
            }

            @Override
            public void onComplete(List<Route> routes) {
                Log.d("TAGL", "onComplete: " + routes.size());

                Log.d(TAG, "onComplete Trace route ");
                TEXT_STATUS_ID.append("\n" +" Trace route Completed \n");

                try {
                    runPingFunctions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void runPingFunctions() {


        TEXT_STATUS_ID.append("\n" +" \n Initialize Ping test\n");
        ActWifiManager wifiManager1 = new ActWifiManager(ActWaSyntheticActivity.this);
        // The gateway address is read here on the main thread, and only the resulting string is
        // handed to the background thread.
        String gateway = wifiManager1.getConnectedNetworkInfo(ActWaSyntheticActivity.this).getGateway();

        // pingAsyncLoad sleeps between the tasks it starts, so it runs off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> pingAsyncLoad(ActWaSyntheticActivity.this, gateway));

    }

    /**
     * Pings one host ten times in doInBackground, then appends the raw output and the parsed
     * figures to the status log in onPostExecute. pingtype only labels the run, and "Site 5" marks
     * the final run.
     */
    public static class PingAsyncTask extends AsyncTask<String, Integer, String> {
        String _gateway;
        Context context;
        String pingtype;

        public PingAsyncTask(Activity activity, String gateway, String pingtype) {
            this._gateway = gateway;
            context = activity;
            this.pingtype = pingtype;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                StringBuffer outputString = new StringBuffer();
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                int mExitValue = 0;
                Log.d(TAG, "About to ping using runtime.exec");
                // Runs the system ping command with a count of 10; waitFor blocks this worker
                // thread until ping exits.
                proc = run.exec("ping -c 10 " + _gateway);

                proc.waitFor();
                mExitValue = proc.exitValue();
                mSb = new StringBuilder();
                // Output is read and parsed only on exit 0. Exit 1 and any other code set
                // pingError and return null, so onPostExecute shows neither output nor figures for
                // that host.
                if (mExitValue == 0) {
                    InputStreamReader reader = new InputStreamReader(proc.getInputStream());
                    BufferedReader buffer = new BufferedReader(reader);
                    String line = "";
                    pingLog.clear();
                    while ((line = buffer.readLine()) != null) {
                        progressStatus++;
                        outputString.append(line + "\n");
                        Log.d("TAG", "pinging: " + line);
                        mSb.append(line + "\n");
                        pingLog.add(line);
                    }
                    // jitterCalculate parses the pingLog filled just above, so it must run after
                    // the read loop. A parse exception lands in the catch below and yields null.
                    jitterCalculate(context);

                    // The output is shown by onPostExecute, on the main thread.
                    return mSb.toString();
                } else if (mExitValue == 1) {
                    pingError = "failed, exit = 1";
                    mSb.append("\n" +" "+" failed, exit = 1"+" "+" \n");
                } else {
                    pingError = "error, exit = 2";
                    mSb.append("\n"+" "+" error, exit = 2"+" "+" \n");
                }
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null)
                TEXT_STATUS_ID.append(result + "\n");
            // The *_G values are static and never cleared, so they are shown only when this ping
            // succeeded and set them; a failed ping would otherwise show the previous host's numbers.
            if (result != null && latency_G != null) {
                Log.d(TAG, "latency_G : " + latency_G);
                TEXT_STATUS_ID.append("Latency : " + latency_G + "\n");
            }
            if (result != null && jitter_G != null){
                Log.d(TAG, "jitter_G : " + jitter_G);
                TEXT_STATUS_ID.append("Jitter : " + jitter_G + "\n");
            }
            if (result != null && drops_G != null) {
                Log.d(TAG, "drops_G : " + drops_G + "%");
                TEXT_STATUS_ID.append("Drops : " + drops_G + "%" + "\n");
            }
            // execute() runs these tasks one at a time on AsyncTask's serial executor, and "Site
            // 5" is started last, so its completion marks the end of the test.
            if(pingtype.equalsIgnoreCase("Site 5")) {
                String message = "Test Completed";
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
            TEXT_STATUS_ID.append("\n ---------------------------------------- \n");
        }
    }

    /**
     * Starts seven ping tasks two seconds apart; i never reaches 7 so "Site 6" never runs. The
     * sleeps block the caller for about 12 s, so runPingFunctions calls it on a background thread.
     */
    public static void pingAsyncLoad(Activity activity, String gateway) {
        try {
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    new PingAsyncTask(activity, gateway, "Wifi Gateway").execute();
                } else if (i == 1) {
                    Thread.sleep(2000);
                    // BNG_IP is read when this task is created, so it holds whatever the last
                    // completed trace stored there.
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
                    new PingAsyncTask(activity, URL_PING_SITE5, "Site 5").execute();
                }
                else if (i == 7) {
                    Thread.sleep(2000);
                    new PingAsyncTask(activity, URL_PING_SITE5, "Site 6").execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arithmetic mean; an empty list returns 0.0 instead of dividing by zero. For example, [2.5,
     * 1.5] gives 4.0 / 2 = 2.0.
     */
    public static double calculateAverage(List<Double> marks) {
        Double sum = 0.0;
        if(!marks.isEmpty()) {
            for (Double mark : marks) {
                sum += mark;
            }
            return sum / marks.size();
        }
        return sum;
    }

    /**
     * Parses pingLog by position. It skips the first line and the last four, reads the "time="
     * value of every line in between, and takes the loss from the second-to-last line.
     */
    public static void jitterCalculate(Context context){
        String loss, loss_percentage, val, time_val;
        double jitter;
        ArrayList<Double> timeList =new ArrayList<>();
        ArrayList<Double> jitterList =new ArrayList<>();
        ArrayList<Double> finalList =new ArrayList<>();

        // Index 0 is taken as the header and the last four lines as the summary. Every line in
        // between must contain "time=", or split(...)[1] throws. For example, a 15-line log runs i
        // = 1..10, giving ten times.
        for(int i =1; i< (pingLog.size()-4); i++){
            // From "64 bytes from host: icmp_seq=1 ttl=57 time=12.5 ms", the text after "time=" is
            // "12.5 ms", and its first whitespace-separated token parses to 12.5.
            time_val = pingLog.get(i).split("time=")[1].split("\\s+")[0];
            timeList.add(Double.valueOf(time_val));
        }
        for (int i = 0; i < timeList.size()-1 ; i++){
            // Jitter is the absolute difference between consecutive times, rounded to two
            // decimals. For example, times 10.0, 12.5 and 11.0 give 2.5 and 1.5, which average to
            // 2.0 ms.
            jitter = Double.valueOf(Math.round(Math.abs(timeList.get(i)-timeList.get(i+1)) *100.0)/100.0);
            jitterList.add(jitter);
        }
        Double jitterval = calculateAverage(jitterList);
        // Mean round-trip time rounded to two places: Math.round(11.1667 * 100.0) = 1117, and 1117
        // / 100.0 = 11.17, stored as "11.17 ms".
        latency_G = Math.round((Double.valueOf(calculateAverage(timeList))*100.0))/100.0 + " ms";
        // In a line such as "10 packets transmitted, 10 received, 0% packet loss, time 9012ms",
        // token 5 is "0%", and the part before "%" gives drops_G = "0".
        val = pingLog.get(pingLog.size()-2);
        String[] detailedLines_G= val.split("\\s+");
        String val_drops = detailedLines_G [5];
        loss = val_drops.split("%")[0];
        loss_percentage = Double.valueOf(loss) + "%";
        drops_G = loss;
        jitter_G = Double.valueOf(Math.round(jitterval*100.0)/100.0) + " ms";
    }

    }
