/*
 * Supplies the two support pages to a ViewPager, making each one on first request and caching it
 * in an array sized by count. The activity can later reach a live page through getFragment, which
 * returns null for a page not yet made. Page 1 is handed the user's details when it is created.
 */
package com.beltavex.mobile.apps;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The support tabs: new complaint (page 0) and registered complaints (page 1), kept for getFragment. */
class SupportPagerAdapter extends FragmentPagerAdapter {

    final SupportActivity screen;
    final Fragment[] pages;

    SupportPagerAdapter(SupportActivity screen, FragmentManager manager, int count) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screen = screen;
        this.pages = new Fragment[count];
    }

    @Override
    public Fragment getItem(int position) {
        // The cache means repeated getItem calls for a position return the same instance; any
        // position other than 0 builds a ComplaintsFragment.
        if (pages[position] == null) {
            if (position == 0) {
                pages[position] = new NewComplaintFragment();
            } else {
                ComplaintsFragment registered = new ComplaintsFragment();
                // The details are read from screen.userDetails only once, when the page is first
                // made.
                registered.setDetails(screen.userDetails.details);
                pages[position] = registered;
            }
        }
        return pages[position];
    }

    /** The page if it was made, else null. */
    Fragment getFragment(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
