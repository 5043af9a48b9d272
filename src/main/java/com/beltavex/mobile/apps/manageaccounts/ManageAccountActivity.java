/*
 * Shows the current user and the accounts returned by the account request as selectable rows, and
 * lets the user switch the active account, add one up to a stored limit, or remove one. Startup
 * fetches the current user on a background thread and then requests the account list;
 * onTaskCompleted puts the current user at row 0 and hands the list to AccountAdapter. Picking a
 * row stores the choice under "loginCredentials" and starts the data sync service. When
 * onServiceResult reports the sync done, plan details for the chosen account are requested and the
 * home screen opens. selectedPosition, selectedChildAccount and closeAfterRemoval carry state from
 * the click handlers to the asynchronous result callbacks.
 */
package com.beltavex.mobile.apps.manageaccounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.plans.AccountService;
import com.beltavex.mobile.apps.webaccess.DataSynchListener;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Registered with DataSynchV2 as its listener and also passed as the TaskListener for every web
 * request made here, so all network results come back through onServiceResult and onTaskCompleted.
 */
public class ManageAccountActivity extends BaseActivity2 implements DataSynchListener {
    public Button addAccountButton;
    public RecyclerView accountRecyclerView;
    /**
     * currentUser is the row-0 account fetched by loadCurrentUser; selectedChildAccount is a
     * chosen row below row 0; selectedAccount is the account whose plan details are requested and
     * later handed to the home screen.
     */
    public UserDetails currentUser, selectedAccount, selectedChildAccount;
    public AccountAdapter adapter;
    Typeface typeface;
    public FirebaseAnalytics analytics;
    /**
     * Root view of every row holder created; highlightSelected walks this list to uncheck the
     * other rows.
     */
    public ArrayList<View> cardViews = new ArrayList<>();
    /**
     * Activity-side list, replaced on each accounts response; the adapter holds its own reference,
     * which updateAccounts swaps only for a non-empty list.
     */
    public ArrayList<UserDetails> accounts = new ArrayList<>();
    /**
     * -1 means no row chosen, 0 the current user, and a higher value the index of a chosen row
     * below it; onServiceResult and the WS_UPDATE_PROFILE case use it to pick currentUser or
     * selectedChildAccount.
     */
    int selectedPosition = -1;
    /**
     * Set by the delete confirmations just before the removal request and read when
     * WS_REMOVE_ACCOUNT returns: true closes the screen, false reloads the list.
     */
    boolean closeAfterRemoval;


