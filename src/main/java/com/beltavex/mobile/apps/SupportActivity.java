/*
 * Hosts the customer support screen as two tabs, "New Complaint" and "Registered Complaints", each
 * a page of a swipeable pager. buildLayout reads stored complaints from the local repository,
 * registers a payments broadcast receiver, and takes the plan list and user details from the
 * starting intent. It then links the tabs and the pager so that swiping and tapping stay in step,
 * and opens on the first tab. Pages can block the back button through setBackListener. onDestroy
 * unregisters the receiver and drops that handler. refreshRegisteredList pushes the user's details
 * into the second page.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup;

import com.beltavex.mobile.apps.custom.CustomViewPager;
import com.beltavex.mobile.apps.database.ComplaintsRepository;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ServiceDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class SupportActivity extends BaseActivity
{
    public ServiceDetails supportData;
    public PaymentsReceiver paymentsReceiver;
    /**
     * Complaints read from the local repository while the screen is built.
     */
    public ArrayList registeredComplaints;

    public TabLayout tabLayout;
    public CustomViewPager pager;
    public SupportPagerAdapter pagerAdapter;

    /**
     * Optional handler set by a page through setBackListener; when present, it can block the back
     * press.
     */
    public BackPressHandler backListener;
    public ArrayList items;

    @Override
    public void buildLayout()
    {
        contentView = layoutInflater.inflate(R.layout.notifications, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("UserSupportScreen");

        items = new ArrayList();
        supportData = new ServiceDetails();
        /*
            MAIN MENU
         */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The complaints come from the local database with no network call; handleResponse handles
        // no types.
        loadComplaints();

        SpannableString spannableString = new SpannableString("Customer Support");
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        currentActivity = this;

        // The receiver listens for the payments action from here until onDestroy unregisters it.
        paymentsReceiver = new PaymentsReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.payments");

        registerReceiver(paymentsReceiver, filter);

        // planList and userDetails are inherited fields, and getExtras() is used without a null
        // check, so the intent must carry both the "Plans" and "UserDetails" extras.
        planList = (PlanList) getIntent().getExtras().getSerializable("Plans");
        userDetails = (UserDetails)getIntent().getExtras().getSerializable("UserDetails");

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout1);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("New Complaint")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("Registered Complaints")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The adapter gets the tab count, 2 here, so that it can build one page per tab.
        pagerAdapter = new SupportPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        pager = (CustomViewPager) findViewById(R.id.notificationPager);
        if (pager != null)
        {
            // A limit of 3 is more than the two pages, so both page fragments stay alive while the
            // user swipes between them.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(pagerAdapter);
        }
        // Swiping the pager moves the selected tab to match.
        pager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new SupportTabListener(this));
        tabLayout.getLayoutParams().height = getTabHeight();

        /*
            TOOLBAR
         */
        toolbar.setNavigationOnClickListener(new SupportBackListener(this));

        // setOnTabSelectedListener replaces the listener it set before, so from here tab taps go
        // to SupportPagerSync, which is given the pager.
        tabLayout.setOnTabSelectedListener(new SupportPagerSync(this, pager));
        if (tabLayout.getTabCount() > 0)
        {
            // Selecting the first tab at start opens the screen on "New Complaint".
            tabLayout.getTabAt(0).select();
        }
    }


    private void loadComplaints()
    {
        registeredComplaints = new ComplaintsRepository().getComplaints(1);
    }

    @Override
    public void onRequestComplete(WebServiceType type)
    {
    }

    @Override
    public void handleResponse(ServiceResponse response, WebServiceType type)
    {
        switch (type)
        {
        }
    }

    public void refreshRegisteredList() {
        // Index 1 is the "Registered Complaints" page; it is cast to ComplaintsFragment and given
        // the user's details, and nothing happens if the adapter has no fragment there yet.
        Fragment registeredFrag = pagerAdapter.getFragment(1);

        if (registeredFrag != null)
        {
            ((ComplaintsFragment) registeredFrag).setDetails(userDetails.details);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (paymentsReceiver != null)
        {
            unregisterReceiver(paymentsReceiver);
        }
        // Drops the page's handler so that it is not kept past this activity.
        backListener = null;
    }

    public void setBackListener(BackPressHandler handler) {
        backListener = handler;
    }

    @Override
    public void onBackPressed() {
        // With no handler set, the back press goes through; a handler that returns false keeps the
        // user on this screen.
        if(backListener == null || backListener.allowBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 1500 closes this screen when it returns, whatever its
        // result code.
        if(requestCode == 1500) {
            this.finish();
        }
    }
}
