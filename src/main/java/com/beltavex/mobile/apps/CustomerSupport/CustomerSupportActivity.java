/*
 * Builds a customer support screen with two tabs, "New Request" and "Registered Requests", plus
 * toolbar back navigation and a bottom navigation bar that leads to the home, bill details and
 * referral screens. An inner pager adapter supplies one fragment per tab. setupContent reads the
 * plan and the user from the launching intent's extras and keeps the user in a static field. It
 * also links the tab layout and the view pager so that tab and page selection follow each other.
 * Because the adapter and the user are static, the static refreshCurrentFragment can reload the
 * registered requests list from outside, but only after setupContent has run.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.beltavex.mobile.apps.custom.CustomViewPager;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.referral.ReferFriendActivity;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerSupportActivity extends BaseActivity2 {

    /**
     * Static so that refreshCurrentFragment can reach it without an instance; it is null until
     * setupContent runs and afterwards holds the adapter of the last instance that was set up.
     */
    public static TabPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    /**
     * Static copy of currentUser, assigned in setupContent, whose userId refreshCurrentFragment
     * passes to the fragment.
     */
    private static UserDetails userDetails;
    BottomNavigationView bottomNavigation;

    private void initDrawerState() {
        CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.load(1);
    }

    /**
     * getCurrentFragment always returns the fragment at position 1, whichever page is showing, so
     * the cast holds only while getItem places RegisteredRequestsFragment there. If that fragment
     * has not been created yet, nothing is reloaded. Calling this before any setupContent throws a
     * NullPointerException on pagerAdapter.
     */
    public static void refreshCurrentFragment() {
        Fragment fragment = pagerAdapter.getCurrentFragment();

        if (fragment != null) {
            RegisteredRequestsFragment registeredRequestsFragment = (RegisteredRequestsFragment) fragment;
            registeredRequestsFragment.loadRequests(userDetails.userId);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void setupContent() {
        // The view is inflated without a parent, which is what the lint suppression covers, and
        // addView then supplies match-parent layout params.
        contentView = layoutInflater.inflate(R.layout.notifications, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ArrayList<ServiceType> localServicesNotificationList = new ArrayList<>();
        ServiceDetails localServiceDetails = new ServiceDetails();
        // The drawer is locked closed, so it cannot be swiped open, and the toolbar shows a back
        // arrow instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        initDrawerState();
        String title = "Customer Support";
        SpannableString s = new SpannableString(title);
        // The span covers the whole title, from 0 to its length; with EXCLUSIVE_EXCLUSIVE, text
        // inserted at either end would not take the span.
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        appContext = this;
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "Roboto-Regular.ttf");

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing key only leaves the field null.
        planDetails = (PlanDetails) getIntent().getExtras().getSerializable("PlanDetails");
        currentUser = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        // Copied into the static field so that the static refresh method can read the user.
        userDetails = currentUser;
        PreferenceHelper.getInt("loginCredentials", "CityId");
        tabLayout = contentView.findViewById(R.id.tabLayout1);
        // Each tab gets a view from createTabView, which lets the selection listener cast
        // getCustomView() to TextView to recolour it.
        TabLayout.Tab requestTab = tabLayout.newTab();
        requestTab.setCustomView(createTabView("New Request"));
        tabLayout.addTab(requestTab);
        TabLayout.Tab registeredTab = tabLayout.newTab();
        registeredTab.setCustomView(createTabView("Registered Requests"));
        tabLayout.addTab(registeredTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // getTabCount() is 2 here, which fixes the adapter's page count and therefore the valid
        // positions 0 and 1.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager = findViewById(R.id.notificationPager);

        if (viewPager != null) {
            // A limit of 3 is more than the two pages, so once both fragments exist neither is
            // destroyed when the user switches pages, and the position-1 fragment stays in the
            // adapter's map.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            // Swiping the pager updates the selected tab, and the tab listener below moves the
            // pager, so both directions stay in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
        }
        tabLayout.getLayoutParams().height = getTabHeight();
        // Selected and reselected tabs turn red and unselected tabs turn black, so exactly one tab
        // label is red at a time.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.colorRed));
                }
                // Clears the keyboard, for example when switching away from a form while it is
                // open.
                hideKeyboard();
            }
        });
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
        // Selecting the first tab colours it red at start: if it is already selected,
        // onTabReselected fires instead of onTabSelected, and that also sets red.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }
        // The toolbar arrow starts the home screen with the user taken directly from the launching
        // intent's extras and From set to false, then finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                    i = new Intent(CustomerSupportActivity.this, NewExistingUserHomeScreen.class);
                } else {
                    i = new Intent(CustomerSupportActivity.this, NewExistingUserHomeScreen.class);
                }
                i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                i.putExtra("From", false);
                startActivity(i);
                finish();
            }
        });
        bottomNavigation = findViewById(R.id.navigation);
        // Support is marked as the current item before the listener is attached, so this call does
        // not run any navigation.
        bottomNavigation.setSelectedItemId(R.id.navigation_support);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        intent = new Intent(CustomerSupportActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", currentUser);
                        intent.putExtra("From", false);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    case R.id.navigation_bill:
                        PlanDetailsParser planDetailsParser = new PlanDetailsParser();
                        // The plan is parsed again for the inherited accountNumber. Bill details
                        // open only when both billAmount and dueDate are non-empty; a plan with a
                        // due date but an empty amount shows the alert and stays on this screen.
                        planDetails = planDetailsParser.parse(accountNumber);
                        AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenBillDetailClick", screenTag);
                        if (planDetails != null && !TextUtils.isEmpty(planDetails.details.billAmount) && !TextUtils.isEmpty(planDetails.details.dueDate)) {
                            Intent billDetailIntent = new Intent(CustomerSupportActivity.this, BillDetails.class);
                            billDetailIntent.putExtra("PlanDetails", planDetails);
                            billDetailIntent.putExtra("UserDetails", currentUser);
                            startActivity(billDetailIntent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        } else {
                            AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenNoBillPopUp", screenTag);
                            alertHelper.showAlert("No bill details available.", "Alert", "OK", "");
                        }
                        return true;
                    case R.id.navigation_refer:
                        AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenReferClick", screenTag);
                        intent = new Intent(CustomerSupportActivity.this, ReferFriendActivity.class);
                        intent.putExtra("UserDetails", currentUser);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    // This screen is already showing, so returning true only keeps the item
                    // selected.
                    case R.id.navigation_support:
                        return true;
                }
                // Any other item id returns false, which leaves the bottom bar selection
                // unchanged.
                return false;
            }
        });
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {

    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType requestResource) {

    }

    /**
     * Back always ends by starting the home screen with the user from the extras and finishing.
     * Without the actionable extra, the default back handling runs first.
     */
    @Override
    public void onBackPressed() {
        Intent i;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
            i = new Intent(this, NewExistingUserHomeScreen.class);
        } else {
            super.onBackPressed();
            i = new Intent(this, NewExistingUserHomeScreen.class);
        }

        i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
        i.putExtra("From", false);

        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Holds a fixed number of pages and remembers each fragment by its position, so that
     * getCurrentFragment can hand out the registered requests fragment.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        @SuppressLint("UseSparseArrays")
        private HashMap<Integer, Fragment> fragments = new HashMap<>();
        int tabCount;
        /**
         * Indexed by position, so getPageTitle works only for positions 0 and 1.
         */
        private CharSequence titles[] = {"New Request", "Registered Requests"};

        TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // Fragment of the "Registered Requests" tab, if it was created
        Fragment getCurrentFragment() {
            return fragments.get(1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter can return a fragment that already exists, for example one
            // restored after recreation, without calling getItem. Recording it here keeps the map
            // pointing at the fragment that is actually shown.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 is the new request form and position 1 the registered list; any other
            // position returns null, which a count of 2 never reaches.
            switch (position) {
                case 0:
                    fragment = new NewRequestFragment();
                    fragments.put(position, fragment);
                    return fragment;
                case 1:
                    fragment = new RegisteredRequestsFragment();
                    fragments.put(position, fragment);
                    return fragment;
                default:
                    return null;
            }
        }
    }
}
