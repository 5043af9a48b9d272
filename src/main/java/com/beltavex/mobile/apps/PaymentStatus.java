/*
 * Shows the result of a payment and routes the user onward from it. setupScreen reads the
 * launching intent's extras, styles the views, and picks a layout from two values: whether Result
 * equals "200" and which marker text PaymentOf contains. Depending on those, it may schedule a
 * rating prompt, post a service request whose progress onTaskStarted and onTaskCompleted handle,
 * or show the two-button layout for prospect payments. The toolbar, the back key and the buttons
 * all send the user to one of the home screens, depending on whether getUserDetails returns a
 * value. finishWithResult broadcasts a refresh and ends this screen with RESULT_OK.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Mixes two layouts in one inflated view: contentLayout with the status, message and action
 * buttons, and prosContentLayout with buttonLayout's left and right buttons; setupScreen shows one
 * of them.
 */
public class PaymentStatus extends BaseActivity2 implements TaskListener {

	/**
	 * View references bound once in setupScreen; every click handler reads these same fields.
	 */
	TextView statusText;
    TextView messageText;
    TextView prosMessageOne;
    TextView prosMessageTwo;
    ImageView statusImage, prosStatusImage;
    Button tryAgainButton;
    Button  paymentButton, closeButton;
    Button referButton;
    Button vasButton;
    Button leftButton;
    Button rightButton;
    LinearLayout contentLayout,prosContentLayout,buttonLayout;
    /**
     * Copied from intent extras in setupScreen. Result and PaymentOf are dereferenced unchecked,
     * so they must be present; "200" in Result (any case) counts as success.
     */
    String result, receiptNumber,paymentOf;
    /** The request a paid switch sends for the prospect. */
    ServiceType requestCode = ServiceType.WS_CHANGE_AGREEMENT;
    /**
     * Created in setupScreen and passed to every AnalyticsLogger call in the click handlers.
     */
    public FirebaseAnalytics analytics;
    Typeface typeface;

    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
	public void setupScreen(){

		// Inflated with a null parent and then added to contentFrame at full size, so the layout's
		// own root parameters are not applied.
		contentView = layoutInflater.inflate(R.layout.payment_failed, null);
		contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logEvent(analytics,"PaymentStatusScreen", defaultParams);
		analytics.setCurrentScreen(this, "PaymentStatusScreen", "PaymentStatusScreen");

        typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Regular.ttf");
        // getExtras() is used without a null check, so the launching intent must carry extras.
        result = this.getIntent().getExtras().getString("Result");
        receiptNumber = this.getIntent().getExtras().getString("ReceiptNumber");
		double amount = this.getIntent().getExtras().getDouble("Amount");
        paymentOf = this.getIntent().getExtras().getString("PaymentOf");

        statusText = (TextView)contentView.findViewById(R.id.status);
        messageText = (TextView)contentView.findViewById(R.id.message);
        statusImage = (ImageView)contentView.findViewById(R.id.statusImage);
        tryAgainButton = (Button)contentView.findViewById(R.id.tryAgain);
        paymentButton = (Button)contentView.findViewById(R.id.payment);
        referButton = (Button)contentView.findViewById(R.id.refer);
        vasButton = (Button)contentView.findViewById(R.id.vas);
        closeButton = (Button)contentView.findViewById(R.id.btnClose);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.content);
        prosContentLayout = (LinearLayout)contentView.findViewById(R.id.content_propect);
        prosStatusImage = (ImageView)contentView.findViewById(R.id.statusImage_pros);
        prosMessageOne = (TextView)contentView.findViewById(R.id.message_pros1);
        prosMessageTwo = (TextView)contentView.findViewById(R.id.message_pros2);
        buttonLayout = (LinearLayout)contentView.findViewById(R.id.layout_button);
        leftButton = (Button)contentView.findViewById(R.id.btn_left);
        rightButton= (Button)contentView.findViewById(R.id.btn_right);

