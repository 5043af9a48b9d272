/*
 * Feeds a poll question's options into a list as BKOpinionOptionsListRow views and marks one of
 * them as selected. Every row, new or recycled, is rebound to its index and option before the
 * selection is applied. setSelectedIndex moves the mark and asks the list to redraw.
 */
package com.quadavan.activity.opinionpoll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.opinionpoll.Views.BKOpinionOptionsListRow;
import com.quadavan.activity.opinionpoll.pojos.PollOption;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;

public class OpinionOptionsAdapter extends BaseAdapter {
    private final PollQuestion poll;
    private int count = 0;
    /**
     * -1 means no option is selected, since no row index can equal it.
     */
    private int selectedIndex = -1;

    public OpinionOptionsAdapter(Context context, PollQuestion poll, int selectedIndex) {
        this.poll = poll;
        // Counted once here, so options added to or removed from the question later do not change
        // getCount until a new adapter is built.
        count = this.poll.getOptions().size(); // number of options
        this.selectedIndex = selectedIndex;
    }

    private void applySelection(View view, int index) {
        if (selectedIndex == index)
            ((BKOpinionOptionsListRow) view).applySelection(true);
        else
            ((BKOpinionOptionsListRow) view).applySelection(false);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving every position its own view type means a recycled row only comes back for the same
     * index. This keeps the lastOne flag, which is fixed when the row is constructed, correct.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View rootView = convertView;
        OptionViewHolder holder;
        PollOption option = poll.getOptions().get(index);
        if (convertView == null) {
            Context cContext = parent.getContext();
            boolean lastOne = false;
            if (index == count - 1)
                lastOne = true;
            BKOpinionOptionsListRow row = new BKOpinionOptionsListRow(cContext, poll, lastOne, this, option);
            rootView = row;
            holder = new OptionViewHolder();
            holder.row = row;
            rootView.setTag(holder);

        } else {
            holder = (OptionViewHolder) rootView.getTag();
        }
        holder.row.setIndex(index);
        holder.row.updateOption(option);

        applySelection(rootView, index);
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        // The list requires at least one view type, so an empty question still reports 1.
        if (count == 0)
            return 1;
        return count;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    private static final class OptionViewHolder {
        BKOpinionOptionsListRow row;
    }
}