    @SuppressLint({"InflateParams"})
    @Override
    public void setupContent() {
        // Inflated with no parent and given CoordinatorLayout params afterward, since the view is
        // added to contentContainer by hand.
        contentView = layoutInflater.inflate(R.layout.manage_account, null);
        contentContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // activityContext later serves as the TaskListener in removeAccount, so it must point at
        // this activity before any removal is requested.
        activityContext = this;
        // The screen view is recorded three ways: through ScreenTracker, as a logged event and as
        // the current screen in Firebase Analytics.
        ScreenTracker.trackScreen("ManageAccountScreen");
        analytics = FirebaseAnalytics.getInstance(this); // Initialize Firebase Analytics
        AnalyticsLogger.logEvent(this.analytics,"ManageAccountScreen", BaseActivity2.analyticsData);
        analytics.setCurrentScreen(this, "ManageAccountScreen", "ManageAccountScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
        // Registers this activity so the service started by startDataSyncService reports back
        // through onServiceResult.
        DataSynchV2.configure(this, this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        // Starts the asynchronous load chain, current user first and then the account list; the
        // adapter created below starts empty and is filled when the accounts response arrives.
        loadCurrentUser();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow mirrors onBackPressed: with an "actionable" extra the home screen
                // is reopened carrying the incoming UserDetails, and in every case this screen
                // finishes.
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("actionable")) {
                        Intent homeIntent = new Intent(ManageAccountActivity.this, NewExistingUserHomeScreen.class);
                        Serializable userDetais = ManageAccountActivity.this.getIntent().getExtras().getSerializable("UserDetails");
                        homeIntent.putExtra("UserDetails", userDetais);
                        homeIntent.putExtra("From", false);
                        startActivity(homeIntent);
                    }
                }
                finish();
            }
        });
        SpannableString s = new SpannableString("Manage Accounts");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // The limit is compared against every row, row 0 included; AmountFormatter.toInt turns the
        // stored "MaxChild" string into a number.
        int maxAccounts = AmountFormatter.toInt(PreferenceHelper.getString("loginCredentials", "MaxChild"));
        addAccountButton = (Button) ManageAccountActivity.this.contentView.findViewById(R.id.fab);
        accountRecyclerView = (RecyclerView) ManageAccountActivity.this.contentView.findViewById(R.id.childAccRecyclerView);
        adapter = new AccountAdapter(accounts); // This is where the adapter is created
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        addAccountButton.setTextSize(buttonTextSize);
        addAccountButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // The cast assumes the recycler sits in a LinearLayout; any other parent makes it throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountRecyclerView.getLayoutParams();
        layoutParams.setMargins(recyclerMargin, recyclerMargin, recyclerMargin, recyclerMargin);
        addAccountButton.setTypeface(typeface);
        accountRecyclerView.setAdapter(adapter);
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button is disabled for 200 ms after a tap, so further taps in that window
                // are ignored.
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics,"ManageAccountAddACClick", BaseActivity2.analyticsData);
                // Example: with maxAccounts 3 and the current user plus two other accounts listed,
                // getItemCount is 3, 3 < 3 fails, and the limit alert is shown instead of opening
                // NewAccountLogin.
                if (adapter.getItemCount() < maxAccounts) {
                    Intent intent = new Intent(ManageAccountActivity.this, NewAccountLogin.class);
                    // Passes the full list, row 0 included, to the new-account screen, and this
                    // screen finishes behind it.
                    intent.putExtra("UserDetails", accounts);
                    startActivity(intent);
                    finish();
                } else {
                    alertDialogHelper.showAlert("You can not add account more than " + maxAccounts, "Alert", "OK", "");
                }
            }
        });
    }



    /**
     * Binds account rows; its list is the activity's accounts list until updateAccounts replaces
     * it, and position 0 is handled as the current user's row in binding and in both click
     * handlers.
     */
    public class AccountAdapter extends RecyclerView.Adapter<com.beltavex.mobile.apps.manageaccounts.ManageAccountActivity.AccountAdapter.AccountViewHolder> {
        ArrayList<UserDetails> accounts;
        /**
         * Reassigned to the row being bound on each bind, so it only holds the last bound account.
         */
        UserDetails selected;

        AccountAdapter(ArrayList<UserDetails> accounts) {
            selected = new UserDetails();
            this.accounts = accounts;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(AccountViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (this.accounts != null && this.accounts.size() > 0) {
                this.selected = this.accounts.get(position);
                // getSelectedAccount reads the stored SelectedUserName and fetches that user, and
                // this runs for every row bound.
                UserDetails active = ManageAccountActivity.this.getSelectedAccount();
                if (this.selected != null && active != null) {
                    // Pre-select the row of the currently selected account
                    for (int i = 0; i < accounts.size(); i++) {
                        // The result depends only on the two ids, not on i: ids equal as integers
                        // check the button, e.g. "12" and "12" both become 12, and any other pair
                        // unchecks it.
                        if (AmountFormatter.toInt(active.id) == AmountFormatter.toInt(this.selected.id)) {

                            holder.radioButton.setChecked(true);
                            break;
                        } else {
                            holder.radioButton.setChecked(false);
                        }
                    }
                }

                // Row 0 has no delete button; the other rows set it visible again here, since
                // holders are recycled.
                if (position == 0) { // First entry is the default account, not deletable
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.accountNumber.setText("Account: " + this.selected.accountNo);
                    holder.userName.setText(this.selected.firstName + " " + this.selected.lastName);
                } else if(this.selected != null) { // Second and afterwards are child accounts, deletable
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.accountNumber.setText("Account: " + this.selected.accountNo);
                    holder.userName.setText(this.selected.firstName + " " + this.selected.lastName);

                }

                // The tag records this row's position for highlightSelected, which reads it back
                // as an int from every tracked row.
                holder.radioButton.setTag(position);
                holder.radioButton.setClickable(true);

                // Tapping the radio button and tapping the card run the same steps, so a change to
                // one handler needs the same change in the other.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsLogger.logEvent(analytics,"ManageAccountCardClick", BaseActivity2.analyticsData);
                        // This row is checked and all other tracked rows unchecked before anything
                        // is saved.
                        holder.radioButton.setChecked(true);
                        holder.highlightSelected(position);

                        if (position == 0 ) { // Select the current account
                            Vector<RequestParam> userLoginParams = new Vector();
                            userLoginParams.add(new RequestParam("SelectedUserName", currentUser.userName, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("SelectedMobileNum", currentUser.mobileNumber, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("ProfileImage",  currentUser.profileImage, RequestParam.TYPE_STRING));
                            //Persist Data
                            PreferenceHelper.saveValues("loginCredentials", userLoginParams);
                            // A stored GEO_LOCATION entry is removed whenever the chosen account
                            // changes.
                            PreferenceHelper.removeValue("loginCredentials", "GEO_LOCATION");

                            // Plan details kept for the previous choice are cleared before the
                            // sync starts.
                            clearLoginState();
                            // Row 0 leaves selectedChildAccount as it is; onServiceResult picks
                            // currentUser because the position is 0.
                            selectedPosition = 0;
                            AccountService accountService = new AccountService();
                            String entity = accountService.getEntity(currentUser.userName);
                            // An entity is saved with fixed values only when none is stored yet
                            // for this user name; an existing one is kept.
                            if (entity == null || entity.isEmpty()) {
                                new AccountService().saveEntity(currentUser.userName, "1975-10-28", "ActFibernet");
                            }
                        } else { // Select a child account
                            Vector<RequestParam> userLoginParams = new Vector();
                            // Child rows read the adapter's own list at the position captured at
                            // bind time, which matches the displayed row while the list is
                            // unchanged since that bind.
                            userLoginParams.add(new RequestParam("SelectedUserName", accounts.get(position).userName, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("SelectedMobileNum", accounts.get(position).mobileNumber, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("ProfileImage",  accounts.get(position).profileImage, RequestParam.TYPE_STRING));
                            //Persist Data
                            PreferenceHelper.saveValues("loginCredentials", userLoginParams);
                            PreferenceHelper.removeValue("loginCredentials", "GEO_LOCATION");

                            clearLoginState();
                            // resetAccountSelection must run before the two assignments below;
                            // called after them, it would set the choice back to null and -1.
                            resetAccountSelection();
                            outerActivity().selectedChildAccount = accounts.get(position);
                            selectedPosition = position;
                            AccountService accountService = new AccountService();
                            String entity = accountService.getEntity(outerActivity().selectedChildAccount.userName);
                            if (entity == null || entity.isEmpty()) {
                                new AccountService().saveEntity(outerActivity().selectedChildAccount.userName, "1975-10-28", "ActFibernet");
                            }
                        }
                        // The sync result comes back through onServiceResult, which then requests
                        // plan details for the chosen account.
                        startDataSyncService(); // trigger data refresh
                    }


                });

                // Same steps as the radio button listener, so a tap anywhere on the card selects
                // the row.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsLogger.logEvent(analytics,"ManageAccountCardClick", BaseActivity2.analyticsData);
                        holder.radioButton.setChecked(true);
                        holder.highlightSelected(position);

                        if (position == 0 ) { // Select the current account
                            Vector<RequestParam> userLoginParams = new Vector();
                            userLoginParams.add(new RequestParam("SelectedUserName", currentUser.userName, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("SelectedMobileNum", currentUser.mobileNumber, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("ProfileImage",  currentUser.profileImage, RequestParam.TYPE_STRING));
                            //Persist Data
                            PreferenceHelper.saveValues("loginCredentials", userLoginParams);
                            PreferenceHelper.removeValue("loginCredentials", "GEO_LOCATION");

                            clearLoginState();
                            selectedPosition = 0;
                            AccountService accountService = new AccountService();
                            String entity = accountService.getEntity(currentUser.userName);
                            if (entity == null || entity.isEmpty()) {
                                new AccountService().saveEntity(currentUser.userName, "1975-10-28", "ActFibernet");
                            }
                        } else { // Select a child account
                            Vector<RequestParam> userLoginParams = new Vector();
                            userLoginParams.add(new RequestParam("SelectedUserName", accounts.get(position).userName, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("SelectedMobileNum", accounts.get(position).mobileNumber, RequestParam.TYPE_STRING));
                            userLoginParams.add(new RequestParam("ProfileImage",  accounts.get(position).profileImage, RequestParam.TYPE_STRING));
                            //Persist Data
                            PreferenceHelper.saveValues("loginCredentials", userLoginParams);
                            PreferenceHelper.removeValue("loginCredentials", "GEO_LOCATION");

                            clearLoginState();
                            resetAccountSelection();
                            outerActivity().selectedChildAccount = accounts.get(position);
                            selectedPosition = position;
                            AccountService accountService = new AccountService();
                            String entity = accountService.getEntity(outerActivity().selectedChildAccount.userName);
                            if (entity == null || entity.isEmpty()) {
                                new AccountService().saveEntity(outerActivity().selectedChildAccount.userName, "1975-10-28", "ActFibernet");
                            }
                        }
                        startDataSyncService(); // trigger data refresh
                    }
                });
                // A new listener is attached on each bind with the position being bound, so a
                // recycled holder deletes the row it currently shows.
                holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
            }
        }

        /**
         * Lets the nested listener classes reach the activity's fields and methods.
         */
        final ManageAccountActivity outerActivity() {
            return ManageAccountActivity.this;
        }

        // Inner listener class
        class DeleteClickListener implements View.OnClickListener {
            final AccountAdapter adapter;
            final int position;

            DeleteClickListener(AccountAdapter accountAdapter, int pos) {
                adapter = accountAdapter;
                position = pos;
            }

            /**
             * Chooses the dialog by comparing the row's user name, ignoring case, with
             * currentUserName: another account gets a plain remove confirmation, while the current
             * one gets a confirmation that also points the selection back at row 0 and closes the
             * screen on success.
             */
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(adapter.outerActivity().analytics,"ManageAccountDeleteClick", BaseActivity2.analyticsData);
                if (!adapter.accounts.get(position).userName.equalsIgnoreCase(adapter.outerActivity().currentUserName)) {
                    adapter.outerActivity().alertDialogHelper.showConfirm("Are you sure you want to delete this account?", "Alert", "Yes", "No", -1, null,
                            new ConfirmDeleteListener(this)
                    );
                }
                else {
                    adapter.outerActivity().alertDialogHelper.showConfirm("Are you sure you want to delete current selected account?", "Alert", "Yes", "No", -1, null,
                            new DeleteCurrentAccountListener(this)
                    );
                }
                // Rebinds every row right after the dialog is requested.
                adapter.notifyDataSetChanged();
            }

            // Inner class for "Yes" button click
            class ConfirmDeleteListener implements AlertDialogHelper.DialogCallback {
                final DeleteClickListener listener;

                ConfirmDeleteListener(DeleteClickListener clickListener) {
                    listener = clickListener;
                }

                @Override
                public void onPositive(int what, Object obj) {
                    // Removal is requested with the row-0 user name as parent and the tapped row's
                    // id; clearing the flag first makes a successful result reload the list
                    // instead of closing.
                    adapter.outerActivity().closeAfterRemoval = false;
                    adapter.removeAccount(adapter.accounts.get(0).userName, adapter.accounts.get(listener.position).id);
                }

                /**
                 * Declining sends no request.
                 */
                @Override
                public void onNegative(int what, Object obj) {
                }
            }

            class DeleteCurrentAccountListener implements AlertDialogHelper.DialogCallback {
                final DeleteClickListener listener;

                DeleteCurrentAccountListener(DeleteClickListener clickListener) {
                    listener = clickListener;
                }

                @Override
                public void onPositive(int what, Object obj) {

                    // The double braces build an anonymous Vector subclass whose initializer adds
                    // the three entries, pointing the stored selection back at the row-0 user
                    // before the selected account is removed.
                    Vector<RequestParam> userLoginParams = new Vector() {{
                        add(new RequestParam("SelectedUserName", listener.adapter.outerActivity().currentUser.userName, RequestParam.TYPE_STRING));
                        add(new RequestParam("SelectedMobileNum", listener.adapter.outerActivity().currentUser.mobileNumber, RequestParam.TYPE_STRING));
                        add(new RequestParam("ProfileImage", listener.adapter.outerActivity().currentUser.profileImage, RequestParam.TYPE_STRING));

                    }};
                    PreferenceHelper.saveValues("loginCredentials", userLoginParams);
                    listener.adapter.outerActivity().clearLoginState();
                    // The screen notifies listeners and closes once the removal has succeeded.
                    listener.adapter.outerActivity().closeAfterRemoval = true;
                    // Must run after closeAfterRemoval is set, because the WS_REMOVE_ACCOUNT
                    // result reads that flag.
                    adapter.removeAccount(adapter.accounts.get(0).userName, adapter.accounts.get(listener.position).id);
                }
                @Override
                public void onNegative(int what, Object obj) {
                }

            }
        }
        // Remove account
        final void removeAccount(String parentAcc, String user) {
            // Without a network only the error is shown and no request is sent; with one, the
            // result arrives in onTaskCompleted as WS_REMOVE_ACCOUNT, with activityContext as the
            // listener.
            if (new NetworkChecker().isNetworkAvailable(getApplicationContext())) {
                new WebServiceClient().removeAccount(outerActivity(), parentAcc, user, (TaskListener) outerActivity().activityContext);
            } else {
                alertDialogHelper.showNetworkError(false);
            }
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder's root view is recorded in cardViews; holders are then recycled, so
            // the list gets one entry per created holder.
            AccountViewHolder createViewHolder = new AccountViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.account_row, parent, false)
            );
            cardViews.add(createViewHolder.itemView);
            return createViewHolder;

        }

        /**
         * Looks up the row views once and applies the activity's text size, row padding and
         * typeface; the layout-param casts assume each view sits inside a LinearLayout.
         */
        public class AccountViewHolder extends RecyclerView.ViewHolder {
            public TextView accountNumber;
            public CardView card;
            ImageView deleteButton;
            RadioButton radioButton;
            public TextView userName;

            public AccountViewHolder(View view) {
                super(view);
                this.accountNumber = (TextView) view.findViewById(R.id.accountNo);
                LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                this.deleteButton = (ImageView) view.findViewById(R.id.deleteAcc);
                this.userName = (TextView) view.findViewById(R.id.userName);
                this.card = (CardView) view.findViewById(R.id.card);
                this.radioButton = (RadioButton) view.findViewById(R.id.accountRadioBtn);
                this.accountNumber.setTextSize(textSize);
                this.userName.setTextSize(textSize);
                this.radioButton.setTextSize(textSize);
                this.radioButton.setTypeface(typeface);
                this.userName.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                this.userName.setTypeface(typeface);
                this.accountNumber.setTypeface(typeface);
                LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) this.accountNumber.getLayoutParams();
                marginLayoutParams.setMargins(rowPadding, 0, rowPadding, rowPadding);
                ((LinearLayout.LayoutParams) this.deleteButton.getLayoutParams()).setMargins(rowPadding, 0, rowPadding, 0);
                ((LinearLayout.LayoutParams) this.radioButton.getLayoutParams()).setMargins(rowPadding, 0, rowPadding, 0);
                LinearLayout.LayoutParams marginLayoutParams2 = (LinearLayout.LayoutParams) this.card.getLayoutParams();
                marginLayoutParams2.setMargins(rowPadding, rowPadding, rowPadding, rowPadding);
            }

            // Checks only the radio button of the selected row
            void highlightSelected(int selectedPos) {
                // Walks every tracked row, not just the tapped one; example: with rows tagged 0, 1
                // and 2 and selectedPos 2, rows 0 and 1 are unchecked and row 2 is checked.
                for (View view : cardViews) {
                    RadioButton radioButton = view.findViewById(R.id.accountRadioBtn);
                    // Each tracked row's button needs an Integer tag from onBindViewHolder, since
                    // this cast unboxes it.
                    int position = (int)radioButton.getTag();
                    radioButton.setChecked(position == selectedPos);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Counts row 0 too, which is why the add limit compares against this value.
            return accounts.size();
        }

        public void updateAccounts(ArrayList<UserDetails> newAccounts) {
            // A null or empty list leaves the current one in place, yet all rows are still
            // rebound.
            if (newAccounts != null && newAccounts.size() > 0) {
                this.accounts = newAccounts;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Requests accounts for the inherited userId and mobileNumber; the response is handled in
     * onTaskCompleted under WS_GET_ACCOUNT, and without a network only the error is shown.
     */
    public void loadAccounts() {
        if (new NetworkChecker().isNetworkAvailable(activityContext)) {
            new WebServiceClient().getAccounts((Activity) this, userId , mobileNumber, (TaskListener) this);
        } else {
            this.alertDialogHelper.showNetworkError(true);
        }
    }

    // After a data sync completes, requests the details of the selected account
    @Override
    public void onServiceResult(final int resultCode, final ServiceType serviceType) {
        // Posted to the UI thread since it hides the progress view and starts the next request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only result code 2 for WS_SYNCHDATA is acted on; any other code or service type
                // is ignored here.
                if (resultCode == 2){
                    if (serviceType == ServiceType.WS_SYNCHDATA) {
                        hideProgress();
                        // deleteAccount requests plan details for the chosen account: position 0
                        // picks currentUser, any other value selectedChildAccount.
                        deleteAccount(selectedPosition == 0 ? currentUser:selectedChildAccount);
                    }
                }
            }
        });
    }

    // Loads the current user's details off the main thread
    private void loadCurrentUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountFetcher accountFetcher = new AccountFetcher();
                // This runs on a background thread; the accounts are requested only after
                // currentUser is set, so row 0 holds the fetched user.
                currentUser = accountFetcher.fetchUser(userId);
                // loadAccounts is posted back to the UI thread because it can show the network
                // error dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAccounts();
                    }
                });
            }
        }).start();
    }

    @Override
    public void notifyAndFinish() {
        // Sends two broadcasts with the app's custom actions, returns RESULT_OK to the caller and
        // closes; reached after a successful removal while closeAfterRemoval is true.
        Intent intent = new Intent();
        intent.setAction("com.beltavex.mobile.app.activity");
        sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction("com.beltavex.mobile.app.payments");
        sendBroadcast(intent1);
        setResult(RESULT_OK);
        finish();
    }

    /** Forgets what was kept for the account selected before (its plan details). */
    void clearLoginState() {
        new PlanDetailsParser().clear();
    }

    /** No linked account is selected until the user picks one. */
    void resetAccountSelection() {
        selectedChildAccount = null;
        selectedPosition = -1;
    }

    public void startDataSyncService() {
        // The service's outcome arrives through onServiceResult because setupContent registered
        // this activity with DataSynchV2.configure.
        Intent intent = new Intent(this, DataSynchV2.class);
        startService(intent);
    }

    public UserDetails getSelectedAccount(){
        // Fetches the stored selection afresh on each call rather than keeping it in a field.
        String activeChildAccount = PreferenceHelper.getString("loginCredentials", "SelectedUserName");
        return new AccountFetcher().fetchUser(activeChildAccount);
    }

    private void switchAccount(UserDetails user) {
        // Needs both a network and a non-empty currentUserName; if either is missing, the network
        // error is shown. The stored SelectedMobileNum is sent along with currentUserName.
        selectedAccount = user;
        if (new NetworkChecker().isNetworkAvailable(this.activityContext)) {
            if (!TextUtils.isEmpty(this.currentUserName)) {
                new WebServiceClient().selectAccount(this, this.currentUserName, PreferenceHelper.getString("loginCredentials", "SelectedMobileNum"), this);
                return;
            }
        }
        this.alertDialogHelper.showNetworkError(true);
    }

    private void deleteAccount( UserDetails user ){
        // Stores the account for the WS_PLANDETAILS case, which passes it to the home screen, and
        // requests plan details by its user name with the other arguments empty.
        selectedAccount = user;
        if (new NetworkChecker().isNetworkAvailable(this)) {
            new WebServiceClient().getPlanDetails(this, "", selectedAccount.userName, "", this);
        } else {
            alertDialogHelper.showNetworkError(false);
        }
    }


    private void refreshAdapter(ArrayList<UserDetails> users) {
        // A null list or a missing adapter skips the update.
        if (adapter != null && users != null) {
            adapter.updateAccounts(users);
        }
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType ws) {
        // default is listed first but only catches service types not named below, and those return
        // at once.
        switch (ws) {
            default:
                return;
            case WS_GET_ACCOUNT:
                hideProgress();
                // A 200 response with no error flag replaces the list with the returned data, and
                // an error flag gives an empty list; any other status shows the message and keeps
                // the previous list.
                if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) { //Success is 200
                    if (!response.hasError) {
                        accounts = (ArrayList<UserDetails>) response.data;
                    } else {
                        accounts = new ArrayList<>();
                    }
                } else if (response != null) {
                    this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                if(accounts == null)
                    accounts = new ArrayList<>();
                // Example: returned accounts A and B become currentUser, A, B, so getItemCount is
                // 3 and only rows 1 and 2 show delete buttons.
                accounts.add(0, currentUser); // Ensure current user is the first item
                refreshAdapter(accounts);
                break;
            case WS_REMOVE_ACCOUNT:
                hideProgress();
                if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) { //Success is 200
                    if (!response.hasError) {
                        // After removing another account the list is fetched again; after removing
                        // the selected one the screen closes instead.
                        if (closeAfterRemoval) {
                            notifyAndFinish();
                        } else {
                            loadAccounts();
                            // This rebinds the old rows at once; the new list replaces them when
                            // the accounts response arrives.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else if (response != null) {
                    this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_PLANDETAILS:
                hideProgress();
                if (response.statusCode == HttpURLConnection.HTTP_OK) { //Success is 200
                    if (!response.hasError) {
                        // On success the home screen opens for selectedAccount with
                        // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, ending the selection
                        // flow started by a row tap.
                        Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", selectedAccount);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;

            case WS_UPDATE_PROFILE:
                hideProgress();
                if (response.statusCode == HttpURLConnection.HTTP_OK) { //Success is 200
                    if (!response.hasError) {
                        // Only a UserDetails payload goes on to switchAccount; any other payload
                        // shows the response message.
                        if (response.data instanceof UserDetails) {
                            switchAccount(selectedPosition == 0 ? currentUser : selectedChildAccount);
                        } else {
                            this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                        }
                    } else {
                        this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    this.alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType ws) {
        // Shows progress at each request start; each named result case hides it again.
        showProgress();
    }

    @Override
    public void onBackPressed() {
        // Handles back itself without calling the superclass: with an "actionable" extra the home
        // screen reopens with the incoming UserDetails and From set to false, then this screen
        // finishes.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("actionable")) {
                Intent homeIntent = new Intent(this, NewExistingUserHomeScreen.class);
                Serializable userDetais = getIntent().getExtras().getSerializable("UserDetails");
                homeIntent.putExtra("UserDetails", userDetais);
                homeIntent.putExtra("From", false);
                startActivity(homeIntent);
            }
        }
        finish();
    }
}
