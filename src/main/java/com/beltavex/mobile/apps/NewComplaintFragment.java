/*
 * Builds the complaint list in code instead of from a layout: a vertical LinearLayout with one
 * padded text row per entry of the host's registeredComplaints. Tapping a row starts the service
 * issue screen for a result. It passes the issue together with the host's plans, user details and
 * support data.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.model.IssueDetails;

/**
 * The support screen's new complaint tab: one row per complaint type; a row opens the service issue
 * flow for it with the customer's plans, details and service status.
 */
public class NewComplaintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the row listeners below can reach the host; the host must be a
        // SupportActivity.
        final SupportActivity screen = (SupportActivity) getActivity();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Object item : screen.registeredComplaints) {
            // Each pass of the loop has its own final issue, so every row's listener opens its own
            // complaint and not the last one.
            final IssueDetails issue = (IssueDetails) item;
            TextView row = new TextView(getContext());
            row.setText(issue.label);
            row.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(screen, ServiceIssueLayout.class);
                    intent.putExtra("ServiceIssue", issue);
                    intent.putExtra("Plans", screen.planList);
                    intent.putExtra("UserDetails", screen.userDetails);
                    intent.putExtra("ServiceDO", screen.supportData);
                    // The comment extra is always empty from this tab.
                    intent.putExtra("Comment", "");
                    // Started from the activity and not from the fragment, so the result returns
                    // to SupportActivity's onActivityResult with request code 1500.
                    screen.startActivityForResult(intent, 1500);
                }
            });
            list.addView(row);
        }
        return list;
    }
}
