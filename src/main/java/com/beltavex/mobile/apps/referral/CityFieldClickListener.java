/*
 * Opens a city picker for one contact row and writes the chosen city back into that row. A tap
 * disables the label briefly, shows the activity's progress indicator and starts a CityListLoader
 * thread. showCityPopup takes a loaded list and builds a RecyclerView inside a CustomView that is
 * stored on the activity, replacing any earlier one. Each row carries its CityInfo as a tag. A tap
 * on the row or on its radio button copies the name into cityLabel, shows or clears cityValue for
 * the "Others" choice, and dismisses the popup.
 */
package com.beltavex.mobile.apps.referral;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.custom.CustomView;
import com.beltavex.mobile.apps.models.CityInfo;

import java.util.ArrayList;

class CityFieldClickListener implements View.OnClickListener {

    /**
     * Gives access to the activity reached through contactLoadTask, which holds the shared
     * progress indicator, popup, typeface, text scaler, padding and analytics used throughout this
     * class.
     */
    final ContactItemClickListener contactItemListener;
    /**
     * cityLabel shows the chosen city and holds its CityInfo as a tag; cityValue is the free-text
     * field that is used only when "Others" is picked.
     */
    final TextView cityLabel;
    final EditText cityValue;

    CityFieldClickListener(ContactItemClickListener contactItemListener, TextView cityLabel, EditText cityValue) {
        this.contactItemListener = contactItemListener;
        this.cityLabel = cityLabel;
        this.cityValue = cityValue;
    }

    /**
     * Shows progress, then fetches the city list off the UI thread; nothing here waits for the
     * result, and the popup is built later from the loader's list.
     */
    private void loadCities() {
        contactItemListener.contactLoadTask.referFriendActivity.showProgress();
        Thread cityListLoader = new Thread(new CityListLoader(this));
        cityListLoader.start();
    }

    /**
     * Must run on the UI thread, since it inflates views and shows a dialog; a null or empty list
     * still shows the popup, but with the list hidden.
     */
    @SuppressLint("SetTextI18n")
    final void showCityPopup(ArrayList<CityInfo> cities) {
        View dialogLayout = LayoutInflater.from(contactItemListener.contactLoadTask.referFriendActivity.context).
                inflate(R.layout.from_layout2, null);

        RecyclerView listView = dialogLayout.findViewById(R.id.lvListMembersrefer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contactItemListener.contactLoadTask.referFriendActivity.getApplicationContext());
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(false);
        listView.setMotionEventSplittingEnabled(false);

        TextView headerTextView = dialogLayout.findViewById(R.id.headerrefer);
        // Header padding uses the padding value the activity holds at this point; a CityAdapter
        // built below overwrites that value for later readers.
        headerTextView.setTextSize(contactItemListener.contactLoadTask.referFriendActivity.textSize);
        headerTextView.setTypeface(contactItemListener.contactLoadTask.referFriendActivity.robotoTypeface);
        headerTextView.setText("Select city");
        headerTextView.setPadding(contactItemListener.contactLoadTask.referFriendActivity.padding, contactItemListener.contactLoadTask.referFriendActivity.padding,
                contactItemListener.contactLoadTask.referFriendActivity.padding, contactItemListener.contactLoadTask.referFriendActivity.padding);

        // Only one picker popup is kept on the activity, so a visible earlier one is dismissed
        // before the field is replaced, after which it could no longer be reached to close it.
        if(contactItemListener.contactLoadTask.referFriendActivity.customView != null && contactItemListener.contactLoadTask.referFriendActivity.customView.isShowing())
            contactItemListener.contactLoadTask.referFriendActivity.customView.dismiss();

        // The popup fills the screen less fixed margins; on a 1080 x 1920 display it is 980 x 1720
        // pixels.
        contactItemListener.contactLoadTask.referFriendActivity.customView = new CustomView(contactItemListener.contactLoadTask.referFriendActivity.context, dialogLayout,
                contactItemListener.contactLoadTask.referFriendActivity.getResources().getDisplayMetrics().widthPixels - 100,
                contactItemListener.contactLoadTask.referFriendActivity.getResources().getDisplayMetrics().heightPixels - 200, true);

        cityLabel.getTag();

        contactItemListener.contactLoadTask.referFriendActivity.customView.setCancelable(true);
        // create an Object for Adapter
        if (cities != null && cities.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            CityAdapter adapter = new CityAdapter(contactItemListener.contactLoadTask.referFriendActivity.context, cities);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

        if (contactItemListener.contactLoadTask.referFriendActivity.customView != null && contactItemListener.contactLoadTask.referFriendActivity.customView.isShowing())
            contactItemListener.contactLoadTask.referFriendActivity.customView.dismiss();
        contactItemListener.contactLoadTask.referFriendActivity.customView.show();
    }

    /**
     * Disables the label for 200 ms so a quick double tap cannot start two loader threads and two
     * popups; the Handler is created on the UI thread, where clicks arrive, so the re-enable runs
     * there.
     */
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
        loadCities();
    }

