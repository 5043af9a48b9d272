/*
 * Runs a card payment inside a WebView: it POSTs the Data extra to the URL extra and watches each
 * navigation the page triggers. A cancel link ends the screen with RESULT_CANCELED; any other link
 * is parsed for a tab-separated result whose fifth field is the status, and openPaymentStatus
 * passes that result to PaymentStatus and closes this screen.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import org.apache.http.util.EncodingUtils;

import java.net.URLDecoder;

public class BilldeskWeb3DSecure extends BaseActivity {

	WebView webView;
	private WebViewClient webViewClient;
	private RelativeLayout container;
	private final int resultCodeSuccess = 1;
	private final int resultCodeFailure = 2;
	int statusCode;
	private String paymentOf=null;

	@SuppressLint("JavascriptInterface")
	@Override
	public void initializeControls() {

		container = (RelativeLayout) inflater.inflate(
				R.layout.activity_web3_dsecure, null);

		contentFrame.addView(container, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// send analytics action
		Analytics.trackScreen("BillDeskScreen");

		String data = getIntent().getStringExtra("Data");

		// PaymentOf is required: openPaymentStatus lowercases it without a null check.
		paymentOf = getIntent().getExtras().getString("PaymentOf");

		// initialise the webview
		webView = (WebView) container.findViewById(R.id.loadCardWebView);
		if (Build.VERSION.SDK_INT >= 19) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// enable javascript for 3d secure
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(false);
		configureWebViewClient();

		// The request is a POST, so Data is sent as the body rather than appended to the URL; the
		// client was set just before, so the first navigation is already watched.
		webView.postUrl(getIntent().getExtras().getString("URL"), EncodingUtils
				.getBytes(data, "BASE64"));

		if (h() != null) {
			h().b(true);
			h().a(true);
			h().a("Payments");
        	h().a(new ColorDrawable(getResources().getColor(R.color.colorRed)));	
		}

		// The toolbar back arrow announces the payments action and returns RESULT_OK, while the
		// hardware Back key is handed to dialogHelper.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.beltavex.mobile.app.payments");
				sendBroadcast(intent);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onServiceStarted(WebServiceType type) {
	}

	@Override
	public void onServiceResponse(ServiceResponse response, WebServiceType type) {
	}

	@Override
	public void onBackPressed()
	{
		dialogHelper.handleBackPress();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void configureWebViewClient() {
		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links are percent-decoded before matching, so an encoded form such as
				// sl%3ACard%3ACANCEL is also recognised.
				url = URLDecoder.decode(url);

				if (url.equalsIgnoreCase("sl:Card:CANCEL")) {

					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
					return true;
				} else {
					boolean result = false;

					try {
						Uri uri = Uri.parse(url);
						// Reads the value of the first query parameter, whatever its name; a value
						// of five tab-separated fields A, B, C, D, 200 gives status 200. A link
						// without a query, a value with fewer than five fields or a
						// non-hierarchical URI throws and is logged below.
						String value = uri.getQueryParameter(uri.getQueryParameterNames().iterator().next());
						// the transaction status is the fifth tab-separated field
						String status = value.split("\t")[4];

						openPaymentStatus(status, value);
					} catch (Exception e) {
						result = false;
						e.printStackTrace();
					}

					// result is never set to true, so this branch always lets the WebView load the
					// link itself.
					return result;
				}
			}
		};
		webView.setWebViewClient(webViewClient);
	}

	public void openPaymentStatus(String status, String url) {

		// Both branches start PaymentStatus with the same extras and request code 999 and then
		// finish; ReceiptNumber carries the whole tab-separated value, not one field. SelectedPlan
		// is added only when PaymentOf contains upgrade in any letter case.
		if(status.equalsIgnoreCase("200")) {
			Intent intent = new Intent(BilldeskWeb3DSecure.this, PaymentStatus.class);
			intent.putExtra("Result", status);
			intent.putExtra("ReceiptNumber", url);
			intent.putExtra("PaymentOf", paymentOf);
			intent.putExtra("Amount", getIntent().getExtras().getDouble("Amount"));
			if(paymentOf.toLowerCase().contains("upgrade"))
				intent.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
			startActivityForResult(intent, 999);

			finish();
		}
		else
		{
			Intent intent = new Intent(BilldeskWeb3DSecure.this, PaymentStatus.class);
			intent.putExtra("Result", status);
			intent.putExtra("Amount", getIntent().getExtras().getDouble("Amount"));
			intent.putExtra("ReceiptNumber", url);
			intent.putExtra("PaymentOf", getIntent().getExtras().getString("PaymentOf"));
			if(paymentOf.toLowerCase().contains("upgrade"))
				intent.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
			startActivityForResult(intent, 999);

			finish();
		}
	}
}
