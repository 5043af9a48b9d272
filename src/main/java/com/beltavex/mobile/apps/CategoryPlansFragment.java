/*
 * Builds a vertical list of text rows for the plans of the category named in the "Category"
 * argument. The plans are read from the hosting PackageActivity's plansByCategory map. Each row
 * shows the name, the speed with its unit and the price, padded by the screen's padding. A tap
 * returns the Plan in the "SelectedPlan" extra of a RESULT_OK result and finishes the activity.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.model.Plan;

import java.util.ArrayList;

/** The plans of one category on the package screen; picking one returns it as the selected plan. */
public class CategoryPlansFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PackageActivity screen = (PackageActivity) getActivity();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The fragment must be hosted by PackageActivity and given a Category argument whose key
        // is in the map; a missing key gives null, and the loop then throws.
        ArrayList plans = (ArrayList) screen.plansByCategory.get(getArguments().getString("Category"));
        for (Object item : plans) {
            final Plan plan = (Plan) item;
            TextView row = new TextView(getContext());
            row.setText(plan.planName + "  " + plan.speed + " " + plan.speedUnit + "  " + getString(R.string.rs) + " " + plan.price);
            row.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.setResult(Activity.RESULT_OK, new Intent().putExtra("SelectedPlan", plan));
                    screen.finish();
                }
            });
            list.addView(row);
        }
        return list;
    }
}
