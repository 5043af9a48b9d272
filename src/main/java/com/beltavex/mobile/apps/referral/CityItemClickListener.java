/*
 * Handles a tap on a city row's radio button. It reads the CityInfo tagged on the button and
 * writes it as the tag and capitalised name into the owning field's cityLabel. It then shows
 * cityValue only for "Others", clearing and hiding it otherwise, logs the click and closes the
 * picker popup.
 */
package com.beltavex.mobile.apps.referral;

import android.view.View;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;

class CityItemClickListener implements View.OnClickListener {
    final CityFieldClickListener.CityAdapter cityAdapter;

    CityItemClickListener(CityFieldClickListener.CityAdapter cityAdapter) {
        this.cityAdapter = cityAdapter;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(cityAdapter.cityFieldListener.contactItemListener.contactLoadTask.referFriendActivity.analytics, "ReferFriendCityClick", BaseActivity2.SCREEN_NAME);
        // The tag is set on this button in CityAdapter.onBindViewHolder, so it matches the row the
        // button is bound to.
        CityInfo cityInfo = (CityInfo) v.getTag();
        cityAdapter.cityFieldListener.cityLabel.setTag(cityInfo);
        cityAdapter.cityFieldListener.cityLabel.setText(cityInfo.name.substring(0, 1).toUpperCase() +
                cityInfo.name.substring(1).toLowerCase());
        // The check reads the text just written, which for the added "Others" entry is still
        // "Others" after capitalisation.
        if(((String)cityAdapter.cityFieldListener.cityLabel.getText()).equalsIgnoreCase("Others")) {
            cityAdapter.cityFieldListener.cityValue.setVisibility(View.VISIBLE);
        } else {
            cityAdapter.cityFieldListener.cityValue.setText("");
            cityAdapter.cityFieldListener.cityValue.setVisibility(View.GONE);
        }

        if(cityAdapter.cityFieldListener.contactItemListener.contactLoadTask.referFriendActivity.customView != null) {
            cityAdapter.cityFieldListener.contactItemListener.contactLoadTask.referFriendActivity.customView.dismiss();
        }
    }
}
