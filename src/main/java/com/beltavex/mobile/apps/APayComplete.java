/*
 * Shows the outcome of an Amazon Pay charge and sends the user on to the next screen. initView
 * binds the views and parses the launching intent. For a ProcessChargeResponse it starts a chain:
 * validatePaymentResponse runs a VALIDATE task, and its callback runs checkChargeStatus.
 * ChargeStatusHandler and ChargeStatusListener then re-query the charge status every 2000 ms while
 * it is PENDING, and verifyPayment validates the final result before ValidateResponseHandler calls
 * showResult on the UI thread. showResult sets resultCode and picks the general or the prospect
 * layout, and that state drives onBackPressed, the toolbar arrow and onClick.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import amazonpay.silentpay.GetChargeStatusResponse;
import amazonpay.silentpay.ProcessChargeResponse;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.DocumentListProspect;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.referral.ReferFriendActivity;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webviews.VASActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class APayComplete extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Row made visible only on the prospect success screen in handlePaymentType; the failure
	 * screens leave it as the layout defines it.
	 */
	LinearLayout retryProceedLayout;
	Button leftButton, rightButton;
	TextView statusText, messageText, prospectTitle, prospectMessage;
	ImageView statusImage;
	Button tryAgainButton,paymentButton;
	Button closeButton, referButton, vasButton;
	/**
	 * Response parsed from the launching intent; set only when the parsed object is an ProcessChargeResponse, and
	 * reused by the validate callback to start the charge-status query.
	 */
	ProcessChargeResponse pendingPayment;
	Typeface appTypeface;
	/**
	 * resultCode is "200" after a successful charge and "failure" after a general failure. It
	 * stays null on the prospect failure screens or before any result arrives, and back, the
	 * toolbar arrow and close read it. paymentOf comes from the PaymentOf extra and stays null
	 * when the intent has no extras.
	 */
	String resultCode, paymentOf;
	LinearLayout contentLayout, prospectContent;
	LinearLayout prospectButtonLayout;
	ImageView prospectStatusImage;
	/**
	 * Created in initView and passed to every click event that onClick logs.
	 */
	public FirebaseAnalytics analytics;


	/**
	 * Both TaskListener callbacks have empty bodies, so replies to validateSession and to the
	 * change-agreement request in handlePaymentType change nothing on this screen.
	 */
	@Override
	public void onTaskStarted(ServiceType service) {
	}

	@Override
	public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
	}

	/**
	 * Sends the RATING_SCREEN GET request with serviceParams only when connected, with this
	 * activity as listener; offline it only shows the error alert. handlePaymentType calls it for
	 * subscriber payments.
	 */
	private void validateSession() {
		NetworkChecker checker = new NetworkChecker();
		if (checker.isConnected(activity)) {
			WebServiceClient client = new WebServiceClient();
			client.getRequest(APayComplete.this, appConfig.RATING_SCREEN, serviceParams,APayComplete.this);
		} else {
			AlertHelper.showError(false);
		}
	}

	/**
	 * Must run after initView inflates childView, since half of these lookups go through it;
	 * calling it earlier would fail on a null childView.
	 */
	private void bindViews() {
		// This first group is looked up through the activity's content view; the prospect group
		// below is searched only within childView, which holds the payment_failed layout.
		statusText = (TextView) findViewById(R.id.status);
		messageText = (TextView) findViewById(R.id.message);
		statusImage = (ImageView) findViewById(R.id.statusImage);
		tryAgainButton = (Button) findViewById(R.id.tryAgain);
		closeButton = (Button) findViewById(R.id.btnClose);
		paymentButton = (Button) findViewById(R.id.payment);
		referButton = (Button) findViewById(R.id.refer);
		vasButton = (Button) findViewById(R.id.vas);
		contentLayout = (LinearLayout) findViewById(R.id.content);

		prospectContent=(LinearLayout) childView.findViewById(R.id.content_propect);
		prospectStatusImage=(ImageView) childView.findViewById(R.id.statusImage_pros);
		prospectTitle = (TextView) childView.findViewById(R.id.message_pros1);
		prospectMessage = (TextView) childView.findViewById(R.id.message_pros2);
		prospectButtonLayout=(LinearLayout) childView.findViewById(R.id.layout_button);
		leftButton=(Button) childView.findViewById(R.id.btn_left) ;
		rightButton=(Button) childView.findViewById(R.id.btn_right) ;
		retryProceedLayout=(LinearLayout) childView.findViewById(R.id.ll_retry_proceed_pros);

		// appTypeface must already be loaded; initView creates it before calling this method.
		prospectTitle.setTypeface(appTypeface);
		prospectMessage.setTypeface(appTypeface);
		leftButton.setTypeface(appTypeface);
		rightButton.setTypeface(appTypeface);
		closeButton.setTypeface(appTypeface);
		statusText.setTypeface(appTypeface);
		messageText.setTypeface(appTypeface);
		tryAgainButton.setTypeface(appTypeface);
		paymentButton.setTypeface(appTypeface);
		referButton.setTypeface(appTypeface);
		vasButton.setTypeface(appTypeface);


		tryAgainButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		paymentButton.setPadding(buttonPadding, buttonPadding, buttonPadding,buttonPadding);
		referButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		vasButton.setPadding(buttonPadding, buttonPadding, buttonPadding,buttonPadding);
		statusImage.setPadding(sidePadding, smallPadding, sidePadding, smallPadding);
		messageText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
		closeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

		statusText.setTextSize(bodyTextSize);
		tryAgainButton.setTextSize(bodyTextSize);
		paymentButton.setTextSize(bodyTextSize);
		referButton.setTextSize(bodyTextSize);
		vasButton.setTextSize(bodyTextSize);
		closeButton.setTextSize(bodyTextSize);
		messageText.setTextSize(bodyTextSize);
		prospectTitle.setTextSize(bodyTextSize);
		prospectMessage.setTextSize(bodyTextSize);
		leftButton.setTextSize(bodyTextSize);
		rightButton.setTextSize(bodyTextSize);

		// These calls come after the general size and padding calls, so their values are the ones
		// that stay: statusText ends at the scaled 38 size and the four action buttons at
		// smallPadding instead of buttonPadding.
		statusText.setTextSize(DisplayUtils.getScaledSize(38.0F));
		tryAgainButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
		paymentButton.setPadding(smallPadding, smallPadding, smallPadding,smallPadding);
		referButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
		vasButton.setPadding(smallPadding, smallPadding, smallPadding,smallPadding);
		contentLayout.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);

		// One listener serves every button, and onClick tells them apart by view id.
		tryAgainButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		paymentButton.setOnClickListener(this);
		referButton.setOnClickListener(this);
		vasButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Only userType 2 shows the pay-another, refer and VAS buttons; every other type hides
		// all three.
		if(userType == 2)
		{
			paymentButton.setVisibility(View.VISIBLE);
			referButton.setVisibility(View.VISIBLE);
			vasButton.setVisibility(View.VISIBLE);
		}
		else{
			paymentButton.setVisibility(View.GONE);
			referButton.setVisibility(View.GONE);
			vasButton.setVisibility(View.GONE);
		}
		// Receipt text and prospect buttons start hidden; showResult reveals them once an outcome
		// arrives.
		messageText.setVisibility(View.GONE);
		prospectButtonLayout.setVisibility(View.GONE);
	}

	/**
	 * Second validation, for the final charge-status result. The receipt and status are held in a
	 * ValidateResponseHandler so that its callback can pass them to showResult. When offline, the
	 * chain stops at the error alert and no result is shown.
	 */
	final void verifyPayment(GetChargeStatusResponse result, String receipt, String status) {
		NetworkChecker checker = new NetworkChecker();
		if (checker.isConnected(activity)) {
			new PaymentStatusTask(PaymentOptions.cityId).execute(createResponseHandler(receipt, status),
					PaymentStatusTask.Action.VALIDATE, result.getVerificationParameters());
		} else {
			AlertHelper.showError(false);
		}
	}

	/**
	 * Queries the charge status for the transaction that createValidateHandler just validated.
	 * ChargeStatusHandler turns the task's payload, key and iv into an encrypted request, and
	 * ChargeStatusListener queries again while the status is PENDING.
	 */
	private void checkChargeStatus(ProcessChargeResponse response) {
		NetworkChecker checker = new NetworkChecker();
		if (checker.isConnected(activity)) {
			new PaymentStatusTask(PaymentOptions.cityId).execute(createChargeStatusHandler(),
					PaymentStatusTask.Action.GET_CHARGE_STATUS, buildTransactionParams(response.getTransactionId()));
		} else {
			AlertHelper.showError(false);
		}
	}

	/**
	 * Renders one of three outcomes, matched without regard to case: "SUCCESS" (the enum name from
	 * the charge-status result), "No Response" (a null charge-status result), or any other value,
	 * including "FAILURE" from a failed first validation or an SDK error. Prospect failures use
	 * the prospect layout with Retry/Cancel labels and leave resultCode unset.
	 */
	@SuppressLint("SetTextI18n")
	void showResult(String receipt, String status) {
		contentLayout.setVisibility(View.VISIBLE);

		// Setting resultCode to "200" here is what makes back, the toolbar arrow and close send
		// the user to a home screen.
		if (status.equalsIgnoreCase("SUCCESS")) {
			resultCode = "200";
			statusText.setText(getResources().getString(R.string.transaction_success));
			statusImage.setImageResource(R.drawable.payment_success_icon);
			messageText.setVisibility(View.VISIBLE);
			// receipt is the charge-status transaction id, passed through verifyPayment and
			// ValidateResponseHandler.
			messageText.setText("Receipt N0# " + receipt);
			tryAgainButton.setVisibility(View.GONE);
			handlePaymentType();
		} else if (status.equalsIgnoreCase("No Response")) {
			// contains matches both "Payment for prospect" and "Switch Payment for prospect", so
			// both kinds get the prospect failure screen; for example, paymentOf "Switch Payment
			// for prospect" with status "No Response" lands here.
			if (paymentOf.contains("Payment for prospect")) {
				contentLayout.setVisibility(View.GONE);
				prospectContent.setVisibility(View.VISIBLE);
				prospectButtonLayout.setVisibility(View.VISIBLE);
				prospectStatusImage.setImageResource(R.drawable.payment_failed);
				prospectTitle.setText("No Response from Gateway");
				prospectMessage.setText("The transaction was not successful.\nYou can either retry or press cancel\nto go back to home screen.");
				leftButton.setText("Retry");
				rightButton.setText("Cancel");
			}

			else {
				// This is a general failure: resultCode "failure" keeps back and close from taking
				// the success route.
				resultCode = "failure";
				statusText.setText("No Response from Gateway");
				statusImage.setImageResource(R.drawable.payment_failed);
				messageText.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.VISIBLE);
				referButton.setVisibility(View.GONE);
				vasButton.setVisibility(View.GONE);

				// The pay-another button follows the same userType 2 rule as bindViews, while
				// refer and VAS stay hidden on failure for every user type.
				if(userType == 2) {
					paymentButton.setVisibility(View.VISIBLE);
					refreshViews();
					return;
				}
				else{
					paymentButton.setVisibility(View.GONE);
					refreshViews();
					return;
				}

			}

		} else {
			if(paymentOf.contains("Payment for prospect")){
				contentLayout.setVisibility(View.GONE);
				prospectContent.setVisibility(View.VISIBLE);
				prospectButtonLayout.setVisibility(View.VISIBLE);
				prospectStatusImage.setImageResource(R.drawable.payment_failed);
				prospectTitle.setText("Transaction Failed");
				prospectMessage.setText("The transaction was not successful.\nYou can either retry or press cancel\nto go back to home screen.");
				leftButton.setText("Retry");
				rightButton.setText("Cancel");
			}

			else {
				resultCode = "failure";
				statusText.setText(getResources().getString(R.string.transaction_fail));
				statusImage.setImageResource(R.drawable.payment_failed);
				messageText.setVisibility(View.GONE);
				messageText.setText(status);
				tryAgainButton.setVisibility(View.VISIBLE);
				referButton.setVisibility(View.GONE);
				vasButton.setVisibility(View.GONE);
				if(userType == 2) {
					paymentButton.setVisibility(View.VISIBLE);
					refreshViews();
					return;
				}
				else{
					paymentButton.setVisibility(View.GONE);
					refreshViews();
					return;
				}

			}

		}
		// Only the success path and the prospect failure branches reach this line; the general
		// failure branches call refreshViews themselves before they return.
		refreshViews();
	}
	/**
	 * Chooses the post-success action from paymentOf. Matching is contains-based and runs in
	 * order; the "Payment for prospect" check skips "Switch Payment for prospect", so that kind
	 * reaches its own branch.
	 */
	private void handlePaymentType() {
		if(paymentOf!=null){
			// For subscriber payments the rating-screen request goes out first, and the rating
			// dialog opens 3000 ms later with an empty second argument.
			if (paymentOf.contains("Payment for subscriber")) {
				validateSession();
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {	
								showRatingDialog("Rate us on your Bill Payment experience.","",userType,"Payment");
							}
						}
						,3000);
			}
			else if(paymentOf.contains("Payment for prospect") && !paymentOf.contains("Switch Payment for prospect")){
				contentLayout.setVisibility(View.GONE);
				prospectContent.setVisibility(View.VISIBLE);
				prospectButtonLayout.setVisibility(View.VISIBLE);
				retryProceedLayout.setVisibility(View.VISIBLE);
				prospectStatusImage.setImageResource(R.drawable.payment_success_icon);
				prospectTitle.setText("Payment Successful");
				prospectMessage.setText("We have received your payment.\nRequest you to please proceed to submit your documents");
				// onClick reads these labels: Proceed opens the document list, and Cancel returns
				// to the new-user home.
				leftButton.setText("Cancel");
				rightButton.setText("Proceed");
			}
			else if(paymentOf.contains("Switch Payment for prospect")){
				// Posts WS_CHANGE_AGREEMENT with "2" as its only non-empty string argument.
				// activity is this screen, so the reply goes to its empty onTaskCompleted.
				new WebServiceClient().postRequest(this,ServiceType.WS_CHANGE_AGREEMENT,"","","", "","","","","","","2"
						,"","","","","","",(TaskListener) activity);
			}
			else if(paymentOf.contains("Payment for switch")){
				// Saves the screen name before the delayed rating dialog, which is tagged "Sales "
				// with the trailing space as written.
				PreferenceHelper.saveScreenName("ProspectDetails");
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								showRatingDialog("Rate us on your Booking experience.",PreferenceHelper.
										getString("loginCredentials","mobile_number"), userType,"Sales ");

							}
						}
						,3000);
			}
			else {
				// Any other non-null paymentOf, such as one containing none of the four phrases,
				// gets the generic payment rating prompt after 3000 ms.
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								showRatingDialog("Rate us on your Payment experience.",PreferenceHelper.
										getString("loginCredentials","mobile_number"), userType,"Payment");

							}
						}
						,3000);
			}

		}
	}

	/**
	 * Callback for the GET_CHARGE_STATUS task; it builds the encrypted request from the reply and
	 * starts the status query.
	 */
	private Handler.Callback createChargeStatusHandler() {
		return new ChargeStatusHandler(this);
	}

	/**
	 * Callback for the first VALIDATE task. A response of "true", in any case, moves on to the
	 * charge-status query with pendingPayment; any other value shows the failure screen on the UI
	 * thread.
	 */
	private Handler.Callback createValidateHandler() {
		return new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				String response = msg.getData().getString("response");
				if (response.equalsIgnoreCase("true")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					checkChargeStatus(pendingPayment);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showResult("", "FAILURE");
						}
					});

				}
				return true;
			}
		};
	}

	/**
	 * Binds receipt and status into the handler for the second validation. The success runnable
	 * and the failure runnable it posts both call showResult with these same two values.
	 */
	private Handler.Callback createResponseHandler(String receipt, String status) {
		return new ValidateResponseHandler(this, receipt, status);
	}

	/**
	 * First step of the chain: validates the verification parameters from the intent's charge
	 * response before any charge-status query runs.
	 */
	private void validatePaymentResponse(ProcessChargeResponse response) {
		NetworkChecker checker = new NetworkChecker();
		if (checker.isConnected(activity)) {
			new PaymentStatusTask(PaymentOptions.cityId).execute(createValidateHandler(),
					PaymentStatusTask.Action.VALIDATE, response.getVerificationParameters());
		} else {
			AlertHelper.showError(false);
		}
	}

	/**
	 * Builds the GET_CHARGE_STATUS parameters from the transaction id of the charge response and
	 * the fixed id type "TRANSACTION_ID". The double-brace map is an anonymous HashMap subclass,
	 * so it also holds a reference to this activity.
	 */
	private Map<String, String> buildTransactionParams(String transactionId) {
		HashMap<String, String> params = new HashMap<String, String>() {
			{
				put("transactionId", transactionId);
				put("transactionIdType", "TRANSACTION_ID");
			}
		};
		return params;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		// childView has to exist before bindViews, which reads the prospect widgets from it.
		childView = layoutInflater.inflate(
				R.layout.payment_failed, null);
		contentContainer.addView(childView);
		childView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
		// activity is set here because the typeface load below, the network checks and the
		// change-agreement listener all go through it.
		activity = APayComplete.this;
		setupToolbar();
		// Locks the navigation drawer closed, so it cannot be opened on this status screen.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		appTypeface = Typeface.createFromAsset(activity.getAssets(),
				"Roboto-Regular.ttf");

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		}
		SpannableString str = new SpannableString("Payment Status");
		str.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(str);
		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logEvent(analytics, "ApayPaymentStatusScreen",analyticsSource);
		analytics.setCurrentScreen(this, "ApayPaymentStatusScreen", "ApayPaymentStatusScreen");

		if (getIntent().getExtras() != null) {
			paymentOf = getIntent().getStringExtra("PaymentOf");
		}
		bindViews();
		// Parsing may write into messageText, so views are bound first; only an ProcessChargeResponse result starts
		// validation, and any other result leaves the screen with no status.
		Object response = IntentParser.parse(getIntent(), messageText,
				getLocalClassName());
		if (response instanceof ProcessChargeResponse) {
			pendingPayment = (ProcessChargeResponse) response;
			validatePaymentResponse(pendingPayment);
		}

		// Toolbar back arrow: after a "200" result it opens the existing-user home when
		// getUserDetails returns a user, and otherwise the new-user home with ShowHelp, clearing
		// the screens above it. In every case this screen then finishes.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCode != null && resultCode.equalsIgnoreCase("200")) {

                    UserDetails userDetails = getUserDetails();
                    if (userDetails != null) {
                        Intent doneIntent = new Intent(APayComplete.this, NewExistingUserHomeScreen.class);
                        doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        doneIntent.putExtra("UserDetails", userDetails);
										doneIntent.putExtra("From", false);
                        startActivity(doneIntent);
                    } else {
                        Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
                        doneIntent.putExtra("ShowHelp", true);
                        doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						doneIntent.putExtra("TagNewFrom", false);
						startActivity(doneIntent);
                    }
                }
                finish();
            }
        });
	}
	
	/**
	 * Sends the two app broadcast actions for any registered receivers, sets RESULT_OK and
	 * finishes. finish only schedules the close, so callers in onClick still go on to start their
	 * next activity afterwards.
	 */
	@Override
	public void finishWithResult() {
		Intent intent = new Intent();
		intent.setAction("com.beltavex.mobile.app.activity");
		sendBroadcast(intent);
		Intent intent1 = new Intent();
		intent1.setAction("com.beltavex.mobile.app.payments");
		sendBroadcast(intent1);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Works like the toolbar arrow: a success goes to a home screen, and otherwise the screen
		// closes and the default back handling also runs.
		if (resultCode != null && resultCode.equalsIgnoreCase("200")) {
			UserDetails userDetails = getUserDetails();
			if (userDetails != null) {
				Intent doneIntent = new Intent(APayComplete.this, NewExistingUserHomeScreen.class);
				doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				doneIntent.putExtra("UserDetails", userDetails);
								doneIntent.putExtra("From", false);
				startActivity(doneIntent);

			} else {
				Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
				doneIntent.putExtra("ShowHelp", true);
				doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				doneIntent.putExtra("TagNewFrom", false);
				startActivity(doneIntent);

			}
			finish();
		}
		else{
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The two prospect buttons are told apart by their current labels, which showResult or
		// handlePaymentType set, so changing those strings means changing the checks below.
		switch (v.getId()) {
			// Try again only closes this screen, which returns the user to the screen that
			// launched it.
			case R.id.tryAgain:
				AnalyticsLogger.logEvent(analytics,"APayStatusTryAganClick",analyticsSource);
				finish();
				break;

			case R.id.vas:
				AnalyticsLogger.logEvent(analytics,"PaymentStatusVASClick",analyticsSource);
				// finishWithResult runs first to broadcast and set RESULT_OK; then the VAS screen
				// starts with the user details and actionable "vas".
				finishWithResult();
				Intent vasIntent = new Intent(APayComplete.this, VASActivity.class);
				vasIntent.putExtra("UserDetails", getUserDetails());
				vasIntent.putExtra("actionable", "vas");
				vasIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(vasIntent);
				break;

			case R.id.payment:
				AnalyticsLogger.logEvent(analytics,"APayStatusPayOthrClick",analyticsSource);
				// Pay-another and refer follow the same pattern, with actionable values
				// "payotheraccount" and "refer".
				finishWithResult();
				Intent payIntent = new Intent(APayComplete.this, PayAnotherAccount.class);
				payIntent.putExtra("UserDetails", getUserDetails());
				payIntent.putExtra("actionable", "payotheraccount");
				payIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(payIntent);
				finish();
				break;

			case R.id.refer:
				AnalyticsLogger.logEvent(analytics,"APayStatusReferClick",analyticsSource);
				finishWithResult();
				Intent referIntent = new Intent(APayComplete.this, ReferFriendActivity.class);
				referIntent.putExtra("UserDetails", getUserDetails());
				referIntent.putExtra("actionable", "refer");
				referIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(referIntent);
				finish();
				break;

			// Close goes to a home screen in both cases, choosing it by whether getUserDetails
			// returns a user; only a "200" result broadcasts and sets RESULT_OK first.
			case R.id.btnClose:
				AnalyticsLogger.logEvent(analytics,"PaymentStatusCloseClick",analyticsSource);
				UserDetails userDetails = getUserDetails();
				if(resultCode.equalsIgnoreCase("200")) {
					finishWithResult();
					if(userDetails==null) {
						Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
						doneIntent.putExtra("ShowHelp", true);
						doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						doneIntent.putExtra("TagNewFrom", false);
						startActivity(doneIntent);						
					}else{
						Intent doneIntent = new Intent(APayComplete.this, NewExistingUserHomeScreen.class);
						doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						doneIntent.putExtra("UserDetails", userDetails);
						doneIntent.putExtra("From", false);
						startActivity(doneIntent);
					}
				}else {
					if (userDetails == null) {

						Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
						doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						doneIntent.putExtra("ShowHelp", true);
						doneIntent.putExtra("TagNewFrom", false);
						startActivity(doneIntent);

					} else {
						Intent doneIntent = new Intent(APayComplete.this, NewExistingUserHomeScreen.class);
						doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						doneIntent.putExtra("UserDetails", userDetails);
						doneIntent.putExtra("From", false);
						startActivity(doneIntent);
					}
				}
				finish();
				break;

			case R.id.btn_left:
				// Retry closes this screen and returns to the screen that launched it; Cancel goes
				// to the new-user home instead.
				if (leftButton.getText().toString().equalsIgnoreCase("Retry")) {
					finish();
				}
				else if(leftButton.getText().toString().equalsIgnoreCase("Cancel")){

					Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
					doneIntent.putExtra("ShowHelp", true);
					doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					doneIntent.putExtra("TagNewFrom", false);
					startActivity(doneIntent);
					finish();
				}
				break;

			case R.id.btn_right:

				if (rightButton.getText().toString().equalsIgnoreCase("Proceed")) {

					Intent i=new Intent(APayComplete.this,DocumentListProspect.class);
					// mobileNumber comes from the base activity and is passed to the document list
					// as pros_num.
					i.putExtra("pros_num",mobileNumber);
					startActivity(i);
					finish();
				}
				else  if(rightButton.getText().toString().equalsIgnoreCase("Cancel")){

					Intent doneIntent = new Intent(APayComplete.this, NewUserHomeScreen.class);
					doneIntent.putExtra("ShowHelp", true);
					doneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					doneIntent.putExtra("TagNewFrom", false);
					startActivity(doneIntent);
					finish();
				}
				break;

		}
	}
}
