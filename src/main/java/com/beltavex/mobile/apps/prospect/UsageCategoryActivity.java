/*
 * Shows the internet plans for one city grouped into four usage tiers, and sends the user on with
 * the plan they pick. setupScreen reads the city from the launching intent, styles the four tier
 * header buttons and calls loadPlans. loadPlans fetches every tier on a worker thread and then
 * builds the cards on the UI thread through addPlanRows. Tapping a card or its radio button runs
 * selectPlan, which marks that plan as the only selected one on the screen, rebuilds the affected
 * lists and opens NewUserPlanCategoryActivity. The header buttons switch which tier's list is
 * expanded.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Screen controller that acts as the click listener for the four tier header buttons. The receiver
 * it registers in setupScreen is released in onDestroy.
 */
public class UsageCategoryActivity extends BaseActivity2 implements OnClickListener {
	CityInfo city;
	/**
	 * Each tier has an outer container that holds the header button and a subcontainer that holds
	 * its plan cards. The outer container is hidden when the tier has no plans; the header buttons
	 * only toggle the subcontainer.
	 */
	LinearLayout ultraHighContainer, ultraHighSubcontainer,highContainer, highSubcontainer, mediumContainer, mediumSubcontainer, lowContainer, lowSubcontainer;
	Button ultraHighButton, highButton,mediumButton,lowButton;;
	ActionReceiver activityEventReceiver;	
	Typeface typeface;
	public FirebaseAnalytics analytics;
	/**
	 * The worker thread in loadPlans assigns these lists. The UI thread then reads them, and
	 * selectPlan later mutates the selected flag on their elements.
	 */
	ArrayList<Plan> ultraHighPlans, highPlans, mediumPlans, lowPlans;
	/**
	 * Set by selectPlan and passed to the next screen as the SelectedPlan extra.
	 */
	Plan selectedPlan;
	@SuppressLint("InflateParams")
	@Override
	public void setupScreen() {
		final Context mContext = this;
		// Passing a null parent means the root's layout params are ignored, so they are set
		// explicitly once the view is added.
		contentView = inflater.inflate(R.layout.layout_category_plans, null);

		contentFrame.addView(contentView);

		contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(
				CoordinatorLayout.LayoutParams.MATCH_PARENT,
				CoordinatorLayout.LayoutParams.MATCH_PARENT));

		context = mContext;
        ScreenTracker.trackScreen("UsageCategory");

		analytics = FirebaseAnalytics.getInstance(this);

		AnalyticsLogger.logEvent(analytics, "UsageCategoryScreen", analyticsLabel);
		analytics.setCurrentScreen(this,"UsageCategoryScreen","UsageCategoryScreen");

		typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		// The drawer is locked closed because this screen navigates back with the up arrow
		// instead.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The launching intent must carry extras that hold a CityInfo under CityName. Its cityId
		// drives every plan query below.
		city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// This registration is paired with unregisterReceiver in onDestroy. Without it the
		// receiver would leak once the activity is destroyed.
		activityEventReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(activityEventReceiver, filter);

