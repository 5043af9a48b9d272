/*
 * Shows upgrade plans as a single-choice list without using the ListView's own checked state. The
 * chosen Plan is stored as the ListView's tag, and each row's check is worked out again from that
 * tag whenever rows are drawn. A tap on a row sets the tag and redraws all rows.
 */
package com.beltavex.mobile.apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.beltavex.mobile.apps.models.Plan;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The upgrade offers of the pay-bill offer dialog, one choice a row; the plan picked is kept as
 * the list view's tag, which the dialog's proceed button reads.
 */
public class OfferListAdapter extends BaseAdapter {
    private final ArrayList<Plan> offers;
    private final ListView listView;
    private final Plan currentPlan;

    public OfferListAdapter(ArrayList<Plan> offers, ListView listView, Plan currentPlan) {
        this.offers = offers;
        this.listView = listView;
        this.currentPlan = currentPlan;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, because every call resets the text, the check and
        // the listener below.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        final Plan plan = offers.get(position);
        // Locale.US keeps a dot in the price. For example, plan Gold at 799.5 with current plan
        // Silver gives "Gold  Rs. 799.50 (now Silver)". With no current plan the text ends in
        // "(now -)".
        row.setText(String.format(Locale.US, "%s  Rs. %.2f (now %s)", plan.planName, plan.price,
                currentPlan == null ? "-" : currentPlan.planName));
        // The comparison is by reference, so only the exact Plan object from this list that was
        // tapped shows as checked.
        row.setChecked(plan == listView.getTag());
        row.setOnClickListener(v -> {
            listView.setTag(plan);
            // Redraws every row so the previous choice loses its check.
            notifyDataSetChanged();
        });
        return row;
    }
}
