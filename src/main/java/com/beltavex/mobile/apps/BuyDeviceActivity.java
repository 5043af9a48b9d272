/*
 * Offers a device purchase step for a prospect. The first product for the prospect's city is
 * marked selected and handed to the main thread for display. Buy sends a prospect update with the
 * device option, and Skip moves on to BuySwitchActivity with the same extras. Prospect, user
 * details, city and the FxChoke flag all arrive as intent extras in setUpLayout. After a
 * successful update, the response handler either shows a thank-you confirmation when FxChoke is
 * set or continues to ConfirmDetails or AddDocuments.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.prospect.AddDocuments;
import com.beltavex.mobile.apps.database.ProductLoader;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Product;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class BuyDeviceActivity extends BaseActivity implements View.OnClickListener
{

	private CityInfo city;
	private Button skipButton, buyButton;
	private TextView selectOptionLabel;
	ProspectDetails prospect;
	private ActivityReceiver receiver;
	/**
	 * Copied from the "FxChoke" extra. It decides the path after a successful update and is passed
	 * on when skipping.
	 */
	boolean fxChoke;
	TextView htmlText;

	private CardView deviceCard;
	/**
	 * Set to 1 in setUpLayout and copied into prospect.deviceOption just before each update is
	 * sent.
	 */
	private int optionCode;

	@Override
	public void setUpLayout()
	{
		contentView = inflater.inflate(R.layout.buy_device, null);
		container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Analytics.trackScreen("BuyDeviceScreen");
		// Lock the not required componant
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Show back button in toolbar
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		context = this;

		SpannableString s = new SpannableString("Buy Now");
		s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		// Registered for the "com.beltavex.mobile.app.activity" action and released in onDestroy.
		receiver = new ActivityReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(receiver, intentFilter);
		// Get data from previous activity

		prospect = (ProspectDetails) getIntent().getExtras().getSerializable(
				"Prospect");
		userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
		city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
		// The extra is cast to Boolean and unboxed, so a missing "FxChoke" extra throws here.
		fxChoke = (Boolean) getIntent().getExtras().getSerializable("FxChoke");

		deviceCard = (CardView) contentView.findViewById(R.id.deviceCard1);

		htmlText = (TextView) contentView.findViewById(R.id.htmlText);
		buyButton = (Button) contentView.findViewById(R.id.buyButton);
		skipButton = (Button) contentView.findViewById(R.id.skipButton);
		selectOptionLabel = (TextView) contentView.findViewById(R.id.selectOptionLabel);

		// Set option 1 selected

		optionCode = 1;

		// Adjust text and button sizes
		selectOptionLabel.setTextSize(textLabelSize);
		buyButton.setTextSize(buttonTextSize);
		skipButton.setTextSize(buttonTextSize);
		selectOptionLabel.setPadding(padding, padding,
				padding, padding);
		buyButton.setPadding(buttonPadding, buttonPadding,
				buttonPadding, buttonPadding);
		skipButton.setPadding(buttonPadding, buttonPadding,
				buttonPadding, buttonPadding);

        // Runs before the card margins are adjusted and reads products on the calling thread,
        // which here is the main thread.
        loadProducts();
        htmlText.setPadding(padding, padding,
                padding, padding);
        htmlText.setTextSize(textLabelSize);

        LinearLayout.LayoutParams paramsCategoryRadio = (LinearLayout.LayoutParams)deviceCard.getLayoutParams();
        // Horizontal margins are half the vertical ones; pixels of 16 gives 8 left and right and
        // 16 top and bottom. The cast requires the card's parent to be a LinearLayout.
        paramsCategoryRadio.setMargins(pixels / 2, pixels, pixels / 2, pixels);

		buyButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		toolbar.setNavigationOnClickListener(new BuyDeviceNavigationListener(this));
	}



	public void loadProducts()
	{
		ProductLoader productLoader = new ProductLoader();


		// Products are looked up by the prospect's city id.
		ArrayList products = productLoader.getProducts(prospect.cityId);


		// With an empty list nothing is selected and the UI updater is never posted.
		if (products.size() > 0)
		{
			Product product = (Product) products.get(0);
			product.selected = true;
			// Called from the main thread, runOnUiThread runs ProductListUpdater right away
			// instead of queuing it.
			runOnUiThread(new ProductListUpdater(this, products));
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}

	}

	@Override
	public void onBackPressed()
	{
		// Back goes through a confirmation dialog, and CancelConfirmListener handles the OK
		// choice.
		showCancelDialog();
	}

	public void showCancelDialog()
	{
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				context);
		builder.setTitle("Alert");
		builder.setMessage("Do you want to cancel process?");
		builder.setPositiveButton("OK", new CancelConfirmListener(this));
		builder.setNegativeButton("Cancel", null);

		// A dialog shown on a finishing activity can fail with a window token error, so it is
		// skipped then.
		if (!((BuyDeviceActivity) context).isFinishing())
		{
			// Show alert dialog
			builder.show();
		}

	}

	@Override
	public void onRequestStarted(WebServiceType requestType)
	{
		// Pairs with the dismissProgressDialog at the start of the WS_PROSPECT_UPDATE case.
		showProgressDialog();
	}

	@Override
	public void onResponseReceived(ServiceResponse response, WebServiceType requestType)
	{
		switch (requestType)
		{
			case WS_PROSPECT_UPDATE:

			{
				dismissProgressDialog();
				if (response.statusCode == HttpURLConnection.HTTP_OK)
				{
					if (!response.hasError)
					{
						if (fxChoke == false)
						{
						
						
								// A missing password or father's name sends the prospect to
								// ConfirmDetails. Otherwise registration continues to document
								// upload.
								if(TextUtils.isEmpty(prospect.password)||TextUtils.isEmpty(prospect.fatherName))
								{
								
									Intent intent = new Intent(this, ConfirmDetails.class);
									intent.putExtra("ProspectDetails", prospect);
									intent.putExtra("UserDetails", userDetails);
									intent.putExtra("UserDetails", userDetails);
									startActivity(intent);
								}
								else
								{
									// Whether or not documents are present, AddDocuments opens
									// with user and prospect details. prospect.documents must be
									// non-null.
									if (prospect.documents.size() > 0)
                                    {
										Intent intent = new Intent(this, AddDocuments.class);
										intent.putExtra("UserDetails", userDetails);
										intent.putExtra("ProspectDetails", prospect);
										startActivity(intent);	
                                    }
									else
									{
										Intent intent = new Intent(this, AddDocuments.class);
										intent.putExtra("UserDetails", userDetails);
										intent.putExtra("ProspectDetails", prospect);
										startActivity(intent);										
									}
								}
							
						}

						else
						{
							// With FxChoke set, the flow ends in a thank-you alert instead of
							// continuing registration.
							showConfirmation();
						}

					}
					else
					{
						AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
					}
				}
				else
				{
					AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buyButton:

				// The button is disabled before submitting, so repeat taps cannot send duplicate
				// updates while BuyDelayTask waits 200 ms.
				v.setClickable(false);
				v.setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(new BuyDelayTask(this, v), 200);
				submitPurchase();


				break;

			case R.id.skipButton:
				v.setClickable(false);
				v.setEnabled(false);
				Handler handler1 = new Handler();
				handler1.postDelayed(new BuyDelayTask(this, v), 200);
				// Skip sends no update to the server. It forwards prospect, user details, FxChoke
				// and city unchanged.
				Intent intentBuySwitch = new Intent(this, BuySwitchActivity.class);
				intentBuySwitch.putExtra("Prospect", prospect);
				intentBuySwitch.putExtra("UserDetails", userDetails);
				intentBuySwitch.putExtra("FxChoke", fxChoke);
				intentBuySwitch.putExtra("CityName", city);
				startActivity(intentBuySwitch);
				break;
		}
	}

	public void showConfirmation()
	{
		// The ConfirmListener built from this activity handles the alert's OK button.
		AlertDialogHelper.showAlert("Thank you for confirming.", "Alert", "OK", "",
				-1, null, new ConfirmListener(this));

	}

	public void submitPurchase()
	{
		NetworkChecker networkChecker = new NetworkChecker();

		if (networkChecker.isNetworkAvailable(context))
		{
			// The chosen option is written to the prospect before sending, so the update and later
			// screens agree. productId is sent as it already stands on the prospect.
			prospect.deviceOption = optionCode;
			ProspectService prospectService = new ProspectService();

			prospectService.updateProspect(this, prospect.prospectId, prospect.mobileNumber, prospect.emailId, prospect.address,
					prospect.locality, prospect.password, prospect.fatherName, prospect.dateOfBirth, prospect.name,
					prospect.productId, String.valueOf(prospect.deviceOption), prospect.alternateNumber, prospect.packageCode, "",
					this);
		}
		else
		{
			AlertDialogHelper.showNetworkError(true);
		}
	}

}
