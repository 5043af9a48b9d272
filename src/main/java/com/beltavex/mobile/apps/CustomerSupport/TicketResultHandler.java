/*
 * Runs on the UI thread after TicketLookupTask and picks one outcome from its fields. If a match
 * was flagged, it shows an existing-ticket alert; otherwise it acts on the category code, compared
 * ignoring case. IWC01, IWC03 and IWC04 send a service request, IWC02 calls checkFupLimit, NHB04
 * opens NewPaymentError and RMC01 opens ShiftingRequestActivity, each with sub-category or
 * activity data. Any other code does nothing.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.TicketDO;

/**
 * Runnable that handles the ticket lookup result.
 *
 * Executes on the UI thread and decides whether to show
 * "ticket already exists" or proceed with the service request.
 */
class TicketResultHandler implements Runnable {
    private final TicketLookupTask lookupTask;

    TicketResultHandler(TicketLookupTask lookupTask) {
        this.lookupTask = lookupTask;
    }

    @Override
    public void run() {
        // A found match takes precedence over every category branch, so no request is sent and no
        // screen is opened when a ticket already exists.
        if (this.lookupTask.found[0]) {
            AnalyticsLogger.logEvent(this.lookupTask.activity.analytics, "SelectIssueTTExistPopUp", BaseActivity2.defaultValue);
            ((BaseActivity2) this.lookupTask.activity.context).alertHelper.showAlert("We have already taken your request regarding this issue! Please be sure we are working towards giving you a quick resolution\nTicket number: " + this.lookupTask.activity.ticketNumber, "", "OK", "");
        } else if (this.lookupTask.categoryCode.equalsIgnoreCase("IWC01")) {
            this.lookupTask.activity.sendServiceRequest(this.lookupTask.subCategory);
        } else if (this.lookupTask.categoryCode.equalsIgnoreCase("IWC02")) {
            this.lookupTask.activity.checkFupLimit(this.lookupTask.subCategory);
        } else if (this.lookupTask.categoryCode.equalsIgnoreCase("IWC03")
                    || this.lookupTask.categoryCode.equalsIgnoreCase("IWC04")) {
            this.lookupTask.activity.sendServiceRequest(this.lookupTask.subCategory);
        } else if (this.lookupTask.categoryCode.equalsIgnoreCase("NHB04")) {
            Intent intent = new Intent(this.lookupTask.activity.context, NewPaymentError.class);
            intent.putExtra("Plans", this.lookupTask.activity.planDetails);
            intent.putExtra("ServiceIssue", this.lookupTask.activity.serviceIssue);
            intent.putExtra("selectedissueid", this.lookupTask.activity.adapter.selectedCategory.id);
            // userDetails is read from a static field of ComplaintSubCategoriesActivity, not from
            // the activity instance.
            intent.putExtra("UserDetails", ComplaintSubCategoriesActivity.userDetails);
            this.lookupTask.activity.context.startActivity(intent);
        } else if (this.lookupTask.categoryCode.equalsIgnoreCase("RMC01")) {
            Intent intent = new Intent(this.lookupTask.activity.context, ShiftingRequestActivity.class);
            intent.putExtra("UserDetails", ComplaintSubCategoriesActivity.userDetails);
            // The whole ticket details object is passed as well as the codes chosen below.
            intent.putExtra("selectedTicketDO", this.lookupTask.activity.ticketDetails);
            intent.putExtra("selectedService", this.lookupTask.subCategory);
            int cityId = this.lookupTask.activity.cityId;
            TicketDO ticket = this.lookupTask.activity.ticketDetails;
            // City id 1 takes the primary category and nature codes from the ticket details, and
            // every other city id takes the secondary ones; for example, cityId 2 sends
            // secondaryCatCode as catCode.
            if (cityId == 1) {
                intent.putExtra("catCode", ticket.primaryCatCode);
                intent.putExtra("natureCode", ticket.primaryNature);
            } else {
                intent.putExtra("catCode", ticket.secondaryCatCode);
                intent.putExtra("natureCode", ticket.secondaryNature);
            }
            this.lookupTask.activity.context.startActivity(intent);
        }
    }
}
