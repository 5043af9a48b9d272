/*
 * Full-screen interstitial ad that shows one AdItem as a single stretched image and forwards taps
 * on it to a BKInterstitialAdListener. The image is taken from the campaign folder plus the item's
 * file name when that file exists, and from the item's remote URL otherwise. The AdData must
 * already hold a campaign, because the constructor builds the image at once.
 */
package com.quadavan.activity.ads.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavan.R;
import com.quadavan.activity.ads.bkadlisteners.BKInterstitialAdListener;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.activity.trivia.DimensionUtils;

import java.io.File;

public class BKInterstitialAdView extends RelativeLayout implements View.OnClickListener {
    private final BKInterstitialAdListener listener;
    private AdData adData;

    public BKInterstitialAdView(Context context, AdItem adItem, AdData adData, BKInterstitialAdListener listener) {
        super(context);
        // adData must be assigned before createImage runs, because createImage reads the campaign
        // folder from it.
        this.adData = adData;
        this.listener = listener;
        addView(createImage(adItem));
    }

    public View createImage(AdItem adItem) {
        // Example: folder "/ads/c1" and file name "a.png" give "/ads/c1/a.png".
        String file = this.adData.getCampaign().getFolder() + "/" + adItem.getFileName();
        Context context = getContext();
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this);
        // onClick checks for this fixed id to know the tap came from the ad image.
        imageView.setId(R.id.FULL_SCREEN_IMAGE_ID);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        File fullFile = new File(file);
        // Use the downloaded copy when present, otherwise load from the remote URL
        if (fullFile.exists()) {
            DimensionUtils.loadImage(context, "file://" + file, imageView);
        }else{
            DimensionUtils.loadImage(context,adItem.getImageUrl(),imageView);
        }
        return imageView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.FULL_SCREEN_IMAGE_ID)
            listener.onAdClicked();
    }
}
