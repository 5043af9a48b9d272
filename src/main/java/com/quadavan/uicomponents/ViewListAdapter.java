/*
 * PagerAdapter over a list of ready-made views: position i shows list entry i, and the pager adds
 * and removes those same instances. The list grows through addView or insertView and shrinks only
 * through removeViewsAfter. No pager state is saved.
 */
package com.quadavan.uicomponents;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewListAdapter extends PagerAdapter {

    private final ArrayList<View> views = new ArrayList<View>();

    public ViewListAdapter(View v) {
        // Both constructors go through addView, so each view is appended in order.
        addView(v);
    }

    public ViewListAdapter(View[] vv) {
        for (View v : vv) {
            addView(v);
        }
    }

    public int addView(View v) {
        // Appends at the end and returns that index, e.g. 2 for the third view.
        int position = insertView(v, views.size());
        notifyDataSetChanged();
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the container only; it stays in the list, so it can be
        // instantiated again later.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        View view = views.get(position);
        // Layout params are replaced on every instantiation: full width and wrapped height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The index in the parent does not matter, because ViewPager places pages by their
        // position, not by child order.
        parent.addView(view, 0);
        return view;
    }

    public int insertView(View v, int position) {
        // Does not notify the pager; callers outside addView must call notifyDataSetChanged. The
        // position must lie between 0 and size, or ArrayList throws.
        views.add(position, v);
        return position;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Identity check, because instantiateItem returns the view itself as the key.
        return v == o;
    }

    /**
     * Keeps entries 0 through position. With 5 views and position 1, views 0 and 1 remain and the
     * count becomes 2. Position -1 empties the list, and a position at or beyond size throws.
     */
    public int removeViewsAfter(ViewPager pager, int position) {
        // Detach the adapter, trim the list, then attach it again so the pager refreshes its contents.
        pager.setAdapter(null);
        // Here we can delete the views we don't need anymore, i.e., to the end of the list
        views.subList(position + 1, views.size()).clear();
        pager.setAdapter(this);
        notifyDataSetChanged();
        return position;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across saves.
        return null;
    }

}
