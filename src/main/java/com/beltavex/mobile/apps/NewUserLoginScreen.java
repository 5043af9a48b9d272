/*
 * Runs the mobile-number and OTP sign-in for a new user. setupContent binds the views, registers
 * the activity receiver and the SMS receivers, then asks for the SMS permission. The action button
 * first requests an OTP for a 10-digit number. Once WS_GENRATEOTP succeeds, the OTP field appears,
 * and if SMS permission is granted, input is locked behind a countdown dialog. It stays locked
 * until WS_READ_OTP fills in the code and submits it automatically. WS_VERIFYOTP_NEWUSER stores
 * the token, user type 1 and the number under "loginCredentials" and starts the DataSynch service,
 * and onDestroy unregisters every receiver registered here.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.LoginParam;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.IncomingSms;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.webaccess.DataSynch;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebCallback;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.Vector;

/**
 * Every ProspectService call here passes this activity as its callback, so the results of both the
 * OTP request and the verification come back through onResponse, onFailure and onProgress below.
 */
public class NewUserLoginScreen extends BaseActivity implements View.OnClickListener,WebCallback{

	Button actionButton;
	private TextView labelView, noteView;
	private TextInputLayout mobileNumberLayout, otpLayout,userIdLayout;
	private EditText mobileNumberField;
	EditText otpField;
	private Button resendOtpButton;
	private Button newToActButton;
	private Button actCustomerButton;
	private IncomingSms incomingSms;
	private ActivityReceiver activityReceiver;
	private LinearLayout container;

	/**
	 * Built when the field is initialised, so it already exists before registerSmsReceivers
	 * registers it and before onDestroy unregisters it.
	 */
	BroadcastReceiver otpReceiver = new SmsOtpReceiver(this);

	@Override
	public void setupContent() {
		// Inflated without a parent; the full-size layout comes from the addView call below.
		contentView = layoutInflater.inflate(R.layout.content_login_olduser,
				null);

		contentFrame.addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		Analytics.trackScreen("NewUserLogin");
		DataSynch.start(this,this,true);
		currentActivity = this;
		initBaseViews();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The sync service starts automatically only for a returning user: there must be a saved
		// mobile number and savedUserType must be 1, which is the UserType value this screen saves
		// after a successful OTP check.
		if (!TextUtils.isEmpty(savedMobileNumber)
				&& !TextUtils.isEmpty(savedUserType + "")
				&& savedUserType != -1
				&& savedUserType == 1)
			startDataSync();
		userIdLayout=(TextInputLayout) contentView
				.findViewById(R.id.textInputLayoutUserId);
		// This screen uses only the mobile number and OTP fields, so the user-id input and the
		// new-to-act button are hidden, and actCustomer is kept as the way over to LoginScreen.
		userIdLayout.setVisibility(View.GONE);
		mobileNumberLayout = (TextInputLayout) contentView
				.findViewById(R.id.textInputLayoutMobileNumber);
		otpLayout = (TextInputLayout) contentView
				.findViewById(R.id.textInputLayoutOtp);
		mobileNumberField = (EditText) contentView
				.findViewById(R.id.mobileNumber);
		resendOtpButton = (Button) contentView.findViewById(R.id.resendOtp);
		otpField = (EditText) contentView.findViewById(R.id.otp);
		newToActButton = (Button) contentView.findViewById(R.id.newToAct);
		newToActButton.setVisibility(View.GONE);
		actCustomerButton = (Button) contentView.findViewById(R.id.actCustomer);
		actCustomerButton.setVisibility(View.VISIBLE);
		labelView = (TextView) contentView.findViewById(R.id.label);
		noteView = (TextView) contentView.findViewById(R.id.note);
		labelView.setText(R.string.sign_up_text_view);
		actionButton = (Button) contentView.findViewById(R.id.action);
		container = (LinearLayout) contentView.findViewById(R.id.container);
		actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		resendOtpButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		newToActButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		noteView.setPadding(notePaddingHorizontal, containerPadding, notePaddingHorizontal, 0);
		// Registered for the app's activity action; onDestroy unregisters it only when it is
		// non-null.
		activityReceiver = new ActivityReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(activityReceiver, intentFilter);
		mobileNumberField.setTextSize(fieldTextSize);
		actCustomerButton.setTextSize(fieldTextSize);
		resendOtpButton.setTextSize(resendTextSize);
		labelView.setTextSize(fieldTextSize);
		noteView.setTextSize(noteTextSize);
		otpField.setTextSize(fieldTextSize);
		actionButton.setTextSize(actionTextSize);
		container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
		mobileNumberField
				.setOnEditorActionListener(new MobileEditorActionListener(this));
		otpField.setOnEditorActionListener(new OtpEditorActionListener(this));
		actionButton.setTextSize(actionTextSize);
		resendOtpButton.getBackground().mutate()
				.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		actionButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		resendOtpButton.setOnClickListener(this);
		actCustomerButton.setOnClickListener(this);
		resendOtpButton.getBackground().clearColorFilter();
		// Runs last, after every view is bound, because registerSmsReceivers makes this activity
		// the IncomingSms client, and SMS callbacks then reach fields that must already be set.
		checkSmsPermission();

	}

