/*
 * Serves one CategoryPlansFragment for each entry of the package screen's categories, and tells
 * each page its category through the Category argument.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** One page of plans per category of the package screen. */
class PackagePagerAdapter extends FragmentPagerAdapter {

    final PackageActivity screen;

    PackagePagerAdapter(PackageActivity screen, FragmentManager manager) {
        // Only the visible page is resumed; the other pages are held at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screen = screen;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built on every call; the pager asks only for positions it has not created
        // yet.
        CategoryPlansFragment page = new CategoryPlansFragment();
        Bundle args = new Bundle();
        args.putString("Category", screen.categories.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return screen.categories.size();
    }
}
