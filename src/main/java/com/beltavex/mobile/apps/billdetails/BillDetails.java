/*
 * Shows a customer's bill details as two swipeable tabs, an account statement and a payment
 * history, with a bottom navigation bar that leads to the home, referral or support screens.
 * initLayout reads the plan and user details from the intent, wires the tabs, the pager and the
 * bottom bar, and its listeners drive the rest of the screen. Web-service results come back
 * through onTaskCompleted by ServiceType: the payment history goes to the current pager page, a
 * send-email result opens a confirmation dialog, and an account-status result either opens
 * customer support or shows the suspended-account dialog, whose Pay Now leads to payment. Back and
 * up navigation both return to the home screen and finish this one.
 */
package com.beltavex.mobile.apps.billdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.CustomerSupport.CustomerSupportActivity;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.referral.ReferFriendActivity;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The view fields are filled in initLayout and used by listeners registered there, so initLayout
 * must run before any of them fire.
 */
public class BillDetails extends BaseActivity2 {

    TabLayout tabLayout;

    /**
     * Created in initLayout and sized from the tab count, which is 2; onTaskCompleted asks it for
     * the current fragment to deliver the payment history.
     */
    BillDetailsPagerAdapter pagerAdapter;

    ViewPager viewPager;

    /**
     * These three are rebound on every showEmailSentDialog call, so they point to the views of the
     * newest e-mail dialog.
     */
    TextView messageText;

    ImageView mailSentImage;

    TextView mailSentText;

    /**
     * Loaded once from assets in initLayout and reused for the texts of the e-mail dialog.
     */
    Typeface typeface;

    /**
     * Obtained in initLayout and passed to AnalyticsLogger for each logged event.
     */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Looked up in initLayout; the suspended dialog's buttons set its selection back to the bill
     * item.
     */
    BottomNavigationView bottomNavigation;

    /** Text sizes scaled to the screen, for the suspended-account dialog. */
    DisplayScaler displayUtils;
    /**
     * Below method show the dialog when user status is Suspended
     * */

