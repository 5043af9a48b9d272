/*
 * Runs the mobile-number login screen: initView builds the form, shows any alert passed in the
 * launch intent, and may jump straight to the new-user page or to the OTP screen depending on
 * launchMode. A valid number goes to loginWithMobile, whose network result comes back through
 * onTaskStarted and onTaskCompleted for WS_RMNAUTHENTICATION. A verified user is handed to
 * OTPLoginScreen by openOtpScreen. The OTP and new-user screens both use request code 546, and
 * this screen finishes when either returns RESULT_OK.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class RMNLoginScreen extends BaseActivity2 implements View.OnClickListener{
    EditText mobileInput;
    TextView labelText, forgotMobileText;
    Button loginButton;
    Button newUserButton;
    LinearLayout loginContainer;

    /**
     * Loaded from the Roboto asset files in initView; thin marks the empty field showing its hint,
     * regular marks typed digits.
     */
    Typeface boldTypeface, mediumTypeface, regularTypeface, thinTypeface;
    public FirebaseAnalytics analytics;
    /**
     * Registered in initView and unregistered in onDestroy; the null check there covers a destroy
     * that happens before initView has run.
     */
    private ActionReceiver actionReceiver;

    /**
     * Login to the application using mobile number
     *
     * @param mobile entered mobile number
     */
    private void loginWithMobile(String mobile) {
        // Without a connection no request is made and only the no-network alert is shown, so
        // onTaskStarted and onTaskCompleted do not run.
        if (new NetworkChecker().isConnected(currentActivity)) {
            WebServiceClient serviceClient = new WebServiceClient();
            // This activity is passed both as the context and as the callback, so the loader and
            // the result handling below are driven from this call.
            serviceClient.authenticateMobile(this, mobile, this);
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public void initView() {
        // Inflated without a parent and then added to contentContainer with match-parent size, so
        // the login layout fills the base activity's content area.
        contentView = inflater.inflate(R.layout.layout_rmnlogin, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // currentActivity must be set here, before the typefaces and the intents below read it.
        currentActivity = this;
        isHomeScreen=false;
        isLoginScreen=true;

        ScreenTracker.trackScreen("RMNLoginScreen");
        //firebase screen tracking
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "RMNLoginScreen", 2);
        analytics.setCurrentScreen(this, "RMNLoginScreen", "RMNLoginScreen");

        regularTypeface = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Medium.ttf");
        thinTypeface = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Thin.ttf");
        boldTypeface = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Bold.ttf");

        setupHeader();

        // lock the drawer closed
        drawerLayout.setDrawerLockMode(1);
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(actionReceiver, filter);
        // Set when the user was sent back here after logging out; the unauthorised message is
        // shown once, on top of the fresh form.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isLoggedOut") && getIntent().getExtras().getBoolean("isLoggedOut")){
            alertHelper.showAlert(getString(R.string.unauthorised),"Alert","OK","");
        }

        // The text of the OTP failure travels in InvalidOTPResponse and is shown as it is.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("InvalidOTP") && getIntent().getExtras().getBoolean("InvalidOTP")){

            String otp=getIntent().getExtras().getString("InvalidOTPResponse");
            alertHelper.showAlert(otp,"Alert","OK","");
        }

        labelText = (TextView) findViewById(R.id.tv_label_rmnlogin);
        forgotMobileText = (TextView) findViewById(R.id.tv_forgot_mobile_rmnlogin);
        loginContainer = (LinearLayout) findViewById(R.id.linearLayout);
        // The container stays disabled until a validation error is shown, so touching the
        // background only does something while an error is on screen.
        loginContainer.setClickable(false);
        loginContainer.setEnabled(false);

        mobileInput = findViewById(R.id.et_mobile_rmnlogin);
        mobileInput.requestFocus();
        loginButton = findViewById(R.id.btn_login_rmnlogin);
        newUserButton = findViewById(R.id.btn_newtoACT_rmnlogin);

        labelText.setTypeface(boldTypeface);
        forgotMobileText.setTypeface(regularTypeface);
        mobileInput.setTypeface(thinTypeface);
        loginButton.setTypeface(mediumTypeface);
        newUserButton.setTypeface(mediumTypeface);

        loginContainer.setBackground(getResources().getDrawable(R.drawable.ic_loginbg));

        mobileInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_icon, 0, 0, 0);
        loginButton.setTextSize(buttonTextSize);
        newUserButton.setTextSize(buttonTextSize);
        mobileInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_icon, 0,0, 0);
        // The three callbacks run in order before, on, after for every edit, so any typing ends on
        // the regular face and only an edit that leaves the field blank goes back to the thin
        // face.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length() == 0)
                    mobileInput.setTypeface(thinTypeface);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mobileInput.setTypeface(thinTypeface);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileInput.setTypeface(regularTypeface);
            }
        });
        mobileInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Clearing the field by deleting resets the error state: no error text, the wider
                // _30sdp right padding, and letter spacing 0.1 on Lollipop and newer, where
                // setLetterSpacing exists.
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    if(mobileInput.getText().toString().trim().length() == 0){
                        mobileInput.setTypeface(thinTypeface);
                        mobileInput.setError(null);
                        mobileInput.setPadding(0,0,(int)getResources().getDimension(R.dimen._30sdp),0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mobileInput.setLetterSpacing(0.1f);
                        }
                    }
                }
                // Returning false lets the delete key still reach the field, so the character is
                // removed as usual.
                return false;
            }
        });

        // Any touch on the background clears the error, puts back the _30sdp padding and disables
        // the container again; returning false lets the touch go on to other views.
        loginContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mobileInput.setError(null);
                mobileInput.setPadding(0,0,(int)getResources().getDimension(R.dimen._30sdp),0);
                loginContainer.setClickable(false);
                loginContainer.setEnabled(false);
                return false;
            }
        });

        forgotMobileText.setClickable(true);
        loginButton.setOnClickListener(this);
        newUserButton.setOnClickListener(this);
        forgotMobileText.setOnClickListener(this);
        if(!TextUtils.isEmpty(launchSource) && !TextUtils.isEmpty(launchMode+"") && launchMode !=-1) {
            // Mode 1 opens the new-user web page through the same click path as the button, then
            // closes this screen.
            if (launchMode == 1) {
                //NEW USER
                newUserButton.performClick();
                finish();
            }
            else if (launchMode == 2){
                //AUTO LOGIN
                new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDetails userdetails = getSavedUserDetails();
                    if(userdetails!=null){
                        openOtpScreen(userdetails);
                    }

                }
            }).start();
        }

        }
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch(actionId) {
                    // The keyboard's Done key runs the same validation and request as tapping the
                    // login button.
                    case EditorInfo.IME_ACTION_DONE:
                        loginButton.performClick();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public void openOtpScreen(UserDetails userdetails) {
        Intent otpIntent = new Intent(currentActivity, OTPLoginScreen.class);
        otpIntent.putExtra("UserDetails", userdetails);
        // Notification extras are copied only when the launch intent carries the
        // isfromnotification key, so the OTP screen can still act on the notification after login.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isfromnotification")){
            otpIntent.putExtra("isfromnotification",getIntent().getExtras().getBoolean("isfromnotification"))  ;
            otpIntent.putExtra("message",getIntent().getExtras().getString("message"))  ;
            otpIntent.putExtra("title",getIntent().getExtras().getString("title"))  ;
            otpIntent.putExtra("type",getIntent().getExtras().getInt("type"))  ;
            otpIntent.putExtra("username",getIntent().getExtras().getString("username"))  ;
            otpIntent.putExtra("actionable",getIntent().getExtras().getString("actionable"))  ;
            otpIntent.putExtra("url",getIntent().getExtras().getString("url"))  ; }
        startActivityForResult(otpIntent, 546);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 546 request code ends this screen, and only on RESULT_OK; a cancelled OTP or
        // web-view screen comes back to the form.
        if(requestCode==546 && resultCode==RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.btn_login_rmnlogin:
                // The button is disabled for 200 ms to drop repeated taps; the same guard is used
                // for the other two clickable views.
                v.setClickable(false);
                v.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                hideKeyboard();
                String mobile = mobileInput.getText().toString().trim();
                // The trimmed input must be exactly 10 characters: "12345" has length 5 and gets
                // the error, "9876543210" has length 10 and is sent.
                if (mobile.isEmpty() || mobile.length()!=10) {

                    mobileInput.setError(getString(R.string.please_enter_valid_mobile));
                    // While the error is shown the right padding shrinks to _2sdp; the delete-key
                    // and touch handlers put back _30sdp.
                    mobileInput.setPadding(0,0,(int)getResources().getDimension(R.dimen._2sdp),0);
                    // Enabling the container arms the touch handler that dismisses this error.
                    loginContainer.setClickable(true);
                    loginContainer.setEnabled(true);

                } else {
                    AnalyticsLogger.logEvent(analytics, "RMNLoginBtnClick", 2);

                    loginWithMobile(mobile);
                }

                break;

            case R.id.btn_newtoACT_rmnlogin:
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                hideKeyboard();
                AnalyticsLogger.logEvent(analytics, "RMNLoginNewToActClick", 2);
                // The web view takes parallel lists, one URL per tab and one tab title, here a
                // single new-user page.
                ArrayList<String> tabbar=new ArrayList<>();
                ArrayList<String> tabbarlist=new ArrayList<>();
                tabbarlist.add(getResources().getString(R.string.why_choose_act));
                tabbar.add(WebUrls.newUserUrl);
                Intent newUserIntent = new Intent(currentActivity, WebViewActivity.class);
                newUserIntent.putExtra("URL", tabbar);
                newUserIntent.putExtra("From", "NEWUSERLOGIN");
                newUserIntent.putExtra("HEADER",getResources().getString(R.string.why_choose_act));
                newUserIntent.putExtra("TAB",tabbarlist);
                // Unlike openOtpScreen, this copy of the notification extras also forwards
                // service_name and notification_type.
                if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isfromnotification")){
                     newUserIntent.putExtra("isfromnotification",getIntent().getExtras().getBoolean("isfromnotification"))  ;
                     newUserIntent.putExtra("message",getIntent().getExtras().getString("message"))  ;
                     newUserIntent.putExtra("type",getIntent().getExtras().getInt("type"))  ;
                     newUserIntent.putExtra("username",getIntent().getExtras().getString("username"))  ;
                     newUserIntent.putExtra("service_name",getIntent().getExtras().getString("service_name"))  ;
                     newUserIntent.putExtra("title",getIntent().getExtras().getString("title"))  ;
                     newUserIntent.putExtra("actionable",getIntent().getExtras().getString("actionable"))  ;
                     newUserIntent.putExtra("url",getIntent().getExtras().getString("url"))  ;
                     newUserIntent.putExtra("notification_type",getIntent().getExtras().getInt("notification_type"))  ; }
                // The shared request code 546 means a RESULT_OK from the web view also finishes
                // this screen.
                startActivityForResult(newUserIntent, 546);
                break;

            case R.id.tv_forgot_mobile_rmnlogin:
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                hideKeyboard();
                AnalyticsLogger.logEvent(analytics, "RMNLoginForgotMobileClick", 2);
                // Started without a request code, so returning from LoginScreen never finishes
                // this screen.
                Intent loginIntent =new Intent(getApplicationContext(),LoginScreen.class
                );
                startActivity(loginIntent);
                break;

            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader may still be showing if the screen is destroyed while a request is running.
        if(alertHelper!=null){
            hideLoader();
        }
        if(actionReceiver != null){
            unregisterReceiver(actionReceiver);
        }
    }
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        switch (serviceType) {

            // responseType chooses the reply: 0 offers to re-enter the number, 1 carries the user
            // details for OTP, anything else asks a yes/no question with the server's message.
            case WS_RMNAUTHENTICATION:
                hideLoader();
                if (response.statusCode == 200) {
                    if (response.responseType == 0) {
                        alertHelper.showRetryAlert(this, response.message, "Alert", "Re-enter", "No");
                    } else if (response.responseType == 1) {
                        //Activate
                        Object obj = response.data;
                        if (obj != null) {
                            // The data is used only if it really is a UserDetails; any other type
                            // is ignored and no screen opens.
                            UserDetails userDetails = (UserDetails) (response.data instanceof UserDetails ? response.data : null);
                            if (userDetails != null) {
                                onLoginVerified();
                                openOtpScreen(userDetails);
                            }
                        }
                    } else {
                        alertHelper.showActionAlert(this, response.message, "Alert", "Yes", "No");
                    }
                } else {
                    // Any status other than 200 is logged as an error pop-up and shows the
                    // server's message with a single OK button.
                    AnalyticsLogger.logEvent(analytics, "RMNLoginScreenErrorPopUp", 2);
                    alertHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;

        }
    }
    @Override
    public void onTaskStarted(ServiceType serviceType) {

        // Paired with hideLoader in onTaskCompleted and onDestroy.
        showLoader();
    }
}
