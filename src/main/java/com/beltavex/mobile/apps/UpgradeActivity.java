/*
 * Lists the plans a user can upgrade to and starts the upgrade. initViews reads the current
 * selection and plan details from the intent, then loadPlans builds upgradePlans on a background
 * thread and binds PlanAdapter on the UI thread. Tapping a row marks it selected and stores its
 * plan as the buy button's tag. The buy button sends a status request through WebServiceClient;
 * onTaskCompleted checks the answer and hands the tagged plan to proceedWithPlan, which starts
 * PaidUpgradeTask or ZeroPriceUpgradeTask on a new thread. Those tasks read planDetails,
 * userDetails and alertHelper from this activity.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class UpgradeActivity extends BaseActivity2 {
	
	/**
	 * Plan passed in as the SelectedPlan extra; its categoryName titles the action bar and it is
	 * handed to buildUpgradePlans, so it must be set before loadPlans starts.
	 */
	Plan selectedPlan;
	/**
	 * Written by the loadPlans background thread and read by PlanAdapter on the UI thread; the
	 * adapter is only attached after the list has been built.
	 */
	ArrayList<Plan> upgradePlans;
	/**
	 * The button's tag holds the plan to upgrade to; it is set when a selected row is bound or any
	 * row is tapped, and onTaskCompleted reads it.
	 */
	public Button buyButton;
	public ListView packageList;
	/**
	 * Registered in initViews for the app activity action and unregistered in onDestroy.
	 */
	ActionReceiver planReceiver;
	/** The plan list screen inflated into the content container. */
	View categoriesView;
	/**
	 * Also used by the upgrade and result tasks to show their alerts.
	 */
	AlertDialogHelper alertHelper;
	Typeface typeface;
	public FirebaseAnalytics analytics;

	/**
	 * Adapter over upgradePlans; the plan whose selected flag is true is the selected one, and at
	 * most one is true after selectPlan.
	 */
	class PlanAdapter extends BaseAdapter {
		/**
		 * Row views found once per inflated row and kept as the row's tag, so recycled rows skip
		 * the lookups and the styling.
		 */
		public class PlanViewHolder {
			public TextView speedLabel;
			public TextView speedValue;
			public TextView fupLabel;
			public TextView fupValue;
			public TextView afterFupLabel;
			public TextView afterFupValue;
			public TextView description;
			public TextView tenureLabel;
			public TextView tenureValue;
			public TextView costLabel;
			public TextView costValue;
			public TextView header;
			public RadioButton category;
			public LinearLayout cardLayout;
			public CardView card;
		}

		/**
		 * Sets selected on exactly the row at position and clears every other row, so a single
		 * radio stays checked after the redraw.
		 */
		public void selectPlan(int position) {
			for (int i = 0; i < upgradePlans.size(); i++) {
				upgradePlans.get(i).selected = (i == position);
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (upgradePlans.size() > 0) {
				return upgradePlans.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return upgradePlans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one plan card. Text size, typeface and padding are applied only when a row is
		 * first inflated, since every row gets the same values; a recycled row reuses its stored
		 * holder. Each bind then sets margins, text, the checked state and fresh click listeners
		 * for the current position.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlanViewHolder holder = new PlanViewHolder();

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.category_row, null);
				holder.speedLabel = (TextView) convertView
						.findViewById(R.id.speedlabel);
				holder.speedValue = (TextView) convertView
						.findViewById(R.id.speedvalue);
				holder.fupLabel = (TextView) convertView
						.findViewById(R.id.fuplabel);
				holder.fupValue = (TextView) convertView
						.findViewById(R.id.fupvalue);
				holder.header = (TextView) convertView
						.findViewById(R.id.header);
				holder.afterFupLabel = (TextView) convertView
						.findViewById(R.id.afterfuplabel);
				holder.afterFupValue = (TextView) convertView
						.findViewById(R.id.afterfupvalue);
				holder.description = (TextView) convertView
						.findViewById(R.id.description);
				holder.tenureLabel = (TextView) convertView
						.findViewById(R.id.tenurelabel);
				holder.tenureValue = (TextView) convertView
						.findViewById(R.id.tenurevalue);
				holder.costLabel = (TextView) convertView
						.findViewById(R.id.costlabel);
				holder.costValue = (TextView) convertView
						.findViewById(R.id.costvalue);
				holder.category = (RadioButton) convertView
						.findViewById(R.id.category);
				holder.cardLayout = (LinearLayout) convertView
						.findViewById(R.id.cardlayout);
				holder.card = (CardView) convertView.findViewById(R.id.card);

				holder.speedLabel.setTextSize(textSize);
				holder.speedValue.setTextSize(textSize);
				holder.header.setTextSize(textSize);
				holder.fupLabel.setTextSize(textSize);
				holder.fupValue.setTextSize(textSize);
				holder.afterFupLabel.setTextSize(textSize);
				holder.afterFupValue.setTextSize(textSize);
				holder.description.setTextSize(descriptionTextSize);
				holder.tenureLabel.setTextSize(textSize);
				holder.tenureValue.setTextSize(textSize);
				holder.costLabel.setTextSize(textSize);
				holder.costValue.setTextSize(textSize);
				holder.category.setTextSize(textSize);

				holder.speedLabel.setTypeface(typeface);
				holder.speedValue.setTypeface(typeface);
				holder.header.setTypeface(typeface);
				holder.fupLabel.setTypeface(typeface);
				holder.fupValue.setTypeface(typeface);
				holder.afterFupLabel.setTypeface(typeface);
				holder.afterFupValue.setTypeface(typeface);
				holder.description.setTypeface(typeface);
				holder.tenureLabel.setTypeface(typeface);
				holder.tenureValue.setTypeface(typeface);
				holder.costLabel.setTypeface(typeface);
				holder.costValue.setTypeface(typeface);
				holder.category.setTypeface(typeface);

				holder.cardLayout.setPadding(spacing, spacing, spacing, spacing);

				holder.speedLabel
						.setPadding(spacing, spacing, spacing, 0);
				holder.speedValue
						.setPadding(spacing, spacing, spacing, 0);
				holder.fupLabel
						.setPadding(spacing, spacing, spacing, 0);
				holder.fupValue
						.setPadding(spacing, spacing, spacing, 0);
				holder.afterFupLabel.setPadding(spacing, spacing,
						spacing, spacing);
				holder.afterFupValue.setPadding(spacing, spacing,
						spacing, spacing);
				holder.header.setPadding(0, spacing, 0, spacing);
				holder.description.setPadding(spacing, spacing,
						spacing, spacing);
				holder.tenureLabel.setPadding(spacing, spacing,
						spacing, spacing);
				holder.tenureValue.setPadding(spacing, spacing,
						spacing, spacing);
				holder.costLabel
						.setPadding(spacing, spacing, spacing, spacing);
				holder.costValue.setPadding(spacing, spacing, spacing,
						spacing);

				convertView.setTag(holder);
			} else {
				holder = (PlanViewHolder) convertView.getTag();
			}

			// The first card gets a full top margin and the last a full bottom margin, while
			// shared edges get half; with spacing 16, two neighbouring cards end up 8 + 8 = 16
			// apart. A single row takes the first branch.
			if (position == 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.card
						.getLayoutParams();
				params.setMargins(spacing, spacing, spacing, spacing / 2);
			} else if (position == upgradePlans.size() - 1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.card
						.getLayoutParams();
				params.setMargins(spacing, spacing / 2, spacing, spacing);
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.card
						.getLayoutParams();
				params.setMargins(spacing, spacing / 2, spacing, spacing / 2);
			}

			// The header view is shown on the second row only.
			holder.header.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
			
			holder.speedValue.setText(upgradePlans.get(position).speed + " " + upgradePlans.get(position).speedUnit);
			holder.fupValue.setText(upgradePlans.get(position).fupLimit + " GB");
			holder.afterFupValue.setText(upgradePlans.get(position).afterFupSpeed);
			holder.description.setText(upgradePlans.get(position).planName);
			holder.costValue.setText(getString(R.string.rs) + upgradePlans.get(position).amount);
			holder.tenureValue.setText(upgradePlans.get(position).planType + " Months");
			holder.category.setText(upgradePlans.get(position).planName);

			// Every bind of the selected row copies its plan into the list and button tags, so the
			// preselected first plan reaches the buy button without a tap once its row is bound.
			if (upgradePlans.get(position).selected) {
				packageList.setTag(upgradePlans.get(position));
				holder.category.setChecked(true);
				buyButton.setTag(upgradePlans.get(position));
			} else {
				holder.category.setChecked(false);
			}

			// Listeners are replaced on each bind because recycled rows change position; the row
			// and its radio button both select the row and store its plan on the buy button.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPlan(position);
					buyButton.setTag(upgradePlans.get(position));
				}
			});

			holder.category.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPlan(position);
					buyButton.setTag(upgradePlans.get(position));
				}
			});

			return convertView;
		}
	}

	/**
	 * Inflates the plan list into the content container, reads SelectedPlan and plan_details from
	 * the intent extras, registers the receiver and starts loadPlans. The extras are read first
	 * because the loading thread uses selectedPlan and planDetails.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		categoriesView = layoutInflater.inflate(R.layout.layout_categories,
				null);
		contentContainer.addView(categoriesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		selectedPlan = (Plan) getIntent().getExtras().getSerializable(
				"SelectedPlan");
		planDetails = (PlanDetails) getIntent().getExtras().getSerializable(
				"plan_details");

		new DisplayScaler(getResources().getDisplayMetrics());

		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logEvent(analytics, "UpgradeSelectedPlanScreen", SCREEN_CLASS);

		analytics.setCurrentScreen(this, "UpgradeCategoryPlanScreen", "UpgradeSelectedPlanScreen");


		planReceiver = new ActionReceiver();
		
		typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(planReceiver, intentFilter);

		loadPlans(getIntent().getExtras().getBoolean("Flag"));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		SpannableString s = new SpannableString(selectedPlan.categoryName);
		s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpgradeActivity.this.finish();
			}
		});

		packageList = (ListView) findViewById(R.id.packages);
		buyButton = (Button) findViewById(R.id.btnBuyNow);
		alertHelper = new AlertDialogHelper(UpgradeActivity.this);

		buyButton.setTypeface(typeface);
		buyButton.setTextSize(buttonTextSize);
		buyButton.setPadding(buttonPadding, buttonPadding, buttonPadding,
				buttonPadding);
		buyButton.setText("Upgrade Plan");
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The button is disabled and re-enabled 200 ms later, so a second tap within that
				// window starts no second request.
				v.setClickable(false);
				v.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 200);

				AnalyticsLogger.logEvent(analytics, "UpgradeSelectdPlnBtnClick",
						SCREEN_CLASS);
				startUpgrade();
			}
		});
	}

	/**
	 * Sends the account number and user name to WebServiceClient with this activity as listener,
	 * so the reply arrives in onTaskStarted and onTaskCompleted. With no user details nothing
	 * happens; when offline, alertHelper shows its dialog instead.
	 */
	private void startUpgrade() {
		if (new NetworkChecker().isOnline(getApplicationContext())) {
			if (userDetails != null) {
				WebServiceClient service = new WebServiceClient();
				service.send(UpgradeActivity.this, userDetails.accountNumber,
						userDetails.userName, UpgradeActivity.this);
			}
		} else {
			alertHelper.showDialog(false);
		}
	}

	/**
	 * Shows progress and builds the upgrade list on a new thread from selectedPlan and the current
	 * plan, found by planDetails' plan code and the user's city. A non-empty list gets its first
	 * plan preselected and the adapter attached on the UI thread; an empty list only hides the
	 * progress.
	 */
	private void loadPlans(final boolean isPrepaid) {
		showProgress();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty plan code on selectedPlan skips the load and just hides the progress,
				// leaving the list without an adapter.
				if (!TextUtils.isEmpty(selectedPlan.planCode)) {

					PlanRepository planRepository = new PlanRepository();
					Plan currentPlan = planRepository.findPlan(planDetails.plan.planCode, userDetails.cityId);

					if (isPrepaid)
						upgradePlans = new PlanRepository().buildUpgradePlans(userDetails.cityId,
								selectedPlan, currentPlan);
					else
						upgradePlans = new PlanRepository().buildUpgradePlans(userDetails.cityId,
								selectedPlan, currentPlan);

					if (upgradePlans.size() > 0) {
						// Preselecting before the adapter is attached means the first bind puts
						// this plan on the buy button, so Upgrade Plan works without a tap.
						upgradePlans.get(0).selected = true;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgress();
								packageList.setAdapter(new PlanAdapter());
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgress();
							}
						});
					}
				} else {
					hideProgress();
				}
			}
		});

		thread.start();
	}

	/**
	 * Does nothing when dueAmount is empty. A due amount such as "120" parses above zero and
	 * starts PaidUpgradeTask; "0" or a negative value starts ZeroPriceUpgradeTask. Text that is
	 * not a number makes parseDouble throw NumberFormatException.
	 */
	public void proceedWithPlan(Plan plan) {
		if (!TextUtils.isEmpty(planDetails.summary.dueAmount)) {
			Thread thread;

			// The task is chosen by the outstanding due amount
			if (Double.parseDouble(planDetails.summary.dueAmount) > 0)
				thread = new Thread(new PaidUpgradeTask(this, plan));
			else
				thread = new Thread(new ZeroPriceUpgradeTask(this, plan));

			thread.start();
		}
	}

	/**
	 * Unregisters the receiver registered in initViews; the null check covers an activity
	 * destroyed before initViews created it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (planReceiver != null) {
			unregisterReceiver(planReceiver);
		}
	}

	/**
	 * Handles the status reply started by startUpgrade; other service types are ignored. The
	 * progress shown in onTaskStarted is hidden first, whatever the outcome.
	 */
	@Override
	public void onTaskCompleted(ServiceResponse result, ServiceType type) {
		switch (type) {
		case WS_STATUS:
			hideProgress();

			// Only HTTP 200 without the error flag proceeds; an activeFlag of 1 means the account
			// may upgrade.
			if (result.statusCode == 200) {
				if (!result.isError) {
					if (((UserDetails) result.data).activeFlag == 1) {
						// With no plan in the buy button's tag, the user is asked to pick one
						// instead of proceeding.
						if (buyButton.getTag() != null)
							proceedWithPlan((Plan) buyButton.getTag());
						else
							alertHelper.showAlert(
									getString(R.string.select_plans_for_upgrade), "Alert",
									"OK", "");
					} else {
						AnalyticsLogger.logEvent(analytics, "UpgradePlanInactivePopUp", SCREEN_CLASS);
						alertHelper.showAlert(
								"Your status is inactive. Please pay your bills.", "Alert",
								"OK", "");
					}
				} else {
					alertHelper.showAlert(result.message, "Alert", "OK", "");
				}
			} else {
				// Any status other than 200 shows the server message with an empty title.
				alertHelper.showAlert(result.message, "", "OK", "");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Paired with the hideProgress call in onTaskCompleted for the status request.
	 */
	@Override
	public void onTaskStarted(ServiceType type) {
		showProgress();
	}
}
