/*
 * Builds one CardFragment per string in cards and passes the text and the elevation flag through
 * fragment arguments, so a state-saving pager can re-create the cards. Each card is a CardView
 * holding a single TextView.
 */
package com.beltavex.mobile.apps.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** Pages of cards, one a text; elevated cards stand out from the page. */
public class CardPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> cards;
    private final boolean elevated;

    public CardPagerAdapter(FragmentManager fragmentManager, ArrayList<String> cards, boolean elevated) {
        // The list is held by reference and the page count follows it, so a change to it needs the
        // adapter notified.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cards = cards;
        this.elevated = elevated;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The keys "Text" and "Elevated" must match the ones CardFragment reads.
        args.putString("Text", cards.get(position));
        args.putBoolean("Elevated", elevated);
        Fragment card = new CardFragment();
        card.setArguments(args);
        return card;
    }

    /** One card of the pager. */
    public static class CardFragment extends Fragment {
        /**
         * Reads its arguments each time the view is made, so a CardFragment created without
         * arguments fails here.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CardView card = new CardView(inflater.getContext());
            // The elevation is 8 when elevated, otherwise 0; setCardElevation takes pixels, so 8
            // is not scaled for screen density.
            card.setCardElevation(getArguments().getBoolean("Elevated") ? 8 : 0);
            TextView text = new TextView(inflater.getContext());
            text.setText(getArguments().getString("Text"));
            card.addView(text);
            return card;
        }
    }
}
