/*
 * Builds one row per channel rating of the chosen band when the view is created, reading the band
 * from its arguments. newInstance is how the fragment gets those arguments. The rows are filled
 * only here, so a later scan shows only after the view is built again.
 */
package com.app.wifianalyzer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.utils.WifiUtils;
import com.app.wifianalyzer.utils.wifi.ChannelRating;

/**
 * One band's channels with their star rating and the number of networks overlapping each.
 */
public class ChannelRatingFragment extends Fragment {
    private static final String ARG_FIVE_GHZ = "fiveGhz";

    /**
     * The flag goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ChannelRatingFragment newInstance(boolean fiveGhz) {
        ChannelRatingFragment fragment = new ChannelRatingFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FIVE_GHZ, fiveGhz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_rating, container, false);
        LinearLayout list = view.findViewById(R.id.channel_rating_list);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        boolean fiveGhz = requireArguments().getBoolean(ARG_FIVE_GHZ);
        for (ChannelRating rating : WifiUtils.getChannelRatings(fiveGhz, null)) {
            // The parent is given so the row's layout params apply, but the row is not attached
            // until addView below. Its network count both picks the plural form and fills the
            // number, so 1 gives the singular text.
            View row = inflater.inflate(R.layout.channel_rating_row, list, false);
            ((TextView) row.findViewById(R.id.channel_rating_number)).setText(String.valueOf(rating.getChannel().getNumber()));
            ((RatingBar) row.findViewById(R.id.channel_rating_stars)).setRating(rating.getRating());
            ((TextView) row.findViewById(R.id.channel_rating_networks)).setText(
                    getResources().getQuantityString(R.plurals.channel_rating_networks,
                            rating.getAccessPoints().size(), rating.getAccessPoints().size()));
            list.addView(row);
        }
        return view;
    }
}
