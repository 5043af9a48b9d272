/*
 * Follows a signed-in customer from a city's plan-category list to the page of the chosen
 * category, with backend, sign-in and master data prepared in setUp. The city comes from
 * CityLocator by name, and "From" is set to MENU.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beltavex.mobile.apps.existinguserplans.CategoryDisplayActivity;
import com.beltavex.mobile.apps.existinguserplans.PlanCategory;
import com.beltavex.mobile.apps.plans.CityLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanCategoryTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        CoreTestSupport.syncMasterData();
    }

    @Test
    public void cityPlansOpenThePlansOfTheChosenCategory() throws Exception {
        Intent open = new Intent().putExtra("CityName", new CityLocator().getCityByName("Bengaluru")).putExtra("From", "MENU");
        PlanCategory list = Robolectric.buildActivity(PlanCategory.class, open).setup().get();
        LinearLayout rows = list.findViewById(R.id.childContainer);
        // Three rows are expected. The second one, index 1, has its label checked and is then
        // clicked, which ties the opened category to that row.
        CoreTestSupport.waitUntil("the plans", () -> rows.getChildCount() == 3);
        assertEquals("Fiber 200", ((TextView) rows.getChildAt(1).findViewById(R.id.selectPlanLabel)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent next = CoreTestSupport.nextActivity(list);
        assertEquals(CategoryDisplayActivity.class.getName(), next.getComponent().getClassName());

        CategoryDisplayActivity category = Robolectric.buildActivity(CategoryDisplayActivity.class, next).setup().get();
        ViewPager pager = category.findViewById(R.id.pager);
        // Both the adapter and an attached page are needed before child 0 can be read.
        CoreTestSupport.waitUntil("the category page", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        LinearLayout plans = pager.getChildAt(0).findViewById(R.id.category_plan_list);
        assertEquals(3, plans.getChildCount());
        assertEquals("Fiber 100: 100 Mbps, 500 GB, Rs. 799 a month", ((TextView) plans.getChildAt(0)).getText().toString());
    }
}
