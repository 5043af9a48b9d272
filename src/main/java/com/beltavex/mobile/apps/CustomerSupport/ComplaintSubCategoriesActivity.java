/*
 * Shows the sub-issues of one support category as a list and answers a tapped issue in one of two
 * ways: a dialog whose button opens another screen (bills, payments, top-ups, upgrades, home), or
 * a web-service call whose reply decides what comes next. setupLayout reads the category code,
 * ticket id, user and plan from the intent, derives the data limit, speed and display name, and
 * fills the RecyclerView from CategoryProvider. A tap stores the chosen TicketDO in the adapter
 * and in activity fields, then handleSelectedIssue dispatches on its code. Service calls report
 * back through onTaskStarted, which shows a wait dialog, and onTaskCompleted, which dismisses it
 * and branches on the ServiceType. showAlertDialog routes its positive button by the same codes,
 * and submitRequest files a ticket whose WS_REGISTER reply opens the ticket screen.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.DisplayUtils;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.PayAnotherAccount;
import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.UpgradePlan;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.AppConfig;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.topUp.TopUpActivity;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webviews.DataUsageWebView;
import com.beltavex.mobile.apps.webviews.UpgradeWebActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements RequestSubmitter so that AlertDialogHelper.show can be handed this activity. The
 * selection fields below are written on each accepted tap and read later by the dialog and reply
 * handlers.
 */
public class ComplaintSubCategoriesActivity extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter {
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * Comes from the "searchforTicketID" extra, and CategoryProvider turns it into the list of
     * sub-issues shown.
     */
    int searchTicketId;
    /**
     * Static, so every instance of this activity shares it and each setupLayout overwrites it.
     * Handlers read it after the screen is built.
     */
    static UserDetails userDetails;
    /** A notice shown once when the IWC00 category opens; "null" or null shows none. */
    public static String startupMessage;
    /**
     * Replaced in setupLayout by the provider's list, and the adapter keeps that same list object.
     */
    public ArrayList<TicketDO> categories = new ArrayList<>();
    /**
     * Holds the code of the last accepted tap and stays null until then. submitRequest files
     * tickets under it.
     */
    String selectedCategoryCode = null;
    /**
     * Read from stored login data in setupLayout and sent as a string by sendServiceRequest.
     */
    public int cityId;
    /**
     * Set to the tapped item together with ticketDetails, and both are passed to the
     * troubleshooting and ticket screens.
     */
    public TicketDO serviceIssue;
    PlanDetails planDetails;
    private Plan selectedPackage;
    public TicketDO ticketDetails = null;
    public String userName = null;
    public String ticketNumber = null;
    /**
     * Replaced by the ServiceDetails of a successful WS_SERVICE reply.
     */
    public ServiceDetails serviceResponse;
    /**
     * Refers to this activity itself. showAlertDialog checks isFinishing on it, and several
     * intents use it as their context.
     */
    private Activity hostActivity;
    FirebaseAnalytics analytics;
    /**
     * Holds only the most recent wait dialog, because each onTaskStarted replaces it and the reply
     * handlers dismiss it.
     */
    private Dialog waitDialog;
    Typeface typeface;
    String categoryCode;
    /**
     * A placeholder until a successful WS_REGISTER reply supplies the real ticket.
     */
    private TicketDO registeredTicket;
    /**
     * Filled in setupLayout from plan data and left null when the usage or the matching plan is
     * missing. dataLimitGb and speedLimit are joined as text into the IPA dialogs and the usage
     * message.
     */
    String dataLimitGb = null;
    String speedLimit = null;

