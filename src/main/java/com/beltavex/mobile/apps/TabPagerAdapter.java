/*
 * Gives WebViewActivity's ViewPager one WebPageFragment per entry of screen.urls and records each
 * page it hands out in a map keyed by position. getItem builds a fresh page, and instantiateItem
 * also records pages the FragmentManager restores, so getFragment returns the instance actually
 * shown.
 */
package com.beltavex.mobile.apps;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The pages of WebViewActivity, one per URL; the made pages are kept for getFragment. */
class TabPagerAdapter extends FragmentPagerAdapter {

    final WebViewActivity screen;
    final java.util.HashMap<Integer, Fragment> pages = new java.util.HashMap<>();

    TabPagerAdapter(WebViewActivity screen, FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screen = screen;
    }

    @Override
    public Fragment getItem(int position) {
        // Each element of urls is cast to String, so all of them must be Strings, and position
        // must be below urls.size().
        Fragment page = WebPageFragment.forUrl((String) screen.urls.get(position));
        pages.put(position, page);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the manager already holds a fragment for this position, super returns it without
        // calling getItem; recording it here keeps the map in step.
        Object page = super.instantiateItem(container, position);
        pages.put(position, (Fragment) page);
        return page;
    }

    /** The page if it was made, else null. */
    Fragment getFragment(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // The count follows urls live, so any change to urls must be followed by notifying the
        // adapter.
        return screen.urls.size();
    }
}
