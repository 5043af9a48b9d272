/*
 * An activity that shows stored synthetic test results for a single test. It reads a guid from the
 * launching intent and loads the matching result rows from the local database. It then shows those
 * rows in a RecyclerView through MySyntheticResultViewAdapter. It reuses the synthetic test layout
 * and hides the scroller and the progress bar so that only the list is visible.
 */
package com.beltavex.wifianalyser.sdk.view.synthetic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class ActWaSyntheticResultActivity extends Activity implements MySyntheticResultViewAdapter.ItemClickListener {

    private static final String TAG = ActWaSyntheticResultActivity.class.getName();

    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    private static ActWaDatabaseHelper sqliteDb;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_activity_synthetic);

        // Kept in a static field, so each onCreate replaces the previous helper.
        sqliteDb=new ActWaDatabaseHelper(this);

        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw.
        Bundle extras = getIntent().getExtras();
        // Falls back to "Default" when the extras lack a "guid" key.
        String guidData = extras.getString("guid", "Default");
        ArrayList<ActWaSyntheticTestResultModel> resultModels = sqliteDb.getAllSyntheticTestResult(guidData);


        TEXT_STATUS_ID = findViewById(R.id.TEXT_STATUS_ID);
        TEXT_STATUS_ID.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById(R.id.progress);
        SCROLLER_ID = findViewById(R.id.SCROLLER_ID);
        // This layout also holds the log scroller used by the test activity; hiding it here leaves
        // room for the list.
        SCROLLER_ID.setVisibility(View.GONE);


        recyclerView = findViewById(R.id.rvAnimals);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MySyntheticResultViewAdapter(this, resultModels);
        // Row clicks reach onItemClick, which has an empty body.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);


        SCROLLER_ID.setVisibility(View.GONE);
    }

    public static String message_G, latency_G, jitter_G, drops_G, pingError;
    private static StringBuilder mSb = new StringBuilder();
    public static ArrayList<String> pingLog = new ArrayList<String>();
    public static int progressStatus = 1;


    MySyntheticResultViewAdapter adapter;
    static TextView TEXT_STATUS_ID;
    static ScrollView SCROLLER_ID;
    static ProgressBar progressBar;
    RecyclerView recyclerView;

    @Override
    public void onItemClick(View view, int position) {
    }


}