    /**
     * Binds the city list into rows; its constructor also replaces the activity's shared
     * textScaler and padding, so any code reading them afterwards sees the new values.
     */
    class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

        // owning listener, reached from CityItemClickListener
        final CityFieldClickListener cityFieldListener = CityFieldClickListener.this;
        ArrayList<CityInfo> cities;
        float textSize;

        CityAdapter(Context context, ArrayList<CityInfo> cities) {
            // Row text size is the scaled value of 32 and the activity padding the scaled value of
            // 35, both computed from this context's display metrics.
            contactItemListener.contactLoadTask.referFriendActivity.textScaler = new DisplayScaler(context.getResources().getDisplayMetrics());
            textSize = contactItemListener.contactLoadTask.referFriendActivity.textScaler.scale(32);
            contactItemListener.contactLoadTask.referFriendActivity.padding = contactItemListener.contactLoadTask.referFriendActivity.textScaler.scale(35);
            this.cities = cities;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final CityViewHolder holder, int position) {
            // Both the radio button and the whole row hold the CityInfo, so either click handler
            // can read it back from whichever view was tapped.
            holder.radioButton.setTag(cities.get(position));
            holder.itemView.setTag(cities.get(position));
            // Names are shown with only the first letter in upper case, so "NEW DELHI" becomes
            // "New delhi".
            holder.cityName.setText(cities.get(position).name.substring(0, 1).toUpperCase() +
                    cities.get(position).name.substring(1).toLowerCase());
            // A fresh listener is set on each bind, replacing the one left over from the row's
            // previous position.
            holder.radioButton.setOnClickListener(new CityItemClickListener(this));
        }

        @Override
        public int getItemCount() {
            // A null or empty list reports no rows.
            if (cities != null && cities.size() > 0)
                return cities.size();
            else
                return 0;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.from_date_cell2, parent, false);
            return new CityViewHolder(view);
        }

        /**
         * Holds one row's views; a tap anywhere on the row is handled here, while the radio button
         * uses CityItemClickListener, which takes the same steps.
         */
        class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView cityName;
            RadioButton radioButton;

            CityViewHolder(View itemView) {
                super(itemView);
                cityName = itemView.findViewById(R.id.monthYearrefer);
                radioButton = itemView.findViewById(R.id.rbButtonrefer);

                // Text size comes from the adapter field set in its constructor, which runs before
                // any holder is created.
                cityName.setTextSize(textSize);
                cityName.setTypeface(contactItemListener.contactLoadTask.referFriendActivity.robotoTypeface);

                radioButton.setClickable(true);
                itemView.setOnClickListener(this);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(contactItemListener.contactLoadTask.referFriendActivity.analytics, "ReferFriendCityClick", BaseActivity2.SCREEN_NAME);
                // The tag is the CityInfo set on the row view in onBindViewHolder.
                CityInfo cityInfo = (CityInfo) v.getTag();
                cityLabel.setTag(cityInfo);
                cityLabel.setText(cityInfo.name.substring(0, 1).toUpperCase() + cityInfo.name.substring(1).toLowerCase());
                // Only the "Others" entry reveals the free-text field; any other city clears and
                // hides it, so a name typed earlier is not kept.
                if(((String)cityLabel.getText()).equalsIgnoreCase("Others")) {
                    cityValue.setVisibility(View.VISIBLE);
                } else {
                    cityValue.setText("");
                    cityValue.setVisibility(View.GONE);
                }

                // Closing the popup ends the pick; the label keeps the new city for
                // ReferButtonClickListener to read.
                if(contactItemListener.contactLoadTask.referFriendActivity.customView != null) {
                    contactItemListener.contactLoadTask.referFriendActivity.customView.dismiss();
                }
            }
        }
    }
}
