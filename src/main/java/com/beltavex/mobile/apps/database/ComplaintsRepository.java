/*
 * Converts the tickets that CategoryProvider gives for a category into legacy IssueDetails, one
 * per ticket and in the same order.
 */
package com.beltavex.mobile.apps.database;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.plans.CategoryProvider;

import java.util.ArrayList;

/** The complaint types of a category, from the synced store, as the legacy support screens read them. */
public class ComplaintsRepository {

    public ArrayList<IssueDetails> getComplaints(int categoryId) {
        ArrayList<IssueDetails> complaints = new ArrayList<>();
        for (TicketDO ticket : new CategoryProvider().getTickets(categoryId)) {
            IssueDetails issue = new IssueDetails();
            // The ticket code fills both id and code, and the service code fills both issueName
            // and label, so legacy screens reading either name get the same value; the category
            // code becomes issueType.
            issue.id = ticket.code;
            issue.code = ticket.code;
            issue.issueCode = ticket.issueCode;
            issue.issueName = ticket.serviceCode;
            issue.label = ticket.serviceCode;
            issue.issueType = ticket.categoryCode;
            complaints.add(issue);
        }
        return complaints;
    }
}
