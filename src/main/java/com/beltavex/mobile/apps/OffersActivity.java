/*
 * Lists offers in a RecyclerView. setupContent connects an OffersAdapter to the offers list and
 * starts OffersLoadTask on a new background thread. onResponse and onFailure ignore all input, so
 * nothing on this screen reacts to web callbacks. The back arrow is handled by OffersBackListener.
 */
package com.beltavex.mobile.apps;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class OffersActivity extends BaseActivity {

    RecyclerView offersRecycler;
    OffersAdapter offersAdapter;
    ArrayList offers;
    RecyclerView.LayoutManager layoutManager;
    TextView noOffersText;
    ImageView noOffersImage;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.offers_recycler_view, null);
        contentFrame.addView(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("OfferScreen");

        if (h() != null) {
            h().b(true);
            h().a(true);
        }
        SpannableString s = new SpannableString("Offers");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The list is created before the adapter because the adapter is built with it.
        offers = new ArrayList<>();
        offersRecycler = (RecyclerView) contentView.findViewById(R.id.offersRecyclerView);
        noOffersText = (TextView) contentView.findViewById(R.id.noOffers);
        noOffersImage = (ImageView) contentView.findViewById(R.id.no_offer_img);
        // The activity is passed twice, once as context and once as a second argument, in the
        // order the adapter expects.
        offersAdapter = new OffersAdapter(this, offers, this);
        offersRecycler.setAdapter(offersAdapter);
        noOffersText.setTextSize(actionTextSize);
        layoutManager = new LinearLayoutManager(this);
        offersRecycler.setLayoutManager(layoutManager);
        loadOffers();
        toolbar.setNavigationOnClickListener(new OffersBackListener(this));
    }

    @Override
    public void onFailure(WebServiceType serviceType) {

    }

    /**
     * Starts a new thread on every call. OffersLoadTask therefore runs off the UI thread, and any
     * view changes it makes must be posted back to the UI thread.
     */
    public void loadOffers() {
        Thread loadOffers = new Thread(new OffersLoadTask(this));
        loadOffers.start();
    }

    @Override
    public void onResponse(ServiceResponse serviceResponse, WebServiceType serviceType) {

    }
}
