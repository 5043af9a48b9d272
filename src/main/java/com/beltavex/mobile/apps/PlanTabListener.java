/*
 * Switches PackageActivity's pager to the tapped category tab, using Material's listener given
 * only the pager.
 */
package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** A category tab shows its page of plans (Material's pager listener). */
class PlanTabListener extends TabLayout.ViewPagerOnTabSelectedListener {

    PlanTabListener(PackageActivity screen, ViewPager pager) {
        super(pager);
    }
}
