/*
 * Builds the debit card tab's view and fills in the amount due, read from the host
 * PayBillsActivity.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The debit card tab of PayBillsActivity: how to pay the bill by debit card, with the amount to pay. */
public class DebitCardPaymentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debit_card_payment_fragment, container, false);
        // The cast holds only while this fragment sits in a PayBillsActivity. The amount is
        // formatted by that screen's amountFormat and placed into the paybills_amount string.
        PayBillsActivity screen = (PayBillsActivity) getActivity();
        ((TextView) view.findViewById(R.id.debit_card_amount)).setText(getString(R.string.paybills_amount, screen.amountFormat.format(screen.amount)));
        return view;
    }
}
