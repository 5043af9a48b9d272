/*
 * Presents billing questions as tappable rows and answers each one in a dialog. Rows come from the
 * enquiry_options array and answers from enquiry_message at the same index. The first row only
 * informs, a row whose title mentions collection runs evaluatePlanCharges on the current plan, and
 * any other row offers Yes to register a ticket through ProspectService.registerTicket. The
 * register reply opens ShowGeneratedTicket, and a status reply for an active account registers the
 * ticket as well.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.calculator.PlanCalculator;
import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BillingEnquiry extends BaseActivity {

    public TextView enquiryLabel;
    public IssueDetails serviceIssue;
    public ArrayList ticketList;
    public ArrayList optionList;
    public LinearLayout enquiryContainer;
    String comment;
    public String userDetailsText = "null";

    @Override
    public void initializeControls() {

        rootView = inflater.inflate(R.layout.billing_enquiry_layout, null);
        contentFrame.addView(rootView);
        rootView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        currentActivity = this;

        Analytics.trackScreen("BillingEnquiry");
        // HIDE THE DRAWER ICON
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SpannableString s = new SpannableString("Billing Query");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        // ServiceIssue supplies the issue id used for every ticket this screen registers; it must
        // parse as an int.
        serviceIssue = (IssueDetails) getIntent().getSerializableExtra("ServiceIssue");
        ticketList = (ArrayList) getIntent().getExtras().getSerializable("TicketDO");
        comment = (String) getIntent().getExtras().getSerializable("Comment");
        optionList = new ArrayList();

        enquiryLabel = (TextView) rootView.findViewById(R.id.label);
        enquiryContainer = (LinearLayout) rootView.findViewById(R.id.parent);

        enquiryLabel.setTextSize(titleTextSize);
        enquiryLabel.setPadding(dialogPadding, headerPadding, headerPadding, headerPadding);

        ((LinearLayout.LayoutParams) enquiryContainer.getLayoutParams()).setMargins(dialogPadding, dialogPadding,
                dialogPadding, dialogPadding);
        // Rows are built after this method returns, since the helper thread only posts the work to
        // the UI thread.
        loadBillingPeriod();
    }

    private void loadBillingPeriod() {
        new Thread(new Runnable() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String[] optionArray = getResources().getStringArray(R.array.enquiry_options);

                        // Each option becomes an IssueDetails whose id is its index as text, so
                        // options X and Y get ids 0 and 1; a fresh list replaces any earlier one.
                        optionList = new ArrayList();
                        IssueDetails details = null;

                        for (int i = 0; i < optionArray.length; i++) {
                            details = new IssueDetails();
                            details.id = String.valueOf(i);
                            details.title = optionArray[i];
                            optionList.add(details);
                        }

                        addEnquiryOptions(optionList);
                    }
                });
            }
        }).start();
    }

    public View createDividerView() {
        //begin divider
        LinearLayout divider = new LinearLayout(this);
        divider.setBackgroundColor(Color.parseColor("#DFDFDF"));
        divider.setOrientation(LinearLayout.HORIZONTAL);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3, 0.0f));
        //end divider

        return divider;
    }

    /**
     * Each option adds a row and then a divider to enquiryContainer. The text gets weight 0.5 and
     * the arrow keeps its natural width, so the text takes the space the arrow leaves.
     */
    private void addEnquiryOptions(final ArrayList enquiryOptions) {

        for (int i = 0; i < enquiryOptions.size(); i++) {
            LinearLayout enquiryRow = new LinearLayout(this);
            TextView enquiryOption = new TextView(this);
            ImageView arrowImgView = new ImageView(this);

            enquiryRow.setGravity(Gravity.CENTER_VERTICAL);
            enquiryRow.setOrientation(LinearLayout.HORIZONTAL);
            enquiryRow.setBackgroundColor(Color.WHITE);
            enquiryOption.setText(((IssueDetails) enquiryOptions.get(i)).title);
            enquiryOption.setGravity(Gravity.CENTER_VERTICAL);
            enquiryOption.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            enquiryOption.setTextColor(Color.BLACK);

            enquiryOption.setTextSize(titleTextSize);

            enquiryOption.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);

            arrowImgView.setBackgroundColor(Color.TRANSPARENT);
            Drawable img = ContextCompat.getDrawable(this, R.drawable.next_arrow);

            arrowImgView.setImageDrawable(img);


            enquiryRow.addView(enquiryOption);
            enquiryRow.addView(arrowImgView);
            enquiryContainer.addView(enquiryRow);
            enquiryContainer.addView(createDividerView());

            LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgParams.setMargins(0, dialogPadding, dialogPadding, dialogPadding);

            enquiryRow.setLayoutParams(lnParams);
            enquiryOption.setLayoutParams(txtParams);
            arrowImgView.setLayoutParams(imgParams);

            final int position = i;
            enquiryRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Row 0 always shows its answer with a single Ok button, even if its title
                    // mentions collection; later rows check the title, in any letter case, before
                    // falling back to a Yes/No answer. enquiry_message must have an entry at every
                    // row index or the lookup throws.
                    if (position == 0) {
                        showEnquiryDialog(getResources().getStringArray(R.array.enquiry_message)[position],
                                true);
                    } else {
                        if (((IssueDetails) enquiryOptions.get(position)).title.toLowerCase().contains("collection")) {
                            evaluatePlanCharges();
                        } else {
                            showEnquiryDialog(getResources().getStringArray(R.array.enquiry_message)[position],
                                    false);
                        }
                    }
                }
            });
        }
    }

    /**
     * isOk picks the dialog style: true shows one Ok button that only closes it, false shows Yes
     * and No, and Yes then registers a ticket. The dialog cannot be cancelled, so one of these
     * buttons is the only way out.
     */
    private void showEnquiryDialog(String answer, final boolean isOk) {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //call billing enquiry query dialog xml
        View promptsView = li.inflate(R.layout.enquiry_dialog, null);
        // it will show the dialog box
        androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        TextView answerText = (TextView) promptsView.findViewById(R.id.message);

        Button yes = (Button) promptsView.findViewById(R.id.yes);
        Button no = (Button) promptsView.findViewById(R.id.no);

        answerText.setPadding(dialogPadding, dialogPadding, dialogPadding, 0);
        answerText.setTextSize(titleTextSize);
        yes.setTextSize(buttonTextSize);
        no.setTextSize(buttonTextSize);

        no.setVisibility(View.GONE);

        // The answer is parsed as HTML, so markup in the message arrays is rendered rather than
        // shown as text.
        answerText.setText(Html.fromHtml(answer));

        if (isOk) {
            yes.setText("Ok");
        } else {
            yes.setText("Yes");
        }

        ad.setView(promptsView);
        // create alert dialog
        final androidx.appcompat.app.AlertDialog alertDialog = ad.create();
        // ADJUST_PAN pans the window rather than resizing it when a keyboard opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (!alertDialog.isShowing() && !((Activity) currentActivity).isFinishing()) {
            alertDialog.show();
        }

        if (!isOk) {
            // No starts hidden and is revealed only for Yes/No answers.
            no.setVisibility(View.VISIBLE);
        }

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if (!isOk) {
                    // The ticket always uses serviceIssue.id, not the id of the tapped row; a
                    // non-numeric id throws NumberFormatException here.
                    requestTicket(userDetails.accountId, Integer.parseInt(serviceIssue.id));
                }
            }
        });
    }

    private void requestTicket(String recipient, int id) {
        new ProspectService().registerTicket(BillingEnquiry.this, recipient, id, this);
    }

    /**
     * Called when the status reply reports an active account; the thread just posts back to the UI
     * thread, where the same registration as the Yes button runs.
     */
    public void loadStatusAsync() {
        new Thread(new Runnable() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        int selection = Integer.parseInt(serviceIssue.id);

                        requestTicket(userDetails.accountId, selection);
                    }
                });
            }
        }).start();
    }

    public void submitRequest(String startDate, String endDate, String category, String requestFor, String value) {
        new ProspectService().submitServiceRequest(BillingEnquiry.this, startDate, endDate, category, requestFor, BillingEnquiry.this, value);
    }

    /**
     * Decides whether the customer's plan suits their usage and shows the verdict. consumedDays
     * counts days from today to the next billing day, inclusive: for planType 1 it is the rest of
     * the month, so today 10 in a 30-day month gives 21.
     */
    final void evaluatePlanCharges() {
        try {
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat output = new SimpleDateFormat("dd");

            int consumedDays = 0;
            Date date = null;

            PlanCalculator calculator = new PlanCalculator();
            Plan userPlanDetails = calculator.getPlan(planList.currentPlan.planCode, userDetails.city);
            // perDayCharge derives from the plan's monthlyCharge, looked up by the current plan
            // code and the user's city; planList and userDetails must be set before this runs.
            double perDayCharge = new PlanCalculator().getPerDayCharge(userPlanDetails.monthlyCharge);

            Calendar calendar = Calendar.getInstance();
            // Days in the current month, 28 to 31, kept as a double so the charge arithmetic below
            // stays in floating point.
            double daysInCurrMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int currDay = calendar.get(Calendar.DAY_OF_MONTH);


            if (!TextUtils.isEmpty(planList.currentPlan.startDate)) {
                date = input.parse(planList.currentPlan.startDate);
            }

            // days from today up to the next billing day
            if (userPlanDetails.planType == 1) {
                consumedDays = (int) daysInCurrMonth - currDay + 1;
            } else {
                // Other plans bill on the day of month of the start date: start 15 and today 10
                // gives 6; start 5 and today 10 wraps into next month, 5 - 10 + 1 + 30 = 26.
                // Without a start date the count stays 0.
                if (date != null) {
                    // Only the day of month of the start date matters; it is formatted as dd, such
                    // as 05, and converted with AppUtils.toInt.
                    int inputDate = AppUtils.toInt(output.format(date));

                    if (inputDate >= currDay) {
                        consumedDays = inputDate - currDay + 1;
                    } else {
                        consumedDays = inputDate - currDay + 1 + (int) daysInCurrMonth;
                    }
                }
            }

            // Final copies are needed because the anonymous Runnable can only capture effectively
            // final locals, and consumedDays is reassigned above.
            final int days = consumedDays;
            final Plan plan = userPlanDetails;
            final double daysInMonth = daysInCurrMonth;
            final double perDay = perDayCharge;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = "";
                    boolean isRecommended = false;

                    // A zero count, as when a non-type-1 plan has no start date, is never
                    // recommended.
                    if (days == 0) {
                        isRecommended = false;
                    } else {
                        // amt equals (days - daysInMonth) times perDay, the gap between charging
                        // for the counted days and a full month. With perDay 20 in a 30-day month,
                        // 6 days gives -480 and is recommended, while 26 days gives -80 and is
                        // not.
                        double amt = (days * perDay) - (daysInMonth * perDay);
                        if (Math.abs(amt) >= 100) {
                            isRecommended = true;
                        } else {
                            isRecommended = false;
                        }
                    }


                    // Only the recommended outcome gets the fixed suitable-plan text; otherwise
                    // the wording depends on planType and quotes the raw start date string, which
                    // may be empty.
                    if (isRecommended) {
                        response = "Thank you for contacting Example Net. Your plan is suitable for your current usageINR 0";
                    } else {
                        if (plan.planType == 1) {
                            response = "Thank you for contacting Example Net. We are already bill for paid packages. Your installation was completed on " + planList.currentPlan.startDate;
                        } else {
                            response = "Thank you for contacting Example Net. You are already bill for paid packages. Your installation was completed on " + planList.currentPlan.startDate;
                        }
                    }

                    final String message = response;
                    // The verdict is computed on the helper thread and the dialog is posted back
                    // to the UI thread, because showEnquiryDialog builds views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEnquiryDialog(message, true);
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            // Only the synchronous part is covered: a bad start date or a missing plan is logged
            // and no dialog appears, while errors inside the helper thread are not caught here.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceStarted(WebServiceType type) {
        showLoader();
    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_REGISTER:
                hideLoader();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        // Success opens ShowGeneratedTicket with request code 1500 and keeps this
                        // screen open; the new id comes from an IssueDetails in response.data.
                        IssueDetails myTicket = (IssueDetails) response.data;
                        String enqId = myTicket.id;
                        Intent detail = new Intent(BillingEnquiry.this, ShowGeneratedTicket.class);
                        detail.putExtra("TicketNumber", enqId);
                        detail.putExtra("ServiceIssue", serviceIssue);
                        detail.putExtra("UserDetails", userDetails);
                        detail.putExtra("Element", false);
                        startActivityForResult(detail, 1500);
                    } else {
                        // Both an error reply and a non-200 status show the server message, and
                        // its button broadcasts the payments action, returns RESULT_OK and closes
                        // the screen.
                        dialogHelper.showAlertWithListener(response.message, "Alert", "OK", "", -1, null,
                                new AlertDialogHelper.DialogButtonListener() {
                                    @Override
                                    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.beltavex.mobile.app.payments");
                                        sendBroadcast(intent);
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                } else {
                    dialogHelper.showAlertWithListener(response.message, "Alert", "OK", "", -1, null,
                            new AlertDialogHelper.DialogButtonListener() {
                                @Override
                                public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.beltavex.mobile.app.payments");
                                    sendBroadcast(intent);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                }
                break;

            case WS_STATUS:
                hideLoader();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        UserDetails statusDetails = (UserDetails) response.data;
                        // Only accountStatus 1 lets the ticket be registered; any other value
                        // shows the inactive-package notice.
                        if (statusDetails.accountStatus == 1) {
                            // loadStatusAsync registers with serviceIssue.id, the same ticket the
                            // Yes button would request.
                            loadStatusAsync();
                        } else {
                            dialogHelper.showAlert("Dear customer, your package is not in active status hence this task cant be performed.",
                                    "Alert", "OK", null);
                        }
                    } else {
                        dialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    // A non-200 status shows the server message with an empty title.
                    dialogHelper.showAlert(response.message, "", "OK", "");
                }
                break;
            default:
                break;
        }
    }
}
