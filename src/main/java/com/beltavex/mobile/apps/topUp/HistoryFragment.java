/*
 * Shows the account's top-up history as rows in a list. On view creation it asks TopUpTask for the
 * history, and the reply goes to the hosting activity as the task listener. A later showHistory
 * call then rebuilds the rows. The activity must be a BaseActivity2 that implements
 * TopUpTask.TaskListener, and showHistory needs the views that onCreateView finds.
 */
package com.beltavex.mobile.apps.topUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;

import java.util.ArrayList;

/** The top-ups the account bought, newest first as the server sends them. */
public class HistoryFragment extends Fragment {
    private LinearLayout historyList;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_up_history, container, false);
        historyList = view.findViewById(R.id.topUpHistoryList);
        message = view.findViewById(R.id.topUpHistoryMessage);
        BaseActivity2 activity = (BaseActivity2) getActivity();
        // Without signed-in user details no request goes out, so the list stays empty until
        // showHistory is called.
        if (activity.userDetails != null) {
            new TopUpTask(activity, (TopUpTask.TaskListener) activity)
                    .loadHistory(activity.userDetails.msisdn, activity.userDetails.accountId);
        }
        return view;
    }

    public void showHistory(ArrayList<HistoryItem> items) {
        showHistory(items, getString(R.string.top_up_no_history));
    }

    public void showHistory(ArrayList<HistoryItem> items, String emptyMessage) {
        // Each call replaces all rows, so calling it twice with the same list shows each item
        // once.
        historyList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (HistoryItem item : items) {
            View row = inflater.inflate(R.layout.top_up_history_row, historyList, false);
            ((TextView) row.findViewById(R.id.topUpHistoryName)).setText(item.packName);
            ((TextView) row.findViewById(R.id.topUpHistoryDate)).setText(item.purchaseDate);
            ((TextView) row.findViewById(R.id.topUpHistoryAmount)).setText(getString(R.string.rs) + item.amount);
            ((TextView) row.findViewById(R.id.topUpHistoryStatus)).setText(item.status);
            historyList.addView(row);
        }
        message.setText(emptyMessage);
        // The message shows only for an empty list; otherwise it is hidden but still holds the
        // text.
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
