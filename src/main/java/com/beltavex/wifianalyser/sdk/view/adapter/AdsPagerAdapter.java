/*
 * Supplies ViewPager pages, one per AdsListDataModel, each inflated from ads_item_list with a
 * title and a thumbnail loaded with Glide. Tapping a page's card reports its model to the
 * listener. instantiateItem adds each page to the container and returns the view as its key,
 * destroyItem removes it, and isViewFromObject matches page and key by identity.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListDataModel;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {

    private List<AdsListDataModel> adsListDataModels;
    private Context context;
    private ItemClickListener<AdsListDataModel> itemClickListener;

    public AdsPagerAdapter(List<AdsListDataModel> adsListDataModels, Context context, ItemClickListener<AdsListDataModel> itemClickListener) {
        this.adsListDataModels = adsListDataModels;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated with attachToRoot false because a PagerAdapter must add the page
        // to the container itself, which happens just before the return.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.ads_item_list,container,false);
        AdsListDataModel adsListDataModel = adsListDataModels.get(position);
        CardView cardView = view.findViewById(R.id.cardview);
        TextView titleText = view.findViewById(R.id.ads_title_text);
        ImageView thumbnailImage = view.findViewById(R.id.imageView);
        titleText.setText(adsListDataModel.getTitle());
        Glide.with(context).load(adsListDataModel.getThumbnail_url()).into(thumbnailImage);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(adsListDataModel);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem always returns the inflated View as the page key.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return adsListDataModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because the key object and the page view are the same
        // instance.
        return view == object;
    }
}
