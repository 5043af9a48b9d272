/*
 * Shows the "Refer and Earn" screen: it asks for contact access, loads the phone's contacts into a
 * searchable list, and submits a referral or an account-status request to the web service.
 * setUpScreen builds the screen and either requests READ_CONTACTS or starts loading at once. Each
 * load path opens a fresh contactCursor and then runs ContactLoadTask, which reads and closes it
 * in the background and fills the adapter on the UI thread. If permission is refused for good, a
 * dialog sends the user to the app's system settings, and onResume starts loading on return.
 * Server replies arrive in onTaskCompleted by ServiceType; the back key and the toolbar Up button
 * both go to the home screen.
 */
package com.beltavex.mobile.apps.referral;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.CustomerSupport.CustomerSupportActivity;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.AppConfig;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.beltavex.mobile.apps.custom.CustomView;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferFriendActivity extends BaseActivity2
{
    /**
     * Projection for the phone-number query. The load task looks up DISPLAY_NAME and NUMBER by
     * column name, so those two must stay in this array.
     */
    private static final String[] contactQueryColumns = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    CustomView customView;
    Typeface robotoTypeface;
    /**
     * Text for the toast shown when a WS_REFER reply has status 200. It is set through
     * setReferralSuccessMessage.
     */
    public static String referralSuccessMessage = "";
    /**
     * When not empty, Back and the toolbar Up button first show this text in a "Refer and Earn"
     * dialog and leave only after OK. setUpScreen clears it each time the screen is built.
     */
    public static String referralAlertMessage = "";
    public static int referScreenState = 0;
    /**
     * Static, so it is shared by every instance. It is set when the user taps "Goto Settings" and
     * tells onResume to check the permission again. It is cleared once loading starts.
     */
    private static boolean returnedFromSettings = false;
    ListView contactsList;
    EditText searchInput;
    /**
     * Filled by ContactLoadTask and then handed to ContactsAdapter. setUpScreen must create it
     * before any load task runs.
     */
    ArrayList<ReferralContact> contacts;
    /**
     * A single-use cursor: the load task closes it. Each load path must run a new query before it
     * starts a ContactLoadTask.
     */
    Cursor contactCursor;
    ContactsAdapter contactsAdapter;
    AlertDialog permissionDialog;
    public FirebaseAnalytics analytics;
    /**
     * Set after the first WS_REFER reply. From then on, onTaskStarted shows no progress indicator.
     */
    public boolean referCompleted = false;
    BottomNavigationView bottomNavigation;

    /**
     * Reads contactCursor on a background thread into ReferralContact objects, then sets up the
     * list, the search box and the click listener on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class ContactLoadTask extends AsyncTask<Void, Void, Void>
    {
        // Owning activity, reached by the contact list click listeners
        final ReferFriendActivity referFriendActivity = ReferFriendActivity.this;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // previousNumber starts empty, so the first row with a number is never counted as a
            // repeat.
            String previousNumber = ""; String name = ""; String rawNumber; String number; ReferralContact referralContact;
            showProgress();
            if (contactCursor != null)
            {
                try
                {
                    while (contactCursor.moveToNext())
                    {
                        // Rows are sorted by display name, so one contact's numbers sit next to
                        // each other. Comparing each number only with the last kept one drops
                        // repeats inside a contact. The same number under two different names is
                        // kept twice.
                        name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        rawNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        number = rawNumber;
                        // Spaces and hyphens are stripped, so "98765 43-210" becomes "9876543210".
                        // Two spellings of the same number then compare as equal.
                        if (rawNumber != null)
                            number = rawNumber.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\s+", "");
                        // skip numbers repeated back to back
                        if ((number != null) && !number.equals(previousNumber))
                        {
                            // This also skips numbers made only of whitespace, which would be
                            // empty after stripping. previousNumber changes only when a row is
                            // kept.
                            if (rawNumber.trim().length() > 0)
                            {
                                referralContact = new ReferralContact();
                                referralContact.setName(name);
                                referralContact.setNumber(number);
                                referralContact.setSelected(false);
                                contacts.add(referralContact);
                                previousNumber = number;
                            }
                        }
                    }
                }
                finally
                {
                    // The cursor is closed even if reading throws, so a later load needs a new
                    // query.
                    contactCursor.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            hideProgress();
            // The adapter is built only after the list is complete, so filtering never sees a list
            // that is still half full.
            contactsAdapter = new ContactsAdapter(contacts, ReferFriendActivity.this);
            contactsList.setAdapter(contactsAdapter);

            // The search listener is added here rather than in setUpScreen because contactsAdapter
            // is null until this point.
            searchInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
                {
                    //Do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count)
                {
                    // Every keystroke re-filters the adapter with the whole current text of the
                    // field.
                    contactsAdapter.filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    //Do nothing
                }
            });
            // The task is passed in so the listener chain can reach the activity through
            // referFriendActivity.
            contactsList.setOnItemClickListener(new ContactItemClickListener(this));
            contactsList.setFastScrollEnabled(true);
        }
    }

    /**
     * Builds a non-cancelable dialog. "Goto Settings" opens this app's system details page.
     * "Cancel" leaves the screen, first opening the home screen if the launching intent carried
     * "actionable".
     */
    private void showPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setMessage("To refer your friends we need to access your contacts. Please provide permission to access your contacts.");
        builder.setCancelable(false);
        builder.setTitle("Permission Required!!!");

        builder.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();
                Intent intentDetails = new Intent();
                intentDetails.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentDetails.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package:" URI with this app's package name opens the settings page for this
                // app, not the general app list.
                intentDetails.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intentDetails);
                // Set after startActivity so that onResume, when the user comes back, checks
                // READ_CONTACTS again.
                returnedFromSettings = true;
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();

                if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
                {
                    Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                    intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                    intent.putExtra("From", false);
                    startActivity(intent);
                }
                finish();
            }
        });

        // Any dialog already showing is dismissed before permissionDialog is replaced, so only one
        // is on screen.
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        permissionDialog = builder.create();
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted. Nothing is done in that
        // case.
        if (requestCode == AppConfig.REQUEST_CONTACTS && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M))
                {
                    // False after a denial means the system will not ask again, so the dialog
                    // points the user to Settings. True means the user simply declined, and the
                    // screen returns home and finishes.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!showRationale)
                        showPermissionDialog();
                    else
                    {
                        if (Manifest.permission.READ_CONTACTS.equals(permissions[0]))
                        {
                            if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
                            {
                                Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                                intent.putExtra("From", false);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                                intent.putExtra("From", false);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                }
            }
            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // The flag is cleared so that a later onResume does not start a second load.
                returnedFromSettings = false;
                // Sorted by DISPLAY_NAME ascending. The duplicate check in ContactLoadTask relies
                // on this order.
                contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactQueryColumns, null, null, ContactsContract.Contacts.DISPLAY_NAME+" "+"ASC ");
                Toast.makeText(this, "Fetching Contacts. This might take some time. Please wait\u2026", Toast.LENGTH_SHORT).show();
                new ContactLoadTask().execute();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs only after the user went to Settings from the dialog. If the permission was granted
        // there, the contacts load. Otherwise the dialog is shown again.
        if (returnedFromSettings)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            {
                returnedFromSettings = false;
                contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactQueryColumns, null, null, ContactsContract.Contacts.DISPLAY_NAME+" "+"ASC ");
                Toast.makeText(this, "Fetching Contacts. This might take some time. Please wait\u2026", Toast.LENGTH_SHORT).show();
                new ContactLoadTask().execute();
            }
            else
                showPermissionDialog();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before the activity's window goes away. The same is done in
        // onPause and onStop, so it never outlives a visible screen.
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        if ((permissionDialog != null) && permissionDialog.isShowing())
            permissionDialog.dismiss();

        super.onStop();
    }

    /**
     * Accepts an optional "(", "+", and "91" or "0" prefix, then 3, 3 and 4 digits with an
     * optional "-" or space between groups. For example, "+91 987-654-3210", "09876543210" and
     * "9876543210" all match.
     */
    final boolean isValidMobileNumber(String mobile)
    {
        String targetPattern = "^\\(?[+]?(91|0)?[- ]?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";

        Pattern pattern = Pattern.compile(targetPattern);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    public static void setReferralAlertMessage(String message)
    {
        referralAlertMessage = message;
    }

    public static void setReferralSuccessMessage(String message)
    {
        referralSuccessMessage = message;
    }

    /**
     * Called by BaseActivity2 to build this screen. It uses the base class's layoutInflater,
     * contentContainer, toolbar, drawerLayout and dialogHelper.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setUpScreen()
    {
        contentView = layoutInflater.inflate(R.layout.activity_refer_friend, null);
        contentContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activityContext = ReferFriendActivity.this;
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "ReferFriendScreen", BaseActivity2.screenTag);
        analytics.setCurrentScreen(this, "ReferFriendScreen", "ReferFriendScreen");

        robotoTypeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");

        // referralAlertMessage is reset here, so a message left by an earlier visit does not block
        // leaving this one.
        referScreenState = 1;
        referralAlertMessage = "";
        // The drawer is locked closed on this screen; navigation uses the toolbar and the bottom
        // bar instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        // Up behaves the same as onBackPressed: it shows the pending alert if there is one, then
        // opens the home screen with the same UserDetails extra and finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (referralAlertMessage.length() > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setMessage(referralAlertMessage);
                    builder.setCancelable(false);
                    builder.setTitle("Refer and Earn");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
                            {
                                Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                                intent.putExtra("From", false);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                                intent.putExtra("From", false);
                                startActivity(intent);
                            }
                            finish();
                        }

                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
                    {
                        Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        SpannableString str = new SpannableString("Refer and Earn");
        str.setSpan(new TypefaceSpan("sans-serif"), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(str);

        // Requires the launching intent to have extras that contain "UserDetails".
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        // planDetails is later read by the bill item, the support flow and the suspended-account
        // dialog.
        planDetails = new PlanDetailsParser().parse(sessionId);

        contacts = new ArrayList<>();
        getContentResolver();

        contactsList = (ListView) findViewById(R.id.listContacts);

        searchInput = findViewById(R.id.inputSearch);
        searchInput.setTypeface(robotoTypeface);

        searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon, 0);

        // Without the permission, loading waits for onRequestPermissionsResult. With it, the
        // contacts load at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, AppConfig.REQUEST_CONTACTS);
        }
        else
        {
            contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactQueryColumns, null, null, ContactsContract.Contacts.DISPLAY_NAME+" "+"ASC ");
            Toast.makeText(this, "Fetching Contacts. This might take some time. Please wait\u2026", Toast.LENGTH_SHORT).show();
            new ContactLoadTask().execute();
        }

        bottomNavigation = findViewById(R.id.navigation);
        // The refer item is selected before the listener is attached, so this selection does not
        // trigger any navigation.
        bottomNavigation.setSelectedItemId(R.id.navigation_refer);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.navigation_home:
                    {
                        Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("From", false);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        return true;
                    }
                    case R.id.navigation_bill:
                    {
                        AnalyticsLogger.logEvent(analytics, "HomeScreenBillDetailClick", BaseActivity2.screenTag);

                        // Bill details open only when both the bill number and the bill date are
                        // present. Otherwise an alert is shown and the user stays here.
                        if (planDetails != null && !TextUtils.isEmpty(planDetails.plan.billNumber) &&
                                !TextUtils.isEmpty(planDetails.plan.billDate))
                        {
                            Intent intent = new Intent(ReferFriendActivity.this, BillDetails.class);
                            intent.putExtra("PlanDetails", planDetails);
                            intent.putExtra("UserDetails", userDetails);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                        else
                        {
                            AnalyticsLogger.logEvent(analytics, "HomeScreenNoBillPopUp", BaseActivity2.screenTag);
                            dialogHelper.showAlert("No bill details available.", "Alert", "OK", "");
                        }

                        return true;
                    }
                    case R.id.navigation_support:
                    {
                        AnalyticsLogger.logEvent(analytics, "HomeScreenCSupportClick", BaseActivity2.screenTag);
                        // The reply arrives in onTaskCompleted as WS_STATUS, which decides between
                        // customer support and the suspended-account dialog.
                        if (userDetails != null)
                            sendServiceRequest(userDetails.accountId, userDetails.serviceCode);

                        return true;
                    }
                    case R.id.navigation_refer:
                        // The user is already on this screen, so this item does nothing. Returning
                        // false for unknown items leaves them unselected.
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Explains that the account is suspended. "Pay Now" opens PaymentDetail for the current plan,
     * and both buttons set the bottom bar back to the refer item.
     */
    private void showSuspendedDialog()
    {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Dear Customer, your connection has been currently suspended, to raise any service related requests kindly pay the due amount.");

            if (!TextUtils.isEmpty("Cancel"))
            {
                builder.setNegativeButton("Cancel", null);
            }

            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            builder.setPositiveButton("Pay Now", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    bottomNavigation.setSelectedItemId(R.id.navigation_refer);

                    // Without plan details there is no amount or package code to pay, so nothing
                    // happens.
                    if (planDetails == null)
                        return;
                    // Reads planDetails.account only once plan details are known.
                    String paymentOf = "Payment for subscriber - " + planDetails.account.subscriberName;
                    Intent i = new Intent(ReferFriendActivity.this, PaymentDetail.class);
                    i.putExtra("Amount", AmountFormatter.format(planDetails.account.amount));
                    i.putExtra("Plans", planDetails);
                    i.putExtra("PaymentOf", paymentOf);
                    i.putExtra("UserDetails", userDetails);
                    i.putExtra("Package_Code", planDetails.plan.packageCode);
                    startActivity(i);

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    bottomNavigation.setSelectedItemId(R.id.navigation_refer);

                    dialog.cancel();
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    // Scales both button labels with textScaler.scale(38) and greys the negative
                    // button once this dialog is shown.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(textScaler.scale(38));
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextSize(textScaler.scale(38));
                    negativeButton.setTextColor(Color.GRAY);

                }
            });

            builder.show();
    }

    /**
     * Checks for a network connection and a non-empty account id first. Otherwise it shows the
     * network error instead of sending.
     */
    private void sendServiceRequest(String accountId, int serviceCode)
    {
        if (new NetworkChecker().isOnline(this) && !TextUtils.isEmpty(accountId))
        {
            new WebServiceClient().request(this, accountId, serviceCode, this);
        }
        else
        {
            dialogHelper.showNetworkError(false);
        }
    }

    /**
     * Sends the chosen contact as a referral. The referrer is the customer and region from
     * userDetails, plus the mobile number stored under "SelectedMobileNum". It requires a network
     * connection and a non-empty sessionId, and the reply comes back as WS_REFER.
     */
    public void submitReferral(String name, String contactNum, String cityName)
    {
        if (new NetworkChecker().isOnline(activityContext) && !TextUtils.isEmpty(sessionId)){

            WebServiceClient serviceClient = new WebServiceClient();
            serviceClient.sendReferral(ReferFriendActivity.this, sessionId, userDetails.customerId, userDetails.regionCode,
                    PreferenceHelper.getString("loginCredentials", "SelectedMobileNum"), name, contactNum, cityName, ReferFriendActivity.this);
        }else{
            dialogHelper.showNetworkError(false);
        }

    }

    @Override
    public void onBackPressed()
    {
        // A pending referral message must be acknowledged with OK before leaving. Either way, the
        // home screen opens with the received UserDetails and this activity finishes.
        if (referralAlertMessage.length() > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setMessage(referralAlertMessage);
            builder.setCancelable(false);
            builder.setTitle("Refer and Earn");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
                    {
                        Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(ReferFriendActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                    finish();
                }

            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
        {
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable")))
            {
                Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType)
    {
        if (!referCompleted)
        showProgress();
    }

    /**
     * The progress indicator is hidden for every service type, including types not handled here.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType)
    {
        switch (serviceType)
        {
            case WS_REFER:
                hideProgress();
                // Recorded before the status is checked, so even a failed referral stops later
                // requests from showing progress.
                referCompleted =true;

                if (response.statusCode == 200)
                {
                    Toast.makeText(ReferFriendActivity.this, ReferFriendActivity.referralSuccessMessage, Toast.LENGTH_LONG).show();
                }
                else
                dialogHelper.showAlert(response.message, "Alert", "OK", "");
                break;

            case WS_STATUS:
                hideProgress();

                // On a 200 reply, success false means the account needs checking: an accountStatus
                // of 1 opens customer support, and any other value shows the suspended dialog.
                // success true shows the server's message. A reply that is not 200 shows the
                // message with no title.
                if (response.statusCode == 200)
                {
                    if (!response.success)
                    {
                        UserDetails details = (UserDetails) response.data;
                        if (details.accountStatus == 1)
                        {
                            Intent intent = new Intent(this, CustomerSupportActivity.class);
                            intent.putExtra("Plans", planDetails);
                            intent.putExtra("UserDetails", userDetails);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                            break;
                        }
                        else
                        {
                            AnalyticsLogger.logEvent(analytics, "HomeScreenAcInactivePopUp", BaseActivity2.screenTag);
                            showSuspendedDialog();
                        }
                    }
                    else
                        dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                else
                    dialogHelper.showAlert(response.message, "", "OK", "");
                break;
        }

        hideProgress();
    }
}
