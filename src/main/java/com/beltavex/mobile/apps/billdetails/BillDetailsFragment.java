/*
 * Builds one of two bill pages, chosen by the position argument that newInstance stores. Page 0
 * fills the statement from the hosting BaseActivity2's user and plan details and e-mails the bill
 * when asked. Any other position shows the payment history. The history page asks WebServiceClient
 * for payments in onResume and passes the activity as listener, so the reply comes back through
 * the activity, which passes it to showPaymentHistory to redraw the rows. The host must be a
 * BaseActivity2 that also implements TaskListener, because both casts depend on it.
 */
package com.beltavex.mobile.apps.billdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

import java.util.ArrayList;

/**
 * A bill tab. Position 0, the account statement: the bill of the screen's PlanDetails, which can
 * be e-mailed (WS_SENDEMAIL). Position 1, the payment history (WS_PAYMENTHISTORY, asked for each
 * time the tab comes on screen), whose list view is also kept in historyTab.
 */
public class BillDetailsFragment extends Fragment {
    /**
     * Bundle key of the page index; onCreateView and onResume read it without a null check on
     * getArguments(), so pages must be created through newInstance.
     */
    static final String POSITION = "position";

    /** The payment-history list of the history tab. */
    public static View historyTab;

    /**
     * Set only on the history page; it stays null on the statement page, so showPaymentHistory
     * does nothing there.
     */
    private LinearLayout historyList;
    private TextView historyEmpty;

    static BillDetailsFragment newInstance(int position) {
        BillDetailsFragment fragment = new BillDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BaseActivity2 activity = (BaseActivity2) getActivity();
        // With no user details the account number is empty rather than null, and the e-mail
        // request below keeps this value from when the view was built.
        final String account = activity.userDetails == null ? "" : activity.userDetails.accountNumber;
        if (getArguments().getInt(POSITION) == 0) {
            View view = inflater.inflate(R.layout.bill_statement_tab, container, false);
            // plan.summary is read without a check, so a freshly built PlanDetails must already
            // provide a summary.
            PlanDetails plan = activity.planDetails == null ? new PlanDetails() : activity.planDetails;
            ((TextView) view.findViewById(R.id.billStatementAccount)).setText(account);
            ((TextView) view.findViewById(R.id.billStatementNumber)).setText(plan.summary.billNumber);
            ((TextView) view.findViewById(R.id.billStatementDue)).setText(getString(R.string.rs) + plan.summary.dueAmount);
            ((TextView) view.findViewById(R.id.billStatementDueDate)).setText(plan.summary.dueDate);
            Button email = view.findViewById(R.id.billStatementEmail);
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is read at tap time, so it reflects the current userDetails,
                    // unlike account, which was fixed when the view was created.
                    String address = activity.userDetails == null ? "" : activity.userDetails.email;
                    // The send result goes to the activity as TaskListener, not to this fragment.
                    new WebServiceClient().sendBillEmail(activity, account, address, (TaskListener) activity);
                }
            });
            return view;
        }
        View view = inflater.inflate(R.layout.bill_history_tab, container, false);
        historyList = view.findViewById(R.id.billHistoryList);
        historyEmpty = view.findViewById(R.id.billHistoryEmpty);
        // Publishes the list through the static historyTab; each new history page overwrites it,
        // and nothing here clears it.
        historyTab = historyList;
        return view;
    }

    /** The history is asked for when its tab comes on screen, where the screen hands the reply. */
    @Override
    public void onResume() {
        super.onResume();
        BaseActivity2 activity = (BaseActivity2) getActivity();
        // Fetches only on the history page and only with a non-empty account number; since the
        // adapter resumes only the page on screen, the request repeats each time this page is
        // shown.
        if (getArguments().getInt(POSITION) == 1 && activity.userDetails != null
                && !TextUtils.isEmpty(activity.userDetails.accountNumber)) {
            new WebServiceClient().fetchPaymentHistory(activity, activity.userDetails.accountNumber, (TaskListener) activity);
        }
    }

    /**
     * Every element must be a PaymentHistoryItem or the cast throws ClassCastException, and a null
     * list throws as well.
     */
    public void showPaymentHistory(ArrayList<?> payments) {
        if (historyList == null) {
            return;
        }
        // Clearing first keeps a repeated reply from doubling the rows.
        historyList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Object entry : payments) {
            PaymentHistoryItem payment = (PaymentHistoryItem) entry;
            View row = inflater.inflate(R.layout.bill_history_row, historyList, false);
            ((TextView) row.findViewById(R.id.billHistoryDate)).setText(payment.paymentDate);
            ((TextView) row.findViewById(R.id.billHistoryAmount)).setText(getString(R.string.rs) + payment.amount);
            ((TextView) row.findViewById(R.id.billHistoryMode)).setText(payment.mode);
            ((TextView) row.findViewById(R.id.billHistoryReceipt)).setText(payment.receiptNumber);
            historyList.addView(row);
        }
        // An empty list leaves no rows and shows the empty-state text; any payment hides it.
        historyEmpty.setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
