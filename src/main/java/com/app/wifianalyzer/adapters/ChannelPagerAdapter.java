/*
 * Fixed two-page adapter; each page is a ChannelRatingFragment for one band.
 */
package com.app.wifianalyzer.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.wifianalyzer.fragments.ChannelRatingFragment;

/**
 * The two pages of the channel rating screen: 2.4 GHz first, then 5 GHz.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    public ChannelPagerAdapter(FragmentManager fm) {
        // Only the visible page is moved to RESUMED; the other page stays STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 1 asks for 5 GHz, and position 0 gives 2.4 GHz.
        return ChannelRatingFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 1 ? "5 GHz" : "2.4 GHz";
    }
}
