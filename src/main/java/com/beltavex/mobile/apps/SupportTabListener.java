/*
 * Reacts only when a tab is selected: position 1, the registered complaints tab, calls
 * SupportActivity.refreshRegisteredList. Unselect and reselect do nothing, so tapping the tab that
 * is already open does not refresh.
 */
package com.beltavex.mobile.apps;

import com.google.android.material.tabs.TabLayout;

/** Opening the registered complaints tab refreshes its list. */
class SupportTabListener implements TabLayout.OnTabSelectedListener {

    final SupportActivity screen;

    SupportTabListener(SupportActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0, the new complaint tab, does nothing here.
        if (tab.getPosition() == 1)
            screen.refreshRegisteredList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
