/*
 * Lists the plans passed in the arguments under "PlansMonthly", one text row per plan, formatted
 * by plan_summary with name, speed, speed unit, data limit and price.
 */
package com.beltavex.mobile.apps.existinguserplans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.Plan;

import java.util.ArrayList;

/** One category's plans (argument "PlansMonthly"): name, speed, data limit and monthly price. */
public class ExistingUserPlanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_existing_user_plans, container, false);
        LinearLayout list = view.findViewById(R.id.category_plan_list);
        // With no arguments or no list under the key, the page stays empty; each element must be a
        // models Plan or the cast below throws.
        ArrayList<?> plans = getArguments() == null ? null : (ArrayList<?>) getArguments().getSerializable("PlansMonthly");
        if (plans != null) {
            for (Object item : plans) {
                Plan plan = (Plan) item;
                TextView row = new TextView(inflater.getContext());
                row.setText(getString(R.string.plan_summary, plan.planName, plan.speed, plan.speedUnit, plan.fupLimit,
                        plan.cost.intValue()));
                row.setPadding(0, 12, 0, 12);
                list.addView(row);
            }
        }
        return view;
    }
}
