/*
 * Supplies the Plans and History pages and remembers each page fragment once the pager
 * instantiates it, so the screen can reach it to pass data. getFragment gives null for a page not
 * yet instantiated.
 */
package com.beltavex.mobile.apps.topUp;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The two top-up tabs: Plans at 0, History at 1; getFragment hands out the page made for an index. */
public class TopUpPagerAdapter extends FragmentPagerAdapter {
    private final int count;
    private final Fragment[] fragments = new Fragment[2];

    public TopUpPagerAdapter(FragmentManager fm, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new PlansFragment() : new HistoryFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // super.instantiateItem returns the fragment the manager already holds when there is one,
        // so restored pages are recorded too.
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        // A count above two still gives two pages, matching the array.
        return Math.min(count, fragments.length);
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }
}
