/*
 * Builds the New Request tab from the local "tickets" table. The issues are grouped by categoryId,
 * and each id keeps the category code and name of its first issue. One padded text row is shown
 * per category. A tap opens ComplaintSubCategoriesActivity by class name, with the category code,
 * the category id as searchforTicketID, and the support screen's current user and plan details.
 * The host must be CustomerSupportActivity.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.plans.MasterData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The support screen's "New Request" tab: one row per issue category of the local store (the
 * categoryId the sub-issues share), showing the category's name; a row opens the category's sub-issues
 * (ComplaintSubCategoriesActivity).
 */
public class NewRequestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CustomerSupportActivity screen = (CustomerSupportActivity) getActivity();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // LinkedHashMaps keep the categories in the order their first issue appears in the table.
        // categories maps an id to its code, and names maps the same id to its name.
        Map<Integer, String> categories = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        JSONArray rows = MasterData.table("tickets");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject issue = rows.optJSONObject(i);
            // Null entries are skipped. A later issue with an id already seen adds nothing, even
            // when its code or name differ. An issue without categoryId counts as id 0 through
            // optInt.
            if (issue != null && !categories.containsKey(issue.optInt("categoryId"))) {
                categories.put(issue.optInt("categoryId"), issue.optString("categoryCode"));
                names.put(issue.optInt("categoryId"), issue.optString("categoryName"));
            }
        }
        for (final Map.Entry<Integer, String> category : categories.entrySet()) {
            TextView row = new TextView(getContext());
            row.setText(names.get(category.getKey()));
            row.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent().setClassName(screen, "com.beltavex.mobile.apps.CustomerSupport.ComplaintSubCategoriesActivity");
                    intent.putExtra("categ_code", category.getValue());
                    // The cast to int selects the int overload of putExtra, so the extra is stored
                    // as an int rather than as a Serializable Integer.
                    intent.putExtra("searchforTicketID", (int) category.getKey());
                    intent.putExtra("UserDetails", screen.currentUser);
                    intent.putExtra("Plans", screen.planDetails);
                    screen.startActivity(intent);
                }
            });
            list.addView(row);
        }
        return list;
    }
}
