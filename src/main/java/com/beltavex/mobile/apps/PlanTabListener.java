package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** A category tab shows its page of plans. */
class PlanTabListener implements TabLayout.OnTabSelectedListener {

    final PackageActivity screen;
    final ViewPager pager;

    PlanTabListener(PackageActivity screen, ViewPager pager) {
        this.screen = screen;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
