/*
 * Serves tab pages for a ViewPager, with position 0 a 2.4 GHz channel rating fragment and position
 * 1 a 5 GHz one. Each page gets the same network list under the "list" argument key. The page
 * count comes from the caller and the titles from a fixed two-entry array, so the count must not
 * exceed 2.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.view.ActWaChannelRating2gFragment;
import com.beltavex.wifianalyser.sdk.view.ActWaChannelRating5gFragment;

import java.util.ArrayList;

public class ChannelFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    private final String[] tabTitles = { "2.4 GHz","5 GHz" };
    private final ArrayList<ActWaNetworkInfo> wifiList;

    public ChannelFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<ActWaNetworkInfo> wifiList, int pageCount) {
        super(fragmentManager);
        this.wifiList=wifiList;
        this.pageCount=pageCount;

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * A new Bundle is built on every call. Any position other than 0 or 1 falls through the switch
     * and returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment f1 = null;
        Bundle bundlePos = new Bundle();
        // The list is stored as a Serializable under "list" so each fragment can read it back from
        // its arguments.
        bundlePos.putSerializable("list",wifiList);
        switch(position){
            case 0:
                f1= new ActWaChannelRating2gFragment();
                f1.setArguments(bundlePos);
                break;
            case 1:
                f1= new ActWaChannelRating5gFragment();
                f1.setArguments(bundlePos);
                break;
        }
        return f1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions index the two-entry title array, so position 0 gives "2.4 GHz" and position 1
        // gives "5 GHz".
        return tabTitles[position];
    }
}
