/*
 * Click listener for the troubleshoot screen's submit button; it reads and rewires views of
 * TroubleshootActivtiy. The category code is looked up first. The "no" radio raises the complaint
 * at once. The "yes" radio shows the steps with clickable links, hides the first question and sets
 * up a second yes/no question on the same button. With neither radio checked, a click does nothing
 * further.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.plans.CategoryProvider;

import java.util.ArrayList;

/**
 * The "not able to use internet" flow's submit button. Near the router, the customer gets the
 * steps (the span) and is asked whether they helped; "yes" registers the complaint as solved
 * (submitRouterRestart), "no" goes on to the consent screen or the complaint dialog, as in the
 * router and slow-speed flows. Away from the router, the complaint goes on straight away.
 */
class RouterQuestionListener implements View.OnClickListener {
    final TroubleshootActivtiy activity;
    final SpannableStringBuilder steps;

    RouterQuestionListener(TroubleshootActivtiy activity, SpannableStringBuilder steps) {
        this.activity = activity;
        this.steps = steps;
    }

    /**
     * Takes the code of the first category returned for the ticket's categoryId, or null when the
     * provider returns none.
     */
    private String categoryCode() {
        String catCode = null;
        ArrayList<TicketDO> catInfo = new CategoryProvider().getCategories(activity.ticket.categoryId);
        if (catInfo != null && !catInfo.isEmpty()) {
            catCode = catInfo.get(0).categoryCode;
        }
        return catCode;
    }

    private void raiseComplaint(String catCode) {
        // A consent value of "True", in any case, sends the customer to ConsentActivity with the
        // code, the user details and the service issue. Any other value shows the dialog instead.
        if (activity.consent.equalsIgnoreCase("True")) {
            Intent intent = new Intent(activity, ConsentActivity.class);
            intent.putExtra("cat_code", catCode);
            intent.putExtra("UserDetails", activity.userDetails);
            intent.putExtra("ServiceIssue", activity.serviceIssue);
            activity.startActivity(intent);
        } else {
            AlertDialogHelper.show(activity, catCode);
        }
    }

    @Override
    public void onClick(View v) {
        // The code is looked up once per click and captured by the inner listener, so the second
        // submit uses the same code.
        final String catCode = categoryCode();
        if (activity.userAvailableNoRadio.isChecked()) {
            raiseComplaint(catCode);
        } else if (activity.userAvailableYesRadio.isChecked()) {
            activity.internetMessage.setText(steps);
            // LinkMovementMethod makes the links inside the steps span respond to taps.
            activity.internetMessage.setMovementMethod(LinkMovementMethod.getInstance());
            activity.userAvailableText.setVisibility(View.GONE);
            activity.userAvailableGroup.setVisibility(View.GONE);
            activity.internetResolveLayout.setVisibility(View.VISIBLE);
            activity.internetResolveTitle.setText("Is your internet working now?");
            activity.internetResolvedYesRadio.setText("Yes");
            activity.internetResolvedNoRadio.setText("No");
            // The button stays hidden until one of the new radios is clicked, so the second submit
            // cannot happen before an answer is given.
            activity.submitButton.setVisibility(View.GONE);
            View.OnClickListener answered = new View.OnClickListener() {
                @Override
                public void onClick(View radio) {
                    activity.submitButton.setVisibility(View.VISIBLE);
                }
            };
            activity.internetResolvedYesRadio.setOnClickListener(answered);
            activity.internetResolvedNoRadio.setOnClickListener(answered);
            // This replaces the current listener on the button, so later taps answer the second
            // question and do not run onClick again.
            activity.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // Yes registers the complaint as solved; no raises it the same way as the
                    // first "no" answer.
                    if (activity.internetResolvedYesRadio.isChecked()) {
                        activity.submitRouterRestart(catCode);
                    } else if (activity.internetResolvedNoRadio.isChecked()) {
                        raiseComplaint(catCode);
                    }
                }
            });
        }
    }
}
