package com.beltavex.mobile.apps.webviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.OffersResponse;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OffersActivity extends BaseActivity2 {
	private ProgressBar progressBar;
	public WebView webView;
	String userType;
	UserDetails userDetails;
	/**
	 * Only ever set to "0" in this class, so the offers request always sends "0" for both.
	 */
	String campaignId = "0", campaignCode = "0";
	View offersView;
	public FirebaseAnalytics analytics;

	/**
	 * Set in onPause and cleared in onResume or after the WebView is stopped once; see onLoadResource.
	 */
	private boolean stopLoadingPending = false;
	/**
	 * Set by the first onPageFinished and not cleared again here, even when the screen is rebuilt.
	 */
	private boolean pageFinished = false;
	/**
	 * Set by every navigation that shouldOverrideUrlLoading intercepts and never cleared here.
	 */
	private boolean urlOverridden = false;

	/**
	 * When offline, or when userType is empty, no request is made and a no-network alert is shown.
	 * Otherwise this activity is passed to the client, and its onTaskCompleted handles the
	 * WS_OFFERSURL reply.
	 */
	private void loadOffers(String userType, String campaignCode, String campaignId) {

		if (!(new NetworkChecker().isNetworkAvailable(appContext)) || TextUtils.isEmpty(userType)) {
			dialogs.showNoNetworkAlert(true);
		} else {
			new WebServiceClient().fetchOffersUrl(this, userType, campaignCode, campaignId, this);
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void setUpOffersScreen() {
		// The view is inflated with no parent, so the fill-parent size is given explicitly when it
		// is added.
		offersView = layoutInflater.inflate(R.layout.offers_recycler_view, null, false);

		contentLayout.addView(offersView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		//Init Analytics
		ScreenTracker.trackScreen("OfferScreen");  // Analytics
		analytics = FirebaseAnalytics.getInstance(this);  // Firebase analytics
		AnalyticsLogger.logScreen(analytics,"OfferScreen",isExistingUser);
		analytics.setCurrentScreen(OffersActivity.this, "OfferScreen", "OfferScreen");
		//Toolbar/Action Bar   
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		SpannableString s = new SpannableString("Offers");
		s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
		// 1 = locked closed
		drawerLayout.setDrawerLockMode(1);

		webView = (WebView) offersView.findViewById(R.id.webViewOffers);
		progressBar = (ProgressBar) offersView.findViewById(R.id.progressOffers);
		
		// Without a UserDetails extra the user is treated as "PROSPECT", a value
		// onOptionsItemSelected checks before it opens the new-user home screen.
		if(this.getIntent().getExtras().getSerializable("UserDetails") != null ){
			userDetails = (UserDetails) this.getIntent().getExtras().getSerializable("UserDetails");
			userType = userDetails.userType;
		}else{
			userType = "PROSPECT";
		}
				
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Steps back through WebView history and stays on this screen, unless the WebView
				// is showing the bundled error page. For example, after a failed load has shown
				// the error page, back closes the screen instead of returning to the failed URL.
				if (webView.canGoBack()) {
					if(webView.getUrl().contains("errorPageindex.html")){

					}else{
						webView.goBack();
						return;
					}
				} else {
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
						Intent i;
						// An "actionable" value of "newoffers", in any letter case, opens the
						// new-user home screen with help shown. Any other value opens the
						// existing-user home screen and passes the UserDetails extra on.
						if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("newoffers")) {
							i = new Intent(OffersActivity.this, NewUserHomeScreen.class);
							i.putExtra("ShowHelp", true);
							i.putExtra("TagNewFrom", false);
						} else {
							i = new Intent(OffersActivity.this, NewExistingUserHomeScreen.class);
							i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
							i.putExtra("From", false);
						}
						startActivity(i);
					}
				}
				// Reached on every path that does not go back in history, with or without opening
				// a home screen first.
				finish();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// No cache is used, so each load fetches the offers page fresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {

				// Stops loading only while a pause is pending, at least one page has finished and
				// a link has been intercepted. Clearing the pending flag means each pause stops at
				// most one load.
				if (stopLoadingPending && pageFinished && urlOverridden) {
					view.stopLoading();
					stopLoadingPending = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Used by onLoadResource as one of its three conditions.
				pageFinished = true;
				progressBar.setVisibility(View.GONE);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			/*
			 * On any load error the bundled error page is shown.
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the bundled error page, which the back
				// handling recognises by name.
				webView.loadUrl("file:///android_asset/errorPageindex.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView never follows links on its own. Links that are
				// neither tel: nor close-window links load only through the explicit loadUrl
				// below.
				urlOverridden = true;
				if(url.startsWith("tel:")){
				    // tel: links open the phone dialer with the number already filled in, and the
				    // WebView stays where it was.
				    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				    startActivity(intent);
				}else if (url.contains("https://closewindow/")) {
					// The close-window link hides the WebView, routes home by the "actionable"
					// extra in the same way as back, and then finishes.
					webView.setVisibility(View.GONE);
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
						Intent i;
						if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("newoffers")) {
							i = new Intent(OffersActivity.this, NewUserHomeScreen.class);
							i.putExtra("ShowHelp", true);
							i.putExtra("TagNewFrom", false);
						} else {
							i = new Intent(OffersActivity.this, NewExistingUserHomeScreen.class);
							i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
							i.putExtra("From", false);
						}
						startActivity(i);
					}
					finish();
				} else {
					webView.loadUrl(url);
				}
				return true;
			}

		});

		loadOffers(userType, campaignId, campaignCode);
	}

	/**
	 * Marks every support menu item as handled without doing anything.
	 */
	public boolean onSupportMenuItemSelected(MenuItem item) {

		return true;
	}

	@Override
	public void onBackPressed() {

		// Works the same as the toolbar back arrow. super is not called, so finish() is the only
		// way the activity closes.
		if (webView.canGoBack()) {
			if(webView.getUrl().contains("errorPageindex.html")){

			}else{
			webView.goBack();
			return;
			}
		} else {
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
				Intent i;
				if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("newoffers")) {
					i = new Intent(OffersActivity.this, NewUserHomeScreen.class);
					i.putExtra("ShowHelp", true);
					i.putExtra("TagNewFrom", false);
				} else {
					i = new Intent(OffersActivity.this, NewExistingUserHomeScreen.class);
					i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
					i.putExtra("From", false);
				}
				startActivity(i);
			}
		}
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// With an "actionable" extra, routing matches back. Otherwise, when isExistingUser is not
		// 2, the new-user home screen opens only if userType is not "PROSPECT". When
		// isExistingUser is 2, the existing-user home screen opens. For example, a PROSPECT with
		// no extra and isExistingUser set to 0 just finishes.
		if (id == R.id.action_homescreen) {
			Intent intent;
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
				if (getIntent().getExtras().getString("actionable").equalsIgnoreCase("newoffers")) {
					intent = new Intent(OffersActivity.this, NewUserHomeScreen.class);
					intent.putExtra("ShowHelp", true);
					intent.putExtra("TagNewFrom", false);
				} else {
					intent = new Intent(OffersActivity.this, NewExistingUserHomeScreen.class);
					intent.putExtra("UserDetails",  getIntent().getExtras().getSerializable("UserDetails"));
					intent.putExtra("From", false);
				}
				startActivity(intent);
			} else if(isExistingUser != 2){
				if(!"PROSPECT".equals(userType)){
					intent = new Intent(OffersActivity.this, NewUserHomeScreen.class);
					intent.putExtra("ShowHelp", true);
					intent.putExtra("TagNewFrom", false);
					startActivity(intent);
				}
			}else{
				intent = new Intent(OffersActivity.this, NewExistingUserHomeScreen.class);
				intent.putExtra("UserDetails",  getIntent().getExtras().getSerializable("UserDetails"));
				intent.putExtra("From", false);
				startActivity(intent);
			}
			finish();
			return true;
		}

		// Items other than the home item fall through to the base activity.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// This marks that a resource load while paused, after a finished, overridden page, should
		// stop loading.
		stopLoadingPending = true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Clearing the flag keeps loads that happen after the activity returns to the foreground
		// from being stopped.
		stopLoadingPending = false;
		// Rebuild the screen when a refresh was requested
		if (AlertDialogHelper.refreshRequired) {
			// The static flag is cleared first so the rebuild runs once. The old view is removed
			// and its WebView destroyed before setUpOffersScreen inflates a new one and requests
			// the URL again.
			AlertDialogHelper.refreshRequired = false;
			if (offersView != null) {
				contentLayout.removeView(offersView);
				webView.destroy();
			}
			setUpOffersScreen();
		}
	}


	@Override
	public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {

		switch (serviceType) {
		case WS_OFFERSURL:
			hideLoading();
			// A usable reply needs status 200 and no error flag; otherwise the server's message is
			// shown in an alert. A successful reply with a null url shows the bundled error page.
			if ((response.statusCode == 200) && !response.hasError)  {
				OffersResponse wresponse = (OffersResponse) response.data;
				String url = wresponse.url;
				if (url != null) {
					webView.loadUrl(url);
				} else {
					webView.loadUrl("file:///android_asset/errorPageindex.html");
				}
			} else {
				dialogs.showAlert(response.message, "Alert", "OK", "");
			}

			break;

		default:
			break;
		}
		// Runs for every service type, so the loading indicator from onTaskStarted is always
		// hidden.
		hideLoading();
	}

	@Override
	public void onTaskStarted(ServiceType serviceType) {

		// Shown for any request this activity starts and hidden again in onTaskCompleted.
		showLoading();
	}
}