    /**
     * Builds the screen and reads its inputs. The selection and reply handlers below rely on the
     * fields it sets, such as userDetails, planDetails, userName, dataLimitGb and speedLimit.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setupLayout() {

        // Inflated without a parent, added to the base activity's content container, then sized to
        // fill it.
        contentView = layoutInflater.inflate(R.layout.activity_complaint_sub_categories, null);
        contentContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // context must point at this activity before the adapter, the dialogs and the intents
        // below use it.
        context = this;
        padding = ((BaseActivity2) context).padding;
        iconPadding = ((BaseActivity2) context).iconPadding;
        textSize = ((BaseActivity2) context).textSize;
        buttonTextSize=((BaseActivity2) context).buttonTextSize;
        analytics = FirebaseAnalytics.getInstance(this);
        // The screen is logged as CSSelectIssueScreen twice: once as an event and once as the
        // current screen.
        AnalyticsLogger.logEvent(analytics,"CSSelectIssueScreen",logSource);
        analytics.setCurrentScreen(this, "CSSelectIssueScreen", "CSSelectIssueScreen");
        // The side drawer is locked shut on this screen, so the toolbar arrow set up next is the
        // way out.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        // The arrow closes this activity rather than navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        SpannableString title = new SpannableString("Select Issue");
        title.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(title);
        hostActivity = this;

        // categ_code must be present, because the check below calls equalsIgnoreCase on it. The
        // extras bundle must also exist for the three reads that follow.
        categoryCode = getIntent().getStringExtra("categ_code");
        searchTicketId = getIntent().getExtras().getInt("searchforTicketID");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");

        if (categoryCode.equalsIgnoreCase("IWC00")) {

            if (startupMessage != null && !startupMessage.equals("null")) {
                alertDialogHelper.showAlert(startupMessage, "Alert", "OK", null);
            }

        }

        // Placeholders until a WS_REGISTER or WS_SERVICE reply replaces them.
        registeredTicket = new TicketDO();
        serviceResponse = new ServiceDetails();

        if(planDetails != null) {
            if(planDetails.usage != null) {
                // Divides the byte total by 1073741824, which is 2^30, then formats the result, so
                // 2147483648 bytes gives 2. numberFormat comes from the base activity.
                dataLimitGb = numberFormat.format(planDetails.usage.totalBytes / 1073741824L);
            }
        }

        if(planDetails != null && planDetails.plan != null) {
            // Looks up the plan by its code and the user's city. When no plan is found, speedLimit
            // stays null.
            selectedPackage = new PlanRepository().findPlan(planDetails.plan.planCode, userDetails.cityId);

            if(selectedPackage != null) {
                speedLimit = selectedPackage.speed;
            }
        }

        // The city used for service requests comes from stored login data, not from userDetails.
        cityId = PreferenceHelper.getInt("loginCredentials", "CityId");

        // Builds a display name with only the first letter capitalised, so "aBC" becomes "Abc". An
        // empty first name leaves userName null, and fetchDataUsage then shows the no-network
        // alert.
        if (!userDetails.firstName.isEmpty())
            userName = userDetails.firstName.substring(0, 1).toUpperCase() + userDetails.firstName.substring(1).toLowerCase();

        recyclerView = (RecyclerView) findViewById(R.id.ComplaintSubCategory_ReclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        CategoryProvider categoryProvider = new CategoryProvider();
        // The list depends only on searchTicketId. The adapter receives this same ArrayList, not a
        // copy.
        categories = categoryProvider.getCategories(searchTicketId);
        adapter = new CategoryAdapter(categories,context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each TicketDO's name to a row and turns taps into a call to handleSelectedIssue.
     * Before that call, it stores the choice where the activity's handlers look for it.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        ArrayList<TicketDO> categoryList;
         /**
          * The item of the last accepted tap. handleSelectedIssue and the WS_SERVICE reply both
          * branch on its code, so it must be set before either runs.
          */
         TicketDO selectedCategory = null;
        public float textSize;
        /**
         * The SystemClock.elapsedRealtime value of the last accepted tap, or zero before any tap.
         */
        private long lastClickTime = 0;

