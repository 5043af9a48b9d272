package com.beltavex.mobile.apps.prospect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;

/**
 * The new customer's cart: the chosen plan, the enquiry and the pick-up slot for the documents.
 * The slot is chosen on DateTimePickerActivity, which comes back here with the same extras
 * (UserDetails, ProspectDetails, CityName, From, SelectedPlan, flag) and the slot as pick_up_slot.
 */
public class NewUserConfirmCartActivity extends BaseActivity2 {

    ProspectDetails prospect;

    @Override
    public void setupScreen() {
        contentView = layoutInflater.inflate(R.layout.new_user_confirm_cart, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.confirm_cart_title_docs);
        }
        prospect = (ProspectDetails) getIntent().getSerializableExtra("ProspectDetails");
        Plan plan = (Plan) getIntent().getSerializableExtra("SelectedPlan");
        String slot = getIntent().getStringExtra("pick_up_slot");

        ((TextView) contentView.findViewById(R.id.confirmCartPlan)).setText(
                getString(R.string.confirm_cart_plan_docs, plan != null ? plan.planName : ""));
        ((TextView) contentView.findViewById(R.id.confirmCartProspect)).setText(
                getString(R.string.confirm_cart_prospect_docs, prospect != null ? prospect.name : ""));
        ((TextView) contentView.findViewById(R.id.confirmCartSlot)).setText(
                slot != null ? slot : getString(R.string.confirm_cart_no_slot_docs));
        contentView.findViewById(R.id.confirmCartChangeSlot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewUserConfirmCartActivity.this, DateTimePickerActivity.class);
                i.putExtras(getIntent());
                i.removeExtra("pick_up_slot");
                startActivity(i);
                finish();
            }
        });
    }
}