		// The span applies the font name to the whole title string, from index 0 to length.
		SpannableString s = new SpannableString("Plan Usage Categories");
		s.setSpan(
				new TypefaceSpan("Roboto-Regular.ttf"),
				0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		
		ultraHighContainer = (LinearLayout) findViewById(R.id.ultra_high_usage_container);
		ultraHighSubcontainer = (LinearLayout) findViewById(R.id.ultra_high_usage_subcontainer);
		highContainer = (LinearLayout) findViewById(R.id.high_usage_container);
		highSubcontainer = (LinearLayout) findViewById(R.id.high_usage_subcontainer);
		mediumContainer = (LinearLayout) findViewById(R.id.medium_usage_container);
		mediumSubcontainer = (LinearLayout) findViewById(R.id.medium_usage_subcontainer);
		lowContainer = (LinearLayout) findViewById(R.id.low_usage_container);
		lowSubcontainer = (LinearLayout) findViewById(R.id.low_usage_subcontainer);
		
		
		
		ultraHighButton = (Button) findViewById(R.id.ultra_high_usage);
		highButton = (Button) findViewById(R.id.high_usage);
		mediumButton = (Button) findViewById(R.id.medium_usage);
		lowButton = (Button) findViewById(R.id.low_usage);
		

		ultraHighButton.setTextSize(headingTextSize);
		highButton.setTextSize(headingTextSize);
		mediumButton.setTextSize(headingTextSize);
		lowButton.setTextSize(headingTextSize);
		
		ultraHighButton.setTypeface(typeface);
		highButton.setTypeface(typeface);
		mediumButton.setTypeface(typeface);
		lowButton.setTypeface(typeface);
		
		ultraHighButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		highButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		mediumButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		lowButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

		((LayoutParams)ultraHighButton.getLayoutParams()).setMargins(marginSize, marginSize, marginSize, marginSize);
		((LayoutParams)highButton.getLayoutParams()).setMargins(marginSize, marginSize, marginSize, marginSize);
		((LayoutParams)mediumButton.getLayoutParams()).setMargins(marginSize, marginSize, marginSize, marginSize);
		((LayoutParams)lowButton.getLayoutParams()).setMargins(marginSize, marginSize, marginSize, marginSize);
		
		// Plan loading starts here, before the listeners below are attached. The cards appear
		// later, when the worker thread posts its result back.
		loadPlans();
		
		ultraHighButton.setOnClickListener(this);
		highButton.setOnClickListener(this);
		mediumButton.setOnClickListener(this);
		lowButton.setOnClickListener(this);
		lowButton.setOnClickListener(this);


		// The toolbar's up arrow simply closes this screen and returns to the previous one.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
	
	public void loadPlans() {
		
		// The repository calls run off the main thread. The view work is then handed back through
		// runOnUiThread, because views may only be touched on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// usage levels: 4 = ultra high, 3 = high, 2 = medium, 1 = low
				ultraHighPlans = new PlanRepository().getPlans(city.cityId, 4);
				highPlans = new PlanRepository().getPlans(city.cityId, 3);
				mediumPlans = new PlanRepository().getPlans(city.cityId, 2);
				lowPlans = new PlanRepository().getPlans(city.cityId, 1);
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A tier with no plans has its whole container hidden, header button
						// included. Only tiers that have plans get cards.
						if (ultraHighPlans.size() == 0) {
							ultraHighContainer.setVisibility(View.GONE);
						} else {
							addPlanRows(ultraHighSubcontainer, ultraHighPlans, false, 4);
						}
						if (highPlans.size() == 0) {
							highContainer.setVisibility(View.GONE);
						} else {
							addPlanRows(highSubcontainer, highPlans, false, 3);
						}
						if (mediumPlans.size() == 0) {
							mediumContainer.setVisibility(View.GONE);
						} else {
							addPlanRows(mediumSubcontainer, mediumPlans, false, 2);
						}
						if (lowPlans.size() == 0) {
							lowContainer.setVisibility(View.GONE);
						} else {
							// Only the low tier passes true, so its last card keeps a bottom
							// margin as the final card on the screen.
							addPlanRows(lowSubcontainer, lowPlans, true, 1);
						}
						
						
					}
				});

			}
		}).start();
		
		
	}
	
	@SuppressLint("SetTextI18n")
	public void addPlanRows(final LinearLayout layout,final ArrayList<Plan> plans, final boolean isLowestGroup,final int usageLevel) {
		
		// Clearing the layout first makes each call rebuild the list instead of appending to it.
		// This is why selectPlan can call it again after changing the selected flags.
		layout.removeAllViews();
		if (plans.size() > 0) {
			for(int d = 0; d<plans.size(); d++) {
			
			Plan plan = plans.get(d);
			View view = getLayoutInflater().inflate(R.layout.category_row, null);
			
			TextView speedLabel,speedValue, fupLabel, fupValue,  afterFupLabel, afterFupValue, description, tenureLabel, tenureValue, costLabel, costValue;
			RadioButton category;
			LinearLayout cardLayout;
			CardView card;
			
			speedLabel = view
					.findViewById(R.id.speedlabel);
			speedValue = view
					.findViewById(R.id.speedvalue);
			
			fupLabel = view
					.findViewById(R.id.fuplabel);
			fupValue = view
					.findViewById(R.id.fupvalue);
			
			afterFupLabel = view
					.findViewById(R.id.afterfuplabel);
			afterFupValue = view
					.findViewById(R.id.afterfupvalue);
			
			
			description = view
					.findViewById(R.id.description);
			
			tenureLabel = view
					.findViewById(R.id.tenurelabel);
			tenureValue = view
					.findViewById(R.id.tenurevalue);
			
			costLabel = view
					.findViewById(R.id.costlabel);
			costValue = view
					.findViewById(R.id.costvalue);
			
			category = view.findViewById(R.id.category);
			
			cardLayout = (LinearLayout) view.findViewById(R.id.cardlayout);
			card =  view.findViewById(R.id.card);
			
			speedLabel.setTextSize(rowTextSize);
			speedValue.setTextSize(rowTextSize);
			
			fupLabel.setTextSize(rowTextSize);
			fupValue.setTextSize(rowTextSize);

			afterFupLabel.setTextSize(rowTextSize);
			afterFupValue.setTextSize(rowTextSize);

			description.setTextSize(descriptionTextSize);
			
			tenureLabel.setTextSize(rowTextSize);
			tenureValue.setTextSize(rowTextSize);
			
			costLabel.setTextSize(rowTextSize);
			costValue.setTextSize(rowTextSize);
			
			category.setTextSize(rowTextSize);
			
			description.setTypeface(typeface);
			category.setTypeface(typeface);
			
			speedLabel.setTypeface(typeface);
			speedValue.setTypeface(typeface);
			
			fupLabel.setTypeface(typeface);
			fupValue.setTypeface(typeface);
			
			afterFupLabel.setTypeface(typeface);
			afterFupValue.setTypeface(typeface);
			

			tenureLabel.setTypeface(typeface);
			tenureValue.setTypeface(typeface);
			
			costLabel.setTypeface(typeface);
			costValue.setTypeface(typeface);
			
			// Every card gets a bottom margin except the last card of a non-low tier. For example,
			// a high tier with 3 plans gives cards 0 and 1 a bottom margin and card 2 none, while
			// a low tier with 3 plans gives all three a bottom margin.
			if(d == plans.size() - 1) {
				
				if(!isLowestGroup) {
					
					((LayoutParams)card.getLayoutParams()).setMargins(marginSize, 0,marginSize, 0);
					
				} else {
					
					((LayoutParams)card.getLayoutParams()).setMargins(marginSize, 0,marginSize, marginSize);
					
				}
				
			} else {
				
				((LayoutParams)card.getLayoutParams()).setMargins(marginSize, 0,marginSize, marginSize);
				
			}
			
			cardLayout.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			
			speedLabel.setPadding(cardPadding, cardPadding, cardPadding, 0);
			speedValue.setPadding(cardPadding, cardPadding, cardPadding, 0);
			
			fupLabel.setPadding(cardPadding, cardPadding, cardPadding, 0);
			fupValue.setPadding(cardPadding, cardPadding, cardPadding, 0);
			
			afterFupLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			afterFupValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			
			description.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			
			tenureLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			tenureValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			
			costLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			costValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
			
			
			
			speedValue.setText(plan.speed+" " +plan.speedUnit);
			fupValue.setText(plan.fupLimit+" GB");
			afterFupValue.setText(plan.afterFupSpeed);
			description.setText(plan.description);
			
			// The cost is prefixed with the currency string resource.
			costValue.setText(getString(R.string.rs)+ plan.cost);
			tenureValue.setText(plan.tenure+" Months");
			
			category.setText(plan.description);
			
			
			// The radio button mirrors the plan's selected flag, so a rebuild shows the selection
			// state that selectPlan stored.
			if(plan.selected) {
				category.setChecked(true);
			} else {
				category.setChecked(false);
			}
			

			// The loop index is copied into a final local so the anonymous listeners can capture
			// it.
			final int i = d;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsLogger.logEvent(analytics, "UsageCategoryPlanCadClick", analyticsLabel);
					selectPlan(layout, plans,isLowestGroup, i, usageLevel);
				}
			});

			// Tapping the radio button itself does the same as tapping the card, so either target
			// selects this plan.
			category.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsLogger.logEvent(analytics, "UsageCategoryPlanCadClick", analyticsLabel);
					selectPlan(layout, plans, isLowestGroup, i, usageLevel);
				}
			});


			layout.addView(view);
		}
		}

	}

	
	/**
	 * Marks the plan at position as selected in its own tier and clears the flag on every other
	 * plan in that tier. It rebuilds that tier, then clears and rebuilds the other three tiers,
	 * and finally opens the next screen. For example, tapping position 1 in the high tier
	 * (usageLevel 3) leaves only highPlans[1] selected across all four lists.
	 */
	public void selectPlan(final LinearLayout layout,final ArrayList<Plan> plans, boolean isLowestGroup, int position, int usageLevel) {
		for(int i = 0; i< plans.size(); i++) {
			Plan plan = plans.get(i);
			if(i == position) {
				plan.selected = true;
				selectedPlan = plans.get(i);
			} else {
				plan.selected = false;
			}
			addPlanRows(layout, plans, isLowestGroup, usageLevel);
		}
		// The tapped tier is skipped here so the selection just made is not cleared. All four
		// lists already exist at this point, because cards are only clickable after loadPlans has
		// filled them.
		if(usageLevel != 4) {
			clearPlanSelection(ultraHighPlans);
			addPlanRows(ultraHighSubcontainer, ultraHighPlans,false, 4);
		} 
		if(usageLevel != 3) {
			clearPlanSelection(highPlans);
			addPlanRows(highSubcontainer, highPlans,false, 3);
		} 
		if(usageLevel != 2) {
			clearPlanSelection(mediumPlans);
			addPlanRows(mediumSubcontainer, mediumPlans,false, 2);
		}
		if(usageLevel != 1) {
			clearPlanSelection(lowPlans);
			addPlanRows(lowSubcontainer, lowPlans,true, 1);
		}

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent i = new Intent(context, NewUserPlanCategoryActivity.class);
				i.putExtra("CityName", city);
				i.putExtra("SelectedPlan", selectedPlan);
				// ProspectDetails is forwarded only when the incoming extras hold it. The From
				// value is always copied and is null when the key is absent.
				if(getIntent().getExtras().containsKey("ProspectDetails")) {
					i.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
				}
				i.putExtra("From",getIntent().getExtras().getString("From"));
				startActivity(i);
			}
		});
		

	}
	
	/**
	 * Resets the selected flag on every plan in the list without touching any views. The caller
	 * must rebuild the rows for the change to show.
	 */
	public void clearPlanSelection(ArrayList<Plan> plans) {
		for(int i = 0; i< plans.size(); i++) {
			Plan plan = plans.get(i);
			plan.selected = false;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
			case R.id.ultra_high_usage:
				AnalyticsLogger.logEvent(analytics, "UsageCategoryUltraClick", analyticsLabel);
				ultraHighSubcontainer.setVisibility(View.VISIBLE);
				highSubcontainer.setVisibility(View.GONE);
				mediumSubcontainer.setVisibility(View.GONE);
				lowSubcontainer.setVisibility(View.GONE);
				
				break;
			case R.id.high_usage:
				AnalyticsLogger.logEvent(analytics, "UsageCategoryHighClick", analyticsLabel);
				ultraHighSubcontainer.setVisibility(View.GONE);
				highSubcontainer.setVisibility(View.VISIBLE);
				mediumSubcontainer.setVisibility(View.GONE);
				lowSubcontainer.setVisibility(View.GONE);
				break;
				
			case R.id.medium_usage:
				AnalyticsLogger.logEvent(analytics, "UsageCategoryMediumClick", analyticsLabel);
				ultraHighSubcontainer.setVisibility(View.GONE);
				highSubcontainer.setVisibility(View.GONE);
				mediumSubcontainer.setVisibility(View.VISIBLE);				
				lowSubcontainer.setVisibility(View.GONE);
				break;
				
			case R.id.low_usage:
				AnalyticsLogger.logEvent(analytics, "UsageCategoryLowClick", analyticsLabel);
				ultraHighSubcontainer.setVisibility(View.GONE);
				highSubcontainer.setVisibility(View.GONE);
				mediumSubcontainer.setVisibility(View.GONE);
				lowSubcontainer.setVisibility(View.VISIBLE);
				
				break;
				
				
		}
	}

	/**
	 * Left empty because plans here are loaded through PlanRepository on a worker thread, not
	 * through this callback.
	 */
	@Override
	public void onTaskCompleted(ServiceResponse result, ServiceType type) {
		
	}

	@Override
	public void onTaskStarted(ServiceType type) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards against destruction before setupScreen created and registered the
		// receiver.
		if (activityEventReceiver != null) {
			unregisterReceiver(activityEventReceiver);
		}

	}
}
