/*
 * Supplies the two notification tabs to a ViewPager: it holds one fragment and one title per tab
 * and shows at most the requested number of tabs. The fragment array is kept current with the
 * instances the pager actually uses, so getFragment lets callers pass data to the visible tab.
 */
package com.beltavex.mobile.apps.notifications;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The notification tabs: 0 transactional, 1 promotional. */
public class NotificationPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index 0 is transactional and 1 is promotional; titles follows the same order.
     */
    private final Fragment[] fragments = {new TransactionalNotificationsFragment(), new PromotionalNotificationsFragment()};
    private final String[] titles = {"Transactional", "Promotional"};
    private final int tabCount;

    public NotificationPagerAdapter(FragmentManager manager, int tabCount) {
        // With this behaviour only the visible tab's fragment reaches the resumed state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is recreated, the base class may return a fragment the
        // FragmentManager already holds instead of calling getItem. Storing it means getFragment
        // returns the instance on screen rather than an unused new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    /** The page's fragment, the same one the pager shows. */
    public Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Caps the count at the two known fragments, so a tabCount of 5 still gives 2 tabs and 1
        // gives only the transactional tab.
        return Math.min(tabCount, fragments.length);
    }
}
