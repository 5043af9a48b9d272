/*
 * Shows image slides in a ViewPager, one per drawable resource id in the list, using
 * act_wa_intro_layout_screen for each page. The first slide hides the extra_space spacer and every
 * later slide shows it. Pages are added in instantiateItem, removed in destroyItem and matched to
 * their keys by identity.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.beltavex.wifianalyser.sdk.R;

import java.util.List;

public class BestWifiSpotFinderViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<Integer> mListScreen;

    public BestWifiSpotFinderViewPagerAdapter(Context mContext, List<Integer> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout's own root layout params are dropped, and addView below
        // gives the page the container's default params.
        View layoutScreen = layoutInflater.inflate(R.layout.act_wa_intro_layout_screen, null);

        ImageView imgSlide = layoutScreen.findViewById(R.id.intro_image);
        LinearLayout extraSpace = layoutScreen.findViewById(R.id.extra_space);

        // Position 0 collapses the spacer and positions 1 and above show it, so only the first
        // slide's image sits without the extra space.
        if (position == 0) {
            extraSpace.setVisibility(View.GONE);
        } else {
            extraSpace.setVisibility(View.VISIBLE);
        }
        // Each list entry is a drawable resource id, and position is always below getCount.
        imgSlide.setImageResource(mListScreen.get(position));

        container.addView(layoutScreen);

        return layoutScreen;
    }

    @Override
    public int getCount() {
        return mListScreen.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
