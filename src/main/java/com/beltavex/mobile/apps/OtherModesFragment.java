/*
 * Fills the other-modes tab: first the formatted amount line, then one padded text row per entry
 * of the city's payment modes. The modes are read as a JSON array string from the host's billInfo.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;

/** The other modes tab of PayBillsActivity: the extra payment modes the customer's city offers. */
public class OtherModesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.other_modes_fragment, container, false);
        // The host must be PayBillsActivity, both for this cast and for the amount, format and
        // padding it supplies.
        PayBillsActivity screen = (PayBillsActivity) getActivity();
        ((TextView) view.findViewById(R.id.other_modes_amount)).setText(getString(R.string.paybills_amount, screen.amountFormat.format(screen.amount)));
        LinearLayout list = (LinearLayout) view.findViewById(R.id.other_modes_list);
        try {
            // A string that is not a JSON array throws here, before any row is added, so the tab
            // then shows the amount and no modes.
            JSONArray modes = new JSONArray(screen.billInfo.otherPaymentModes);
            for (int i = 0; i < modes.length(); i++) {
                TextView row = new TextView(getActivity());
                // Each element becomes one row as text; for example, ["Cash","Cheque"] gives two
                // rows, Cash and Cheque.
                row.setText(modes.optString(i));
                row.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
                list.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
