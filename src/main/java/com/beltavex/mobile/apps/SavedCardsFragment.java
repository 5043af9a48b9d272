/*
 * Builds the saved-cards page from state held by the hosting PayBillsActivity: the formatted
 * amount, then one padded text row per saved card.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The saved cards tab of PayBillsActivity: the customer's saved cards, with the amount to pay. */
public class SavedCardsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_cards_fragment, container, false);
        // The cast requires the fragment to be hosted by PayBillsActivity; any other host throws
        // ClassCastException.
        PayBillsActivity screen = (PayBillsActivity) getActivity();
        ((TextView) view.findViewById(R.id.saved_cards_amount)).setText(getString(R.string.paybills_amount, screen.amountFormat.format(screen.amount)));
        LinearLayout list = (LinearLayout) view.findViewById(R.id.saved_cards_list);
        // Rows are added to a freshly inflated layout, so recreating the view does not duplicate
        // them. An empty list leaves only the amount.
        for (Object card : screen.savedCards) {
            TextView row = new TextView(getActivity());
            row.setText(String.valueOf(card));
            row.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
            list.addView(row);
        }
        return view;
    }
}