        statusText.setTypeface(typeface);
        messageText.setTypeface(typeface);
        tryAgainButton.setTypeface(typeface);
        paymentButton.setTypeface(typeface);
        referButton.setTypeface(typeface);
        vasButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);
        prosMessageOne.setTypeface(typeface);
        prosMessageTwo.setTypeface(typeface);
        leftButton.setTypeface(typeface);
        rightButton.setTypeface(typeface);

        contentLayout.setVisibility(View.VISIBLE);
        statusText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        tryAgainButton.setPadding(padding, padding, padding, padding);
        paymentButton.setPadding(padding, padding, padding, padding);
        referButton.setPadding(padding, padding, padding, padding);
        vasButton.setPadding(padding,padding, padding, padding);
        statusImage.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
        messageText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        closeButton.setPadding(padding, padding, padding, padding);

        // Every text view gets the base textSize here; the status heading is then enlarged to the
        // scaled 38 on the next lines.
        statusText.setTextSize(textSize);
        tryAgainButton.setTextSize(textSize);
        paymentButton.setTextSize(textSize);
        referButton.setTextSize(textSize);
        vasButton.setTextSize(textSize);
        closeButton.setTextSize(textSize);
        prosMessageOne.setTextSize(textSize);
        prosMessageTwo.setTextSize(textSize);
        leftButton.setTextSize(textSize);
        rightButton.setTextSize(textSize);
        messageText.setTextSize(textSize);
        statusText.setTextSize(DisplayUtils.getScaledSize(38.0F));
        // These later calls replace the padding set just above, so the four action buttons end
        // with smallPadding on all sides.
        tryAgainButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        paymentButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        referButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        vasButton.setPadding(smallPadding,smallPadding, smallPadding, smallPadding);

        // Sets the default visibility of the three action buttons: shown only when userType is 2.
        // The failure branch below sets them again.
        if (userType == 2) {
            paymentButton.setVisibility(View.VISIBLE);
            referButton.setVisibility(View.VISIBLE);
            vasButton.setVisibility(View.VISIBLE);
        }
		else {
            paymentButton.setVisibility(View.GONE);
            referButton.setVisibility(View.GONE);
            vasButton.setVisibility(View.GONE);
        }
		contentLayout.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);

        // Only the first two action-bar calls are guarded; the title and indicator calls further
        // down call getSupportActionBar() without a check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString("Payment Status");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Toolbar navigation: on success it opens a home screen first, the existing-user one when
        // details exist, otherwise the new-user one with ShowHelp. On failure it only finishes,
        // returning to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                if(result.equalsIgnoreCase("200")){
                    UserDetails details = getUserDetails();
                    if(details != null) {
                        Intent i = new Intent(PaymentStatus.this, NewExistingUserHomeScreen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("UserDetails", details);
                        i.putExtra("From",false);
                        startActivity(i);
                    }
                    else {
                       Intent i = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
                        i.putExtra("ShowHelp",true);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("TagNewFrom",false);
                        startActivity(i);
                    }
                }
                finish();
            }
        });

        // Hidden by default; only the two prospect branches below make the left/right buttons
        // visible.
        buttonLayout.setVisibility(View.GONE);

        if (result.equalsIgnoreCase("200")) {

            statusText.setText(this.getResources().getString(R.string.transaction_success));
            statusImage.setImageResource(R.drawable.payment_success_icon);
            messageText.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
            // The receipt text is built from the raw extra, so a missing ReceiptNumber shows as
            // "null".
            messageText.setText(" Receipt N0# "+ receiptNumber );

            // The branches are tested in order with case-sensitive contains. For example, "Switch
            // Payment for prospect" also contains "Payment for prospect", so the next test
            // excludes it explicitly and the third branch handles it. Anything matching none of
            // the markers falls to the final else and gets a generic payment rating.
            if(paymentOf.contains("payment for subscriber")) {
                // Starts the rating-data request now; the rating dialog itself is posted 3000 ms
                // later on the main thread.
                checkNetworkAndRate();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        showRating("Rate us on your Bill Payment experience.", "", userType, "Payment");
                    }
                }, 3000);
            }
            else if(paymentOf.contains("Payment for prospect") && !paymentOf.contains("Switch Payment for prospect")){
                    // Successful prospect payment: swaps to the prospect layout and labels the
                    // buttons Cancel and Proceed. The click handlers below branch on these exact
                    // labels.
                    contentLayout.setVisibility(View.GONE);
                    prosContentLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    prosStatusImage.setImageResource(R.drawable.payment_success);
                    prosMessageOne.setText("Payment Successful");
                    prosMessageTwo.setText("We have received your payment.\nRequest you to please proceed to submit your documents");
                    leftButton.setText("Cancel");
                    rightButton.setText("Proceed");
             }
            else if(paymentOf.contains("Switch Payment for prospect")){
                // Posts requestCode (WS_CHANGE_AGREEMENT unless changed) with every argument blank
                // except one set to "2". This branch shows no rating and changes no layout.
                new WebServiceClient().postRequest(PaymentStatus.this,requestCode,"", "", "", "", "", "", "", "", "", "2", "", "", "", "", "", "", (TaskListener)activity);
            }
            else if(paymentOf.contains("Payment for switch")){
              // Clears the stored prospect details before the booking rating is shown.
              PreferenceHelper.clearPrefs("ProspectDetails");
              Handler h = new Handler();
              h.postDelayed(new Runnable() {
              public void run() {
                    showRating("Rate us on your Booking experience.", PreferenceHelper.getPref("loginCredentials", "mobile_number"), userType, "Sales ");
                     }
                }, 3000);
        }
            else{
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        showRating("Rate us on your Payment experience.", PreferenceHelper.getPref("loginCredentials","mobile_number"), userType, "Payment");
                    }
                }, 3000);
            }

        }

  else{
            // Failed prospect payment: reuses the prospect layout with Retry and Cancel labels.
            // The left button's Retry branch only finishes this screen.
            if(paymentOf.contains("Payment for prospect")){
                contentLayout.setVisibility(View.GONE);
                prosContentLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                prosStatusImage.setImageResource(R.drawable.payment_failed);
                prosMessageOne.setText("Transaction Failed");
                prosMessageTwo.setText("The transaction was not successful.\nYou can either retry or press cancel\nto go back to home screen.");
                leftButton.setText("Retry");
                rightButton.setText("Cancel");

            }
            else {
                // Generic failure: shows the fail text and Try Again, hides the receipt message,
                // and keeps only the pay button for userType 2.
                statusText.setText(this.getResources().getString(R.string.transaction_fail));
                statusImage.setImageResource(R.drawable.payment_failed);
                messageText.setVisibility(View.GONE);
                tryAgainButton.setVisibility(View.VISIBLE);
                if (userType == 2) {
                    paymentButton.setVisibility(View.VISIBLE);
                    referButton.setVisibility(View.GONE);
                    vasButton.setVisibility(View.GONE);
                } else {
                    paymentButton.setVisibility(View.GONE);
                    paymentButton.setVisibility(View.GONE);
                    paymentButton.setVisibility(View.GONE);
                }
            }
        }

		// Logs the tap and finishes, which returns to the previous screen.
		tryAgainButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				AnalyticsLogger.logEvent(analytics,"PaymentStatusTryAganClick", defaultParams);
				finish();
			}
		});

        paymentButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view){

                // Briefly disable the button to prevent repeated taps
                view.setClickable(false);
                view.setEnabled(false);

                // Posted on the main thread, so the button becomes tappable again after 200 ms if
                // the activity is still showing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             view.setClickable(true);
                             view.setEnabled(true);
                     }
                }, 200);

                AnalyticsLogger.logEvent(analytics,"PaymentStatusPayOthrClick", defaultParams);
                // finishWithResult broadcasts the refresh actions, sets RESULT_OK and finishes.
                // startActivity still runs afterwards because finishing does not stop this
                // handler.
                finishWithResult();
                Intent intent = new Intent(PaymentStatus.this, PayAnotherAccount.class);
                intent.putExtra("UserDetails", getUserDetails());
                intent.putExtra("actionable", "payotheraccount");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Same debounce-then-navigate pattern as the pay button, opening the referral screen
        // instead.
        referButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view){

                view.setClickable(false);
                view.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);

                AnalyticsLogger.logEvent(analytics,"PaymentStatusReferClick", defaultParams);
                finishWithResult();
                Intent intent = new Intent(PaymentStatus.this, ReferFriendActivity.class);
                intent.putExtra("UserDetails", getUserDetails());
                intent.putExtra("actionable", "refer");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Same pattern for the VAS screen. There is no trailing finish() here, but
        // finishWithResult has already ended this activity.
        vasButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view){

                view.setClickable(false);
                view.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);

                AnalyticsLogger.logEvent(analytics,"PaymentStatusVASClick", defaultParams);
                finishWithResult();
                Intent intent = new Intent(PaymentStatus.this, VASActivity.class);
                intent.putExtra("UserDetails", getUserDetails());
                intent.putExtra("actionable", "vas");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
		
		// Only a successful payment calls finishWithResult, so the refresh broadcasts and
		// RESULT_OK are sent on success alone. Both outcomes then pick the home screen from
		// whether getUserDetails returned details.
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				
				AnalyticsLogger.logEvent(analytics,"PaymentStatusCloseClick", defaultParams);
				Intent intent;
				UserDetails details = getUserDetails();
				if(result.equalsIgnoreCase("200")){
                    finishWithResult();
					
					// Without details, the new-user home is started here and the handler returns,
					// so the shared extras below are skipped.
					if(details == null) {
						intent = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
						intent.putExtra("ShowHelp",true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("TagNewFrom",false);
						startActivity(intent);
						finish();
						return;
					} else
						intent = new Intent(PaymentStatus.this, NewExistingUserHomeScreen.class);
				}
				else{
					if(details == null) {
						intent = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ShowHelp",true);
						intent.putExtra("TagNewFrom",false);
						startActivity(intent);
						finish();
						return;
					}
					else
						intent = new Intent(PaymentStatus.this, NewExistingUserHomeScreen.class);
				}
				
				// Reached only when details exist. The existing-user home receives the details and
				// From=false.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("UserDetails", details);
                intent.putExtra("From",false);
				startActivity(intent);
				finish();
			}
		});

        // Behaviour depends on the label set in setupScreen: "Proceed" opens the document list for
        // the stored SelectedMobileNum, and "Cancel" goes to the new-user home. Any other label
        // returns without finishing.
        rightButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent;
                if(rightButton.getText().toString().equalsIgnoreCase("Proceed")) {
                    // Unlike the Cancel path, this intent gets no FLAG_ACTIVITY_CLEAR_TOP.
                    intent = new Intent(PaymentStatus.this, DocumentListProspect.class);
                    intent.putExtra("pros_num",PreferenceHelper.getPref("loginCredentials", "SelectedMobileNum"));
                }
                else if(rightButton.getText().toString().equalsIgnoreCase("Cancel")){
                    intent = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
                    intent.putExtra("ShowHelp",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TagNewFrom",false);
                }
                else return;
                startActivity(intent);
                finish();
            }
        });

        // "Retry" falls through to finish(), returning to the previous screen. "Cancel" first
        // opens the new-user home, and any other label does nothing.
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
               if(leftButton.getText().toString().equalsIgnoreCase("Retry")){
               }
               else if(leftButton.getText().toString().equalsIgnoreCase("Cancel")){
                   Intent intent = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
                   intent.putExtra("ShowHelp",true);
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.putExtra("TagNewFrom",false);
                   startActivity(intent);
               }
               else return;
                finish();
            }
        });
	}

    /**
     * Sends two broadcasts, one per action string, to any registered receivers. It then sets
     * RESULT_OK before finish so the calling activity receives that result.
     */
    @Override
    public void finishWithResult(){

        Intent toRefresh = new Intent();
        toRefresh.setAction("com.beltavex.mobile.app.activity");
        sendBroadcast(toRefresh);
        Intent in = new Intent();
        in.setAction("com.beltavex.mobile.app.payments");
        sendBroadcast(in);
        setResult(RESULT_OK);
        finish();
    }

    // Requests the rating screen data when online, otherwise shows the offline error
    public void checkNetworkAndRate() {

        // The request's response is delivered to this activity's onTaskCompleted because it passes
        // itself as the listener.
        NetworkChecker n = new NetworkChecker();
        if (n.isConnected(activity)) {
            WebServiceClient w = new WebServiceClient();
            w.getRequest(PaymentStatus.this, appConfig.RATING_SCREEN, serviceParams, this);
        }
        else AlertHelper.showError(true);
    }


    @Override
    public void onBackPressed(){
        // On success, back behaves like the toolbar and chooses the home screen from the stored
        // details. On failure, it finishes and lets the default back handling run.
        if (result.equalsIgnoreCase("200")) {
        UserDetails details  = getUserDetails();
        if(details!=null) {
            Intent i = new Intent(PaymentStatus.this, NewExistingUserHomeScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("UserDetails",details);
            i.putExtra("From",false);
            startActivity(i);
        }
        else {
            Intent i = new Intent(PaymentStatus.this, NewUserHomeScreen.class);
            i.putExtra("ShowHelp",true);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("TagNewFrom",false);
            startActivity(i);
        }
        finish();
    }
        else{
        finish();
        super.onBackPressed();
    }
}

	/**
	 * Dispatches on the request type. For WS_CHANGE_AGREEMENT it hides the progress shown by
	 * onTaskStarted; other types fall through without changing the screen.
	 */
	@Override
	public void onTaskCompleted (ServiceResponse response, ServiceType type){

		switch (type) {
			case WS_CHANGE_AGREEMENT:
				hideProgress();
				int statusCode = response.statusCode;
				break;
                case WS_PLANDETAILS:
                if (response.statusCode == 200) {
                    boolean b = response.success;
                }
                break;
			default:
				break;
		}
	}

	@Override
	public void onTaskStarted(ServiceType type) {
		// Only the change-agreement request shows progress, matching the hideProgress call in
		// onTaskCompleted.
		if(type == ServiceType.WS_CHANGE_AGREEMENT) {
			showProgress();
		}
	}
}