	/**
	 * While the OTP step is showing, back returns the user to number entry instead of leaving. It
	 * re-enables the number field that WS_GENRATEOTP made unfocusable, hides the resend button and
	 * the note, and restores the send-OTP label. Only when the OTP layout is already gone does the
	 * activity close.
	 */
	@Override
	public void onBackPressed() {
		if (otpLayout.getVisibility() == View.VISIBLE) {
			otpLayout.setVisibility(View.GONE);
			mobileNumberField.setFocusable(true);
			mobileNumberField.setEnabled(true);
			mobileNumberField.setFocusableInTouchMode(true);
			resendOtpButton.setVisibility(View.GONE);
			if (noteView.getVisibility() == View.VISIBLE)
				noteView.setVisibility(View.GONE);
			actionButton.setText(getString(R.string.sendotp));
		} else
			super.onBackPressed();
	}

	/**
	 * Asks for RECEIVE_SMS with request code 77 when it is not yet granted. The request is
	 * asynchronous, so the receivers are registered straight away, without waiting for the user's
	 * answer.
	 */
	public void checkSmsPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECEIVE_SMS },
					77);
		}
		registerSmsReceivers();
	}

	/**
	 * Acts only on request code 77 with exactly one granted result. It calls checkSmsPermission
	 * again, which now skips the request and goes straight to registerSmsReceivers.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			case 77: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					checkSmsPermission();
			}
		}
	}

	/**
	 * A state of 0 disables OTP entry, resend and the action button and shows the countdown dialog
	 * while the SMS is awaited; any other value reverses all of it. WS_GENRATEOTP passes 0 and
	 * WS_READ_OTP passes 1.
	 */
	public void setLoadingState(int state) {
		if (state == 0) {
			otpField.setEnabled(false);
			resendOtpButton.setEnabled(false);
			actionButton.setClickable(false);
			noteView.setVisibility(View.GONE);
			showLoadingDialog();
		} else {
			noteView.setVisibility(View.VISIBLE);
			otpField.setEnabled(true);
			resendOtpButton.setEnabled(true);
			actionButton.setClickable(true);
			hideLoadingDialog();
		}
	}

	/**
	 * Builds a full-screen dialog with a transparent background, holding a progress bar and a
	 * large counter, and starts the countdown before the dialog is shown. Cancelling is turned off
	 * after showing, so the user cannot dismiss the dialog while waiting.
	 */
	public void showLoadingDialog() {
		loadingDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		loadingDialogBuilder.setCancelable(true);
		View dialView = getLayoutInflater().inflate(R.layout.timer_loader, null);
		loadingDialogBuilder.setView(dialView);
		ProgressBar progressBar = (ProgressBar) dialView.findViewById(R.id.progressBar);
		TextView dataUsageValue = (TextView) dialView.findViewById(R.id.dataUsageValue);
		RelativeLayout parent = (RelativeLayout) dialView.findViewById(R.id.content);
		parent.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics()
				.widthPixels, getResources().getDisplayMetrics().heightPixels));
		startCountdown(progressBar, dataUsageValue);
		progressBar.setTag("0");
		dataUsageValue.setTextSize(DisplayUtils.toSp(60.0F));
		loadingDialog = loadingDialogBuilder.create();
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is not shown when the activity is already finishing.
		if (!loadingDialog.isShowing() && !this.isFinishing())
			loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
	}

	/**
	 * loadingDialog stays null until showLoadingDialog has run once, hence the null check.
	 */
	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()
				&& !NewUserLoginScreen.this.isFinishing())
			loadingDialog.dismiss();
	}

	/**
	 * Makes a new Timer on each call. createCountdownTask must set countdownTask before it is
	 * scheduled, and it then runs every 1000 ms, first after 1000 ms, on the Timer's own thread
	 * rather than the UI thread.
	 */
	public void startCountdown(ProgressBar progressBar, TextView dataUsageValue) {
		countdownTimer = new Timer();
		createCountdownTask(progressBar, dataUsageValue);
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * Nulling the timer after cancel means a second call does nothing.
	 */
	public void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	public void createCountdownTask(final ProgressBar progressBar, final TextView counter) {
		countdownTask = new CountdownTask(this, progressBar, counter);
	}

	/**
	 * IncomingSms listens for the system SMS_RECEIVED broadcast and is pointed at this activity
	 * through the static setClient. otpReceiver listens for the app's otpreceived action.
	 * onDestroy unregisters both.
	 */
	private void registerSmsReceivers() {
		incomingSms = new IncomingSms();
		IncomingSms.setClient(this);
		// Register the receiver for incoming sms

		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(incomingSms, filter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beltavex.mobile.apps.otpreceived");
		registerReceiver(otpReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(otpReceiver);

		unregisterReceiver(incomingSms);

		if (activityReceiver != null)
			unregisterReceiver(activityReceiver);
	}

	/**
	 * Each button disables itself at once, so repeated taps are ignored, and passes itself to a
	 * task posted 200 ms later. Every branch shows progress and logs an analytics event before
	 * doing its own work.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action:
				view.setClickable(false);
				view.setEnabled(false);
				new Handler().postDelayed(new ActionClickTask(this, view), 200);
				showProgress();
				Analytics.trackEvent("LoginButton", "Login", "ExistingUserLogin");
				// A hidden OTP layout means the user is still on the number step, so old errors
				// are cleared and an OTP is requested. Otherwise every field is checked before
				// verifying. For example, number "9876543210" with OTP "12345" passes the
				// 10-character check but fails the 4-character OTP check, so only the OTP error is
				// shown and no call is made.
				if (otpLayout.getVisibility() == View.GONE) {
					otpLayout.setErrorEnabled(false);
					mobileNumberLayout.setErrorEnabled(false);
					mobileNumberLayout.setErrorEnabled(false);
					requestOtp();
				} else{
					if (!TextUtils.isEmpty(mobileNumberField.getText().toString().trim()))
						if (mobileNumberField.getText().toString().trim().length() == 10){
							if (otpField.getText().toString().trim().length() == 4 ) {
								mobileNumberLayout.setErrorEnabled(false);
								otpLayout.setErrorEnabled(false);
								verifyOtp(mobileNumberField.getText().toString(), otpField
										.getText().toString().trim());
							}
							else {
								otpLayout.setErrorEnabled(true);
								otpLayout.setError(getString(R.string.please_enter_valid_otp));
							}
						}
						else {
							mobileNumberLayout.setErrorEnabled(true);
							mobileNumberLayout
									.setError(getString(R.string.please_enter_valid_mobile));
						}
					else {
						mobileNumberLayout.setErrorEnabled(true);
						mobileNumberLayout.setError(getString(R.string.please_enter_mobile));
					}
				}

				break;
			// Resend goes through the same requestOtp validation as the first request.
			case R.id.resendOtp:
				view.setClickable(false);
				view.setEnabled(false);
				Handler resendHandler = new Handler();
				resendHandler.postDelayed(new ResendClickTask(this, view), 200);
				showProgress();
				Analytics.trackEvent("ResendOtpButton", "ResendOtp", "SendOtpAgain");
				requestOtp();
				break;
			// Opens LoginScreen and finishes, so back from there does not return to this screen.
			case R.id.actCustomer:
				view.setClickable(false);
				view.setEnabled(false);
				Handler actCustomerHandler = new Handler();
				actCustomerHandler.postDelayed(new ActCustomerClickTask(this, view), 200);
				showProgress();
				Analytics.trackEvent("ActCustomer", "AlreadyActCustomer","AlreadyActUser");
				startActivity(new Intent(currentActivity, LoginScreen.class));
				finish();
				break;


		}
	}


	/**
	 * Validates the trimmed number before sending. For example, "12345" is non-empty but 5
	 * characters long, so the valid-mobile error is shown and no request is made.
	 */
	public void requestOtp() {
		if (!TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
			if (mobileNumberField.getText().toString().trim().length() == 10) {
				mobileNumberLayout.setErrorEnabled(false);
				sendOtpRequest(mobileNumberField.getText().toString());
			} else {
				mobileNumberLayout.setErrorEnabled(true);
				mobileNumberLayout.setError(getString(R.string.please_enter_valid_mobile));
			}
		} else {
			mobileNumberLayout.setErrorEnabled(true);
			mobileNumberLayout.setError(getString(R.string.please_enter_mobile));
		}
	}



	/**
	 * Without a connection, a network dialog is shown and no request is sent, so onResponse is
	 * never called for this attempt.
	 */
	private void sendOtpRequest(String mobileNumber) {
		if (new NetworkChecker().isConnected(currentActivity)) {
			new ProspectService().sendOtp(this, mobileNumber, 1, NewUserLoginScreen.this);
		} else
			alertDialogHelper.showNetworkDialog(true);

	}


	private void verifyOtp(String mobileNumber, String otp) {
		if (new NetworkChecker().isConnected(currentActivity)) {
			new ProspectService().verifyOtp(this, mobileNumber, otp, 1, NewUserLoginScreen.this);
		} else
			alertDialogHelper.showNetworkDialog(true);
	}



	/**
	 * Only the dialog is dismissed; the screen stays on whichever step it was on.
	 */
	@Override
	public void onFailure(WebServiceType serviceType) {
		dismissDialog();

	}



	/**
	 * Dispatches on the service type. The dismissProgress after the switch runs for every type,
	 * including ones that are not handled.
	 */
	@Override
	public void onResponse(ServiceResponse response,
			WebServiceType serviceType) {


		switch (serviceType) {
			// On success the screen switches to the OTP step and locks the number field. The
			// wait-for-SMS lock is applied only when SMS permission is granted; otherwise the user
			// types the code by hand. The resend button and the note are shown whatever the
			// outcome, errors included.
			case WS_GENRATEOTP:
				dismissProgress();
				if(response.statusCode == HttpURLConnection.HTTP_OK ) {
					if(!response.isError){
						otpLayout.setVisibility(View.VISIBLE);
						mobileNumberField.setFocusable(false);
						mobileNumberField.setFocusableInTouchMode(false);
						actionButton.setText("Login");
						otpField.setVisibility(View.VISIBLE);
						otpField.requestFocus();
						if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) ==
								PackageManager.PERMISSION_GRANTED) {
							setLoadingState(0);
						}
						alertDialogHelper.showMessage(contentFrame, response.message);
					}
					else {
						alertDialogHelper.showMessage(contentFrame, response.message);
					}
				}
				else {
					alertDialogHelper.showMessage(contentFrame, response.message);
				}
				resendOtpButton.setVisibility(View.VISIBLE);
				noteView.setVisibility(View.VISIBLE);
				break;

			// A code is applied only while otpField is disabled, which happens only between
			// setLoadingState(0) and setLoadingState(1), that is, while an SMS is being awaited.
			// The filled code is then submitted through the action button, which now takes the
			// verify branch because the OTP layout is visible.
			case WS_READ_OTP:
				String otp;
				if (otpField.isEnabled() == false) {
					if (!TextUtils.isEmpty((String) response.data)) {
						otp = (String) response.data;
						otpField.setText(otp);
						actionButton.performClick();
						setLoadingState(1);
					} else
						otpField.setText("");
				}
				break;

			// Success needs status 200, no error flag and String data, which is stored as the
			// AuthToken. The three entries are saved together under "loginCredentials" before the
			// sync service starts.
			case WS_VERIFYOTP_NEWUSER:

				if (response.statusCode == HttpURLConnection.HTTP_OK) {
					if (response.data != null && !response.isError && response.data instanceof String) {
						Vector<LoginParam> userIdentifier = new Vector<LoginParam>();
						userIdentifier.add(new LoginParam("AuthToken",
								(String) response.data, 104));
						userIdentifier.add(new LoginParam("UserType",
								1, 101));
						userIdentifier.add(new LoginParam("mobile_number",
								mobileNumberField.getText().toString(), 104));
						PreferenceStore.save("loginCredentials", userIdentifier);
						startDataSync();

					}
					else {
						alertDialogHelper.showMessage(contentFrame, response.message);
					}
				}
				else {
					alertDialogHelper.showMessage(contentFrame, response.message);
				}
				break;
			default:
				break;
		}

		dismissProgress();
	}



	/**
	 * Progress can arrive off the UI thread, so it is handed to UiThreadTask through
	 * runOnUiThread.
	 */
	@Override
	public void onProgress(int progress, WebServiceType serviceType) {
		runOnUiThread(new UiThreadTask(this, progress, serviceType));
	}
	
	/**
	 * Starts DataSynch as a service through an explicit intent; it is used both on launch for a
	 * returning user and after verification.
	 */
	public void startDataSync() {
		Intent intent = new Intent(this, DataSynch.class);
		startService(intent);
	}


}
