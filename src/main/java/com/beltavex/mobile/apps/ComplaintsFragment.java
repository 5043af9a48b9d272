/*
 * Lists complaints as text rows of ticket number and issue type in a vertical LinearLayout. The
 * list can be set before the view exists, and onCreateView then draws it. It can also be set
 * afterwards, when setDetails clears the rows and draws them again.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.model.IssueDetails;

import java.util.ArrayList;

/** The customer's registered complaints, one line each (ticket number and issue). */
public class ComplaintsFragment extends Fragment {

    ArrayList complaints = new ArrayList();

    public void setComplaints(ArrayList complaints) {
        // Only stores the list. Rows already shown stay until the view is rebuilt or setDetails is
        // called.
        this.complaints = complaints;
    }

    /** The registered complaints to list; the list is redrawn when the page is already shown. */
    public void setDetails(ArrayList details) {
        // Null becomes an empty list, so addRows always has something to iterate.
        complaints = details == null ? new ArrayList() : details;
        // getView is null before onCreateView runs and after the view is destroyed; in both cases
        // only the field changes.
        if (getView() != null) {
            ViewGroup list = (ViewGroup) getView();
            list.removeAllViews();
            addRows(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        addRows(list);
        return list;
    }

    private void addRows(ViewGroup list) {
        for (Object item : complaints) {
            IssueDetails complaint = (IssueDetails) item;
            TextView row = new TextView(getContext());
            row.setText(complaint.ticketNumber + "  " + complaint.issueType);
            list.addView(row);
        }
    }
}
