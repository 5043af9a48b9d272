/*
 * Shows channel ratings in a tabbed ViewPager fed by ChannelPagerAdapter, behind a 1.5 second
 * progress screen. The pager is set up at once in onCreate while still hidden, then again with a
 * fresh adapter when the delayed Runnable reveals it. Each setup ends in selectDefaultTab, which
 * moves to the second tab when connected above 2600 MHz. The delayed Runnable is posted on the
 * handler field, and onDestroy clears that handler.
 */
package com.app.wifianalyzer.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.adapters.ChannelPagerAdapter;
import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.WifiUtils;

import com.google.android.material.tabs.TabLayout;

public class ChannelRatingActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout progressLayout;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_rating);

        initViews();
        // The post fires 1.5 s later, so setupPager below always runs first and the delayed call
        // then replaces its adapter.
        showLoadingThenPager();
        setupPager();
    }

    private void initViews(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_channel_rating_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progressLayout = findViewById(R.id.progress_bar_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    private void showLoadingThenPager() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                setupPager();
            }
        }, 1500);
    }

    /**
     * Selects index 1 only when connected above 2600 MHz; getTabAt returns null if the adapter
     * supplied fewer tabs, and then nothing changes.
     */
    private void selectDefaultTab() {
        AccessPoint connectedNetwork = WifiUtils.getConnectedNetwork();
        boolean is5GhzConnected = connectedNetwork != null && connectedNetwork.getFrequency() > 2600;

        if (is5GhzConnected) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        }
    }

    private void setupPager() {
        ChannelPagerAdapter adapter = new ChannelPagerAdapter( getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        selectDefaultTab();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending post, including the reveal Runnable, so it cannot
            // run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channel_rating_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }else if (id == R.id.menu_home) {
            // RESULT_OK separates the home menu item from back, which returns RESULT_CANCELED.
            setResult(RESULT_OK, null);
            finish();
            return true;

        }else if (id == R.id.menu_channel) {
            // Shows the channel help text with an OK button and no settings intent.
            WifiUtils.showDialog(this, getString(R.string.channel_help_title),
                    getText(R.string.channel_help_message), null, getString(R.string.dialog_ok_btn_text),
                    null, true, null, null);
            return true;
        }

        return false;
    }
}
