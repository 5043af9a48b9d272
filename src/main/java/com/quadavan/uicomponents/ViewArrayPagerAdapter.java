/*
 * Pages a fixed array of ready-made views: each view is added to the pager when its page is shown,
 * removed when released, and itself serves as the page key.
 */
package com.quadavan.uicomponents;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ViewArrayPagerAdapter extends PagerAdapter {
    private final View[] pages;

    public ViewArrayPagerAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added again each time its page returns, sized to full width
        // and its own height.
        View view = pages[position];
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
