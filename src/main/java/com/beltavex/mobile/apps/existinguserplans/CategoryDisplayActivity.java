/*
 * Shows the plans fetched for a selected plan's name in one city, one pager page per category.
 * setUpView reads the city and selected plan from the launching intent, then loadPlans fetches
 * plans on a worker thread. populateCategories groups them into categoryNames and
 * matchingPlansByCategory and attaches the adapter on the UI thread. CategoryPagerAdapter turns
 * each position into an ExistingUserPlanFragment carrying that category's list, and the receiver
 * registered in setUpView is released in onDestroy.
 */
package com.beltavex.mobile.apps.existinguserplans;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CategoryDisplayActivity extends BaseActivity2 {
    ViewPager viewPager;
    TabLayout tabLayout;
    private Plan selectedPlan;
    private ArrayList<Plan> plans;
    /**
     * Insertion-ordered, so categories keep the order in which they first appear in plans; its
     * lists are the same objects stored in matchingPlansByCategory.
     */
    LinkedHashMap<String, ArrayList<Plan>> plansByCategory;
    LinkedHashMap<String, ArrayList<Plan>> matchingPlansByCategory;
    CityInfo city;
    ActionReceiver planReceiver;
    /**
     * Page titles and positions: pager index n is the n-th distinct category met in plans.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();
    private CategoryPagerAdapter pagerAdapter;
    public FirebaseAnalytics analytics;

    // Groups the plans by category; later plans are only collected for the selected plan's category
    private void populateCategories() {

        // Example with selected category A and plans p0(A), p1(A), p2(B), p3(B): p0 and p2 open
        // new lists shared by both maps, p1 is appended to A's list and p3 is dropped, giving
        // categoryNames [A, B], A -> [p0, p1] and B -> [p2].
        for(int i = 0; i < plans.size();i++){
            if (plansByCategory.containsKey(plans.get(i).category)) {
                if (plans.get(i).category.equalsIgnoreCase(selectedPlan.category)) {
                    if(!matchingPlansByCategory.containsKey(plans.get(i).category)){
                        ArrayList<Plan> planList = new ArrayList<>();
                        planList.add(plans.get(i));
                        matchingPlansByCategory.put(plans.get(i).category,planList);
                    }
                    else{
                        ArrayList<Plan> matchList = matchingPlansByCategory.get(plans.get(i).category);
                        if(matchList != null) {
                            matchList.add(plans.get(i));
                        }
                    }
                }
            } else {
                ArrayList<Plan> planList = new ArrayList<>();
                planList.add(plans.get(i));
                plansByCategory.put(plans.get(i).category, planList);
                // The same list object goes into both maps, so plans appended to the matching list
                // later also appear under plansByCategory.
                matchingPlansByCategory.put(plans.get(i).category,planList);
                categoryNames.add(plans.get(i).category);
            }
        }

        // This method runs on the loader thread, so the adapter is attached on the UI thread;
        // setCurrentItem(0) opens the first category.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
            }
        });


    }

    @SuppressLint("InflateParams")
    @Override
    public void setUpView() {

        contentView = inflater.inflate(R.layout.layout_display_plans, null);

        contentContainer.addView(contentView);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "ViewSelectedPlanScreen", sessionId);
        analytics.setCurrentScreen(this, "ViewSelectedPlanScreen", "ViewSelectedPlanScreen");

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        planReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(planReceiver, intentFilter);

        // Assumes the launching intent has extras; PlanCategory sends CityName, SelectedPlan and
        // From, which are read here and again in the adapter.
        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        plansByCategory = new LinkedHashMap<>();
        matchingPlansByCategory = new LinkedHashMap<>();
        // selectedPlan must be assigned before loadPlans, since the worker thread reads its
        // planName and, through populateCategories, its category.
        selectedPlan = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
        loadPlans();

        // These views and the adapter are assigned after the loader thread starts;
        // populateCategories uses them only inside a runnable queued with runOnUiThread.
        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        tabLayout.setVisibility(View.GONE);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString(selectedPlan.planName);
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onTaskStarted(ServiceType javaClass) {
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType javaClass) {

    }

    public void loadPlans() {
        // Fetching runs off the UI thread; if city is null or the fetch returns null or no plans,
        // populateCategories never runs and the pager keeps no adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (city != null) {
                    PlanRepository repository = new PlanRepository();

                    plans = repository.fetchPlansByCategory(city.cityId, selectedPlan.planName);

                    if (plans != null && plans.size() > 0) {
                        // Marks the first fetched plan as selected before grouping, so that flag
                        // travels in the lists handed to the fragments.
                        plans.get(0).selected = true;
                        populateCategories();
                    }

                }
            }
        }).start();
    }

    /**
     * Reads categoryNames and matchingPlansByCategory as filled by populateCategories; it is
     * attached only after that grouping finishes.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        private HashMap<Integer, Fragment> fragments;

        CategoryPagerAdapter(FragmentManager fm) {

            super(fm);
            fragments = new HashMap<>();

        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryNames.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held by the FragmentManager.
            Fragment fragment = new ExistingUserPlanFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("CityName", CategoryDisplayActivity.this.getIntent().getExtras().getSerializable("CityName"));
            bundle.putSerializable("SelectedPlan", selectedPlan);
            bundle.putSerializable("From", CategoryDisplayActivity.this.getIntent().getExtras().getString("From"));
            // The page's list is the matching list for its category: every plan of the selected
            // category, or just the first plan of any other.
            bundle.putSerializable("PlansMonthly", matchingPlansByCategory.get(categoryNames.get(position)));
            fragment.setArguments(bundle);

            fragments.put(position, fragment);

            return fragment;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // planReceiver is assigned only in setUpView, so this check covers a destroy before
        // setUpView ran.
        if (planReceiver != null) {
            unregisterReceiver(planReceiver);
        }
    }
}
