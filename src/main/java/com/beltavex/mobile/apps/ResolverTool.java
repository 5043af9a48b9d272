/*
 * Presents a reported service issue and lets the user answer yes or no before a complaint is
 * registered through ProspectService. setupScreen reads the issue, ticket, service details and
 * comment from the intent, then picks a flow by issue code: SER30 goes to showRouterConfig, and
 * SER10 asks whether the user can run a resolver tool. onRequestStarted shows a non-cancelable
 * wait dialog, which onResponse dismisses. After a successful registration, a self-care choice
 * closes the new ticket and shows a thank-you dialog; otherwise ShowGeneratedTicket opens under
 * request code 5000. selfCareRequested and newTicket carry state from the button handlers to the
 * response.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.ServiceDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

public class ResolverTool extends BaseActivity {

	/**
	 * userName is recapitalised in setupScreen; ticketNumber is filled from the registration
	 * response.
	 */
	public String userName = null, ticketNumber = null, comment = null;
	/**
	 * serviceIssue drives the flow choice. newTicket starts empty, the buttons set its issueCode,
	 * and the registration response replaces it.
	 */
	public IssueDetails ticket = null, serviceIssue, newTicket;
	public ServiceDetails serviceDetails;
	public TextView  runToolRequest, issueResponse,userAvailableText, complaintText, issueLabel;
	public CardView userAvailableCard;
	public RadioButton yesButton, noButton;
	public LinearLayout userAvailableLayout, borderLayout;
	/**
	 * Set by the yes/no handlers and read in the WS_REGISTER response: true leads to closing the
	 * new ticket, false to the ticket screen. It is reset to false once the close is requested.
	 */
	public boolean selfCareRequested = false;
	public int cityId;
    public Button submitButton;
    public RadioGroup userAvailableGroup;
	public ImageView resolverToolImage;
	/**
	 * waitDialog is rebuilt on every request start; issueSolvedDialog is built when a close
	 * succeeds.
	 */
	public Dialog issueSolvedDialog,waitDialog;


	@Override
	public void setupScreen() {
		contentView = layoutInflater.inflate(R.layout.run_resolver_tool, null);
		contentFrame.addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		Analytics.trackScreen("ResolverToolScreen");
		// serviceIssue comes through getSerializableExtra, but the following reads call
		// getExtras() directly, so the intent must carry an extras bundle or those lines throw.
		serviceIssue = (IssueDetails) getIntent().getSerializableExtra(
				"ServiceIssue");
		ticket = (IssueDetails) getIntent().getExtras()
				.getSerializable("TicketDO");
		serviceDetails = (ServiceDetails) getIntent().getExtras()
				.getSerializable("ServiceDO");
		comment = (String) getIntent().getExtras().getSerializable(
				"Comment");
	    // Locking the drawer closed leaves back navigation as the only way off this screen.
	    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		SpannableString toolbarTitle = new SpannableString("New Complaint");
		toolbarTitle.setSpan(new TypefaceSpan("sans-serif"),
				0, toolbarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(toolbarTitle);

		userName = (String) getIntent().getSerializableExtra(
				"UserName");

		// The city id is read from the "loginCredentials" preference store.
		cityId = PreferenceStore.getInt(
				"loginCredentials", "CityId");

		// Upper-cases the first letter and lower-cases the rest, so "jOHN" becomes "John". An
		// empty name would make substring(0, 1) throw.
		if (userName != null) {
			userName = userName.substring(0, 1).toUpperCase()
					+ userName.substring(1).toLowerCase();
		}
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

		// currentActivity is inherited and is pointed at this screen.
		currentActivity = this;
		// newTicket is created before any button handler can set its issueCode.
		newTicket = new IssueDetails();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		userAvailableGroup = (RadioGroup) contentView
				.findViewById(R.id.userAvailableRadioGrp);
		issueLabel = (TextView) contentView
				.findViewById(R.id.issueLabel);
		userAvailableText = (TextView) contentView
				.findViewById(R.id.userAvailableTxt);
		issueResponse = (TextView) contentView
				.findViewById(R.id.issueResponse);
		runToolRequest = (TextView) contentView
				.findViewById(R.id.runToolRequest);
		userAvailableLayout = (LinearLayout) contentView
				.findViewById(R.id.userAvailableLayout);
		borderLayout = (LinearLayout) contentView
				.findViewById(R.id.borderLayout1);
		userAvailableCard = (CardView) contentView
				.findViewById(R.id.userAvailableCard);
		complaintText = (TextView) contentView
				.findViewById(R.id.complaintTxt);
		resolverToolImage = (ImageView) contentView
				.findViewById(R.id.resolverTool);
		yesButton = (RadioButton) contentView
				.findViewById(R.id.yes);
		noButton = (RadioButton) contentView
				.findViewById(R.id.no);
		submitButton = (Button) contentView
				.findViewById(R.id.submitButton);

		issueLabel.setPadding(paddingLarge, paddingLarge,
				paddingLarge, 0);
		issueResponse.setPadding(paddingLarge, paddingLarge,
				paddingLarge, paddingLarge);
		userAvailableLayout.setPadding(paddingLarge, paddingLarge,
				paddingLarge, paddingLarge);
		userAvailableText.setPadding(paddingLarge, paddingLarge,
				paddingLarge, paddingLarge);
		yesButton.setPadding(spacing, spacing, spacing, spacing);
		noButton.setPadding(spacing, spacing, spacing, spacing);
		complaintText.setPadding(paddingLarge, 0, paddingLarge, spacing);
		submitButton.setPadding(buttonPadding, buttonPadding,
				buttonPadding, buttonPadding);

		issueLabel.setTextSize(textSizeLarge);
		issueResponse.setTextSize(textSizeLarge);
		userAvailableText.setTextSize(textSizeLarge);
		yesButton.setTextSize(textSizeLarge);
		noButton.setTextSize(textSizeLarge);
		complaintText.setTextSize(textSizeLarge);
		submitButton.setTextSize(buttonTextSize);

		// serviceIssue must be non-null here and below; its issueCode chooses the flow.
		issueLabel.setText("Issue:  " + serviceIssue.issueName);

		// Codes are compared ignoring case. Any other code keeps the base layout, and no button
		// listeners are attached in this method.
		if (serviceIssue.issueCode.equalsIgnoreCase("SER30")){
			showRouterConfig();
		} else if (serviceIssue.issueCode.equalsIgnoreCase("SER10")) {
			issueResponse.setText("Dear " + userName + ",\n"
					+ getString(R.string.switch_up));
			complaintText.setVisibility(View.GONE);
			issueLabel.setPadding(paddingLarge, paddingLarge,
					paddingLarge, paddingLarge);
			runToolRequest.setVisibility(View.VISIBLE);
			userAvailableText.setPadding(spacing, spacing, spacing,
					spacing);
			runToolRequest.setPadding(paddingLarge, paddingLarge,
					paddingLarge, paddingLarge);
			resolverToolImage.setPadding(spacing, spacing, spacing,
					spacing);
			runToolRequest.setTextSize(textSizeLarge);
			runToolRequest.setText(getString(R.string.run_resolver_tool_on_your_desktop_laptop));

			// Yes registers straight away with the SELFCARE comment and marks self-care, so the
			// response closes the new ticket instead of opening the ticket screen.
			yesButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selfCareRequested = true;
					newTicket.issueCode = Constants.SELF_CARE;
					submitTicket("", serviceDetails.getType(), "",
							Constants.FTR, Constants.SELFCARE);
				}
			});
			// No registers straight away with the intent's comment, and the response opens the
			// ticket screen.
			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selfCareRequested = false;
					newTicket.issueCode = Constants.SWITCH_UP;
					submitTicket("", serviceDetails.getType(),
							"", Constants.FTR, comment);
				}
			});
			// Submit registers with SWITCH_UP and leaves selfCareRequested as the last yes/no tap
			// set it, so that flag still decides the response path.
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The screen stays until the ticket screen it starts returns (onActivityResult).
					newTicket.issueCode = Constants.SWITCH_UP;
					submitTicket("", serviceDetails.getType(),
							"", Constants.FTR, comment);
					// The analytics label records Yes only when the checked radio id is R.id.yes,
					// and No in every other case, including when nothing is checked.
					Analytics.trackEvent(
							"Submit",
							Constants.ISSUE_LABEL + serviceIssue.issueName,
							Constants.USER_RESPONSE_LABEL
									+ (userAvailableGroup
											.getCheckedRadioButtonId() == R.id.yes ? "Yes"
											: "No"),
							serviceIssue.issueCode);

				}
			});
		}
	}

	/**
	 * Closes the ticket just registered by passing its id, the fixed codes shown and the customer
	 * id from userDetails to ProspectService.closeTicket; onResponse handles the result under
	 * WS_CLOSE.
	 */
	private void submitSelfCare(String ticketId, String comments, String faultType) {
		new ProspectService().closeTicket(ResolverTool.this,
				ticketId, "RE142", "FTR", userDetails.customerId, this);
	}

	/**
	 * Registers a complaint through ProspectService with the given account, solution type and
	 * comment; onResponse handles the result under WS_REGISTER.
	 */
	public void submitTicket(String ticketId, String accountId, String userInput,
                             String solutionType, String comment) {
		if (cityId == 1) {
			new ProspectService().registerComplaint(ResolverTool.this,
					ticketId, accountId, userInput, solutionType, this, comment);
		}else {
			new ProspectService().registerComplaint(ResolverTool.this,
					ticketId, accountId, userInput, solutionType, this, comment);
		}
	}

	/**
	 * Builds a fresh wait dialog that cannot be cancelled, so it stays up until onResponse
	 * dismisses it.
	 */
	private void showWaitingDialog() {
	 	View view = getLayoutInflater().inflate(R.layout.waiting_dialogbox,
				null);
		waitDialog = new Dialog(this);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(view);
		waitDialog.setCancelable(false);

		TextView msg = (TextView) view.findViewById(R.id.waitMsg);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		ImageView hourGlass = (ImageView) view.findViewById(R.id.hourGlass);
		// For SER10 the message keeps the layout's own text; every other code shows please_wait.
		if (!serviceIssue.issueCode.equalsIgnoreCase("SER10")) {
			msg.setText(getString(R.string.please_wait));
		}
		timeTxt.setTextSize(textSizeLarge);
		msg.setTextSize(textSizeLarge);
		msg.setPadding(paddingLarge, paddingLarge * 2, paddingLarge,
				paddingLarge);
		timeTxt.setPadding(paddingLarge, paddingLarge, paddingLarge,
				paddingLarge * 2);
		hourGlass.setPadding(paddingLarge, spacing, paddingLarge, spacing);

		if (!waitDialog.isShowing())
			waitDialog.show();

	}

	/**
	 * Every request started, whether a registration or a close, puts up the wait dialog.
	 */
	@Override
	public void onRequestStarted(WebServiceType webService) {
		showWaitingDialog();
	}

	@Override
	public void onResponse(ServiceResponse response, WebServiceType webService) {

				switch (webService) {

		case WS_REGISTER:

			if (waitDialog.isShowing())
				waitDialog.dismiss();

			// Success requires both status 200 and isError false; either failure shows
			// response.message in an alert.
			if (response.statusCode == 200) {
				if (!response.isError) {
					// The returned IssueDetails replaces the local newTicket, and its ticketNumber
					// is kept for the ticket screen.
					newTicket = (IssueDetails) response.data;
					if (newTicket != null) {
						ticketNumber = newTicket.ticketNumber;
						if (selfCareRequested) {
							submitSelfCare(newTicket.ticketNumber, "", "SELFCARE");
							// Clearing the flag after the close request means the next
							// registration goes to the ticket screen unless yes is tapped again.
							selfCareRequested = false;
						} else {
							Intent ticketIntent = new Intent(
									ResolverTool.this, ShowGeneratedTicket.class);
							ticketIntent.putExtra("TicketNumber", ticketNumber);
							ticketIntent.putExtra("ServiceIssue", serviceIssue);
							ticketIntent.putExtra("UserDetails", userDetails);
							ticketIntent.putExtra("Element", false);
							// Request code 5000 is matched in onActivityResult, which ends this
							// screen once the ticket screen returns.
							startActivityForResult(ticketIntent, 5000);
						}
					}
				} else {
					alertDialogHelper.showAlert(response.message, "",
							"OK", "");
				}
			} else {
				alertDialogHelper.showAlert( response.message, "", "OK", "");
			}
			break;

		case WS_CLOSE:
			// Dismisses the wait dialog that was shown when the close request started.
			waitDialog.dismiss();

			if (response.statusCode == 200) {
				if (!response.isError) {
					// A closed ticket ends in the thank-you dialog, whose button finishes the
					// activity.
					showIssueSolvedDialog();
				} else {
					alertDialogHelper.showAlert(response.message,
							"Alert", "OK", "");
				}
			} else {
				alertDialogHelper.showAlert(response.message, "",
						"OK", "");
			}
			}
	}
	/**
	 * Router-configuration flow: hides the border, tool-request and availability views, relabels
	 * yes and no, and makes them record a choice only. Submission is left to the submit button.
	 */
	private void showRouterConfig() {
		borderLayout.setVisibility(View.GONE);
		issueResponse.setVisibility(View.VISIBLE);
		issueResponse.setText("Dear " + userName + ",");
		issueResponse.setPadding(paddingLarge, paddingLarge, 0, paddingLarge);
		runToolRequest.setPadding(paddingLarge, 0, paddingLarge, paddingLarge);
		runToolRequest.setTextSize(textSizeLarge);
		((RelativeLayout.LayoutParams) userAvailableCard.getLayoutParams())
				.setMargins(paddingLarge, paddingLarge, paddingLarge,
						paddingLarge);
		yesButton.setTextSize(textSizeLarge);
		noButton.setTextSize(textSizeLarge);
		complaintText.setText(getString(R.string.router_config_msg));
		runToolRequest.setVisibility(View.GONE);
		userAvailableText.setVisibility(View.GONE);
		yesButton.setText(getString(R.string.router_configured));
		noButton.setText(getString(R.string.router_not_configured));

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selfCareRequested = true;
				newTicket.issueCode = Constants.SELF_CARE;
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selfCareRequested = false;
				newTicket.issueCode = Constants.SWITCH_UP;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submit always clears the self-care flag, so in this flow registration always
				// leads to the ticket screen; the yes/no choice reaches only the analytics label.
				selfCareRequested = false;
				newTicket.issueCode = Constants.SWITCH_UP;
				submitTicket("", serviceDetails.getType(), "", Constants.FTR, "");
				Analytics.trackEvent("Submit", Constants.ISSUE_LABEL
								+ serviceIssue.issueName,
						Constants.USER_RESPONSE_LABEL + ""
								+ (yesButton.isChecked() ? "Yes" : "No"),
						serviceIssue.issueCode);

			}
		});

	}
	/**
	 * The thank-you dialog keeps the default cancelable behaviour; its button finishes the whole
	 * activity, not just the dialog.
	 */
	public void showIssueSolvedDialog() {

		View view = getLayoutInflater().inflate(R.layout.issue_solved_dialog,
				null);
		issueSolvedDialog = new Dialog(this);
		issueSolvedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		issueSolvedDialog.setContentView(view);

		TextView thnksMsg = (TextView) view.findViewById(R.id.confirm);
		TextView greeting = (TextView) view.findViewById(R.id.greetings);
		ImageView thanks = (ImageView) view.findViewById(R.id.thankuImg);
		Button menu = (Button) view.findViewById(R.id.btnClose);
		greeting.setTextSize(textSizeLarge);
		thnksMsg.setTextSize(textSizeLarge);
		menu.setTextSize(buttonTextSize);
		menu.setPadding(spacing, spacing, spacing, spacing);
		thnksMsg.setPadding(paddingLarge, paddingLarge, paddingLarge, 0);
		greeting.setPadding(paddingLarge, 0, paddingLarge, paddingLarge);
		thanks.setPadding(paddingLarge, paddingLarge, paddingLarge,
				paddingLarge);
		issueSolvedDialog.show();

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

    /**
     * For request 5000 this runs on any result code, so returning from the ticket screen by any
     * route sets RESULT_OK and closes this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
