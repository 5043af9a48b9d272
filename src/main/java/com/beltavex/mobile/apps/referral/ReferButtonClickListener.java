/*
 * Validates a contact row's city choice and submits one referral. A tap is disabled for 200 ms and
 * logged. With no city picked the user is asked to choose one; with "Others" the typed name in
 * cityValue must be non-empty and is sent; otherwise the label text is sent. A static counter on
 * ReferFriendActivity caps submissions, and after a submission the row's city area is hidden and
 * reset.
 */
package com.beltavex.mobile.apps.referral;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;

class ReferButtonClickListener implements View.OnClickListener {

    /**
     * All of these views belong to one contact row and are handed over by
     * ContactItemClickListener.
     */
    final ContactItemClickListener contactItemListener;
    final TextView cityLabel;
    final EditText cityValue;
    final TextView contactName;
    final TextView contactNumber;
    final LinearLayout cityLayout;

    ReferButtonClickListener(ContactItemClickListener contactItemListener, TextView cityLabel, EditText cityValue,
                             TextView contactName, TextView contactNumber, LinearLayout cityLayout) {
        this.contactItemListener = contactItemListener;
        this.cityLabel = cityLabel;
        this.cityValue = cityValue;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.cityLayout = cityLayout;
    }

    @Override
    public void onClick(final View v) {
        v.setClickable(false);
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
                v.setEnabled(true);
            }
        }, 200);
        AnalyticsLogger.logEvent(contactItemListener.contactLoadTask.referFriendActivity.analytics, "ReferFriendReferClick", BaseActivity2.SCREEN_NAME);
        // Empty text and the placeholder both count as no city chosen, so nothing is submitted or
        // reset.
        if(((String)cityLabel.getText()).equalsIgnoreCase("") || ((String)cityLabel.getText()).equalsIgnoreCase("Click Here to Select City")) {
            contactItemListener.contactLoadTask.referFriendActivity.showMessage("Please Select a City");
        } else {
            // For "Others" the submitted city is the typed name rather than the label text.
            if(((String)cityLabel.getText()).equalsIgnoreCase("Others")) {
                if(cityValue.getText().toString().trim().equalsIgnoreCase("")) {
                    contactItemListener.contactLoadTask.referFriendActivity.showMessage("Please Enter a Valid City Name");
                    return;
                }

                // Set before the limit check, so it is true even when the refusal below returns.
                contactItemListener.contactLoadTask.referFriendActivity.referCompleted = true;

                // The check runs before the increment: a count of 5 passes and becomes 6, and
                // every later tap is refused. Because the field is static, the count is shared by
                // every instance of the activity in the process.
                if (ReferFriendActivity.referScreenState > 5) {
                    contactItemListener.contactLoadTask.referFriendActivity.alertDialog.show("You can only refer up to 5 people at one time!", "", "OK", "");
                    return;
                }

                ReferFriendActivity.referScreenState++;

                contactItemListener.contactLoadTask.referFriendActivity.showProgress();
                contactItemListener.contactLoadTask.referFriendActivity.submitReferral(contactName.getText().toString().trim(),
                        contactNumber.getText().toString().trim(), cityValue.getText().toString().trim());
            } else {
                contactItemListener.contactLoadTask.referFriendActivity.referCompleted = true;

                // Same cap as in the "Others" branch: a count of 5 still passes here.
                if (ReferFriendActivity.referScreenState > 5) {
                    contactItemListener.contactLoadTask.referFriendActivity.alertDialog.show("You can only refer up to 5 people at one time!", "", "OK", "");
                    return;
                }

                ReferFriendActivity.referScreenState++;

                contactItemListener.contactLoadTask.referFriendActivity.showProgress();
                contactItemListener.contactLoadTask.referFriendActivity.submitReferral(contactName.getText().toString().trim(),
                        contactNumber.getText().toString().trim(), cityLabel.getText().toString().trim());
            }
            // Reached only after a submission; the early returns above leave the row as it was so
            // the user can correct it.
            cityLayout.setVisibility(View.GONE);
            cityLabel.setText(R.string.select_city);
            cityValue.setVisibility(View.GONE);
        }
    }
}
