/*
 * Hosts a two-tab statement screen for one account: it reads the plan and user passed in the
 * launching intent, builds tabs for an account statement and a payment history backed by
 * BillDetailsPagerAdapter, and keeps the tabs and the pager in step. Web-service callbacks drive a
 * loader and feed results back. A payment-history reply is pushed into the fragment at page 1, and
 * a send-email reply opens a custom confirmation dialog built by showEmailSentDialog.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class BillDetails extends BaseActivity {
    TabLayout tabLayout;
    ViewPager billsPager;
    BillDetailsPagerAdapter pagerAdapter;
    TextView mailSentView, mailMessageView;
    ImageView mailImageView;

    @Override
    public void initializeControls() {

        // Inflating with a null parent drops the layout params of the XML root, so the view is
        // attached below with explicit MATCH_PARENT width and height.
        rootView = inflater.inflate(R.layout.bill_details, null);
        contentFrame.addView(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // currentActivity is read later by showEmailSentDialog to check isFinishing before showing
        // its dialog.
        currentActivity = this;
        Analytics.trackScreen("BillInfoScreen");
        // HIDE THE DRAWER ICON
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (h() != null) {
            h().b(true);
            h().a(true);
        }
        SpannableString s = new SpannableString("Bill Details");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);

        // Both extras are required: getExtras() and the keys PlanDetails and UserDetails must be
        // present, and a value of another type fails the cast with a ClassCastException.
        planList = (PlanList) getIntent().getExtras().getSerializable("PlanDetails");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // Tabs are added in this order, so the statement is position 0 and payment history is
        // position 1, the index onServiceResponse asks the adapter for.
        tabLayout.a(tabLayout.a().a(createTabView("A/C Statement")));
        tabLayout.a(tabLayout.a().a(createTabView("Payment History")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new BillDetailsPagerAdapter(f(), tabLayout.getTabCount(), this);
        billsPager = (ViewPager) rootView.findViewById(R.id.billsDetailsPager);
        billsPager.setAdapter(pagerAdapter);
        // The Material TabLayoutOnPageChangeListener follows the pager's page changes and updates
        // the selected tab when the user swipes.
        billsPager.a(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new BillDetailsTabListener(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.getLayoutParams().height = getTabHeight();
        tabLayout.setOnTabSelectedListener(new TabPageSelector(this, billsPager));
        // Index 0 is only touched when at least one tab exists; with the two tabs added above this
        // branch always runs.
        if (tabLayout.getTabCount() > 0) {
            if (tabLayout.getTabCount() > 0)
                tabLayout.a(0).e();
        }
    }

    @Override
    public void onServiceStarted(WebServiceType type) {
        showLoader();
    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_PAYMENTHISTORY:
                hideLoader();
                // Only a 200 reply reaches the fragment; any other status shows the server message
                // in an alert and leaves the current history untouched.
                if (response.statusCode == 200) {
                    Fragment frag = pagerAdapter.getFragment(1);

                    if (!response.hasError) {
                        ArrayList history = (ArrayList) response.data;

                        // A null data list leaves the fragment as it was, while an error reply
                        // below replaces its history with an empty list; both paths check the
                        // fragment for null before casting it.
                        if (history != null) {
                            if (frag != null) {
                                ((PaymentHistoryFragment) frag).setPaymentHistory(history);
                            }
                        }
                    } else {
                        if (frag != null) {
                            ((PaymentHistoryFragment) frag).setPaymentHistory(new ArrayList());
                        }
                    }
                } else {
                    dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_SENDEMAIL:
                hideLoader();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        showEmailSentDialog(response.message);
                    } else {
                        dialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }

                } else {
                    dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
            default:
                break;
        }

        // hideLoader runs once more after the switch for every service type, including ones this
        // screen does not handle, so a loader shown by onServiceStarted is always hidden.
        hideLoader();

    }

    /**
     * Builds the send-email confirmation from email_sent_dialog, puts the server message in it,
     * and applies the text sizes and paddings held in titleTextSize, mailSentTextSize,
     * buttonTextSize, dialogPadding and buttonPadding.
     */
    public void showEmailSentDialog(
            String message) {
        LayoutInflater li = getLayoutInflater();
        //call emailsent dialog xml
        View promptsView = li.inflate(
                R.layout.email_sent_dialog, null);
        // it will show the dialog box
        AlertDialog.Builder ad = new AlertDialog.Builder(
                this);

        mailMessageView = (TextView) promptsView
                .findViewById(R.id.sendMailMsg);

        mailSentView = (TextView) promptsView.findViewById(R.id.mailSent);

        mailImageView = (ImageView) promptsView.findViewById(R.id.sendMailImage);

        Button ok = (Button) promptsView.findViewById(R.id.btnOk);

        mailMessageView.setText(message);
        mailMessageView.setTextSize(titleTextSize);

        mailSentView.setTextSize(mailSentTextSize);

        ok.setTextSize(buttonTextSize);

        mailSentView.setPadding(dialogPadding, 0, dialogPadding, dialogPadding);

        // The image gets twice the dialog padding on top, separating it from the dialog's upper
        // edge, while the two text views use zero top padding.
        mailImageView.setPadding(dialogPadding, dialogPadding * 2, dialogPadding, dialogPadding);

        mailMessageView.setPadding(dialogPadding, 0, dialogPadding, dialogPadding);

        ok.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        ok.setText("OK");

        ((LinearLayout.LayoutParams) ok.getLayoutParams()).setMargins(dialogPadding, 0, dialogPadding, dialogPadding);

        ad.setView(promptsView);
        // create alert dialog

        final AlertDialog alertDialog = ad
                .create();

        // A freshly created dialog is never showing, so this check rests on isFinishing: showing a
        // dialog for a finishing activity can fail with a window token error.
        if (!alertDialog.isShowing() && !((Activity) currentActivity).isFinishing()) {
            alertDialog.show();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
