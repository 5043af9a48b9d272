/*
 * Supplies the bill pages to a pager, creating a BillDetailsFragment for each position, and
 * remembers the page set as primary so callers can reach the one on screen.
 */
package com.beltavex.mobile.apps.billdetails;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The bill tabs: the account statement at 0, the payment history at 1. */
public class BillDetailsPagerAdapter extends FragmentPagerAdapter {
    private final int count;
    private Fragment current;

    public BillDetailsPagerAdapter(FragmentManager fm, int count) {
        // Only the page on screen is resumed, which is what makes the history page fetch when it
        // is shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return BillDetailsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Capped at two because the fragment has only two kinds of page; a count of 1 shows only
        // the statement.
        return Math.min(count, 2);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        current = (Fragment) object;
    }

    /** The page on screen. */
    public Fragment getCurrentFragment() {
        return current;
    }
}
