/*
 * Shows the plans that share the selected plan's category. initialize reads the city and selected
 * plan from the Intent, creates the maps and starts LoadPlansTask on a new thread.
 * groupPlansByCategory fills plansByCategory, selectedCategoryPlans and categoryNames from plans,
 * then posts PlansLoadedTask to the UI thread.
 */
package com.beltavex.mobile.apps;

import android.content.IntentFilter;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryDisplayActivity extends BaseActivity {

    CityInfo city;

    PlanPagerAdapter adapter;
    ActivityReceiver receiver;

    /**
     * Maps each category, in first-seen order, to the list begun by its first plan; only the
     * selected category's list grows past one plan.
     */
    LinkedHashMap plansByCategory;
    ArrayList categoryNames = new ArrayList();

    ArrayList plans;

    TabLayout tabLayout;
    ViewPager pager;

    /**
     * For each category it holds the same list object as plansByCategory, so appending here also
     * changes that map's list.
     */
    LinkedHashMap selectedCategoryPlans;

    Plan selectedPlan;


    @Override
    public void initialize() {
        contentView = inflater.inflate(R.layout.layout_display_plans,null) ;

        contentFrame.addView(contentView);

        context = this;

        Analytics.trackScreen("DisplayCategoryScreen");

        /* For Disabling the menu */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        receiver = new ActivityReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);

        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        // Both maps must exist before loadPlans, since grouping writes into them.
        plansByCategory = new LinkedHashMap();
        selectedCategoryPlans = new LinkedHashMap();

        // Read before loadPlans starts its thread, because grouping compares each plan's category
        // with this plan's; the title also needs it non-null.
        selectedPlan = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
        loadPlans();



        pager = (ViewPager)contentView.findViewById(R.id.pager);
        tabLayout = (TabLayout)contentView.findViewById(R.id.tabLayout);

        adapter = new PlanPagerAdapter(this,f());
        // Tabs stay hidden on this screen.
        tabLayout.setVisibility(View.GONE);

        if (h() != null) {
            h().b(true);
            h().a(true);
        }


        SpannableString s = new SpannableString(selectedPlan.name);
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);

        // TabBackClickListener receives this activity for the toolbar arrow.
        toolbar.setNavigationOnClickListener(new TabBackClickListener(this));

    }

    public void loadPlans() {
        // LoadPlansTask runs off the UI thread on a new plain thread.
        new Thread(new LoadPlansTask(this)).start();
    }

    /* The first plan of each category starts its list; further plans are only collected for the selected plan's category */
    final void groupPlansByCategory()
    {
        for(int index = 0; index <  plans.size(); index++) {
            // Example with selected category X and plans A(X), B(Y), C(X), D(Y): A and B each
            // start a list, C is appended to X's list, making it [A, C] in both maps, D is
            // dropped, and categoryNames becomes [X, Y].
            if(plansByCategory.containsKey(((Plan)plans.get(index)).category)) {

                // Key lookups are case-sensitive while this match ignores case, so "x" and "X"
                // form separate keys, yet both count as the selected category.
                if(((Plan)plans.get(index)).category.equalsIgnoreCase(selectedPlan.category))
                {
                    if(selectedCategoryPlans.containsKey(((Plan)plans.get(index)).category))
                    {
                        ((ArrayList)selectedCategoryPlans.get(((Plan)plans.get(index)).category)).add(plans.get(index));
                    }
                    else
                    {
                        ArrayList list  = new ArrayList();
                        list.add(plans.get(index));
                        selectedCategoryPlans.put(((Plan)plans.get(index)).category,list);
                    }
                }

            } else {
                ArrayList plansList = new ArrayList();
                plansList.add(plans.get(index));
                plansByCategory.put(((Plan)plans.get(index)).category, plansList);
                selectedCategoryPlans.put(((Plan)plans.get(index)).category,plansList);

                categoryNames.add(((Plan)plans.get(index)).category);
            }
        }

        // Posted once after every plan is grouped; with an empty plans list it is still posted,
        // with empty maps.
        runOnUiThread(new PlansLoadedTask(this));
    }


    /**
     * This screen reacts to no service events.
     */
    @Override
    public void onServiceStart(WebServiceType paramWebServiceType)
    {
    }

    @Override
    public void onServiceResponse(ServiceResponse paramServiceResponse, WebServiceType paramWebServiceType)
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }
}
