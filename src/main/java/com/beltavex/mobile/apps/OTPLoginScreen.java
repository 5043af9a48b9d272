/*
 * Runs a two-step phone login: the user first asks the server for a one-time code for a prefilled
 * user and a 10-digit mobile number, then submits the 6-digit code, either typed or filled in from
 * an SMS. One action button serves both steps, and the step is chosen by whether the OTP field is
 * visible. Server replies arrive in onTaskCompleted. After a successful request it reveals the OTP
 * views; after a successful verify it saves the returned account details in preferences and starts
 * a data sync service. onServiceResult waits for that sync to finish and then opens one of two
 * next screens, chosen by a stored flag. setupLayout must run first, because it binds the views,
 * reads the UserDetails extra and registers the two receivers that onDestroy unregisters.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.AccountService;
import com.beltavex.mobile.apps.webaccess.DataSynchListener;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Vector;

/**
 * Serves as the click listener for the action and resend views, as the listener passed to the
 * web-service client and to DataSynchV2, and as the OTP listener of its own SMS receiver.
 */
public class OTPLoginScreen extends BaseActivity2 implements View.OnClickListener, DataSynchListener, SMSReceiver.OtpListener {

	EditText userIdField, mobileNumberField;
	EditText otpField;
	TextView labelView,tv_countdown;
	CountDownTimer countDownTimer;
	TextView resendOtpView;
	/**
	 * Starts as the "UserDetails" intent extra and is replaced by the server's UserDetails after a
	 * successful verify; the current value is forwarded to whichever screen opens next.
	 */
	private UserDetails userDetails;
	private Button actionButton;
	/**
	 * Registered in setupLayout for a custom action string and unregistered in onDestroy.
	 */
	private BaseActivity2.ActionReceiver otpReceiver;
	TextView noteView;
	public FirebaseAnalytics analytics;
	Typeface robotoRegular, robotoThin, robotoBold,robotoMedium;
	LinearLayout linearLayout;
	LinearLayout linearLayout_otp;
	/**
	 * Created in setupLayout just before the first registerSmsReceiver call, which dereferences
	 * it, so it must be assigned before that call.
	 */
	private SMSReceiver smsReceiver;