        CategoryAdapter(ArrayList<TicketDO> categories, Context context) {
            categoryList = categories;
            // padding and iconPadding here are the enclosing activity's fields. textSize is the
            // adapter's own copy, which onBindViewHolder applies.
            padding = ((BaseActivity2) context).padding;
            iconPadding = ((BaseActivity2) context).iconPadding;
            textSize = ((BaseActivity2) context).textSize;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int i) {
            // Rows show only the item's name, using the Roboto typeface loaded in setupLayout and
            // the adapter's text size.
            holder.categoryLabel.setText(categoryList.get(i).name);
            holder.categoryLabel.setTypeface(typeface);
            holder.categoryLabel.setTextSize(textSize);
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            if (categoryList != null && categoryList.size() > 0) {
                return categoryList.size();
            }
            return 0;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is inflated from newcomplaint_item with attachToRoot false, because
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newcomplaint_item, viewGroup, false);
            return new CategoryViewHolder(view);
        }

        final ComplaintSubCategoriesActivity outerActivity() {
            return ComplaintSubCategoriesActivity.this;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView categoryLabel;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                // The holder is its own click listener, so each row sends its taps to onClick
                // below.
                categoryLabel = (TextView) itemView.findViewById(R.id.newcomplaint_item_textcategory);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {

                // The tap is logged before the debounce check, so even ignored taps reach
                // analytics.
                AnalyticsLogger.logEvent(analytics, categoryList.get(getAdapterPosition()).name,logSource);

                // Ignore repeated taps within one second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Example: a tap accepted at 5000 ms stores 5000. A tap at 5600 is then ignored,
                // and one at 6100 is accepted.
                lastClickTime = SystemClock.elapsedRealtime();
                // The same item is written to four places: the adapter's selectedCategory,
                // ticketDetails and serviceIssue for screens launched later, and its code for
                // submitRequest.
                selectedCategory = categoryList.get(getAdapterPosition());
                outerActivity().ticketDetails = categoryList.get(getAdapterPosition());
                outerActivity().serviceIssue = categoryList.get(getAdapterPosition());
                outerActivity().selectedCategoryCode = categoryList.get(getAdapterPosition()).code;

                // An item without a code is stored but triggers nothing.
                if (outerActivity().selectedCategoryCode != null) {
                    handleSelectedIssue();
                }
            }

        }
    }

    /**
     * Chooses the response to the tapped issue by its code, compared without case. IWC01 to IWC04,
     * NHB04 and RMC01 start a background lookup. NHB02 asks for today's bill email, and IPA01 asks
     * for usage status. The remaining known codes open a dialog tagged with the code, and
     * showAlertDialog routes its positive button. Any other code does nothing.
     */
    private void handleSelectedIssue() {

        String alertMessage = null;
        String alertTitle;
        String negativeButtonText = "CANCEL";
        String positiveButtonText = "OK";
        // from becomes either the dialog tag or the first runInBackground argument. In every
        // background case it equals the code itself.
        String from = "";
        TicketDO selectedTicket;

        if (adapter.selectedCategory.code.equalsIgnoreCase("IWC01")) {
            from = "IWC01";
            selectedTicket = adapter.selectedCategory;
            // Example: a tap on an IWC02 item calls runInBackground("IWC02", "IWC02", categoryId
            // of that item).
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IWC02")) {
            from = "IWC02";
            selectedTicket = adapter.selectedCategory;
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);
        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IWC03")) {
            from = "IWC03";
            selectedTicket = adapter.selectedCategory;
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IWC04")) {
            from = "IWC04";
            selectedTicket = adapter.selectedCategory;
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB01")) {
            from = "NHB01";
            alertTitle = "Alert";

            // planDetails.plan must not be null. Both of its fields must be
            // non-empty before the bill-details dialog is offered.
            if (planDetails != null && planDetails.plan != null && !TextUtils.isEmpty(planDetails.plan.billNumber)
                    && !TextUtils.isEmpty(planDetails.plan.billDate)) {

                alertMessage = "Dear customer, you can get a copy of your bill in the bill details section.";
                showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);
            } else {

                alertDialogHelper.showAlert("No bill details available.", "Alert", "OK", "");
            }


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB02")) {
             // No dialog comes first here; today's date is sent straight to the bill email
             // service.
             fetchTodayBill();

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB03")) {
            from = "NHB03";
            alertTitle = "Alert";

            // NHB03 needs only the account. The OK button then opens PaymentDetail with the
            // account number and the due amount.
            if (planDetails != null && planDetails.account != null) {

                alertMessage = "Dear customer, you can pay your bill through the ACT Fibernet mobile app \u2013 In the pay bill section.";
                showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);
            } else {

                alertDialogHelper.showAlert("There is no due amount.", "Alert", "OK", "");
            }


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB04")) {
            from = "NHB04";
            selectedTicket = adapter.selectedCategory;
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB05")) {
            from = "NHB05";
            alertTitle = "Alert";

            // Uses the same bill check as NHB01, and the OK button likewise opens BillDetails.
            if (planDetails != null && planDetails.plan != null && !TextUtils.isEmpty(planDetails.plan.billNumber)
                    && !TextUtils.isEmpty(planDetails.plan.billDate)) {

                alertMessage = "Dear customer, you can download the previous month\u2019s bill\u00A0from the bill details section.";
                showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);
            } else {

                alertDialogHelper.showAlert("No bill details available.", "Alert", "OK", "");
            }

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB06")) {

            from = "NHB06";
            alertTitle = "Alert";
            // Nothing is checked here. The OK button returns to the home screen and closes this
            // activity.
            alertMessage = "Dear customer, you can view the due date on the home screen of the app";
            showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("NHB07")) {

            from = "NHB07";
            alertTitle = "Alert";

            if (planDetails != null && planDetails.account != null) {

                // The positive label becomes PAY. Its tag, NHB07, opens PaymentDetail with
                // planDetails.account, and that value is known to be non-null here.
                positiveButtonText = "PAY";
                alertMessage = "Dear customer, your due amount is Rs." + planDetails.account.amountDue+"/-";
                showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);
            } else {

                alertDialogHelper.showAlert("There is no due amount.", "Alert", "OK", "");
            }

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IPA01")) {


            // The usage dialog appears only after a successful WS_USAGESTATUS reply.
            fetchDataUsage();

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IPA02")) {

            from = "IPA02";
            alertTitle = "Alert";
            // speedLimit comes from the plan matched in setupLayout and is joined in as text. The
            // OK button opens the top-up screen.
            alertMessage = "Dear customer, if you exhaust your data before the next reset, you can continue to surf at controlled speeds of\u00A0" +
                    "" + speedLimit+". If you wish to continue surfing at higher speeds you can purchase FlexyBytes.";
            showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IPA03")) {

            from = "IPA03";
            alertTitle = "Alert";
            // The OK button calls openUpgradePlan.
            alertMessage = "Dear customer, you can upgrade from your existing plan to a higher plan from our upgrade plan section. The new plan will be activated within 24 hours.";
            showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IPA04")) {

            from = "IPA04";
            alertTitle = "Alert";
            // The OK button opens the same top-up screen as IPA02.
            alertMessage = "Dear customer, after you exhaust your data limit your speed will be " + speedLimit+".";
            showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);


        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IPA05")) {

            from = "IPA05";
            alertTitle = "Alert";
            // The OK button opens PayAnotherAccount.
            alertMessage = "Dear customer, you can pay for another account through our pay for another account section.";
            showAlertDialog(alertMessage, alertTitle, positiveButtonText, negativeButtonText, from);

        } else if (adapter.selectedCategory.code.equalsIgnoreCase("RMC01")) {
            from = "RMC01";
            selectedTicket = adapter.selectedCategory;
            runInBackground(from, selectedTicket.code, selectedTicket.categoryId);

        }

    }

    /**
     * Builds a new untitled wait dialog from waiting_dialogbox and styles its texts and hourglass
     * with the base activity's sizes and padding. It stores the dialog in waitDialog so the reply
     * handlers can dismiss it. onTaskStarted calls this method.
     */
    private void showWaitDialog() {
        AnalyticsLogger.logEvent(analytics,"SelectIssueWaitingDialog",logSource);
        View waitDialogView = getLayoutInflater().inflate(R.layout.waiting_dialogbox, null);
        waitDialog = new Dialog(context);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(waitDialogView);
        // Because the dialog is not cancellable, back does not close it. Only the reply handlers
        // in onTaskCompleted dismiss it.
        waitDialog.setCancelable(false);

        TextView waitMsgText = (TextView) waitDialogView.findViewById(R.id.waitMsg);
        TextView timeMsg = (TextView) waitDialogView.findViewById(R.id.timeTxt);
        ImageView progressBar = (ImageView) waitDialogView.findViewById(R.id.hourGlass);
        timeMsg.setTextSize(textSize);
        waitMsgText.setTextSize(textSize);
        waitMsgText.setTypeface(typeface);
        // The message gets double top padding and the time text double bottom padding, which
        // frames the pair inside the dialog.
        waitMsgText.setPadding(padding, padding * 2, padding, padding);
        timeMsg.setPadding(padding, padding, padding, padding * 2);
        timeMsg.setTypeface(typeface);
        progressBar.setPadding(padding, iconPadding, padding, iconPadding);
        waitDialog.show();
    }

    /**
     * Sends the user to plan upgrades. When appMode is "old", it builds a list of higher plans and
     * offers for the user's city and opens UpgradePlan with it, or shows an alert explaining why
     * it cannot. Any other appMode opens UpgradeWebActivity with the user and plan.
     */
    private void openUpgradePlan() {
        if (appMode.equals("old")) {

            // planDetails.plan is checked here as well as a few lines further
            // down.
            if (this.planDetails != null && this.planDetails.plan != null && !TextUtils.isEmpty(this.planDetails.plan.planCode) && !TextUtils.isEmpty(this.planDetails.plan.planName)) {

                ArrayList<Plan> packageList = new ArrayList<>();
                CityInfo cityInfo;

                // When userDetails is null, nothing is shown at all.
                if (userDetails != null) {

                    // The city is looked up only to send it as the CityName extra.
                    cityInfo = new CityLocator().getCityById(userDetails.cityId);

                    if (this.planDetails != null && this.planDetails.plan != null) {
                        // selectedPackage is looked up again from the current plan code and then
                        // used to find both higher plans and offers.
                        selectedPackage = new PlanRepository().findPlan(this.planDetails.plan.planCode, userDetails.cityId);
                        ArrayList<Plan> higherPlans = new PlanRepository().getUpgradePackages(userDetails.cityId, selectedPackage);

                        // A null or empty upgrade list adds nothing. Offers are added only when
                        // the current plan was found.
                        if(higherPlans != null && higherPlans.size() > 0) {
                            packageList.addAll(higherPlans);
                        }

                        if(selectedPackage != null) {
                            packageList.addAll(new PlanRepository().getOffers(userDetails.cityId, selectedPackage.planType, selectedPackage.planCode));
                        }
                    }

                    // Example: with no higher plans and no offers the list is empty, so the user
                    // is told they already have a higher plan.
                    if (packageList.size() > 0) {

                        Intent upgradePlanIntent = new Intent(context, UpgradePlan.class);
                        upgradePlanIntent.putExtra("Plans", this.planDetails);
                        upgradePlanIntent.putExtra("UserDetails", userDetails);
                        upgradePlanIntent.putExtra("PackageList", packageList);
                        upgradePlanIntent.putExtra("", packageList);
                        upgradePlanIntent.putExtra("CityName", cityInfo);
                        upgradePlanIntent.putExtra("From", "ComplaintSubcategory");
                        context.startActivity(upgradePlanIntent);
                    } else {

                        alertDialogHelper.showAlert("You have already higher plan.", "Alert", "OK", null);
                    }
                }

            } else {

                alertDialogHelper.showAlert("No plan details available.", "Alert", "OK", "");
            }

        } else {

            Intent upgradeWeb = new Intent(context, UpgradeWebActivity.class);
            upgradeWeb.putExtra("UserDetails", userDetails);
            upgradeWeb.putExtra("PlanDetails", planDetails);
            upgradeWeb.putExtra("From", "ComplaintSubcategory");
            context.startActivity(upgradeWeb);
        }
    }

    // Looks up the ticket for the selected issue off the UI thread.
    private void runInBackground(final String complaint_id, final String from_url, final int ticketId) {

        // The one-element array gives the task a boolean it can change after this method returns.
        // It starts false.
        final boolean[] flag = {false};

        // The values come from handleSelectedIssue: the tapped code twice, then the item's
        // categoryId.
        Thread thread = new Thread(new TicketLookupTask(this, ticketId, flag, complaint_id, from_url));

        // start returns at once, so this method does not wait for the lookup.
        thread.start();

    }

   /**
    * A service request is sent only if usageDetails.d or usageDetails.g is positive. Otherwise the
    * FUP-crossed dialog is shown, and its button leads to the FlexyBytes top-up under the IWC02
    * tag. planDetails and planDetails.usage must not be null.
    */
   final void checkFupLimit(final String complaintID) {
       // planDetails and its usage must be non-null.
       PlanDetails.UsageDetails usageDetails = planDetails.usage;

       // A request goes out only while totalBytes is greater than usedBytes. Equal values, such as
       // 100 and 100, count as exhausted and show the FUP dialog.
       if (usageDetails.totalBytes > usageDetails.usedBytes) {
            sendServiceRequest(complaintID);
       }else {
           showAlertDialog(getString(R.string.fup_limit_crossed),"FUP crossed","Buy FlexyBytes","CANCEL","IWC02");
       }
    }

    /**
     * Asks the service-status web service about the user's line for the given code. It sends the
     * stored city id along with the ids and city from userDetails. The activity is passed as the
     * listener, and onTaskCompleted's WS_SERVICE branch reads the ServiceDetails reply. Without a
     * network it shows the no-network alert instead.
     */
    final void sendServiceRequest(String from_url) {
        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context)) {
            // When no mobileNumber is set, the user's own number is sent in its place.
            if (!TextUtils.isEmpty(mobileNumber)) {
                new WebServiceClient().checkServiceStatus(this, userDetails.userId, userDetails.customerId, String.valueOf(cityId), userDetails.city, mobileNumber, from_url, this);
            } else {
                new WebServiceClient().checkServiceStatus(this, userDetails.userId, userDetails.customerId, String.valueOf(cityId), userDetails.city, userDetails.mobileNumber, from_url, this);
            }
        } else {
            alertDialogHelper.showNoNetworkAlert(false);
        }
    }

    /**
     * Requests usage status when a network is available and userName is set, and the reply is
     * handled under WS_USAGESTATUS. A missing network and an empty userName both lead to the same
     * no-network alert. The mobile number comes from stored login data.
     */
    private void fetchDataUsage() {
        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context) && !TextUtils.isEmpty(userName)) {
            new WebServiceClient().getUsageStatus(this, userName, userDetails.userId, userDetails.city,
                    PreferenceHelper.getString("loginCredentials", "SelectedMobileNum"), this);
        } else {
            alertDialogHelper.showNoNetworkAlert(false);
        }
    }

    /**
     * Formats the current date as dd/MM/yyyy, with day and month zero-padded, and asks for that
     * day's bill. Any exception is printed and swallowed, so the user then sees nothing.
     */
    private void fetchTodayBill() {
        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            String date = format.format(now.getTime());
            fetchBillForDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service to email the bill for billDate, identifying the customer through the base
     * activity's loggedUser rather than userDetails. With a network but no loggedUser, an empty
     * customerId or an empty date, it does nothing. Without a network it shows the no-network
     * alert.
     */
    private void fetchBillForDate(String billDate) {
        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context)) {
            WebServiceClient client = new WebServiceClient();

            if (((BaseActivity2) context).loggedUser != null && !TextUtils.isEmpty(((BaseActivity2) context).loggedUser.customerId) && !TextUtils.isEmpty(billDate)) {

                // context is this activity, so the cast to TaskListener gives the activity as the
                // listener here as well.
                client.sendBillEmail(this, billDate, ((BaseActivity2) context).loggedUser.customerId,
                        String.valueOf(((BaseActivity2) context).loggedUser.cityId), (TaskListener) context);
            }
        } else {
            alertDialogHelper.showNoNetworkAlert(false);
        }
    }

    @Override
    public void submitRequest(String remark, String code) {
        // The dialog was handed the line's status; the request is filed under the tapped issue.
        sendEmailRequest(remark, selectedCategoryCode);
    }

    /**
     * Files a SELFCARE ticket for the complaint code, and the reply comes back under WS_REGISTER.
     * The first string, named email here, is the remark handed over by submitRequest. It is
     * trimmed, so an all-blank value such as "   " is sent as an empty string.
     */
    public void sendEmailRequest(String email, String complaint) {

        NetworkChecker nCheck = new NetworkChecker();

        if (nCheck.isNetworkAvailable(context)) {

            if (email.trim().equals("")) {
                new WebServiceClient().registerTicket(this, userDetails.userId, "", "", "", complaint, this, "SELFCARE");

            } else {
                new WebServiceClient().registerTicket(this, userDetails.userId, "", email.trim(), "", complaint, this, "SELFCARE");
            }

        } else {

            alertDialogHelper.showNoNetworkAlert(false);
        }
    }

    /**
     * Shows a non-cancellable dialog with alertType as the title and acceptString as the message.
     * The positive button dismisses the dialog, then acts on tag, compared without case. IPA01
     * opens the usage web page; IPA02, IPA04 and IWC02 the top-up screen; IPA03 calls
     * openUpgradePlan; IPA05 opens PayAnotherAccount. NHB01 and NHB05 open BillDetails, NHB03 and
     * NHB07 PaymentDetail, and NHB06 the home screen. Any other tag only closes the dialog.
     */
    public void showAlertDialog(String acceptString, final String alertType, String positiveBtnLabel, String negativeBtnLabel, final String tag) {

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
        alert.setTitle(alertType);
        alert.setMessage(acceptString);
        alert.setCancelable(false);

        alert.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

                if (tag.equalsIgnoreCase("IPA01")) {
                    Intent dataUsageWebActivity = new Intent(ComplaintSubCategoriesActivity.this, DataUsageWebView.class);
                    // The URL is the home screen's static defaultText, and WS_USAGESTATUS shows
                    // this dialog only when that text is non-empty.
                    dataUsageWebActivity.putExtra("URL", NewExistingUserHomeScreen.defaultText);
                    startActivity(dataUsageWebActivity);
                } else if (tag.equalsIgnoreCase("IPA02")) {

                    Intent intent = new Intent(hostActivity, TopUpActivity.class);
                    intent.putExtra("UserDetails", userDetails);
                    // Each top-up branch here (IPA02, IPA04 and IWC02) sends TopUpType "1" with
                    // the user and plan.
                    intent.putExtra("TopUpType", "1");
                    intent.putExtra("PlanDetails", planDetails);
                    context.startActivity(intent);

                } else if (tag.equalsIgnoreCase("IPA03")) {

                    openUpgradePlan();
                } else if (tag.equalsIgnoreCase("IPA04")) {

                    Intent intent = new Intent(hostActivity, TopUpActivity.class);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("TopUpType", "1");
                    intent.putExtra("PlanDetails", planDetails);
                    context.startActivity(intent);

                } else if (tag.equalsIgnoreCase("IPA05")) {

                    Intent payForAnotherIntent = new Intent(context, PayAnotherAccount.class);
                    context.startActivity(payForAnotherIntent);

                } else if (tag.equalsIgnoreCase("NHB01")) {

                    Intent billDetailsIntent = new Intent(context, BillDetails.class);
                    billDetailsIntent.putExtra("PlanDetails", planDetails);
                    billDetailsIntent.putExtra("UserDetails", userDetails);
                    context.startActivity(billDetailsIntent);


                } else if (tag.equalsIgnoreCase("NHB03")) {

                    Intent billDetailsIntent = new Intent(context, PaymentDetail.class);
                    // planDetails.account must not be null here. The NHB03 and NHB07
                    // callers check only planDetails.account.
                    String paymentOf = "Payment for subscriber - "+planDetails.account.accountNo;


                    // The due amount is passed through AmountFormatter before it goes in the
                    // intent, while the whole PlanDetails also travel under Plans.
                    billDetailsIntent.putExtra("Amount", AmountFormatter.format(planDetails.account.amountDue));
                    billDetailsIntent.putExtra("Plans", planDetails);
                    billDetailsIntent.putExtra("PaymentOf", paymentOf);
                    billDetailsIntent.putExtra("UserDetails", userDetails);
                    // Package_Code is null when planDetails.plan is missing.
                    billDetailsIntent.putExtra("Package_Code", planDetails.plan != null ? planDetails.plan.planCode : null);
                    context.startActivity(billDetailsIntent);

                } else if (tag.equalsIgnoreCase("NHB05")) {
                    Intent billDetailsIntent = new Intent(context, BillDetails.class);
                    billDetailsIntent.putExtra("PlanDetails", planDetails);
                    billDetailsIntent.putExtra("UserDetails", userDetails);
                    context.startActivity(billDetailsIntent);

                }else if (tag.equalsIgnoreCase("NHB06")) {

                    Intent intent = new Intent(ComplaintSubCategoriesActivity.this, NewExistingUserHomeScreen.class);
                    intent.putExtra("UserDetails", userDetails);
                    startActivity(intent);
                    // finish removes this screen, so back from the home screen does not return
                    // here.
                    finish();

                }else if(tag.equalsIgnoreCase("IWC02")) {

                    Intent intent = new Intent(hostActivity, TopUpActivity.class);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("TopUpType", "1");
                    intent.putExtra("PlanDetails", planDetails);
                    context.startActivity(intent);
                }else if (tag.equalsIgnoreCase("NHB07")) {

                    Intent billDetailsIntent = new Intent(context, PaymentDetail.class);
                    String paymentOf = "Payment for subscriber - "+planDetails.account.accountNo;


                    billDetailsIntent.putExtra("Amount", AmountFormatter.format(planDetails.account.amountDue));
                    billDetailsIntent.putExtra("Plans", planDetails);
                    billDetailsIntent.putExtra("PaymentOf", paymentOf);
                    billDetailsIntent.putExtra("UserDetails", userDetails);
                    billDetailsIntent.putExtra("Package_Code", planDetails.plan.planCode);
                    context.startActivity(billDetailsIntent);

                }

            }

        });

        // The negative button is added only for a non-empty label, and it only dismisses the
        // dialog. Every caller in this class passes CANCEL.
        if (!negativeBtnLabel.equalsIgnoreCase("")) {
            alert.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        androidx.appcompat.app.AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(DisplayUtils.scaleTextSize(38.0f));
            }
        });

        // No dialog is shown while the activity is finishing.
        if (!hostActivity.isFinishing())
            alert.show();

    }

    /**
     * Handles web-service replies by type. Each case dismisses the wait dialog from onTaskStarted.
     * A reply counts as a success only with status code 200 and no isError; failed replies show
     * response.message in an alert. Service types not listed are ignored.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {

        switch (serviceType) {

            case WS_REGISTER:

                // If the activity is closing, the method returns before touching waitDialog or any
                // dialog.
                if(isFinishing()) return;

                waitDialog.dismiss();
                if (response.statusCode == 200) {

                    // HTTP 200 alone does not mean success. response.isError marks an error, and
                    // response.message holds its message.
                    if (!response.isError) {
                        registeredTicket = (TicketDO) response.data;
                        // The ticket number is read from the TicketDO in the reply.
                        ticketNumber = registeredTicket.ticketNumber;

                        // Refreshes CustomerSupportActivity's current fragment before this screen
                        // closes.
                        CustomerSupportActivity.refreshCurrentFragment();

                        Intent ticket = new Intent(context, ShowGeneratedTicket.class);
                        ticket.putExtra("TicketNumber", ticketNumber);
                        ticket.putExtra("ServiceIssue", ticketDetails);
                        ticket.putExtra("UserDetails", userDetails);
                        ticket.putExtra("Element", false);
                        // onActivityResult pairs request code 5000 with a fragment refresh. finish
                        // closes this screen right after the launch.
                        startActivityForResult(ticket, 5000);
                        finish();

                    } else {

                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }

                } else {
                    // Alerts for non-200 replies carry an empty title.
                    alertDialogHelper.showAlert(response.message, "", "OK", "");
                }

                break;
            case WS_SERVICE:
                waitDialog.dismiss();
                if (response.statusCode == 200) {

                    if (!response.isError) {
                        // The reply replaces serviceResponse. The branches below choose by the
                        // code of the tapped item, then look at the reply's status or device type.
                        serviceResponse = (ServiceDetails) response.data;

                        if (adapter.selectedCategory.code.equalsIgnoreCase("IWC01")) {

                            // For IWC01, status CUPU or ONTOL opens troubleshooting with From
                            // notabletouseinternet and stops. Any other status falls through to
                            // the status dialog at the end. IWC02 and IWC03 do the same with
                            // slowspeed and routerconfig.
                            if (serviceResponse.status.equalsIgnoreCase("CUPU") ||
                                    serviceResponse.status.equalsIgnoreCase("ONTOL")) {

                                Intent troubleShoot = new Intent(context, TroubleshootActivtiy.class);
                                troubleShoot.putExtra("From", "notabletouseinternet");
                                troubleShoot.putExtra("ServiceDO", serviceResponse);
                                troubleShoot.putExtra("UserDetails", userDetails);
                                troubleShoot.putExtra("UserName", userName);
                                troubleShoot.putExtra("TicketDO", ticketDetails);
                                troubleShoot.putExtra("ServiceIssue", serviceIssue);
                                context.startActivity(troubleShoot);
                                return;
                            }

                        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IWC02")) {

                            if (serviceResponse.status.equalsIgnoreCase("CUPU") ||
                                    serviceResponse.status.equalsIgnoreCase("ONTOL")) {

                                Intent troubleShootIntent = new Intent(context, TroubleshootActivtiy.class);
                                troubleShootIntent.putExtra("From", "slowspeed");
                                troubleShootIntent.putExtra("UserName", userName);
                                troubleShootIntent.putExtra("Plans", planDetails);
                                troubleShootIntent.putExtra("UserDetails", userDetails);
                                troubleShootIntent.putExtra("TicketDO", ticketDetails);
                                troubleShootIntent.putExtra("ServiceIssue", serviceIssue);
                                context.startActivity(troubleShootIntent);
                                return;

                            }
                        } else if (adapter.selectedCategory.code.equalsIgnoreCase("IWC03")) {

                            if (serviceResponse.status.equalsIgnoreCase("CUPU") ||
                                    serviceResponse.status.equalsIgnoreCase("ONTOL")) {

                                Intent troubleShootIntent = new Intent(context, TroubleshootActivtiy.class);
                                troubleShootIntent.putExtra("UserName", userName);
                                troubleShootIntent.putExtra("TicketDO", ticketDetails);
                                troubleShootIntent.putExtra("ServiceIssue", serviceIssue);
                                troubleShootIntent.putExtra("UserDetails", userDetails);
                                troubleShootIntent.putExtra("From", "routerconfig");
                                troubleShootIntent.putExtra("Plans", planDetails);
                                context.startActivity(troubleShootIntent);
                                return;
                            }
                        }else if(adapter.selectedCategory.code.equalsIgnoreCase("IWC04")){

                            // IWC04 stops with an advice alert when deviceType is ONT. Other
                            // device types fall through to the status dialog.
                            if(serviceResponse.deviceType.equalsIgnoreCase("ONT")){

                                ((BaseActivity2) context).alertDialogHelper.showAlert("Dear " + userName
                                        + ", " + "there seems to be no device power issue. Request you to raise \u201cInternet not working\u201d or \"Slow speed\" TT. Our team shall look into this.", "Alert", "OK", "");
                                return;

                            }
                        } else {
                            // Codes other than IWC01 to IWC04, such as NHB04 and RMC01, end here
                            // with no dialog.
                            return;
                        }

                        // Example: IWC02 with status CUPU never reaches this line, while IWC02
                        // with any other status does. The helper gets this activity as its
                        // RequestSubmitter, and submitRequest files the ticket under the tapped
                        // code.
                        AlertDialogHelper.show(this, serviceResponse.status);

                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }

                } else {

                    alertDialogHelper.showAlert(response.message, "", "OK", "");
                }

                break;

            case WS_USAGESTATUS:
            	
        		if(isFinishing()) return;
        		
                waitDialog.dismiss();

                if (response.statusCode == 200) {

                    if (!response.isError) {

                        // The usage dialog appears only when NewExistingUserHomeScreen.defaultText is
                        // not empty; its positive button opens that page.
                        if (NewExistingUserHomeScreen.defaultText.length() > 0) {

                            // dataLimitGb is the figure formatted in setupLayout, joined into the
                            // message as text.
                            showAlertDialog("Dear customer, as per your plan, you are entitled to " + dataLimitGb + " GB for a duration of 1 month.", "Alert", "OK", "CANCEL", "IPA01");

                        }

                    } else {

                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {

                    alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }

                break;
            // The reply to the bill email request sent by fetchBillForDate.
            case WS_SENDEMAIL:

                waitDialog.dismiss();

                if (response.statusCode == 200) {

                    if (!response.isError) {

                        // On success, the service's own message is shown in the custom sent-mail
                        // dialog.
                        showEmailSentDialog(response.message);

                    } else {

                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {

                    alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }

                break;
        }

    }

    /**
     * Shows the given message in the email_sent_dialog layout using the platform AlertDialog,
     * styled with the base activity's sizes and padding. The OK button is wired after the dialog
     * is shown; it logs an event and dismisses the dialog.
     */
    @SuppressLint("SetTextI18n")
    public void showEmailSentDialog(String string) {

        View dialogView = getLayoutInflater().inflate(R.layout.email_sent_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView msg = (TextView) dialogView.findViewById(R.id.sendMailMsg);
        TextView mailSent = (TextView) dialogView.findViewById(R.id.mailSent);
        ImageView sendMailImage = (ImageView) dialogView.findViewById(R.id.sendMailImage);
        Button okBtn = (Button) dialogView.findViewById(R.id.btnOk);

        msg.setText(string);
        msg.setTypeface(typeface);
        msg.setTextSize(textSize);
        mailSent.setTextSize(smallTextSize);
        okBtn.setTextSize(buttonTextSize);
        mailSent.setTypeface(typeface);
        mailSent.setPadding(padding, 0, padding, padding);
        sendMailImage.setPadding(padding, padding * 2, padding, padding);
        msg.setPadding(padding, 0, padding, padding);
        okBtn.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        okBtn.setText("OK");
        okBtn.setTypeface(typeface);

        // The margins are set on the button's existing LinearLayout params, so its parent in the
        // layout must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
        layoutParams.setMargins(padding, 0, padding, padding);

        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        // The dialog is shown only while the activity is not finishing.
        if (!alertDialog.isShowing() && !((Activity) context).isFinishing()) {
            alertDialog.show();
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.trackEvent("EmailSentOkButton","SendEmail","EmailSent");
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Opens a new wait dialog for each started task, and waitDialog then refers to the newest one.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showWaitDialog();
    }

    /**
     * Passes a result up and closes. Request 1000 forwards OK or CANCELED; 5000 always reports
     * CANCELED after refreshing the support fragment; 999 forwards only OK. Anything else,
     * including 999 with another result, returns without finishing. Example: 1000 with
     * RESULT_CANCELED sets RESULT_CANCELED and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (requestCode == 1000) {
            setResult(RESULT_CANCELED);
        } else if (requestCode == 5000) {
            setResult(RESULT_CANCELED);
            CustomerSupportActivity.refreshCurrentFragment();
        }  else if (requestCode == 999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else {

            return;
        }
        finish();
    }

    /**
     * finish follows the default back handling, so the screen is closed in either case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
