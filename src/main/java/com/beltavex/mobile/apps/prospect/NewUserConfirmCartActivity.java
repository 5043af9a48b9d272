/*
 * Builds the cart from the intent extras and shows the plan, the enquiry name and the slot.
 * Changing the slot restarts the date picker with this intent's extras minus the slot, then closes
 * the cart, so the picker's return builds a fresh cart. Proceed appears only once a slot is
 * present, and it sends the prospect update with this activity as the callback.
 */
package com.beltavex.mobile.apps.prospect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

/**
 * The new customer's cart: the chosen plan, the enquiry and the pick-up slot for the documents.
 * The slot is chosen on DateTimePickerActivity, which comes back here with the same extras
 * (UserDetails, ProspectDetails, CityName, From, SelectedPlan, flag) and the slot as pick_up_slot.
 * Proceed sends the prospect update with the chosen slot; the date picker's handler of that update
 * (inherited) goes on to the cart, or to the accessories first.
 */
public class NewUserConfirmCartActivity extends DateTimePickerActivity {

    @Override
    public void initLayout() {
        contentView = layoutInflater.inflate(R.layout.new_user_confirm_cart, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.confirm_cart_title_docs);
        }
        // Goes into the fields inherited from the date picker rather than into locals, so code
        // shared with it sees the same values. Either field is null when its extra is absent.
        prospect = (ProspectDetails) getIntent().getSerializableExtra("ProspectDetails");
        userDetails = (UserDetails) getIntent().getSerializableExtra("UserDetails");
        Plan selected = (Plan) getIntent().getSerializableExtra("SelectedPlan");
        // The dashboard's notice opens the date picker with the enquiry alone: its plan is the one it holds.
        final Plan plan = selected != null || prospect == null ? selected
                : new PlanRepository().findPlan(prospect.planId, prospect.cityId);
        // The plan above is looked up only when no SelectedPlan extra came and an enquiry is
        // present; a failed lookup leaves the plan name empty. Without a pick_up_slot extra, the
        // slot line shows the no-slot text and Proceed stays hidden.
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
                // Copies every extra, then drops pick_up_slot so the picker starts with no slot
                // chosen. finish closes this cart because the picker comes back to a new one.
                Intent i = new Intent(NewUserConfirmCartActivity.this, DateTimePickerActivity.class);
                i.putExtras(getIntent());
                i.removeExtra("pick_up_slot");
                startActivity(i);
                finish();
            }
        });
        View proceed = contentView.findViewById(R.id.confirmCartProceed);
        // GONE rather than INVISIBLE, so the button takes no space until a slot exists.
        proceed.setVisibility(slot != null ? View.VISIBLE : View.GONE);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan code sent is the plan's packageCode, which toPlan fills from planCode
                // when the row has none. With no plan, the enquiry's own planCode and an empty
                // plan name are sent. The appointment goes as date and slot joined by one space.
                new WebServiceClient().updateProspect(NewUserConfirmCartActivity.this, prospect.firstName,
                        prospect.lastName, prospect.email, prospect.mobileNumber, prospect.alternateNumber,
                        prospect.address, "", prospect.locality, prospect.prospectId, prospect.pincode,
                        String.valueOf(prospect.cityId), prospect.area, prospect.leadSource,
                        prospect.appointmentDate + " " + prospect.appointmentSlot,
                        plan != null ? plan.packageCode : prospect.planCode, prospect.planId,
                        plan != null ? plan.planName : "", NewUserConfirmCartActivity.this);
            }
        });
    }

    /** Back leaves the cart (the date picker's back comes here instead). */
    @Override
    public void onBackPressed() {
        finish();
    }
}
