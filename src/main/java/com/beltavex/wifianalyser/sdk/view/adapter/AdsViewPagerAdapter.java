/*
 * Builds one ViewPager page per AdsListDataModel from ads_item_list, setting the title and a
 * thumbnail loaded with Glide. A tap on the thumbnail image reports the model to the listener. The
 * page view is both added to the container and returned as its key, so destroyItem removes it and
 * isViewFromObject matches it by identity.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListDataModel;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdsViewPagerAdapter extends PagerAdapter {

    private List<AdsListDataModel> adsListDataModels;
    private Context context;
    ItemClickListener<AdsListDataModel> itemClickListener;

    public AdsViewPagerAdapter(List<AdsListDataModel> adsListDataModels, Context context, ItemClickListener<AdsListDataModel> itemClickListener) {
        this.adsListDataModels = adsListDataModels;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Reads the list size on every call, so the list given to the constructor must not be
        // null.
        return adsListDataModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated with the context passed to the constructor rather than the
        // container's context, so page styling follows that context.
        View view = LayoutInflater.from(context).inflate(R.layout.ads_item_list,container,false);
        final AdsListDataModel adsListDataModel = adsListDataModels.get(position);
        ImageView thumbnailImage = view.findViewById(R.id.imageView);
        TextView titleText = view.findViewById(R.id.ads_title_text);
        titleText.setText(adsListDataModel.getTitle());
        Glide.with(context).load(adsListDataModel.getThumbnail_url()).into(thumbnailImage);

        // Only the thumbnail is clickable here, so taps on the title do nothing; each lambda
        // captures its own page's model.
        thumbnailImage.setOnClickListener(view1 -> itemClickListener.onItemClick(adsListDataModel));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
