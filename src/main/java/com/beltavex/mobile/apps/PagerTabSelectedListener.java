/*
 * Moves the view pager to the tapped tab's position, then runs the parent listener's handling for
 * the selection.
 */
package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** A tab shows its page. */
class PagerTabSelectedListener extends TabSelectedListener {

    final ViewPager pager;

    PagerTabSelectedListener(WebViewActivity screen, ViewPager pager) {
        super(screen);
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        super.onTabSelected(tab);
    }
}
