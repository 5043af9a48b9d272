/*
 * Handles a tap that shows or hides the city selection area beside a contact. Each tap logs an
 * analytics event through the activity that the item listener's load task holds. If the city area
 * is showing, it is hidden, the label goes back to "select city" and the city input is hidden too.
 * Otherwise the city area is shown.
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

class ToggleContactsClickListener implements View.OnClickListener
{
    final ContactItemClickListener itemListener;
    final LinearLayout cityContainer;
    final TextView cityLabel;
    final EditText cityInput;

    ToggleContactsClickListener(ContactItemClickListener listener, LinearLayout cityLayout,
                                TextView tvSelectCity, EditText edtCityInput)
    {
        itemListener = listener;
        cityContainer = cityLayout;
        cityLabel = tvSelectCity;
        cityInput = edtCityInput;
    }

    @Override
    public void onClick(View view)
    {
        // briefly disable the view to avoid double clicks
        view.setClickable(false);
        view.setEnabled(false);
        // The Handler is tied to the thread that handled the click, so the view is enabled again
        // on that same thread after 200 ms.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                view.setClickable(true);view.setEnabled(true);
            }
        }, 200);  // 0.2 second later

        AnalyticsLogger.logEvent(itemListener.contactLoadTask.referFriendActivity.analytics, "ReferFriendContactsClick", BaseActivity2.screenTag);
        // Hiding also resets the label and hides the input, so the next opening starts from a
        // clean state.
        if (cityContainer.getVisibility() == View.VISIBLE)
        {
            cityContainer.setVisibility(View.GONE);
            cityLabel.setText(R.string.select_city);
            cityInput.setVisibility(View.GONE);
        }
        else
        {
            cityContainer.setVisibility(View.VISIBLE);
        }
    }
}
