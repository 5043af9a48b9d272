/*
 * Reacts to a tap on a contact in the referral list. A contact marked selected is unmarked and its
 * number is checked. An invalid number shows an alert and rewires the row so later taps repeat
 * that alert. For a valid number the city area is toggled, and new listeners are installed for the
 * row, the city label and the refer button, all sharing the row's views read from its tags.
 */
package com.beltavex.mobile.apps.referral;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ReferFriendActivity.ContactLoadTask contactLoadTask;

    ContactItemClickListener(ReferFriendActivity.ContactLoadTask contactLoadTask) {
        this.contactLoadTask = contactLoadTask;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The tapped position is used directly as an index into the activity's contacts list.
        ReferralContact referralContact = contactLoadTask.referFriendActivity.contacts.get(position);

        // A contact that is not marked selected falls through with no effect.
        if(referralContact.isSelected()) {
            referralContact.setSelected(false);

            // Child views were stored on the row as tags keyed by their ids; each cast here relies
            // on that layout.
            LinearLayout contactLayout = (LinearLayout) view.getTag(R.id.contactLayout);
            LinearLayout cityLayout = (LinearLayout) view.getTag(R.id.cityLayout);
            TextView contactName = (TextView) view.getTag(R.id.contactName);
            TextView contactNumber = (TextView) view.getTag(R.id.contactNumber);
            TextView cityLabel = (TextView) view.getTag(R.id.cityLabel);
            EditText cityValue = (EditText) view.getTag(R.id.cityValue);
            Button referButton = (Button) view.getTag(R.id.referButton);

            if (!contactLoadTask.referFriendActivity.isValidMobileNumber(contactNumber.getText().toString().trim())) {
                AnalyticsLogger.logEvent(contactLoadTask.referFriendActivity.analytics, "ReferFriendInvalidNoPopUp", BaseActivity2.SCREEN_NAME);
                contactLoadTask.referFriendActivity.alertDialog.show("Invalid phone number!", "", "OK", "");
                // Returns before the toggle, so the city area stays as it was and no city or refer
                // listeners are set.
                contactLayout.setOnClickListener(new InvalidNumberClickListener(this));
                return;
            }

            if (cityLayout.getVisibility() == View.GONE) {
                cityLayout.setVisibility(View.VISIBLE);
            } else {
                cityLayout.setVisibility(View.GONE);
            }

            // New listeners are made on each valid tap, replacing the earlier ones on these views.
            contactLayout.setOnClickListener(new ToggleContactsClickListener(this, cityLayout, cityLabel, cityValue));
            cityLabel.setOnClickListener(new CityFieldClickListener(this, cityLabel, cityValue));
            referButton.setOnClickListener(new ReferButtonClickListener(this, cityLabel, cityValue, contactName,
                    contactNumber, cityLayout));
        }
    }
}
