/*
 * Shows the bill request options as a list of radio buttons. Each row is bound to the
 * RequestOption at its position. A click marks that option and asks the BillRequest screen to
 * clear the others. It then stores the option as the screen's emailRequest and redraws the list,
 * so only the picked row shows as checked.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.beltavex.mobile.apps.model.RequestOption;

import java.util.ArrayList;

/** The bill request options as single-choice rows; picking one clears the others. */
class BillRequestAdapter extends BaseAdapter {

    final BillRequest screen;
    final ArrayList options;

    BillRequestAdapter(BillRequest screen, ArrayList options) {
        this.screen = screen;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a RadioButton; otherwise a new one is
        // made with the screen as its context.
        RadioButton row = convertView instanceof RadioButton ? (RadioButton) convertView : new RadioButton(screen);
        final RequestOption option = (RequestOption) options.get(position);
        row.setText(option.source);
        row.setChecked(option.selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option.selected = true;
                screen.clearOtherSelections(position);
                screen.emailRequest = option;
                // The redraw runs getView again for every row, so the rows whose options the
                // screen cleared show as unchecked.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
