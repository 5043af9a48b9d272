/*
 * Shows plans grouped into one tab per category. setupContent reads the "From" extra: when true,
 * the title is "Plans" and the city comes from UserDetails; when false, the title is "Change
 * Plans" and the city comes from the CityInfo stored under "CityName". PlanLoadTask then fetches
 * plans for that city on a background thread. populateTabs, run once plans is filled, groups the
 * plans, adds the tabs and attaches the pager adapter.
 */
package com.beltavex.mobile.apps;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PackageActivity extends BaseActivity {
    ViewPager pager;
    TabLayout tabLayout;
    ArrayList plans;
    /**
     * A LinkedHashMap keeps categories in the order they were first seen, which matches the
     * categories list and the tab order.
     */
    LinkedHashMap plansByCategory;
    /**
     * Parallel to the tabs: entry i is the category shown in tab i.
     */
    ArrayList<String> categories = new ArrayList<String>();
    Plan selectedPlan;
    private PackagePagerAdapter planPagerAdapter;
    /**
     * Holds the "From" extra that chooses between the two title and city sources.
     */
    boolean fromFlag = false;
    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.layout_display_plans, null);
        contentFrame.addView(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("PackageDetailScreen");
        plans = new ArrayList();
        plansByCategory = new LinkedHashMap();
        selectedPlan = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
        currentActivity = this;
        fromFlag =getIntent().getExtras().getBoolean("From");
        pager = (ViewPager) contentView.findViewById(R.id.pager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        params.height = DisplayUtils.toDp(80);

        planPagerAdapter = new PackagePagerAdapter(this, getSupportFragmentManager());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        // In both branches plans are loaded only when the city source is non-null; otherwise no
        // load is started and no tabs appear.
        if (getIntent().getExtras().getBoolean("From")) {
            getSupportActionBar().setTitle("Plans");
            UserDetails userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
            if(userDetails!=null)
                loadPlans(userDetails.cityId);
        } else {
            getSupportActionBar().setTitle("Change Plans");
            CityInfo city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
            if(city!=null)
                loadPlans(city.cityId);
        }
        toolbar.setNavigationOnClickListener(new PlanBackListener(this));
        tabLayout.getLayoutParams().height = getTabBarHeight();
    }

    /**
     * Groups plans by category in a single pass, adding a tab the first time each category
     * appears. For example, plans A(X), B(Y), C(X) give the map X:[A,C], Y:[B], the categories
     * list [X,Y] and two tabs. It changes views, so it must run on the UI thread.
     */
    final void populateTabs() {
        for (int i = 0; i < plans.size(); i++) {
            if (plansByCategory.containsKey(((Plan) plans.get(i)).categoryName))
                ((ArrayList<Plan>) plansByCategory.get(((Plan) plans.get(i)).categoryName)).add((Plan) plans.get(i));
            else {
                ArrayList<Plan> newPlans = new ArrayList<Plan>();
                newPlans.add((Plan) plans.get(i));
                plansByCategory.put(((Plan) plans.get(i)).categoryName, newPlans);
                categories.add(((Plan) plans.get(i)).categoryName);
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(((Plan) plans.get(i)).categoryName)));
            }
        }
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }

        // A single category needs no tab strip, so the strip is hidden.
        if (tabLayout.getTabCount() == 1)
            tabLayout.setVisibility(View.GONE);
        tabLayout.setOnTabSelectedListener(new PlanTabListener(this, pager));
        // The adapter is attached only after the categories are filled, so the pages match the
        // tabs.
        pager.setAdapter(planPagerAdapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.setCurrentItem(0);

    }

    @Override
    public void onFailure(WebServiceType serviceType) {

    }

    @Override
    public void onResponse(ServiceResponse serviceResponse, WebServiceType serviceType) {

    }

    /**
     * Starts a new thread on every call, so PlanLoadTask runs off the UI thread with the chosen
     * cityId.
     */
    public void loadPlans(int cityId) {
        Thread loadPlans = new Thread(new PlanLoadTask(this, cityId));
        loadPlans.start();
    }


}
