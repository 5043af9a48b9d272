/*
 * Lets the user walk the product tree from the data manager. Each option is a button. An option
 * without a flow id is a group and opens its children; one with a flow id stores the option and
 * sub-option codes plus the flow id, then finishes the module. The parent field tracks whether a
 * group is open, which also decides what back does.
 */
package com.lantelio.videoidkyc.modules.fragments.product;

import android.view.View;
import android.widget.Button;

import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;
import com.lantelio.vikycapi.api.model.FlowHierarchy;

import java.util.List;
import java.util.Map;

/**
 * The bridge between the pre-flow and the flows: lists the client's products (the flow
 * hierarchy); picking one that names a flow starts that flow.
 */
public class ProductSelectModule extends KycModule {

    /**
     * The group whose children are on screen; null at the top level. Only this one level is
     * remembered.
     */
    private FlowHierarchy parent;

    @Override
    public void start(Map<String, String> moduleParams) {
        parent = null;
        showOptions(dm().getFlowHierarchy());
    }

    /**
     * Rebuilds the button list from scratch. The primary button stays hidden because a choice is
     * made by tapping an option. A null list leaves only the prompt.
     */
    private void showOptions(List<FlowHierarchy> options) {
        showMessage("Please select a product.");
        itemsLl.removeAllViews();
        primaryBtn.setVisibility(View.GONE);
        if (options == null) {
            return;
        }
        for (FlowHierarchy option : options) {
            Button button = new Button(getContext());
            button.setText(option.getName());
            button.setOnClickListener(v -> onOptionSelected(option));
            itemsLl.addView(button);
        }
    }

    private void onOptionSelected(FlowHierarchy option) {
        // No flow id marks a group: remember it and show its children.
        if (option.getFid() == null) {
            parent = option;
            showOptions(option.getFlowHierarchy());
            return;
        }
        // After opening group G and choosing its child C, the option code is G and the sub-option
        // code is C. A top-level option with a flow id stores its own code and clears the
        // sub-option.
        if (parent != null) {
            dm().setOptionCode(parent.getCode());
            dm().setSubOptionCode(option.getCode());
        } else {
            dm().setOptionCode(option.getCode());
            dm().setSubOptionCode(null);
        }
        dm().setSelectedFlowId(option.getFid());
        finishModule(FlowModule.FlowModuleResult.Status.SUCCESS);
    }

    @Override
    protected void onPrimaryClicked() {
    }

    @Override
    public boolean onBackPressed() {
        // Inside a group, back returns to the top-level list instead of leaving the module.
        if (parent != null) {
            start(getInParams());
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.PRODUCT_SELECT;
    }
}
