/*
 * Shows the user's notifications in two tabs, Transactional and Promotional, backed by a paged
 * view, and loads them from a web service when the screen is set up. setupContent reads the
 * "filter" extra (defaulting to "all"), builds the tabs and pager, and starts the request; the
 * result comes back through onTaskCompleted, which hands each list to the pager fragment at the
 * matching position. The pager adapter, view pager and taskListener are shared between setup,
 * fetch and callback, so the adapter must exist before a result is delivered. Back and the toolbar
 * up button route to a home screen based on the "actionable" extra, then close this screen.
 */
package com.beltavex.mobile.apps.notifications;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.custom.CustomViewPager;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class NotificationActivity extends BaseActivity2 {

    TabLayout tabLayout;
    CustomViewPager viewPager;
    NotificationPagerAdapter pagerAdapter;
    /**
     * Always this activity; fetchNotifications uses it both as the context for the connectivity
     * check and, cast to TaskListener, as the callback that receives onTaskStarted and
     * onTaskCompleted.
     */
    BaseActivity2 taskListener;
    /** Which notifications to fetch; the launching intent may name them under "filter". */
    String notificationFilter, defaultFilter = "all";

    private View tabTitle(String title) {
        return createTabView(title);
    }

    @Override
    @SuppressLint("InflateParams")
    public void setupContent() {
        contentView = inflater.inflate(R.layout.home_notification,null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Notifications");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Must be assigned before fetchNotifications runs further down, since the fetch reads it.
        taskListener = this;
        notificationFilter = getIntent().getStringExtra("filter");

        // Assumes the launching intent carries extras; getExtras() returns null when it has none,
        // so such an intent cannot open this screen.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout1);
        // Tab order fixes the positions: Transactional is 0 and Promotional is 1, the same indices
        // onTaskCompleted uses to fetch fragments from the adapter.
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabTitle("Transactional")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabTitle("Promotional")));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // A missing or empty "filter" extra falls back to "all"; for example an extra of ""
        // requests "all", while any non-empty value is sent unchanged.
        String filter = !TextUtils.isEmpty(notificationFilter) ? notificationFilter : defaultFilter;
        fetchNotifications(filter);

        // Sized by the tab count, which is 2 at this point.
        pagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager = (CustomViewPager) findViewById(R.id.notificationPager);
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
        }

        // Selected tabs are painted red and unselected ones black; a reselect also moves the pager
        // back to that tab's page and keeps it red.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabViewP = (TextView) tab.getCustomView();
                if (tabViewP != null) {
                    tabViewP.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabViewP = (TextView) tab.getCustomView();
                if (tabViewP != null) {
                    tabViewP.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView tabViewP = (TextView) tab.getCustomView();
                if (tabViewP != null) {
                    tabViewP.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }
        });
        ColorStateList rippleColor = ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
        tabLayout.setTabRippleColor(rippleColor);

        tabLayout.getLayoutParams().height = getTabHeight();
        if(tabLayout != null) {
            if(tabLayout.getTabCount() > 0) {
                // Runs after the listener is registered, so whether the call counts as a new
                // selection or a reselection, tab 0 ends up red and the pager shows page 0.
                tabLayout.getTabAt(0).select();
            }
        }

        // Same routing as onBackPressed: with an "actionable" extra, "newnotifications" in any
        // letter case opens the new-user home with help shown, any other value opens the
        // existing-user home with UserDetails passed on; without the extra the screen simply
        // closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("actionable")){
                    String actionable = getIntent().getExtras().getString("actionable");
                    // A null value returns before finish(), so the screen stays open.
                    if(actionable == null) return;
                    if(actionable.equalsIgnoreCase("newnotifications")){
                        Intent i = new Intent(NotificationActivity.this, NewUserHomeScreen.class);
                        i.putExtra("ShowHelp", true);
                        i.putExtra("TagNewFrom", false);
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(NotificationActivity.this, NewExistingUserHomeScreen.class);
                        i.putExtra("UserDetails",getIntent().getExtras().getSerializable("UserDetails"));
                        i.putExtra("From",false);
                        startActivity(i);
                    }
                }
                finish();
            }
        });
    }

    /**
     * The request is only sent when the device is connected; otherwise a network error dialog is
     * shown and no callback follows, so the tabs keep their current lists.
     */
    public void fetchNotifications(String filter) {
        NetworkChecker nc = new NetworkChecker();
        if (nc.isConnected(taskListener)) {
            WebServiceClient wsc = new WebServiceClient();
            wsc.execute(NotificationActivity.this, filter, (TaskListener) taskListener);
        } else {
            dialogs.showNetworkError(true);
        }
    }

    @Override
    public void onBackPressed() {
        // With "actionable" present but null, the early return skips finish() and back does
        // nothing.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("actionable")){
            String actionable = getIntent().getExtras().getString("actionable");
            if(actionable == null) return;
            if(actionable.equalsIgnoreCase("newnotifications")){
                Intent i = new Intent(NotificationActivity.this, NewUserHomeScreen.class);
                i.putExtra("ShowHelp", true);
                i.putExtra("TagNewFrom", false);
                startActivity(i);
            }
            else
            {
                Intent i = new Intent(NotificationActivity.this, NewExistingUserHomeScreen.class);
                i.putExtra("UserDetails",getIntent().getExtras().getSerializable("UserDetails"));
                i.putExtra("From",false);
                startActivity(i);
            }
        }
        finish();
    }

    /**
     * Handles fetch and delete results; any other service type reaches only the trailing
     * hideLoader.
     */
    @Override
    public void onTaskCompleted(ServiceResponse result, ServiceType serviceType) {
        TransactionalNotificationsFragment tnf;
        PromotionalNotificationsFragment pnf;
        switch (serviceType) {
            case WS_NOTIFICATION:
                hideLoader();
                if (result.statusCode == 200) {
                    tnf = (TransactionalNotificationsFragment) pagerAdapter.getFragment(0);
                    pnf = (PromotionalNotificationsFragment) pagerAdapter.getFragment(1);
                    if (!result.isError && result.data != null) {
                        // The data is a list of two lists, so this breaks if fewer than two are
                        // returned.
                        ArrayList notifications = (ArrayList) result.data;
                        // index 0 is promotions, 1 is transactions
                        tnf.setNotifications((ArrayList) notifications.get(1));
                        // The order is crossed: the service's list 0 goes to the Promotional tab
                        // at position 1 and list 1 to the Transactional tab at position 0.
                        pnf.setNotifications((ArrayList) notifications.get(0));
                    } else {
                        // An error flag or null data on a 200 response empties both tabs instead
                        // of leaving earlier entries shown.
                        tnf.setNotifications(new ArrayList<>());
                        pnf.setNotifications(new ArrayList<>());
                    }
                } else {
                    dialogs.showMessage(result.message, "Alert", "OK", "");
                }
                break;
            case WS_DELETE_NOTIFICATION:
                hideLoader();
                if (result.statusCode == 200) {
                    tnf = (TransactionalNotificationsFragment) pagerAdapter.getFragment(0);
                    pnf = (PromotionalNotificationsFragment) pagerAdapter.getFragment(1);
                    if (!result.isError) {
                        // A successful delete clears only the list on the visible page: page 1
                        // empties Promotional, any other page empties Transactional.
                        if (viewPager.getCurrentItem() == 1) {
                            pnf.setNotifications(new ArrayList<>());
                        } else {
                            tnf.setNotifications(new ArrayList<>());
                        }
                    } else {
                        dialogs.showMessage(result.message, "Alert", "OK", "");
                    }
                } else {
                    dialogs.showMessage(result.message, "Alert", "OK", "");
                }
                break;
        }
        // Runs for every service type, so the loader is hidden even for results not listed in the
        // switch; for the two handled cases it repeats the earlier call.
        hideLoader();
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // Shown when each task starts and paired with the hideLoader calls in onTaskCompleted.
        showLoader();
    }
}
