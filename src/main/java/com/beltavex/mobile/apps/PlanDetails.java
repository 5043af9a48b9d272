/*
 * Activity screen that shows the user's current plan, data usage and one suggested package, and
 * routes the menu cards to upgrade, payment, account and profile screens. setupViews reads
 * plan_details and UserDetails from the launching Intent, binds views and calls loadData.
 * PlanLoader, PlanLoaderUiTask and then loadPackages fill the cards in turn, moving between worker
 * threads and the UI thread. The fields planDetails and userDetails are shared: worker threads in
 * startUpgrade and refreshPlan replace them while UI code reads them. BaseActivity2.appMode
 * chooses between the native upgrade flow ("old") and the web flow for any other mode.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.manageaccounts.ManageAccountActivity;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetailsData;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webviews.UpgradeWebActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PlanDetails extends BaseActivity2 implements OnClickListener {

	/**
	 * Replaced by the worker threads in startUpgrade and refreshPlan and by the card_accounts
	 * branch of onClick; PlanLoader and showPackage read planInfo and usage from it.
	 */
	PlanDetailsData planDetails;
	Typeface typeface;
	Button buyButton;
	TextView currentPlanValue;
	/**
	 * Set by PackageListUiTask to the merged list it built, and only when that list is non-empty.
	 */
	ArrayList<Plan> packageList;
	/**
	 * Set only in the "old" branch of startUpgrade to the package matching the current plan code
	 * and city; it is checked for null before subscription packages are added.
	 */
	public Plan selectedPackage = null;
	UserDetails userDetails;
	ActionReceiver usageReceiver;
	private FirebaseAnalytics analytics;
	private LinearLayout membershipLayout;
	/**
	 * Package-private because PackageListUiTask hides it when no package is found; clicking it
	 * toggles the membership section.
	 */
	CardView planCard;
	private CardView accountsCard, upgradeCard, payCard, editCard;
	private TextView dataUsageValue;
	private ImageView dropdownIcon;
	private TextView packageDetail, currentUsage, manageAccountButton,
			upgradePlanButton, payOtherButton, description, editProfileButton,
			recommendedLabel;
	private TextView monthlyTrafficValue, speedValue, fupValue, speedAfterValue;
	private TextView monthlyTrafficLabel, speedLabel, fupLabel, speedAfterLabel;
    private TextView currentPlanLabel;
	TableRow postRow, dataRow, speedRow, fupRow, planRow;
	/**
	 * elapsedRealtime in milliseconds of the last click that onClick accepted, used for its 1000
	 * ms debounce.
	 */
	private long lastClickTime = 0;
	
	@SuppressLint("InflateParams")
	@Override
	public void setupViews() {
		rootView = inflater.inflate(R.layout.activity_new_plan_details, null);
		contentFrame.addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ScreenTracker.track("PlanInfoScreen");
        initToolbar();
		activity = this;

		// Loaded once and reused for the text views here and in showPlanRow.
		typeface = Typeface.createFromAsset(activity.getAssets(),
				"Roboto-Regular.ttf");

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		}

		SpannableString str = new SpannableString("My Account");
		str.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		getSupportActionBar().setTitle(str);

		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logEvent(analytics, "PlanDetailsScreen", analyticsSource);
		analytics.setCurrentScreen(this, "PlanDetailsScreen", "PlanDetailsScreen");

		// getExtras() is dereferenced without a check, so the launching Intent must carry extras.
		planDetails = (PlanDetailsData) getIntent().getExtras().getSerializable("plan_details");
		userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");


        membershipLayout = rootView.findViewById(R.id.linearLayout_membership);
		planCard = rootView.findViewById(R.id.card_plan);
		accountsCard = rootView.findViewById(R.id.card_accounts);
		upgradeCard = rootView.findViewById(R.id.card_upgrade);
		payCard = rootView.findViewById(R.id.card_pay);
		editCard = rootView.findViewById(R.id.card_edit);
		buyButton = (Button)findViewById(R.id.button_buy);

		monthlyTrafficValue = rootView.findViewById(R.id.monthlyTrafficValue1);
		speedValue = rootView.findViewById(R.id.speedValue1);
		fupValue = rootView.findViewById(R.id.fupValue1);
		currentPlanValue = rootView.findViewById(R.id.currentPlanValue);
		dataUsageValue = rootView.findViewById(R.id.dataUsageValue);
		speedAfterValue = rootView.findViewById(R.id.speedAfterValue1);

		monthlyTrafficLabel = rootView.findViewById(R.id.monthlyTrafficLabel1);
		speedLabel = rootView.findViewById(R.id.speedLabel1);
		fupLabel = rootView.findViewById(R.id.fupLabel1);
		speedAfterLabel = rootView.findViewById(R.id.speedAfterLabel1);
		description = rootView.findViewById(R.id.description);
        currentPlanLabel = rootView.findViewById(R.id.currentPlanLabel);
        currentUsage = rootView.findViewById(R.id.current_usage);
		dropdownIcon = rootView.findViewById(R.id.dropdown);
		packageDetail = rootView.findViewById(R.id.pckg_detil);
		manageAccountButton = rootView.findViewById(R.id.mange_aacnt);
		upgradePlanButton = rootView.findViewById(R.id.upgrd_pln);
		payOtherButton = rootView.findViewById(R.id.pay_othr);
		editProfileButton = rootView.findViewById(R.id.edit_prfl);
		recommendedLabel=rootView.findViewById(R.id.Recommanded);

		dataRow=rootView.findViewById(R.id.data_row);
		postRow=rootView.findViewById(R.id.Post_row);
		fupRow=rootView.findViewById(R.id.fup_row);
		speedRow=rootView.findViewById(R.id.speed_row);
		planRow=rootView.findViewById(R.id.plan_row);

		editProfileButton.setTypeface(typeface);
		payOtherButton.setTypeface(typeface);
		upgradePlanButton.setTypeface(typeface);
		manageAccountButton.setTypeface(typeface);
		buyButton.setTypeface(typeface);
		description.setTypeface(typeface);
		recommendedLabel.setTypeface(typeface);
		dataUsageValue.setTypeface(typeface);
        currentUsage.setTypeface(typeface);
		speedAfterValue.setTypeface(typeface);
		speedAfterLabel.setTypeface(typeface);
		fupValue.setTypeface(typeface);
		fupLabel.setTypeface(typeface);
		speedValue.setTypeface(typeface);
		speedLabel.setTypeface(typeface);
		monthlyTrafficValue.setTypeface(typeface);
		packageDetail.setTypeface(typeface);
        currentPlanLabel.setTypeface(typeface);
		currentPlanValue.setTypeface(typeface);
		monthlyTrafficLabel.setTypeface(typeface);

		// Registered here and unregistered in onDestroy; keep the two in step so the receiver does
		// not outlive the activity.
		usageReceiver = new ActionReceiver();
		IntentFilter actionReceiver = new IntentFilter();
		actionReceiver.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(usageReceiver, actionReceiver);

		monthlyTrafficValue.setTextSize(textSize);
		speedValue.setTextSize(textSize);
		fupValue.setTextSize(textSize);
		currentPlanValue.setTextSize(textSize);
		dataUsageValue.setTextSize(textSize);
		speedAfterValue.setTextSize(textSize);

		monthlyTrafficValue.setPadding(padding, 0, 0, 0);
		speedValue.setPadding(padding, 0, 0, 0);
		fupValue.setPadding(padding, 0, 0, 0);
		currentPlanValue.setPadding(padding, 0, 0, 0);
		dataUsageValue.setPadding(padding, 0, 0, 0);
		speedAfterValue.setPadding(padding, 0, 0, 0);

		monthlyTrafficLabel.setTextSize(textSize);
		speedLabel.setTextSize(textSize);
		fupLabel.setTextSize(textSize);
		speedAfterLabel.setTextSize(textSize);
		currentPlanLabel.setTextSize(textSize);
        currentUsage.setTextSize(textSize);

		// All five cards share onClick, which dispatches on the view id.
		planCard.setOnClickListener(this);
		accountsCard.setOnClickListener(this);
		upgradeCard.setOnClickListener(this);
		payCard.setOnClickListener(this);
		editCard.setOnClickListener(this);

		// Same exit path as onBackPressed: when launched with the actionable extra, the home
		// screen is started with the same UserDetails before this activity finishes.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
					Intent i = new Intent(PlanDetails.this, NewExistingUserHomeScreen.class);
					i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
					i.putExtra("From", false);
					startActivity(i);
				}
				finish();
			}
		});

		// Called last because PlanLoader reads planDetails and userDetails and writes to
		// currentPlanValue, all of which are set above.
		loadData();

	}

	/**
	 * Shows the progress indicator and starts PlanLoader on a new thread. PlanLoader hides the
	 * indicator itself when there is no plan code or user; otherwise PlanLoaderUiTask hides it
	 * after the package lookup.
	 */
	private void loadData() {
		showProgress();
		Thread t = new Thread(new PlanLoader(this));
		t.start();
	}

	/**
	 * Reloads plan and user details off the UI thread, then decides on the UI thread how to
	 * upgrade. In "old" mode it needs a plan with both planCode and planId. It gathers the upgrade
	 * packages for the current package and city, plus subscription packages matching that
	 * package's tenure and amount. It opens UpgradePlan when any were found and shows the
	 * contact-customer alert otherwise. Any other mode opens the web upgrade.
	 */
	private void startUpgrade() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				planDetails = new PlanDetailsParser().parse(accountNumber);
				userDetails = getUserDetails();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A switch on a String throws NullPointerException if appMode is null.
						switch (BaseActivity2.appMode) {
							case "old":
								if (planDetails == null || planDetails.planInfo == null ||
										TextUtils.isEmpty(planDetails.planInfo.planCode) ||
										TextUtils.isEmpty(planDetails.planInfo.planId)) {
									alertHelper.showAlert("No plan details available.", "Alert", "OK", "");
									return;
								}
								ArrayList<Plan> packageList = new ArrayList<>();
								// With null userDetails the "old" branch ends with no alert and no
								// new screen.
								if (userDetails != null) {

									CityInfo city = new CityLocator().getCity(userDetails.cityId);

									if (planDetails != null) {
										if (planDetails.planInfo != null) {
											// Must come before the subscription lookup, which
											// needs the matched package's tenureMonths and amount.
											selectedPackage = new PlanRepository().findPackage(planDetails.planInfo.planCode, userDetails.cityId);
											ArrayList<Plan> upgradePlanList = new PlanRepository().getUpgradePackages(userDetails.cityId,
                                                    selectedPackage);
											if (upgradePlanList != null && upgradePlanList.size() > 0)
												packageList.addAll(upgradePlanList);

											if (selectedPackage != null) {

												ArrayList<Plan> subscriptionPlanList = new PlanRepository().getSubscriptionPackages(userDetails.cityId, selectedPackage.tenureMonths, selectedPackage.amount);
												packageList.addAll(subscriptionPlanList);

											}
										}
									}
									if (packageList.size() > 0) {
										Intent nextActivityIntent = new Intent(activity,
												UpgradePlan.class);
										nextActivityIntent.putExtra("Plans", planDetails);
										nextActivityIntent.putExtra("UserDetails",
												userDetails);
										nextActivityIntent.putExtra("PackageList", packageList);
										nextActivityIntent.putExtra("", packageList);
										nextActivityIntent.putExtra("CityName", city);
										nextActivityIntent.putExtra("From", "MENU");
										startActivity(nextActivityIntent);
									} else {
										alertHelper.showAlert(getString(R.string.plan_upgrade_contact_customer), "Alert", "OK", null);
									}
								}
								break;
							default:
								openUpgradeWeb();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends planDetails and userDetails as they stand at call time, so values a worker thread is
	 * still reloading are not included.
	 */
	private void openUpgradeWeb() {
		Intent intent = new Intent(this, UpgradeWebActivity.class);
		intent.putExtra("UserDetails", userDetails);
		intent.putExtra("PlanDetails", planDetails);
		intent.putExtra("From", "MENU");
		startActivity(intent);
	}

	/**
	 * Fills the current-plan card from pack and the usage line from planDetails.usage; a null pack
	 * hides every plan row and the card itself. An exception in the filled branch is only printed.
	 * Views set before the failing step keep their new text, and the rest keep their old text.
	 */
	@SuppressLint("SetTextI18n")
	final void showPackage(final Plan pack) {

                if (pack != null) {
			try
			{
									// This row's value cell shows the package cost after the
									// R.string.rs text; intValue() keeps only the whole part, so a
									// cost of 799.9 shows as 799.
									monthlyTrafficValue.setText(getResources().getString(R.string.rs) + " " + pack.cost.intValue());
									currentPlanValue.setText(planDetails.planInfo.planName);
									speedValue.setText(pack.speed + " " + pack.speedUnit);
									fupValue.setText(pack.fupLimit + " GB");
									speedAfterValue.setText(pack.speedAfterFup);
                    // 1073741824 bytes per GB
                    String usageGb = gbFormat.format(planDetails.usage.totalBytes / 1073741824L);
                    double sanitizedUsage = Math.round(AmountFormatter.parseDouble(usageGb));
                    // Used amount in GB from computeUsageGb; it is 0 when usage is missing, which
                    // selects the full-allowance text below.
                    double computedUsage = computeUsageGb();
                    double currentUsageAmount = (double) AmountFormatter.parseFloat(usageGb) - computedUsage;

                    String usageTextFormat = "%s / " + usageGb + " GB left";
                    // When nothing is used, both sides show the total, for example "100 GB / 100
                    // GB left".
                    if (computedUsage == 0)
                        dataUsageValue.setText(String.format(usageTextFormat, usageGb + " GB"));
                    else {
                        // With total 100 and used 37.5 the remaining value is 100 - 37.5 = 62.5,
                        // shown as "62.5 GB / 100 GB left".
                        dataUsageValue.setText(String.format(usageTextFormat,
                                decimalFormat.format(currentUsageAmount) + " GB"));
                    }

			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
                } else {
									// A null package leaves nothing to show, so every plan row and
									// the card are collapsed.
									planRow.setVisibility(View.GONE);
									speedRow.setVisibility(View.GONE);
									fupRow.setVisibility(View.GONE);
									postRow.setVisibility(View.GONE);
									dataRow.setVisibility(View.GONE);
									planCard.setVisibility(View.GONE);
								}

	}

	/**
	 * Reloads planDetails and userDetails on a worker thread and updates no views. Code that reads
	 * the fields right after calling this may still see the previous values until the thread
	 * finishes.
	 */
	public void refreshPlan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				planDetails = new PlanDetailsParser().parse(accountNumber);
				userDetails = getUserDetails();
			}
		}).start();
	}

	/**
	 * Converts usedBytes to GB with floating-point division, formats it with decimalFormat and
	 * parses it back, so the result keeps only the digits that format keeps. For example,
	 * 40265318400 bytes / 1073741824 = 37.5 GB. Returns 0.0 when planDetails or its usage is
	 * missing.
	 */
	public double computeUsageGb() {
        if (planDetails == null) return 0.0;
        if (planDetails.usage == null) return 0.0;

        return AmountFormatter.parseDouble(decimalFormat.format(
                planDetails.usage.usedBytes / 1.073741824E09));
    }

    /**
     * UpgradePackageLoader receives the current package; PackageListUiTask later reads its
     * tenureMonths and amount.
     */
    public void loadPackages(Plan selPlan) {
        Thread tpackage = new Thread(new UpgradePackageLoader(this, selPlan));
		tpackage.start();
	}

	@Override
	public void onTaskStarted(ServiceType service) {

	}

	@Override
	public void onTaskCompleted(ServiceResponse response, ServiceType service)
	{

	}

	/**
	 * Fills the suggested-package card from the first entry of filteredPackages and binds the buy
	 * button. Views are looked up by id on each call and restyled with the shared typeface, text
	 * size and padding. filteredPackages must hold at least one plan; PackageListUiTask calls this
	 * only when its merged list is non-empty.
	 */
	@SuppressLint("SetTextI18n")
	public void showPlanRow(final Plan pack, final ArrayList<Plan> filteredPackages)
	{
		// Runs exactly once, so index is always 0 and only the first package is shown.
		for (int i = 0; i < 1; i++)
		{
			final int index = i;

			final Plan plan = filteredPackages.get(i);

			TextView speedLbl = (TextView) findViewById(R.id.speedlabe2);
			TextView speedValue = (TextView) findViewById(R.id.speedvalue2);
			TextView fupLbl = (TextView) findViewById(R.id.fuplabe2);
			TextView fupValue = (TextView) findViewById(R.id.fupvalue2);
			TextView speedAfterFupLbl = (TextView) findViewById(R.id.afterfuplabe2);
			TextView speedAfterFupValue = (TextView) findViewById(R.id.afterfupvalue2);
			TextView tenureLbl = (TextView) findViewById(R.id.tenurelabe2);
			TextView tenureValue = (TextView) findViewById(R.id.tenurevalue2);
			TextView costLbl = (TextView) findViewById(R.id.costlabe2);
			TextView costValue = (TextView) findViewById(R.id.costvalue2);

			LinearLayout cardLayout = (LinearLayout) findViewById(R.id.cardlayout);

			speedValue.setText(plan.speed + " " + plan.speedUnit);
			fupValue.setText(plan.fupLimit + " GB");
			speedAfterFupValue.setText(plan.speedAfterFup);
			costValue.setText(getString(R.string.rs) + " " + plan.cost.intValue());
			tenureValue.setText(plan.tenureMonths + " Months");
			description.setText(plan.description);

			speedValue.setTypeface(typeface);
			speedLbl.setTypeface(typeface);
			fupLbl.setTypeface(typeface);
			fupValue.setTypeface(typeface);
			speedAfterFupLbl.setTypeface(typeface);
			speedAfterFupValue.setTypeface(typeface);
			tenureValue.setTypeface(typeface);
			costLbl.setTypeface(typeface);
			tenureLbl.setTypeface(typeface);
			costValue.setTypeface(typeface);

			speedLbl.setTextSize(textSize);
			speedValue.setTextSize(textSize);
			fupLbl.setTextSize(textSize);
			fupValue.setTextSize(textSize);
			speedAfterFupLbl.setTextSize(textSize);
			speedAfterFupValue.setTextSize(textSize);
			tenureLbl.setTextSize(textSize);
			tenureValue.setTextSize(textSize);
			costLbl.setTextSize(textSize);
			costValue.setTextSize(textSize);

			speedLbl.setPadding(padding, padding, padding, 0);
			speedValue.setPadding(padding, padding, padding, 0);
			fupLbl.setPadding(padding, padding, padding, 0);
			fupValue.setPadding(padding, padding, padding, 0);
			speedAfterFupLbl.setPadding(padding, padding, padding, padding);
			speedAfterFupValue.setPadding(padding, padding, padding, padding);
			cardLayout.setPadding(padding, padding, padding, padding);
			tenureLbl.setPadding(padding, padding, padding, padding);
			tenureValue.setPadding(padding, padding, padding, padding);
			costLbl.setPadding(padding, padding, padding, padding);
			costValue.setPadding(padding, padding, padding, padding);

			// Replaces any earlier listener, so after onPlanSelected re-renders the card, a tap
			// still reaches a single listener.
			buyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v1) {
					// Disables the button for 400 ms to absorb repeated taps; the no-argument
					// Handler posts the re-enable back to the looper of the thread that handled
					// the click.
					v1.setClickable(false);
					v1.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							v1.setClickable(true);
							v1.setEnabled(true);
						}
					}, 400);

            AnalyticsLogger.logEvent(analytics, "PlanDetailsPlanClick", analyticsSource);
            // pack is used only for the re-render inside onPlanSelected; the plan sent on is
            // filteredPackages.get(index).
            onPlanSelected(pack, filteredPackages, index, true);

          }
		});
	}
	}

	/**
	 * In "old" mode, marks only the plan at index as selected, re-renders the card and opens
	 * UpgradeActivity with that plan, the immediateUpgrade flag and planDetails. For three plans
	 * and index 0, the selected flags become true, false, false. Any other mode opens the web
	 * upgrade instead.
	 */
	public void onPlanSelected(Plan pack, ArrayList<Plan> filteredPackages, int index, boolean immediateUpgrade) {
		switch (BaseActivity2.appMode) {
			case "old":
				for (int i = 0; i < filteredPackages.size(); i++) {
					Plan p = filteredPackages.get(i);

			if (i == index)
				p.selected = true;
			else
				p.selected = false;
		}

			showPlanRow(pack, filteredPackages);
			Intent nextActivityIntent = new Intent(activity,
					UpgradeActivity.class);
			nextActivityIntent.putExtra("SelectedPlan", filteredPackages.get(index));
			nextActivityIntent.putExtra("Flag", immediateUpgrade);
			nextActivityIntent.putExtra("plan_details", planDetails);
			startActivity(nextActivityIntent);
				break;
			default:
				openUpgradeWeb();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the plan, whatever the requestCode; the only request started here
		// is the profile edit in onClick.
		if (resultCode == RESULT_OK) {
			refreshPlan();
		}
	}

	@Override
	public void onBackPressed() {
		// Same routing as the toolbar navigation listener.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
			Intent i = new Intent(this, NewExistingUserHomeScreen.class);
			i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
			i.putExtra("From", false);
			startActivity(i);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks less than 1000 ms after the last accepted one, and only accepted clicks
		// move the timestamp. With a click at 5000 ms, one at 5600 ms is dropped and one at 6100
		// ms passes.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
			return;
		} else {
			lastClickTime = SystemClock.elapsedRealtime();
		}
		switch (v.getId()) {
			case R.id.card_plan:
				// Toggles the membership section; the arrow turns to 180 degrees when opening and
				// to 360 when closing.
				if (membershipLayout.isShown()) {
					dropdownIcon.animate().rotation(360).start();
					membershipLayout.setVisibility(View.GONE);
				} else {
					dropdownIcon.animate().rotation(180).start();
					membershipLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.card_upgrade:
				AnalyticsLogger.logEvent(analytics, "MenuUpgradePlan", BaseActivity2.analyticsSource);
				startUpgrade();
				break;
			case R.id.card_pay:
				// refreshPlan runs in the background, so the Intent below carries the userDetails
				// held before this refresh completes.
				refreshPlan();
				Intent payIntent = new Intent(activity, PayAnotherAccount.class);
				payIntent.putExtra("UserDetails", userDetails);
				startActivity(payIntent);
				break;
			case R.id.card_accounts:
				AnalyticsLogger.logEvent(analytics, "MenuManageAccounts", analyticsSource);
				// Unlike refreshPlan, this reload runs on the UI thread before the screen opens,
				// so ManageAccountActivity receives the reloaded userDetails.
				planDetails = new PlanDetailsParser().parse(accountNumber);
				userDetails = getUserDetails();
				Intent intent = new Intent(activity, ManageAccountActivity.class);
				intent.putExtra("UserDetails", userDetails);
				startActivity(intent);
				break;
			case R.id.card_edit:
				// Only userType 2 opens the profile editor; other types ignore the tap. Its result
				// returns through onActivityResult.
				if (userType == 2) {
					Intent i = new Intent(activity, ACTProfileActivity.class);
					i.putExtra("UserDetails", userDetails);
					startActivityForResult(i, 0x3039);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if setupViews never reached the registration, in which case there is nothing
		// to unregister.
		if(usageReceiver != null){
			unregisterReceiver(usageReceiver);
		}
	}
}
