/*
 * Logs the banner tap as an analytics event, then opens the offers web screen from the dashboard.
 * The intent records its origin by setting From to NEW USER DASHBOARD.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;

import com.beltavex.mobile.apps.utility.Analytics;

/** The dashboard's offer banner opens the offers. */
class OfferBannerClickListener implements View.OnClickListener {

    final NewUserDashBoard dashBoard;

    OfferBannerClickListener(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent("OfferBanner", "Offers", "NewUserOffers");
        Intent i = new Intent(dashBoard, com.beltavex.mobile.apps.webviews.OffersActivity.class);
        i.putExtra("From", "NEW USER DASHBOARD");
        dashBoard.startActivity(i);
    }
}
