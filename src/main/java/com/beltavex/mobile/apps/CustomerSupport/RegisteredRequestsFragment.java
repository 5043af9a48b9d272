/*
 * Shows the signed-in customer's tickets as plain text rows and keeps the last loaded list in the
 * static requests field. onCreateView builds an empty vertical LinearLayout and, when the host
 * screen has a current user, starts a ticket fetch with this fragment as the listener.
 * onTaskCompleted then replaces the rows and rewrites each ticket's code through issueCode, which
 * looks it up in the MasterData "tickets" table. The static field is shared by every instance and
 * is swapped whole, never changed in place.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.plans.MasterData;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The support screen's "Registered Requests" tab: the customer's tickets, one line each (number and issue). */
public class RegisteredRequestsFragment extends Fragment implements TaskListener {

    /** The tickets last listed; the complaint flow checks a new issue against them (TicketLookupTask). */
    static volatile ArrayList<TicketDO> requests = new ArrayList<>();
    LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The host must be CustomerSupportActivity; the cast fails anywhere else.
        CustomerSupportActivity screen = (CustomerSupportActivity) getActivity();
        // Without a user nothing is fetched, the list stays empty and requests keeps whatever an
        // earlier load left.
        if (screen.currentUser != null) {
            loadRequests(screen.currentUser.userId);
        }
        return list;
    }

    /** Asks the backend for the user's tickets; the list is redrawn when they come. */
    public void loadRequests(String userId) {
        new WebServiceClient().fetchTickets(getContext(), userId, this);
    }

    /**
     * The code of the issue (local store) that a ticket was filed for: the screens file under the issue's code,
     * its own issue code (NewPaymentError), its category's code (TroubleshootActivtiy, ConsentActivity) or its
     * service code (shifting), while the open-ticket check (TicketLookupTask) compares issue codes.
     */
    private static String issueCode(String filed) {
        JSONArray issues = MasterData.table("tickets");
        // An empty code skips the search and comes back as it is; the code must not be null.
        for (int i = 0; i < issues.length() && !filed.isEmpty(); i++) {
            JSONObject issue = issues.optJSONObject(i);
            // Matching ignores case and the first row in table order wins; optString gives "" for
            // a missing key, so a row lacking a field never matches a non-empty code.
            if (issue != null && (filed.equalsIgnoreCase(issue.optString("issueCode"))
                    || filed.equalsIgnoreCase(issue.optString("categoryCode"))
                    || filed.equalsIgnoreCase(issue.optString("serviceCode")))) {
                return issue.optString("code");
            }
        }
        // A code that no row names, including one that is already an issue code, is returned
        // unchanged.
        return filed;
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // Errors, data of another type and a reply that arrives before onCreateView has built the
        // list are ignored, so the old rows and the old requests stay.
        if (response.isError || !(response.data instanceof ArrayList) || list == null) {
            return;
        }
        ArrayList<TicketDO> tickets = (ArrayList<TicketDO>) response.data;
        // Clears the earlier rows so a second load replaces the list instead of adding to it.
        list.removeAllViews();
        for (TicketDO ticket : tickets) {
            // Changes the TicketDO in place, so the rows and the list published below both carry
            // the issue code.
            ticket.code = issueCode(ticket.code);
            TextView row = new TextView(getContext());
            row.setText(ticket.ticketNumber + "  " + ticket.code);
            list.addView(row);
        }
        // handed on only with every code read as its issue's: TicketLookupTask reads the list on its own thread
        requests = tickets;
    }
}
