/*
 * Moves the ViewPager to the page of the selected tab, then defers to SupportTabListener, which
 * refreshes the registered list when tab 1 is chosen.
 */
package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Keeps the pager on the selected tab, and refreshes the registered complaints as SupportTabListener does. */
class SupportPagerSync extends SupportTabListener {

    final ViewPager pager;

    SupportPagerSync(SupportActivity screen, ViewPager pager) {
        super(screen);
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager moves before the parent runs, so selecting tab 1 both shows the registered
        // page and refreshes its list.
        pager.setCurrentItem(tab.getPosition());
        super.onTabSelected(tab);
    }
}
