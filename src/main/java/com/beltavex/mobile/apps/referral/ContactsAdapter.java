/*
 * Keeps one row per contact and hides the rows that do not match rather than removing them, so
 * positions stay those of the activity's list. filter stores a lowercased query and redraws.
 * getView binds the name and number and sets the row's visibility from the query.
 */
package com.beltavex.mobile.apps.referral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beltavex.mobile.apps.R;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The contact rows of the refer-a-friend list. Positions are those of the activity's contact list
 * (ContactItemClickListener reads it by position); the search hides the rows that do not match.
 * A freshly made row marks its contact selected, so its first tap wires the row's own listeners;
 * the row's child views are kept as tags under their ids.
 */
public class ContactsAdapter extends BaseAdapter {
    private final ArrayList<ReferralContact> contacts;
    private final ReferFriendActivity activity;
    /**
     * Lowercased and trimmed; an empty query shows every row.
     */
    private String query = "";

    public ContactsAdapter(ArrayList<ReferralContact> contacts, ReferFriendActivity activity) {
        this.contacts = contacts;
        this.activity = activity;
    }

    /** Shows only the contacts whose name or number holds the text. */
    public void filter(String text) {
        // Lowercases with the default locale, as getView does, so both sides of the match compare
        // alike.
        query = text.toLowerCase(Locale.getDefault()).trim();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts every contact, hidden or not.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ReferralContact contact = contacts.get(position);
        // A recycled row that lacks the child-view tags is treated as fresh and inflated again.
        if (row == null || row.getTag(R.id.contactName) == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.refer_contact_row, parent, false);
            for (int id : new int[]{R.id.contactLayout, R.id.cityLayout, R.id.contactName, R.id.contactNumber,
                    R.id.cityLabel, R.id.cityValue, R.id.referButton}) {
                row.setTag(id, row.findViewById(id));
            }
            // Set only when a row is inflated, not when an existing row is reused.
            contact.setSelected(true);
        }
        ((TextView) row.getTag(R.id.contactName)).setText(contact.getName());
        ((TextView) row.getTag(R.id.contactNumber)).setText(contact.getNumber());
        // The name match ignores case, while the number is matched against the query as it stands.
        // String.valueOf turns a null name or number into text before matching.
        boolean shown = query.isEmpty() || String.valueOf(contact.getName()).toLowerCase(Locale.getDefault()).contains(query)
                || String.valueOf(contact.getNumber()).contains(query);
        ((View) row.getTag(R.id.contactLayout)).setVisibility(shown ? View.VISIBLE : View.GONE);
        return row;
    }
}