	/**
	 * Does nothing if no countdown was ever started; unlike the timer's own onFinish, it does not
	 * reveal noteView.
	 */
	private void stopCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			tv_countdown.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts the SMS retriever and registers smsReceiver for SMS_RETRIEVED_ACTION, with this
	 * activity as the OTP listener. The success and failure listeners are empty, so the outcome of
	 * the start is not acted on. It is called from setupLayout and again on each resend, each time
	 * with the same receiver object.
	 */
	private void registerSmsReceiver() {
		SmsRetrieverClient smsRetrieverClient = SmsRetriever.getClient(this);
		Task<Void> smsTask = smsRetrieverClient.startSmsRetriever();
		smsTask.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
			}
		});
		smsTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
			}
		});
		smsReceiver.setOtpListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * Cancels any previous timer first so only one countdown updates the label. The timer runs for
	 * 20 s in 1 s ticks; when it ends, the label is hidden and noteView is shown.
	 */
	private void startCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(20000, 1000) {

			@Override
			@SuppressLint("SetTextI18n")
			public void onTick(long millisUntilFinished) {
				// Long division truncates, so 14,300 ms left shows as 14 seconds and the last tick
				// shows 0 or 1 rather than a fraction.
				tv_countdown.setText("Reading OTP in " + millisUntilFinished / 1000 + " seconds");
			}

			@Override
			public void onFinish() {
				tv_countdown.setVisibility(View.GONE);
				noteView.setVisibility(View.VISIBLE);
			}
		}.start();
	}





	/**
	 * Sends the request only when NetworkChecker reports a connection; the reply comes back
	 * through onTaskStarted and onTaskCompleted as WS_GENRATEOTP. When offline, a network error is
	 * shown and nothing is sent.
	 */
	private void generateOtp(String userName, String mobileNum) {
		NetworkChecker networkChecker = new NetworkChecker();
		boolean isInternetAvailable = networkChecker.isConnected(activityContext);
		if (isInternetAvailable) {
			WebServiceClient client = new WebServiceClient();
			client.requestOtp(this, userName, mobileNum, 2,this);
		} else {
			alertHelper.showNetworkError(false);
		}
	}

	/**
	 * Same connectivity gate as generateOtp; the server's answer arrives in onTaskCompleted as
	 * WS_VERIFYOTP.
	 */
	private void verifyOtp(String userName, String mobileNum, String otp) {
		NetworkChecker networkChecker = new NetworkChecker();
		boolean isInternetAvailable = networkChecker.isConnected(activityContext);
		if (isInternetAvailable) {
			WebServiceClient client = new WebServiceClient();
			client.submitOtp(this, userName, mobileNum, otp, 2,this);
		} else {
			alertHelper.showNetworkError(false);
		}
	}

	/**
	 * Inflates the screen into the base container, records analytics, locks the drawer, loads the
	 * fonts, reads the UserDetails extra and configures DataSynchV2 with this activity as
	 * listener, then binds and wires every view.
	 */
	@Override
	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	public void setupLayout() {
		rootView = layoutInflater.inflate(R.layout.activity_otp_login, null);
		contentContainer.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activityContext = this;
		ScreenTracker.trackScreen("OtpScreen");
		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logEvent(analytics, "OTPScreen",2);
		analytics.setCurrentScreen(this,"OTPScreen","OTPScreen");

		initDrawer();
		// 1 = locked closed
		drawerLayout.setDrawerLockMode(1);
		robotoRegular= Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
		robotoThin= Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Thin.ttf");
		robotoMedium= Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Medium.ttf");
		robotoBold= Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Bold.ttf");

		// Precondition: the launching intent carries extras with a serializable "UserDetails"
		// entry, because the account number and mobileEditable reads below dereference it
		// directly.
		userDetails = (UserDetails)getIntent().getExtras().getSerializable("UserDetails");
		DataSynchV2.configure(this, this,true);
		// When a user name, an auth token and an account number are all already present, sync
		// starts at once, so onServiceResult can move on without any OTP step.
		if (!TextUtils.isEmpty(savedUserName) && !TextUtils.isEmpty(savedAuthToken) && !TextUtils.isEmpty(userDetails.accountNumber)) {
			startDataSync();
		}

		userIdField = rootView.findViewById(R.id.userId);
		mobileNumberField = rootView.findViewById(R.id.mobileNumber);
		resendOtpView = rootView.findViewById(R.id.resendOtp);
		otpField = rootView.findViewById(R.id.otp);
		noteView = rootView.findViewById(R.id.note);
		actionButton = rootView.findViewById(R.id.action);
		labelView = rootView.findViewById(R.id.tv_label);
		tv_countdown = rootView.findViewById(R.id.tv_countdown);
		linearLayout_otp = rootView.findViewById(R.id.linearLayout_otp);
		linearLayout = rootView.findViewById(R.id.linearLayout);
		linearLayout.setClickable(false);
		linearLayout.setEnabled(false);
		linearLayout_otp.setBackground(getResources().getDrawable(R.drawable.ic_loginbg));
		mobileNumberField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_icon, 0, 0, 0);
		otpField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.otp_icon, 0, 0, 0);
		// Listens for the app's custom action string for as long as the activity lives.
		otpReceiver = new BaseActivity2.ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(otpReceiver, filter);

		// Any editor action on the mobile field, whatever its actionId, clicks the action button,
		// so the keyboard's action key runs the same request-or-verify path.
		mobileNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				actionButton.performClick();
				return true;
			}
		});
		otpField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the code reaches exactly 6 characters, whether typed or set by
				// onOtpReceived, it submits through the click handler and then calls
				// updateOtpState(1) to stop the countdown and make the button clickable again.
				if (s.length() == 6) {
					actionButton.performClick();
					updateOtpState(1);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		actionButton.setText(getString(R.string.generate_otp));
		noteView.setTextSize(noteTextSize);
		otpField.setTextSize(otpTextSize);
		actionButton.setTextSize(buttonTextSize);
		actionButton.setTypeface(robotoRegular);
		userIdField.setTypeface(robotoRegular);
		mobileNumberField.setTypeface(robotoRegular);
		resendOtpView.setTypeface(robotoRegular);
		noteView.setTypeface(robotoRegular);
		otpField.setTypeface(robotoRegular);
		actionButton.setTypeface(robotoMedium);
		labelView.setTypeface(robotoBold);
		actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		if (userDetails != null) {
			userIdField.setText(userDetails.userName);
			mobileNumberField.setText(userDetails.mobileNumber);
		}
		// The mobile number can be edited only when mobileEditable equals 1; the user id field is
		// never editable.
		if (userDetails.mobileEditable != 1) {
			mobileNumberField.setFocusable(false);
			mobileNumberField.setFocusableInTouchMode(false);
		}
		userIdField.setFocusable(false);
		userIdField.setFocusableInTouchMode(false);

		actionButton.setOnClickListener(this);
		resendOtpView.setOnClickListener(this);
		Drawable background = resendOtpView.getBackground();
		background.clearColorFilter();
		// length() counts characters, so an 8-character id gets the _40sdp left margin, while a
		// 13-character id gets no margin.
		if (userIdField.length() > 12) {
			((RelativeLayout.LayoutParams) userIdField.getLayoutParams()).setMargins(0, 0, 0, 0);
		}
		else {
			((RelativeLayout.LayoutParams) userIdField.getLayoutParams()).setMargins((int) getResources().getDimension(R.dimen._40sdp), 0, 0, 0);
		}

		mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._50sdp));
		otpField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._65sdp));
		// Must be assigned before registerSmsReceiver, which attaches the listener to this object
		// and registers it.
		smsReceiver = new SMSReceiver();
		registerSmsReceiver();



		// Any edit restores the regular typeface and the _50sdp icon padding, undoing the thin
		// style that the delete-key listener below applies to an empty field.
		mobileNumberField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobileNumberField.setTypeface(robotoRegular);
				mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._50sdp));
			}
			@Override
			public void afterTextChanged(Editable s) {
				mobileNumberField.setTypeface(robotoRegular);
				mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._50sdp));
			}
		});



		mobileNumberField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the delete key, if the trimmed text is already empty, it switches to the thin
				// font, clears the error and sets letter spacing, which is only called on API 21
				// and above. Returning false lets the key event continue normally.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String phoneNumber = mobileNumberField.getText().toString().trim();
					if (phoneNumber.length() == 0) {
						mobileNumberField.setTypeface(robotoThin);
						mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._50sdp));
						mobileNumberField.setError(null);
						if (Build.VERSION.SDK_INT >= 21) {
							mobileNumberField.setLetterSpacing((float) 0.1);
						}
					}
				}
				return false;
			}
		});



		// onClick makes this layout clickable only after a validation error. The next touch clears
		// both field errors and disables it again, and returning false lets the touch continue.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mobileNumberField.setError(null);
				otpField.setError(null);
				linearLayout.setClickable(false);
				linearLayout.setEnabled(false);
				return false;
			}
		});
	}

	/**
	 * Requests a code only when the trimmed number has exactly 10 characters. An empty field and a
	 * wrong length each set their own error and slightly different icon padding (_42sdp versus
	 * _43sdp).
	 */
	public void validateAndGenerateOtp() {
		if (!TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
			if (mobileNumberField.getText().toString().trim().length() == 10) {
				generateOtp(userIdField.getText().toString(), mobileNumberField.getText().toString());
			} else {
				mobileNumberField.setError(getString(R.string.please_enter_valid_mobile));
				mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._43sdp));
				mobileNumberField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._2sdp), 0);
			}
		} else {
			mobileNumberField.setError(getString(R.string.please_enter_mobile));
			mobileNumberField.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._42sdp));
			mobileNumberField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._1sdp), 0);
		}
	}



	/**
	 * Starts the DataSynchV2 service; because setupLayout configured it with this activity, its
	 * progress is reported back through onServiceResult.
	 */
	public void startDataSync() {
		Intent intent = new Intent(this, DataSynchV2.class);
		startService(intent);
	}

	/**
	 * Moves to the UI thread and acts only on WS_SYNCHDATA with syncState 2. After 1500 ms it
	 * reads IsFirstTime: 0 opens ExistingUserPlanDetails, 1 opens NewExistingUserHomeScreen, and
	 * any other value keeps this screen open. Without an isfromnotification extra, the chosen
	 * screen starts at once; with it, the notification fields are copied first. Both branches set
	 * RESULT_OK and finish.
	 */
	@Override
	public void onServiceResult(final int syncState, final ServiceType serviceType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (syncState == 1 && serviceType == ServiceType.WS_SYNCHDATA) {
					// sync still running, nothing to do yet
				} else if (syncState == 2 && serviceType == ServiceType.WS_SYNCHDATA) {

					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideLoader();
							int i = PreferenceHelper.getInt("loginCredentials", "IsFirstTime");
							Intent intent = null;
							if (i == 0) {
								intent = new Intent(activityContext, ExistingUserPlanDetails.class);
								intent.putExtra("UserDetails", userDetails);
								if (!getIntent().getExtras().containsKey("isfromnotification")) {
									startActivity(intent);
									setResult(Activity.RESULT_OK);
									finish();
									return;
								}
							} else if (i == 1) {
								intent = new Intent(activityContext, NewExistingUserHomeScreen.class);
								intent.putExtra("UserDetails", userDetails);
								intent.putExtra("From", false);
								if (!getIntent().getExtras().containsKey("isfromnotification")) {
									startActivity(intent);
									setResult(Activity.RESULT_OK);
									finish();
									return;
								}
							} else {
								return;
							}
							// Reached only when the extras contain isfromnotification; the
							// notification fields are passed on so the next screen receives them.
							intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
							intent.putExtra("message", getIntent().getExtras().getString("message"));
							intent.putExtra("title", getIntent().getExtras().getString("title"));
							intent.putExtra("type", getIntent().getExtras().getInt("type"));
							intent.putExtra("username", getIntent().getExtras().getString("username"));
							intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
							intent.putExtra("url", getIntent().getExtras().getString("url"));
							startActivity(intent);
							setResult(Activity.RESULT_OK);
							finish();
						}
					}, 1500);
				}
			}
		});
	}

	/**
	 * Both branches enable the OTP field and the resend view and hide the note. State 0, used
	 * after a code is requested, makes the button unclickable and starts the countdown; any other
	 * value makes it clickable and stops the countdown.
	 */
	public void updateOtpState(int state) {
		if (state == 0) {
			otpField.setEnabled(true);
			resendOtpView.setEnabled(true);
			noteView.setVisibility(View.GONE);
			actionButton.setClickable(false);
			startCountdown();
		} else {
			otpField.setEnabled(true);
			resendOtpView.setEnabled(true);
			noteView.setVisibility(View.GONE);
			actionButton.setClickable(true);
			stopCountdown();
		}
	}

	/**
	 * Setting the text fires otpField's TextWatcher, so a 6-character code read from an SMS is
	 * submitted without a tap.
	 */
	@Override
	public void onOtpReceived(String otp) {
		otpField.setText(otp);
	}

	/**
	 * While the OTP field is visible, back returns to the mobile-number step by hiding the OTP
	 * views, stopping the countdown and re-enabling the mobile field and button. Only from that
	 * first step does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if(otpField.getVisibility() == View.VISIBLE){
			otpField.setVisibility(View.GONE);
			tv_countdown.setVisibility(View.GONE);
			resendOtpView.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);
			noteView.setVisibility(View.GONE);
			stopCountdown();
			mobileNumberField.setFocusable(true);
			mobileNumberField.setEnabled(true);
			mobileNumberField.setFocusableInTouchMode(true);
			actionButton.setText(getString(R.string.generate_otp));
			actionButton.setClickable(true);
		}else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.resendOtp:
				// The resend view is disabled for 100 ms to absorb repeated taps. Each resend
				// re-arms the SMS retriever before validating and requesting a new code.
				view.setClickable(false);
				view.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						view.setClickable(true);
						view.setEnabled(true);
					}
				}, 100);
				hideKeyboard();
				ScreenTracker.trackEvent("ResendOtpButton", "ResendOtp", "SendOtpAgain");
				AnalyticsLogger.logEvent(analytics,"ResendOTPClick",2);
				registerSmsReceiver();
				validateAndGenerateOtp();
				break;

			case R.id.action:
				// The button is disabled here, and the delayed runnable re-enables the same view,
				// the button, 100 ms later.
				actionButton.setClickable(false);
				actionButton.setEnabled(false);
				otpField.setFocusableInTouchMode(true);
				labelView.setVisibility(View.GONE);

				new Handler().postDelayed(new Runnable() {
					public void run() {
						view.setClickable(true);
						view.setEnabled(true);
					}
				}, 100);
				hideKeyboard();
				ScreenTracker.trackEvent("LoginButton", "Login", "ExistingUserLogin");
				AnalyticsLogger.logEvent(analytics,actionButton.getText().toString()+"Click",2);
				// A GONE OTP field means the request step. Otherwise the mobile number must trim
				// to 10 characters and the code to 6 before verifyOtp runs. Each failed check sets
				// an error and enables linearLayout so the next touch clears it.
				if (otpField.getVisibility() != View.GONE) {
					if (!TextUtils.isEmpty(mobileNumberField.getText().toString().trim())) {
						if (mobileNumberField.getText().toString().trim().length() == 10) {
							if (otpField.getText().toString().trim().length() == 6) {
								verifyOtp(userIdField.getText().toString(), mobileNumberField.getText().toString(), otpField.getText().toString().trim());
							} else {
								otpField.setError(getString(R.string.please_enter_valid_otp));
								linearLayout.setClickable(true);
								linearLayout.setEnabled(true);
							}
						} else {
							mobileNumberField.setError(getString(R.string.please_enter_valid_mobile));
							linearLayout.setClickable(true);
							linearLayout.setEnabled(true);
						}
					} else {
						mobileNumberField.setError(getString(R.string.please_enter_mobile));
						linearLayout.setClickable(true);
						linearLayout.setEnabled(true);
					}
				} else {
					validateAndGenerateOtp();
				}
				break;
		}
	}

	/**
	 * Unregisters both receivers that setupLayout registered before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (otpReceiver != null) {
			unregisterReceiver(otpReceiver);
		}
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Handles the two web-service replies; onTaskStarted shows the loader before each request, and
	 * this method hides it.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onTaskCompleted(ServiceResponse serviceResponse, ServiceType serviceType) {
		switch (serviceType) {
			case WS_GENRATEOTP:
				hideLoader();
				// Only a 200 without an error switches the screen to the OTP step, but the server
				// message is shown as a snackbar in every case.
				if (serviceResponse.statusCode == 200) {
					if (!serviceResponse.hasError) {
						otpField.setVisibility(View.VISIBLE);
						tv_countdown.setVisibility(View.VISIBLE);
						resendOtpView.setVisibility(View.VISIBLE);
						labelView.setVisibility(View.GONE);
						mobileNumberField.setFocusable(false);
						mobileNumberField.setEnabled(false);
						mobileNumberField.setFocusableInTouchMode(false);
						// The new text marks the verify step for the user and feeds the analytics
						// event name in onClick; the branch taken still depends only on OTP field
						// visibility.
						actionButton.setText("Get Started");
						otpField.requestFocus();
						updateOtpState(0);
					}
				}
				alertHelper.showSnackbar(contentContainer, serviceResponse.message);
				break;

			case WS_VERIFYOTP:
				// A 200 without an error and carrying UserDetails saves the session and starts the
				// sync whose completion navigates onward. A 200 with an error clears the code and
				// alerts. A 401 restarts RMNLoginScreen in a cleared task with the message. Any
				// other status shows an error dialog.
				if (serviceResponse.statusCode == 200) {
					if (!serviceResponse.hasError && serviceResponse.data instanceof UserDetails) {
						userDetails = (UserDetails) serviceResponse.data;
						Vector<RequestParam> vector = new Vector<RequestParam>();
						vector.add(new RequestParam("Account", userDetails.accountNumber, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("UserName", userDetails.userName, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("SelectedUserName", userDetails.userName, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("AuthToken", userDetails.authToken, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("CityId", userDetails.cityId, RequestParam.TYPE_INT));
						vector.add(new RequestParam("UserType", 2, RequestParam.TYPE_INT));
						vector.add(new RequestParam("mobile_number", userDetails.mobileNumber, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("SelectedMobileNum", userDetails.mobileNumber, RequestParam.TYPE_STRING));
						vector.add(new RequestParam("MaxChild", userDetails.maxChild, RequestParam.TYPE_INT));
						// These credentials are stored under "loginCredentials", with UserType
						// fixed at 2 and the user name and mobile number saved twice under
						// different keys.
						PreferenceHelper.saveParams("loginCredentials", vector);
						updateUserSession();
						Vector<RequestParam> params = new Vector<RequestParam>();
						params.add(new RequestParam("netcore_identity_register", userDetails.accountNumber, RequestParam.TYPE_STRING));
						params.add(new RequestParam("netcore_identity_login", userDetails.accountNumber, RequestParam.TYPE_STRING));
						PreferenceHelper.saveParams("NETCOREPREF", params);
						RequestParam requestParam = new RequestParam();
						requestParam.type = 102;
						requestParam.boolValue = false;
						requestParam.key = "playstore";
						PreferenceHelper.saveParam("check_playstore", requestParam);
						String string = new AccountService().getSavedEntry(userDetails.userName);

						// A default entry is written for this user name only when none is saved
						// yet.
						if(string == null || string.isEmpty()) {
							AccountService service = new AccountService();
							service.saveEntry(userDetails.userName, "1975-10-28", "SampleBrand");
						}
						startDataSync();
					} else {
						// Clearing the text fires the OTP TextWatcher with length 0, so no
						// automatic submit follows.
						otpField.getText().clear();
						alertHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
					}
				} else if (serviceResponse.statusCode == 401) {
					Intent intent = new Intent(this,RMNLoginScreen.class);
					intent.putExtra("InvalidOTP",true);
					intent.putExtra("InvalidOTPResponse",serviceResponse.message);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					showErrorDialog(serviceResponse.message);
				}
				break;

			default:
				break;
		}
		// Runs for every service type, so WS_GENRATEOTP hides the loader twice and unhandled types
		// still hide it.
		hideLoader();
	}

	@Override
	public void onTaskStarted(ServiceType serviceTypes) {
		showLoader();
	}




}
