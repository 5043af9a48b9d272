/*
 * Pages come straight from the host's tabFragments list, so the tab order and count follow that
 * list.
 */
package com.beltavex.mobile.apps;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The payment-mode pages of PayBillsActivity: its tabFragments, by position. */
class PayBillsPagerAdapter extends FragmentPagerAdapter {

    final PayBillsActivity screen;

    PayBillsPagerAdapter(PayBillsActivity screen, FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screen = screen;
    }

    @Override
    public Fragment getItem(int position) {
        // Each entry must be a Fragment; the list is read by position and cast, and the same
        // instance is returned every time.
        return (Fragment) screen.tabFragments.get(position);
    }

    @Override
    public int getCount() {
        return screen.tabFragments.size();
    }
}
