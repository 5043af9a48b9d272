/*
 * Collects two radio choices for a shifting request, whether a new address is available and the
 * moving status, then either forwards to ShiftingAddressActivity or opens a dialog through
 * AlertDialogHelper. setupContent reads the intent extras, binds the views and installs the
 * proceed handler, which builds fullAddress from the incoming shiftingData and the chosen moving
 * status. submitRequest sends fullAddress, plus any extra address text, to
 * WebServiceClient.registerTicket with this activity as the callback. onTaskStarted opens the wait
 * dialog that onTaskCompleted dismisses, and a successful registration opens ShowGeneratedTicket
 * and finishes this screen.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ShiftingCurrentCityActivity extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter
{
	public Dialog waitDialog;
	public ServiceDetails serviceDetails;
	public TicketDO ticketDo;
	/**
	 * Only read in onTaskCompleted, where true together with selectedService IWC01 adds
	 * serviceDetails to the ticket screen intent.
	 */
	public boolean isElement = false;
	public String ticketNumber = null;
	public TicketDO selectedTicket = null;
	public String selectedService = null;
	/**
	 * Passed unchanged as the "type" extra to ShowGeneratedTicket.
	 */
	public String ticketType = "2";
	UserDetails userDetails;
	/**
	 * Comma-separated text received from the previous screen, used as the prefix of fullAddress.
	 */
	String shiftingData;
	private RelativeLayout childLayout;
	Typeface typeface;
	TextView relocationLabel,movingStatusLabel;
	RadioGroup radioGroup, movingStatusGroup;
	RadioButton yesButton, noButton, doneButton, withinButton, afterButton;
	Button proceedButton;
	String movingStatus;
	String newAddressStatus;
	/**
	 * Built in the proceed handler as shiftingData, moving status and address availability, and
	 * later used as the ticket text in submitRequest, which needs the proceed handler to have run
	 * first.
	 */
	String fullAddress;
	public FirebaseAnalytics analytics;
	public String catCode;
	public String natureCode;

	/**
	 * Creates a non-cancelable, untitled dialog so the user cannot dismiss it while registration
	 * is running; onTaskCompleted keeps the reference in waitDialog to close it.
	 */
	private void showWaitingDialog()
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.waiting_dialogbox, null);

		waitDialog = new Dialog(this);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(layout);
		waitDialog.setCancelable(false);

		TextView waitMsg = (TextView) layout.findViewById(R.id.waitMsg);
		TextView time = (TextView) layout.findViewById(R.id.timeTxt);
		ImageView hourGlass = (ImageView) layout.findViewById(R.id.hourGlass);

		waitMsg.setText(getString(R.string.please_wait));

		time.setTextSize(textSize);
		time.setTypeface(typeface);

		waitMsg.setTextSize(textSize);
		waitMsg.setTypeface(typeface);

		// Doubling the message's top padding and the timer's bottom padding frames the pair with
		// extra space above and below.
		waitMsg.setPadding(smallPadding, smallPadding*2, smallPadding, smallPadding);
		time.setPadding(smallPadding, smallPadding, smallPadding, smallPadding*2);
		hourGlass.setPadding(smallPadding, hourGlassPadding, smallPadding, hourGlassPadding);

		waitDialog.show();
	}

	/**
	 * Inflates the layout into the base container, reads the intent extras, styles the views and
	 * wires the navigation and proceed handlers; the fields set here are what the later callbacks
	 * read.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void setupContent()
	{
		contentView = inflater.inflate(R.layout.activity_shifting_current_city, null);
		contentContainer.addView(contentView);
		contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
		activityContext = this;
		analytics = FirebaseAnalytics.getInstance(this);

		AnalyticsLogger.logEvent(analytics, "ShiftRequestCityScreen", trackingId);

		analytics.setCurrentScreen(this, "ShiftRequestCityScreen", "ShiftRequestCityScreen");


		// Locking the drawer closed keeps the side menu from opening on this form screen.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		typeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
		childLayout = (RelativeLayout) contentView.findViewById(R.id.child);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishes the activity whether or not the child layout is visible.
				if (childLayout.getVisibility() == View.VISIBLE)
				{
					finish();
				}
				else
				{
					finish();
				}
			}
		});
		SpannableString s = new SpannableString("Shifting Request");
		s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		// The launching intent must carry extras, because getExtras is dereferenced directly; each
		// value is cast to the type the next screen also expects.
		userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
		shiftingData = (String) getIntent().getExtras().getSerializable("shiftingData");
		selectedTicket = (TicketDO) getIntent().getExtras().getSerializable("selectedTicketDO");
		selectedService = (String) getIntent().getExtras().getSerializable("selectedService");
		catCode =			(String) getIntent().getExtras().getSerializable("catCode");
		natureCode =		(String) getIntent().getExtras().getSerializable("natureCode");

		serviceDetails = new ServiceDetails();
		ticketDo = new TicketDO();

		CardView card = (CardView) contentView.findViewById(R.id.cardShifting);
		CardView statusCard = (CardView) contentView.findViewById(R.id.movingStatus);

		relocationLabel = (TextView) contentView.findViewById(R.id.relocationLable);
		movingStatusLabel=(TextView) contentView.findViewById(R.id.movingStatusLable);
		radioGroup = (RadioGroup)contentView.findViewById(R.id.radioGroup);
		movingStatusGroup = (RadioGroup) contentView.findViewById(R.id.movingStatusRadioGroup);
		yesButton = (RadioButton)contentView.findViewById(R.id.radioButtonYes);
		noButton = (RadioButton)contentView.findViewById(R.id.radioButtonNo);
		afterButton = (RadioButton) contentView.findViewById(R.id.radioButtonAfter);
		doneButton = (RadioButton) contentView.findViewById(R.id.radioButtonDone);
		withinButton = (RadioButton) contentView.findViewById(R.id.radioButtonWithin);
		proceedButton=(Button) contentView.findViewById(R.id.btnProceedNew);

		relocationLabel.setTextSize(textSize);
		movingStatusLabel.setTextSize(textSize);

		proceedButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		proceedButton.setTextSize(buttonTextSize);
		movingStatusLabel.setTypeface(typeface);
		doneButton.setTypeface(typeface);
		withinButton.setTypeface(typeface);
		afterButton.setTypeface(typeface);
		relocationLabel.setTypeface(typeface);
		yesButton.setTypeface(typeface);
		noButton.setTypeface(typeface);
		proceedButton.setTypeface(typeface);
		proceedButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("ResourceType")
			@Override
			public void onClick(final View v)
			{
				// Disabling the button for 200 ms ignores a rapid second tap that would otherwise
				// start the flow twice.
				v.setClickable(false);
				v.setEnabled(false);
				new android.os.Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 200);
				AnalyticsLogger.logEvent(analytics, "ShiftRequestCityDoneClick", trackingId);
				relocationLabel.setError(null);
				movingStatusLabel.setError(null);
				ScreenTracker.trackEvent("SubmitButton", "SubmitSelectedIssue", "SubmitIssue");
				// getCheckedRadioButtonId returns -1 when nothing is checked, so any value at or
				// below zero counts as no choice; each group is checked separately so both labels
				// can show an error at once.
				if (radioGroup.getCheckedRadioButtonId() <= 0) {
					relocationLabel.setError("Please Select One Choice");
					showMessage("Please Select One Choice");

				}
				if (movingStatusGroup.getCheckedRadioButtonId() <= 0) {
					movingStatusLabel.setError("Please Select One Choice");
					showMessage("Please Select One Choice");


				}
				// Continues only when both groups have a selection; otherwise the errors set above
				// are all the user sees.
				if (movingStatusGroup.getCheckedRadioButtonId() > 0 && radioGroup.getCheckedRadioButtonId() > 0)
				{

						// With No selected, the ticket is raised from this screen; any other
						// address choice goes on to ShiftingAddressActivity to collect the new
						// address.
						if (radioGroup.getCheckedRadioButtonId()==noButton.getId()) {
							int selectedIdTwo = movingStatusGroup.getCheckedRadioButtonId();
							// find the radiobutton by returned id
							RadioButton radioButtonTwo = (RadioButton) findViewById(selectedIdTwo);

							// Uses the checked button's own label, so fullAddress reads like
							// "<shiftingData>, Moving Status: <label>, New Address Available: NO".
							movingStatus = "Moving Status: "+radioButtonTwo.getText().toString();
							newAddressStatus = "New Address Available: NO";
							fullAddress = shiftingData+", "+movingStatus+", "+newAddressStatus;
							CategoryProvider cat = new CategoryProvider();
							ArrayList<TicketDO> tickets = cat.getTicketsByCategory(selectedTicket.categoryId);

							// This local shadows the natureCode field, so the dialog receives the
							// code from the category lookup rather than the intent extra.
							String natureCode = null;
							// After the loop natureCode is the serviceCode of the first ticket in
							// the list; it stays null when the list is null or empty.
							if (tickets != null) {
								for (int i = 0; i < tickets.size(); i++) {
									natureCode = tickets.get(0).serviceCode;
								}
							}

							AlertDialogHelper.show(ShiftingCurrentCityActivity.this, natureCode);




						} else {

							int selectedIdTwo = movingStatusGroup.getCheckedRadioButtonId();

							// find the radiobutton by returned id
							RadioButton radioButtonTwo = (RadioButton) findViewById(selectedIdTwo);
							movingStatus = "Moving Status: "+radioButtonTwo.getText().toString();
							newAddressStatus = "New Address Available: YES";
							fullAddress = shiftingData+", "+movingStatus+", "+newAddressStatus;

							// Forwards every received extra, replacing shiftingData with the
							// extended fullAddress so the next screen appends to it.
							Intent i = new Intent(ShiftingCurrentCityActivity.this,ShiftingAddressActivity.class);
							i.putExtra("UserDetails", userDetails);
							i.putExtra("shiftingData", fullAddress);
							i.putExtra("selectedTicketDO", selectedTicket);
							i.putExtra("selectedService", selectedService);
							i.putExtra("catCode", catCode);
							i.putExtra("natureCode", natureCode);
							startActivity(i);

						}
				}
			}
		});

	}

	/**
	 * Requires a network connection, otherwise only the network alert is shown; the registration
	 * result arrives later through onTaskStarted and onTaskCompleted on this activity.
	 */
	public void submitRequest(String address, String code)
	{
		if (new NetworkChecker().isNetworkAvailable(activityContext))
		{
			// A blank or whitespace-only address sends fullAddress alone; otherwise the trimmed
			// text is appended, so "Flat 4 " gives "<fullAddress>, Flat 4".
			if (address.trim().equals(""))
			{
				WebServiceClient s = new WebServiceClient();
				s.registerTicket(this, userDetails.userId, "", fullAddress, "", code, this, "SELFCARE");
			}
			else
			{
				String ticketText = fullAddress + ", " + address.trim();
				WebServiceClient s = new WebServiceClient();
				s.registerTicket(this, userDetails.userId, "", ticketText, "", code, this, "SELFCARE");
			}
		}
		else
		{
			alertHelper.showNetworkAlert(false);
		}
	}

	/**
	 * Calls finish after the default back handling so the activity is removed from the task.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}


	/**
	 * Handles only WS_REGISTER and relies on onTaskStarted having already created waitDialog,
	 * which is dismissed before the response is examined.
	 */
	@Override
	public void onTaskCompleted(ServiceResponse response, ServiceType serviceType)
	{
		switch (serviceType)
		{
			case WS_REGISTER:
				waitDialog.dismiss();
				// Both HTTP status 200 and hasError false are needed for success; a non-200
				// response shows its message without a title, and an error flag shows it titled
				// Alert.
				if (response.statusCode == 200)
				{
					if (!response.hasError)
					{
						ticketDo = (TicketDO) response.data;
						ticketNumber = ticketDo.ticketNumber;
						// Refreshes the support list before leaving, so the new ticket appears
						// when the user returns to it.
						CustomerSupportActivity.refreshCurrentFragment();
						Intent i;
						// Every path opens ShowGeneratedTicket with the ticket number; only an
						// element request for service IWC01 also carries serviceDetails.
						if (!isElement)
						{
							i = new Intent(ShiftingCurrentCityActivity.this, ShowGeneratedTicket.class);
							i.putExtra("TicketNumber", ticketNumber);
						}
						else
						{
							if (selectedService.equalsIgnoreCase("IWC01"))
							{
								i = new Intent(ShiftingCurrentCityActivity.this, ShowGeneratedTicket.class);
								i.putExtra("TicketNumber", ticketNumber);
								i.putExtra("ServiceDO", serviceDetails);
							}
							else
							{
								i = new Intent(ShiftingCurrentCityActivity.this, ShowGeneratedTicket.class);
								i.putExtra("TicketNumber", ticketNumber);
							}
						}
						i.putExtra("ServiceIssue", selectedTicket);
						i.putExtra("UserDetails", userDetails);
						i.putExtra("Element", isElement);
						i.putExtra("type", ticketType);
						// Started for a result with request code 5000, but this activity finishes
						// right away, so it never receives that result.
						startActivityForResult(i, 5000);
						finish();
					}
					else
					{
						alertHelper.showAlert(response.message, "Alert", "OK", "");
					}
				}
				else
				{
					alertHelper.showAlert(response.message, "", "OK", "");
				}
				break;

		}
	}

	/**
	 * Shows the wait dialog when a web call begins; onTaskCompleted dismisses it.
	 */
	@Override
	public void onTaskStarted(ServiceType serviceType)
	{
		showWaitingDialog();
	}
}
