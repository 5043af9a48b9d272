/*
 * Builds a two-tab top-up screen, Plans and History, inside the base activity's content frame,
 * titled from the "TopUpType" intent extra. Web service results come back through the
 * TopUpTask.TaskListener callbacks and are routed by ServiceType to the fragment at the matching
 * pager position. Position 0 holds the plans fragment and position 1 the history fragment, so the
 * order in which tabs are added must match the indexes used in onTaskCompleted. The toolbar back
 * arrow and the system back press share one exit rule driven by the "actionable" extra.
 */
package com.beltavex.mobile.apps.topUp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TopUpActivity extends BaseActivity2 implements TopUpTask.TaskListener {

    /**
     * Pixel size of the FlexyBytes logo in the title; both keep their default 0 when the action
     * bar height attribute cannot be resolved.
     */
    int iconHeight;
    int iconWidth;
    ViewPager viewPager;
    TopUpPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    public FirebaseAnalytics analytics;

    /**
     * Starts the top-up details request only when the network is up and msisdn is non-empty;
     * either failure shows the connection-lost dialog instead, and this activity is passed as the
     * listener for the result callbacks.
     */
    private void requestTopUp(String msisdn, String accountId) {
        if ((new NetworkChecker()).isNetworkAvailable(activity) && !TextUtils.isEmpty(msisdn)) {
            new WebServiceClient().getTopUpDetails(this, msisdn, accountId, this);
        } else {
            dialogs.setConnectionLost(true);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void initViews() {
        contentView = layoutInflater.inflate(R.layout.activity_top_up, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity = this;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        analytics = FirebaseAnalytics.getInstance(this);

        // Reads the extras without a null check, so this activity expects to be started with an
        // extras bundle.
        String title = (String) getIntent().getExtras().getSerializable("TopUpType");

        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        planDetails = (PlanDetails) getIntent().getExtras().getSerializable("PlanDetails");
        if (title != null) {
            SpannableString titleString;
            // Only the exact value "1" selects the FlexyBytes title; any other non-null value gets
            // the Speedrush title, and a null value leaves the action bar title unchanged.
            if (title.equals("1")) {
                AnalyticsLogger.logScreenView(analytics, "FlexyBytesScreen", SCREEN_CLASS);
                analytics.setCurrentScreen(this, "FlexyBytesScreen", "FlexyBytesScreen");
                titleString = new SpannableString("FlexyBytes+");

                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    // Sizes the logo from the action bar height, for example 168 px gives
                    // iconHeight (int)(168 / 1.2) = 140 and iconWidth (int)(140 * 2.2) = 308.
                    iconHeight = (int) (actionBarHeight / 1.2);
                    iconWidth = (int) (iconHeight * 2.2);
                }

                Drawable flexiLogo = getResources().getDrawable(R.drawable.flexilogo);
                // The top edge of the bounds is fixed at 13 px while the bottom is iconHeight, so
                // the drawn logo is 13 px shorter than iconHeight.
                flexiLogo.setBounds(0, 13, iconWidth, iconHeight);
                ImageSpan imageSpan = new ImageSpan(flexiLogo, DynamicDrawableSpan.ALIGN_BASELINE);
                // The image span covers every character of "FlexyBytes+", so the title shows the
                // logo in place of the text.
                titleString.setSpan(imageSpan, 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            } else {
                AnalyticsLogger.logScreenView(analytics, "SpeedrushScreen", SCREEN_CLASS);
                analytics.setCurrentScreen(this, "SpeedrushScreen", "SpeedrushScreen");
                titleString = new SpannableString("Speedrush");
                titleString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            getSupportActionBar().setTitle(titleString);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        tabLayout = (TabLayout) contentView.findViewById(R.id.topUpTabLayout);
        // Plans is added first and History second, which fixes them at positions 0 and 1 for both
        // the adapter and the getFragment calls in onTaskCompleted.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("Plans")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("History")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The adapter gets its page count from the tabs just added, so any extra tab must be added
        // before this line.
        pagerAdapter = new TopUpPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager = (ViewPager) contentView.findViewById(R.id.topUpPager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Page swipes update the selected tab, and a tab selection listener links the tabs back
            // to the pager. This only happens when the layout contains the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        }

        // This listener only recolours tab labels: red when selected and black when unselected. It
        // relies on each custom view being the TextView returned by createTabView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView selectedTab = (TextView) tab.getCustomView();
                if (selectedTab != null) {
                    selectedTab.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView selectedTab = (TextView) tab.getCustomView();
                if (selectedTab != null) {
                    selectedTab.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView selectedTab = (TextView) tab.getCustomView();
                if (selectedTab != null) {
                    selectedTab.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }

        });
        //set the color of the ripple effect to be shown when a tab is selected
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
        //set the tab height
        tabLayout.getLayoutParams().height = getTabHeight();
        // TabLayout already selects the first tab added, so this select() reaches onTabReselected.
        // That paints the Plans label red, which the colour listener registered afterwards would
        // otherwise not do.
        if (tabLayout.getTabCount() > 0)
            tabLayout.getTabAt(0).select();
        //set the back button click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the presence of the "actionable" key matters, not its value. When it is
                // present, the home screen is started with the same UserDetails extra, and this
                // activity is finished in every case; onBackPressed repeats this logic, so changes
                // must be made in both places.
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("actionable")) {
                        Intent intent = new Intent(TopUpActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }

    /**
     * Replaces the default back handling with the same exit rule as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("actionable")) {
                Intent intent = new Intent(TopUpActivity.this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A status code other than 200 always shows the response message in an alert. With 200 and an
     * error flag, plans and history are cleared and the message is passed to their fragment.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType type) {
        switch (type) {
            case WS_STATUS:
                hideProgress();
                if (response.statusCode == 200) {
                    Fragment fragment = pagerAdapter.getFragment(0);
                    if (!response.isError) {
                        PlansFragment plansFragment = (PlansFragment) fragment;
                        UserDetails userDetails = (UserDetails) response.data;
                        // Top-up is enabled only when activeFlag is exactly 1; any other value
                        // disables it.
                        if (userDetails.activeFlag == 1) {
                            plansFragment.setTopUpEnabled(true);
                        } else {
                            plansFragment.setTopUpEnabled(false);
                        }
                    } else {
                        dialogs.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_TOPUP_PLANS:
                hideProgress();
                if (response.statusCode == 200) {
                    PlansFragment plansFragment = (PlansFragment) pagerAdapter.getFragment(0);
                    if (!response.isError) {
                        ArrayList<TopUpPack> plans = (ArrayList<TopUpPack>) response.data;
                        // A null list on a successful response leaves the plans fragment
                        // untouched, and the fragment is skipped if the adapter has not created it
                        // yet.
                        if (plans != null) {
                            if (plansFragment != null) {
                                plansFragment.showPlans(plans);
                            }
                        }
                    } else {
                        if (plansFragment != null) {
                            plansFragment.showPlans(new ArrayList<TopUpPack>(), response.message);
                        }
                    }
                } else {
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_TOPUP_HISTORY:
                hideProgress();
                if (response.statusCode == 200) {
                    HistoryFragment historyFragment = (HistoryFragment) pagerAdapter.getFragment(1);
                    if (!response.isError) {
                        // Same handling as the plans case, using the history fragment at position
                        // 1.
                        ArrayList<HistoryItem> histories = (ArrayList<HistoryItem>) response.data;
                        if (histories != null) {
                            if (historyFragment != null) {
                                historyFragment.showHistory(histories);
                            }
                        }
                    } else {
                        if (historyFragment != null) {
                            historyFragment.showHistory(new ArrayList<HistoryItem>(), response.message);
                        }
                    }
                } else {
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                }
                break;
        }
        // Runs for every ServiceType, including ones without a case, so each onTaskStarted spinner
        // is hidden even for unrouted responses.
        hideProgress();
    }

    @Override
    public void onTaskStarted(ServiceType type) {
        // Shows the progress indicator for every request type; onTaskCompleted hides it again.
        showProgress();
    }

    @Override
    public void retryRequest() {
        // Retries with the msisdn and accountId taken from the UserDetails extra read in
        // initViews.
        requestTopUp(userDetails.msisdn, userDetails.accountId);
    }
}
