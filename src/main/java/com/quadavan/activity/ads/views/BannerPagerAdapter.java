/*
 * ViewPager adapter that shows each AdItem of an AdData's campaign as one full-size page. Each
 * page image is loaded from the campaign folder plus the item's file name, and a tap reports the
 * matching item to a BKBannerClickListener. Every page stores its position as a view tag. The
 * single shared click listener reads that tag back and looks the item up in the campaign's ad list
 * at tap time.
 */
package com.quadavan.activity.ads.views;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.quadavan.activity.ads.bkadlisteners.BKBannerClickListener;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.utils.BitmapLoader;

public class BannerPagerAdapter extends PagerAdapter {
    private final BKBannerClickListener bannerClickListener;
    private final Context context;
    private final AdData adData;
    /**
     * One listener instance serves every page; it tells pages apart only by the Integer tag set in
     * instantiateItem.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is read again when the tap happens, so it must still contain this index;
            // the cast fails if a page has no Integer tag.
            int position = (Integer) v.getTag();
            bannerClickListener.onBannerClicked(adData.getCampaign().getAds().get(position));
        }
    };


    public BannerPagerAdapter(Context context, AdData adData, BKBannerClickListener bannerClickListener) {
        this.context = context;
        this.adData = adData;
        this.bannerClickListener = bannerClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ImageView returned by instantiateItem, so removing it detaches that page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the campaign's list size at the moment ViewPager asks.
        return adData.getCampaign().getAds().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        String file = adData.getCampaign().getAds().get(position).getFileName();
        // Loads only from local storage, without the remote-URL fallback used by the interstitial
        // view.
        imageView.setImageBitmap(BitmapLoader.loadBitmap(context, adData.getCampaign().getFolder() + "/" + file));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, 0);
        // The tag is set here so the shared click listener can map the tapped view back to its ad
        // item.
        imageView.setTag(position);
        imageView.setOnClickListener(itemClickListener);
        return imageView;
    }


    // Forces all pages to be recreated when the data set changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so pages are rebuilt from adData after a restore.
        return null;
    }
}