    private void showSuspendedDialog()
    {
        // Button text sizes are scaled through displayUtils, so initLayout must have created it
        // before this runs.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle("Alert");
        builder.setMessage("Dear Customer, your connection has been currently suspended, to raise any service related requests kindly pay the due amount.");
        if (!TextUtils.isEmpty("Cancel"))
            builder.setNegativeButton("Cancel", null);

        // The dialog is built from the builder at this point, so buttons added to the builder
        // after this line are not guaranteed to reach infoDialog; the shown dialog comes from
        // builder.show() below, not from infoDialog.
        final androidx.appcompat.app.AlertDialog infoDialog = builder.create();

        // Pay Now passes the due amount, formatted by AmountFormatter, to PaymentDetail along with
        // the plan and user details; planDetails, its subscriber and its planInfo must be
        // non-null, or the click throws.
        builder.setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The bottom bar is set back to the bill item, because this dialog is reached from
                // a tap on the support item.
                bottomNavigation.setSelectedItemId(R.id.navigation_bill);
                // For a subscriber named A, this gives "Payment for subscriber - A".
                String paymentFor = "Payment for subscriber - " +  planDetails.subscriber.subscriberName;
                Intent i = new Intent(BillDetails.this, PaymentDetail.class);
                i.putExtra("Amount", AmountFormatter.format(planDetails.subscriber.dueAmount));
                i.putExtra("Plans", planDetails);
                i.putExtra("PaymentOf",paymentFor);
                i.putExtra("UserDetails", userDetails);
                i.putExtra("Package_Code", planDetails.planInfo.packageCode);
                startActivity(i);
            }
        });

        // Setting the negative button again on the builder replaces the plain Cancel set above, so
        // the dialog created by builder.show() gets this listener.
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        bottomNavigation.setSelectedItemId(R.id.navigation_bill);
                        infoDialog.cancel();
                    }
                });

        // The listener is set on infoDialog, while the dialog actually shown is created separately
        // by builder.show(), so this styling runs only when infoDialog itself is shown.
        infoDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog) {
                // The 38.0F base size goes through displayUtils, so the button text follows the
                // screen metrics.
                infoDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(displayUtils.scaleTextSize(38.0F));
                Button neutralButton = infoDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neutralButton.setTextSize(displayUtils.scaleTextSize(38.0F));
                neutralButton.setTextColor(Color.GRAY);
            }
        });

        // show() creates and displays a new dialog from the builder's current settings, which are
        // Pay Now and the listener-backed Cancel.
        builder.show();
    }

    /**
     * Calls the web service for the given account when the network is available.
     * */

    private void requestWebService(String accountId, String subscriberId)
    {
        // With no network or an empty account id, no request is sent and
        // dialogHelper.setDialogsVisible(false) is called instead.
        if (!new NetworkChecker().isConnected(this) || TextUtils.isEmpty(accountId)) {
            dialogHelper.setDialogsVisible(false);
            return;
        }

        // The activity is passed as both the context and the callback, so the result arrives
        // through onTaskStarted and onTaskCompleted.
        new WebServiceClient().send(this,accountId,subscriberId,this);
    }

    /*
     * initialize the compoents of the current activity
     * */

    @SuppressLint("InflateParams")
    @Override
    public void initLayout()
    {
        // Inflated with no parent, then added to the base class's container so that it fills it in
        // both directions.
        contentView = layoutInflater.inflate(R.layout.bill_details,null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // showEmailSentDialog later casts currentActivity to Activity to check isFinishing before
        // it shows the dialog.
        currentActivity = this;
        displayUtils = new DisplayScaler(getResources().getDisplayMetrics());

        // The font file must be present in assets, or createFromAsset throws while the layout is
        // being set up.
        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // With the drawer locked closed, the toolbar's navigation icon serves only as the back
        // button handled below.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString("Bill Details");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Both extras are required: getExtras() is dereferenced directly, so starting this screen
        // without extras throws here.
        planDetails = (PlanDetails)getIntent().getExtras().getSerializable("PlanDetails");
        userDetails  = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);

        // The pager adapter is sized from getTabCount, so both tabs must be added before it is
        // created.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("A/C Statement")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("Payment History")));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        pagerAdapter = new BillDetailsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager = (ViewPager) contentView.findViewById(R.id.billsDetailsPager);

        // Tabs and pager are linked in both directions only when the layout contains the pager.
        if(viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }

        /**
         * call upon toolbar click
         */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent;

                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable"))
                    intent = new Intent(BillDetails.this, NewExistingUserHomeScreen.class);
                else
                    intent = new Intent(BillDetails.this, NewExistingUserHomeScreen.class);

                // The home screen gets the UserDetails extra this activity received, not the
                // userDetails field, along with "From" set to false.
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
                // finish() closes this screen, so the home screen replaces it instead of stacking
                // on top of it.
                finish();
            }

        });

        // The new height on the existing layout params takes effect at the next layout pass.
        tabLayout.getLayoutParams().height = getTabHeight();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            /**
             * Called when a tab enters the selected state.
             * @param tab The tab that was selected
             */
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {

                // The lookup assumes that child 0 of the TabLayout is a LinearLayout holding one
                // view per tab and that each tab view's second child is a TextView; any other view
                // tree throws ClassCastException.
                View tab_ = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                ((TextView) tab_).setTypeface(null, Typeface.BOLD);

            }

            /**
             * Called when a tab exits the selected state.
             * @param tab The tab that was unselected
             */
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // This is the same lookup as in onTabSelected; setting NORMAL here keeps only the
                // selected tab's text bold.
                View tab_ = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                ((TextView) tab_).setTypeface(null, Typeface.NORMAL);
            }

            /**
             * Called when a tab that is already selected is chosen again by the user.
             * @param tab The tab that was reselected.
             */
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Reselecting a tab disables the history tab view held as a static field by the
                // fragment, once the history page exists (the start's select of tab 0 comes first).
                if (BillDetailsFragment.historyTab != null)
                    BillDetailsFragment.historyTab.setEnabled(false);
                View tab_ = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                ((TextView) tab_).setTypeface(null, Typeface.BOLD);
            }
        });

        // The first addTab already selected tab 0, so this call goes to onTabReselected, which
        // makes the first tab bold at start.
        if(tabLayout.getTabCount() > 0 && tabLayout.getTabCount() > 0)
            tabLayout.getTabAt(0).select();

        tabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));

        bottomNavigation = findViewById(R.id.navigation);

        // The item is selected before the listener is attached, so this first selection starts no
        // navigation.
        bottomNavigation.setSelectedItemId(R.id.navigation_bill);

        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        Intent intent;

                        // Home and refer build an intent for the shared start-and-finish below,
                        // bill returns early because this is the bill screen, and support stays on
                        // this screen while it requests the account status.
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                intent = new Intent(BillDetails.this, NewExistingUserHomeScreen.class);
                                intent.putExtra("UserDetails", userDetails);
                                intent.putExtra("From", false);
                                break;
                            case R.id.navigation_refer:
                                AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenReferClick", ANALYTICS_SOURCE);
                                intent = new Intent(BillDetails.this, ReferFriendActivity.class);
                                intent.putExtra("UserDetails", userDetails);
                                break;
                            case R.id.navigation_bill:
                                // Returning true keeps the bill item marked as selected.
                                return true;
                            case R.id.navigation_support:
                                AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenCSupportClick", ANALYTICS_SOURCE);
                                // With no userDetails, a support tap logs the event but sends no
                                // request.
                                if(userDetails != null)
                                    requestWebService(userDetails.accountNumber, userDetails.serviceId);

                                // Returning true marks support as selected; only the suspended
                                // dialog's buttons set the bar back to bill.
                                return true;
                            default:
                                // Returning false rejects the selection, so the bar keeps its
                                // current item.
                                return false;
                        }

                        startActivity(intent);

                        // The fade animations apply to the activity just started because they are
                        // set right after startActivity.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();

                        return true;
                    }
                });
    }

    /*
     * show the e-mail sent dialog with its text sizes, paddings and typeface
     * */

    @SuppressLint("SetTextI18n")
    public void showEmailSentDialog(String message)
    {
        LayoutInflater emailSuccessInflater = getLayoutInflater();

        View emailSuccessLayout = emailSuccessInflater.inflate(R.layout.email_sent_dialog, null);

        AlertDialog.Builder emailSentDialogBuilder = new AlertDialog.Builder(this);

        // Fresh views come from a new inflation on every call, so each dialog has its own copies.
        messageText 	= (TextView) emailSuccessLayout.findViewById(R.id.sendMailMsg);
        mailSentText 	= (TextView) emailSuccessLayout.findViewById(R.id.mailSent);
        mailSentImage  	= (ImageView)emailSuccessLayout.findViewById(R.id.sendMailImage);

        Button btnOkEmailSuccess = (Button) emailSuccessLayout.findViewById(R.id.btnOk);
        messageText.setText(message);
        messageText.setTypeface(typeface);
        // messageTextSize, mailSentTextSize, buttonTextSize, dialogPadding and smallPadding all
        // come from the base class.
        messageText.setTextSize(messageTextSize);

        mailSentText.setTextSize(mailSentTextSize);
        mailSentText.setTypeface(typeface);

        btnOkEmailSuccess.setTextSize(buttonTextSize);
        btnOkEmailSuccess.setTypeface(typeface);

        mailSentText.setPadding(dialogPadding, 0, dialogPadding, dialogPadding);
        // The image gets twice the top padding; for example, a dialogPadding of 10 gives 20 on top
        // and 10 on the other sides.
        mailSentImage.setPadding(dialogPadding, dialogPadding * 2, dialogPadding, dialogPadding);
        messageText.setPadding(dialogPadding, 0, dialogPadding, dialogPadding);
        btnOkEmailSuccess.setPadding(smallPadding,smallPadding, smallPadding, smallPadding);
        btnOkEmailSuccess.setText("OK");

        // The cast assumes the OK button's parent in email_sent_dialog is a LinearLayout; changing
        // that layout breaks this line.
        LinearLayout.LayoutParams btnParam = (LinearLayout.LayoutParams) btnOkEmailSuccess.getLayoutParams();
        btnParam.setMargins(dialogPadding, 0 , dialogPadding, dialogPadding);

        emailSentDialogBuilder.setView(emailSuccessLayout);

        // A new dialog is created on every call, so isShowing is false here, and the finishing
        // check keeps a dialog from opening over an activity that is closing.
        final AlertDialog emailDialog = emailSentDialogBuilder.create();

        if (!emailDialog.isShowing() && !((Activity) currentActivity).isFinishing()) {

            emailDialog.show();
        }

        // The listener is attached after show() but still works, because it is set on the same
        // button view that the shown dialog holds.
        btnOkEmailSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AnalyticsLogger.logEvent(firebaseAnalytics, "BillDetailsSendEmailPopUp", ANALYTICS_SOURCE);
                emailDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back behaves like the toolbar's up button: it opens the home screen with the received
        // UserDetails and "From" set to false, then finishes.
        Intent intent;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable"))
            intent = new Intent(this, NewExistingUserHomeScreen.class);
        else
            intent = new Intent(this, NewExistingUserHomeScreen.class);

        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));

        intent.putExtra("From", false);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * on Task started
     * */

    @Override
    public void onTaskStarted(ServiceType type)
    {
        // The progress shown here is cleared by the hideProgress calls in onTaskCompleted.
        showProgress();
    }

    /**
     * on Task Complete:- Response for each web service - statusCode == 200 and !isError
     * */

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType type)
    {
        // Each case hides the progress indicator, and the method hides it again after the switch,
        // so service types that reach default also clear it.
        switch (type)
        {
            // A 200 response hands a list to the page the adapter reports as current; when the
            // service sets the error flag, an empty list is passed so the page still receives one;
            // the cast assumes that page is a BillDetailsFragment.
            case WS_PAYMENTHISTORY:
                hideProgress();
                if(response.statusCode == 200) {

                    ArrayList paymentHistories;
                    Fragment fragment = pagerAdapter.getCurrentFragment();

                    if(!response.isError)
                    {
                        paymentHistories = (ArrayList)response.data;

                        if(paymentHistories != null && fragment != null)
                            ((BillDetailsFragment)fragment).showPaymentHistory(paymentHistories);
                    }
                    else
                    {
                        if(fragment != null)
                            ((BillDetailsFragment)fragment).showPaymentHistory(new ArrayList<>());
                    }
                }
                else
                    dialogHelper.showAlert(response.message, "Alert", "OK","");
                break;
            // Only a 200 response without the error flag opens the e-mail dialog with the server's
            // message; every other outcome shows the same alert.
            case WS_SENDEMAIL:
                hideProgress();
                if(response.statusCode == 200)
                {
                    if(!response.isError)
                        showEmailSentDialog(response.message);
                    else
                        dialogHelper.showAlert(response.message, "Alert", "OK","");
                }
                else
                    dialogHelper.showAlert(response.message, "Alert", "OK","");
                break;

            // An accountStatus of 1 opens customer support with the plan and user details and
            // finishes this screen; any other value logs an event and shows the suspended dialog.
            case WS_STATUS:
                hideProgress();
                if (response.statusCode == 200) {
                    if (!response.isError) {
                        UserDetails details = (UserDetails) response.data;
                        if (details.accountStatus != 1) {
                            AnalyticsLogger.logEvent(firebaseAnalytics,"HomeScreenAcInactivePopUp", ANALYTICS_SOURCE);
                            showSuspendedDialog();
                        }
                        else
                        {
                            Intent intent = new Intent(this, CustomerSupportActivity.class);
                            intent.putExtra("Plans", planDetails);
                            intent.putExtra("UserDetails", userDetails);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    } else
                        dialogHelper.showAlert(response.message, "Alert", "OK", "");
                } else
                    dialogHelper.showAlert(response.message, "", "OK", "");
                break;
            default:
                break;
        }

        hideProgress();
    }
}
