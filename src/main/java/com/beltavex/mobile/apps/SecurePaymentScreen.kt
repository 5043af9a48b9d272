/*
 * Hosts a payment screen that offers three ways to pay: a web checkout posted into a WebView, UPI
 * apps launched by deep link, and Amazon Pay through its silent-pay SDK. Every path ends in
 * finishWithResult, which hands a result string, a receipt text and a payment mode to
 * SecurePaymentStatus and closes this screen. The UPI path shares one countdown timer and the
 * mLoading flag with onActivityResult and onTaskCompleted, which poll the transaction status until
 * a final answer arrives or the timer runs out. onCreate must read every intent extra before
 * initViews and initWebView run, because the web view posts paymentUrl at once.
 */
package com.beltavex.mobile.apps

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavex.mobile.apps.dataobjects.PaymentOptionDO
import com.beltavex.mobile.apps.dataobjects.UpiAppDO
import com.beltavex.mobile.apps.dataobjects.UpiTxnStatusDO
import com.beltavex.mobile.apps.analytics.AlertDialogHelper
import com.beltavex.mobile.apps.analytics.AnalyticsLogger
import com.beltavex.mobile.apps.utils.HashGenerator
import com.beltavex.mobile.apps.analytics.NetworkChecker
import com.beltavex.mobile.apps.models.ServiceResponse
import com.beltavex.mobile.apps.utils.Security
import com.beltavex.mobile.apps.webaccess.ServiceType
import com.beltavex.mobile.apps.webaccess.TaskListener
import com.beltavex.mobile.apps.webaccess.WebServiceClient
import com.amazon.identity.auth.device.AuthError
import com.amazon.identity.auth.device.api.Listener
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import org.apache.http.util.EncodingUtils
import java.util.HashMap

class SecurePaymentScreen : AppCompatActivity(), TaskListener {
    /**
     * Holds an encrypted UPI deep link taken from the launching intent. showResult decrypts it
     * with Security.cbcDecrypt only when the user taps a UPI app.
     */
    private lateinit var upiUrl: String
    /**
     * Only one timer is live at a time. A new timer must be started only after the old one is
     * cancelled, or both would drive mTimerText and the old onFinish would still fire a result.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mTimerText: TextView
    private lateinit var mToolbarTitle: TextView
    private lateinit var mTimerDesc: TextView
    private lateinit var mTitleQuickPay: TextView
    private lateinit var mTitleUPIApps: TextView
    private lateinit var mTitleWallets: TextView
    private lateinit var mUPIAppsOffer: TextView

    private lateinit var mBackButton: ImageView
    private lateinit var mTransactionId: String
    /**
     * Holds a result string passed to finishWithResult: "200" for a success status, "300" for
     * submitted or pending, "400" for a failure. The web path passes its own value straight
     * through instead.
     */
    private lateinit var mPaymentResult: String
    private lateinit var mAccountNumber: String
    private lateinit var mBottomSheetLayout: LinearLayout
    private lateinit var mBottomSheetBehaviour: BottomSheetBehavior<LinearLayout>
    private lateinit var mImgArrowUp: ImageView
    private var mDialogShown: Boolean = false
    /**
     * Set on every tick of the pending timer and cleared in finishWithResult. While it is true, a
     * status-300 poll result schedules another poll instead of closing the screen.
     */
    private var mLoading: Boolean = false
    /**
     * Becomes true only in fetchAmazonPayBalance's success branch, which sets amazonPayBalance in
     * the same step. The adapter therefore reads the lateinit balance only after it has been
     * assigned.
     */
    private var mAmazonPayLinked: Boolean = false
    private lateinit var fabQuickOptions: RelativeLayout
    /**
     * Written by the web view client as pages start or are overridden, holding either
     * STATE_SUCCESS or STATE_FAILED.
     */
    private var mResultState: Int = 0
    private lateinit var mSecurePaymentView: WebView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var customFont: Typeface
    private val STATE_SUCCESS = 1
    private val STATE_FAILED = 2
    /**
     * Used as the request code for the Amazon Pay authorization flow. onActivityResult answers it
     * by refreshing the balance, not by any UPI step.
     */
    private val UPI_REQUEST_CODE = 111
    /**
     * Used as the request code for the external UPI app launched in showResult. Its result is
     * parsed in onActivityResult.
     */
    private val TXN_REQUEST_CODE = 20

    /**
     * Starts empty and takes the first URL the web view overrides. Every later override hides the
     * bottom sheet, so the payment options stay visible only until the checkout page navigates a
     * second time.
     */
    private var mCurrentUrl = ""
    private var upiApps: List<UpiAppDO> = emptyList()
    private lateinit var amazonPayBalance: String
    private lateinit var mFireBaseAnalytics: FirebaseAnalytics

    // Payload data fields
    private lateinit var paymentOf: String
    /**
     * These lateinit fields are filled in onCreate from required intent extras. Reading any of
     * them before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var payableAmount: String
    /**
     * Sent to Amazon Pay as sellerOrderId in paymentParams.
     */
    private lateinit var paymentTransAccNum: String
    /**
     * Sent to Amazon Pay as customInformation in paymentParams.
     */
    private lateinit var paymentTransNum: String
    private lateinit var paymentUrl: String
    private lateinit var postData: String
    /**
     * Read from the intent extras with getInt, so it is 0 when the key is absent. It is forwarded
     * in paymentParams and to the Amazon Pay status intent.
     */
    private var cityId: Int = 0
    private lateinit var displayDialog: AlertDialogHelper
    private lateinit var remoteRecyclerView: RecyclerView
    private lateinit var upiRecyclerView: RecyclerView
    private lateinit var mLLUpiLayout: LinearLayout
    private lateinit var mNestedScrollView: NestedScrollView
    private lateinit var upiAppsAdapter: UpiAppsAdapter
    private lateinit var remoteAdapter: PaymentOptionsAdapter
    private lateinit var securePaymentScreenViewModel: SecurePaymentScreenViewModel

    /**
     * Builds a fresh map on every read through an anonymous HashMap subclass whose init block
     * fills it. The map holds the amount, the fixed INR currency, the city, the order ids and a
     * false sandbox flag, and it reflects the current field values at the time of the read.
     */
    private val paymentParams: Map<String, String>
        get() = object : HashMap<String, String>() {
            init {
                put("orderTotalAmount", payableAmount)
                put("orderTotalCurrencyCode", "INR")
                put("cityid", cityId.toString())
                put("customInformation", paymentTransNum)
                put("sellerOrderId", paymentTransAccNum)
                put("isSandbox", false.toString())
            }
        }

    /**
     * Starts Amazon Pay account linking in a Custom Tab styled by buildCustomTabsIntent. The
     * result arrives under UPI_REQUEST_CODE, and onActivityResult then re-fetches the balance to
     * update the row.
     */
    private fun launchAmazonPay() {
        startActivityForResult(amazonpay.silentpay.AmazonPay.getAuthorizationIntent(this, buildCustomTabsIntent()), UPI_REQUEST_CODE)
    }


    /**
     * Builds the handler that PaymentStatusTask is given for PROCESS_CHARGE. When a message
     * arrives, the handler reads payload, key and iv from its data bundle, wraps them in an
     * EncryptedRequest, and asks Amazon Pay to charge.
     */
    private fun createPaymentCallback(): Handler.Callback {
        // Runs as soon as the callback is created, not when it is invoked. The activity therefore
        // finishes five seconds after startPayment, whatever the charge does.
        Handler().postDelayed({ finish() }, 5000)
        // The returned callback runs with this activity as its context, because it builds intents
        // and calls processCharge on it.
        return Handler.Callback { msg ->
            val bundle = msg.data
            val APayIntent = Intent(
                this@SecurePaymentScreen,
                SecurePaymentStatus::class.java
            )
            // This intent is wrapped as the first PendingIntent, so Amazon Pay redirects to
            // SecurePaymentStatus with these extras after the charge completes.
            APayIntent.putExtra("PaymentOf", paymentOf)
            APayIntent.putExtra("Payment_Mode", "Amazon_Pay")
            APayIntent.putExtra("Amazon_Payment_Status", "Success_Or_Failure")
            APayIntent.putExtra("CITY_ID", cityId)

            // This intent is wrapped as the second PendingIntent and opens APayCancel, carrying
            // only PaymentOf.
            val APayIntent2 = Intent(
                this@SecurePaymentScreen,
                APayCancel::class.java
            )
            APayIntent2.putExtra("PaymentOf", paymentOf)

//PendingIntents that will enable redirection to your application after the purchase is finalized
            amazonpay.silentpay.AmazonPay.processCharge(
                this@SecurePaymentScreen,
                buildCustomTabsIntent(),
                PendingIntent.getActivity(
                    this@SecurePaymentScreen, 0, APayIntent, 0
                ),
                PendingIntent.getActivity(
                    this@SecurePaymentScreen, 0, APayIntent2, 0
                ),
                amazonpay.silentpay.EncryptedRequest(
                    bundle.getString("payload"),
                    bundle.getString("key"),
                    bundle.getString("iv"),
                    false
                )
            )
            // Returning true marks the message as handled by this callback.
            true
        }
    }

    /**
     * Runs from the pay button of the amazon_sdk row. It starts the charge task only when a
     * network is available, and otherwise shows the no-network dialog with false.
     */
    private fun startPayment() {
        if (NetworkChecker().isNetworkAvailable(applicationContext)) {
            // The task is given the callback, the PROCESS_CHARGE action and a freshly built
            // paymentParams map.
            val paymentStatusTask = PaymentStatusTask(cityId)
            paymentStatusTask
                .execute(createPaymentCallback(), PaymentStatusTask.Action.PROCESS_CHARGE, paymentParams)
        } else {
            displayDialog.showNoNetworkDialog(false)
        }
    }

    /**
     * Gives the user five minutes (300000 ms, ticking each second) to finish in the UPI app. If no
     * answer arrives in time, onFinish reports failure "400".
     */
    private fun startUpiTimer() {
        mCountDownTimer = object : CountDownTimer(300000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Formats the remaining time as minutes and seconds. For example, 245000 ms gives
                // 245000/60000 = 4 min and (245000 % 60000)/1000 = 5 sec, shown as "4 min : 5
                // sec".
                mTimerText.text = (millisUntilFinished / 60000).toString() + " min : " + (millisUntilFinished % 60000).toInt() / 1000 + " sec"
            }
            // Cancels before finishing, so the stored timer cannot fire again.
            override fun onFinish() {
                mCountDownTimer?.cancel()
                mPaymentResult = "400"
                finishWithResult(mPaymentResult, resources.getString(R.string.payment_failed_message),"UPI_Payment")
            }
        }.start()
    }

    /**
     * Runs for 60 s after the UPI app reports success or submitted. While it runs, onTaskCompleted
     * keeps re-polling pending results, and when it expires the payment is reported as pending
     * "300" with the receipt number.
     */
    private fun startPendingTimer() {
         mCountDownTimer = object : CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Set on every tick rather than once, so the polling gate stays open for the whole
                // minute.
                mLoading = true
                mTimerText.text =
                    (millisUntilFinished / 60000).toString() + " min : " + (millisUntilFinished % 60000).toInt() / 1000 + " sec"

            }

            override fun onFinish() {

                // The timer ran out without a final status, so the result is reported as pending
                // with the transaction reference taken in onActivityResult.
                mPaymentResult = "300"
                finishWithResult(
                    mPaymentResult,
                    "Receipt NO# " + mTransactionId + " \n\n " + resources.getString(R.string.pending_payment_message),
                    "UPI_Payment"

                )
            }
        }
        // Started after assignment so the field already points at this timer, and a later cancel
        // in finishWithResult stops it.
        mCountDownTimer?.start()
    }

    /**
     * Binds every view, applies the Roboto font, wires both adapters and the bottom sheet, and
     * opens the sheet expanded. It must run before initWebView and before the view model
     * observers, which use these fields.
     */
    private fun initViews() {
        val mParentLayout = findViewById<CoordinatorLayout>(R.id.parentLayout_3dsecure)
        mNestedScrollView = findViewById(R.id.nestedScroll_bottomSheet)!!
        mBottomSheetLayout = findViewById(R.id.bottomSheet)!!
        fabQuickOptions = findViewById(R.id.fabQuickOptions)!!
        mImgArrowUp = findViewById(R.id.img_arrowUp)!!
        mSecurePaymentView = findViewById(R.id.secureWebView)!!
        mProgressBar = findViewById(R.id.progress_bar_payment)!!
        upiRecyclerView = findViewById(R.id.upiRecyclerView)!!
        remoteRecyclerView = findViewById(R.id.remoteRecyclerView)!!

        mLLUpiLayout = findViewById(R.id.ll_Upi_layout)!!
        // The behavior is taken from the sheet layout. Its callback rotates mImgArrowUp, and other
        // methods hide the sheet by setting isHideable first.
        mBottomSheetBehaviour = BottomSheetBehavior.from<LinearLayout>(mBottomSheetLayout)
        mNestedScrollView = findViewById(R.id.nestedScroll_bottomSheet)!!
        val mTitleTimerDg: TextView = findViewById(R.id.tv_title_timerDialog)!!
        mTimerText = findViewById(R.id.tv_timerDg)!!
        mTimerDesc = findViewById(R.id.tv_timer_desc)!!
        val mLLTimerLayout: LinearLayout = findViewById(R.id.ll_timer)!!
        val mWebViewLayout: RelativeLayout = findViewById(R.id.rl_webView)!!
        mBackButton = findViewById(R.id.iv_back_btn)!!
        mToolbarTitle = findViewById(R.id.toolbarTitle)!!
        mTitleQuickPay = findViewById(R.id.tv_quickPay)!!
        mTitleUPIApps = findViewById(R.id.tv_UPI_title)!!
        mTitleWallets = findViewById(R.id.tv_title_wallets)!!
        mUPIAppsOffer = findViewById(R.id.tv_offer_UPI)!!

        // Loads the font from the application's assets through ACTApplication.appContext, not from
        // this activity.
        customFont = Typeface.createFromAsset(ACTApplication.appContext.assets, "Roboto-Regular.ttf")
        mTimerText.typeface = customFont
        mTimerDesc.typeface = customFont
        mToolbarTitle.typeface = customFont
        mTitleQuickPay.typeface = customFont
        mTitleUPIApps.typeface = customFont
        mTitleWallets.typeface = customFont
        mUPIAppsOffer.typeface = customFont

        // UPI app icons scroll horizontally, while payment options scroll vertically.
        upiRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        upiRecyclerView.setHasFixedSize(true)
        remoteRecyclerView.layoutManager = LinearLayoutManager(this)
        remoteRecyclerView.setHasFixedSize(true)

        remoteAdapter = PaymentOptionsAdapter()
        upiAppsAdapter = UpiAppsAdapter()

        displayDialog = AlertDialogHelper(this)
        upiRecyclerView.adapter = upiAppsAdapter
        remoteRecyclerView.adapter = remoteAdapter

        // Toggles the sheet. Any state other than expanded is expanded first, and an expanded
        // sheet is collapsed.
        fabQuickOptions.setOnClickListener {
            if (mBottomSheetBehaviour.state != BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (mBottomSheetBehaviour.state != BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // Rotates the arrow only on the two settled states, so dragging and the hidden state leave
        // it as it is.
        mBottomSheetBehaviour.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(view: View, i: Int) {

                    when (i) {
                        BottomSheetBehavior.STATE_EXPANDED -> expandBottomSheet()
                        BottomSheetBehavior.STATE_COLLAPSED -> collapseBottomSheet()
                    }
                }

                override fun onSlide(view: View, v: Float) {

                }
            })

        mBackButton.setOnClickListener {
            handleBackPress()
        }

        // Opens the options sheet on first display, which also turns the arrow to 180 degrees
        // through the callback.
        if (mBottomSheetBehaviour.state != BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED

        }

    }

    private fun initWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Forces software rendering on API 19 and above.
            mSecurePaymentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mSecurePaymentView.webChromeClient = WebChromeClient()
        mSecurePaymentView.settings.javaScriptEnabled = true
        mSecurePaymentView.settings.builtInZoomControls = false
        mSecurePaymentView.settings.pluginState = WebSettings.PluginState.ON
        mSecurePaymentView.settings.setSupportMultipleWindows(true)
        mSecurePaymentView.settings.javaScriptCanOpenWindowsAutomatically = true

        // Hides the progress bar when a page finishes and shows it when one starts.
        // shouldOverrideUrlLoading decides whether a URL is loaded here or parsed as the final
        // result.
        mSecurePaymentView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                //on page finish ..
                super.onPageFinished(view, url)
                mProgressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                //on page started the progress bar is shown ..
                super.onPageStarted(view, url, favicon)
                // Every page start records STATE_SUCCESS, and overridden non-close navigations
                // overwrite it with STATE_FAILED.
                mResultState = STATE_SUCCESS
                mProgressBar.visibility = View.VISIBLE
            }

            // Always returns true, so the system never opens a URL outside this web view. Ordinary
            // URLs are reloaded here by hand, and the close URL is consumed as a result.
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                //here we get a url to override the url given to webview here ..
                if (mCurrentUrl.isNotEmpty())
                    {
                        // STATE_HIDDEN is only accepted when isHideable is true, so the flag is
                        // set before the state.
                        if (mBottomSheetBehaviour.state != BottomSheetBehavior.STATE_HIDDEN) {
                            mBottomSheetBehaviour.isHideable = true
                            mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN

                        }
                    } else {
                    // Records the first navigation, which therefore leaves the bottom sheet
                    // visible.
                    mCurrentUrl = urlNewString
                }

                // Any URL that does not contain the close marker is loaded back into the same web
                // view.
                if (!urlNewString.contains("https://closewindow/")) {
                    mResultState = STATE_FAILED
                    mSecurePaymentView.loadUrl(urlNewString)
                } else {
                    // The close URL ends the web flow, so the page is hidden before its data is
                    // checked.
                    mSecurePaymentView.visibility = View.GONE
                    var sb = StringBuilder()
                    // Strips the fixed prefix to leave fields of the form A|B|C|D|H, where H is
                    // the checksum.
                    val paramString = urlNewString.replace("https://closewindow/?data=", "")
                    // Trailing empty segments are dropped. For example, "A|B|C|D|H|" still gives
                    // five segments, with H last.
                    val byIndicating = paramString.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()


                    // Rejoins every segment except the last with a trailing pipe. Five segments
                    // give "A|B|C|D|".
                    for (i in 0..byIndicating.size - 2) {
                        sb.append(byIndicating[i])
                        sb.append("|")
                    }


                    sb = StringBuilder(sb.toString())
                    val srcStr = sb.toString()

                    // everything before the trailing separator is checked against the last segment
                    val index = srcStr.lastIndexOf("|")
                    // Cuts off the trailing pipe, giving "A|B|C|D" as the text to hash. With only
                    // one segment, sb is empty, lastIndexOf returns -1, and substring throws.
                    val decryptedString = srcStr.substring(0, index)

                    // Hashes the joined fields with a fixed key through HashGenerator. The result
                    // is compared with the last segment.
                    val newString: String? = HashGenerator.hash(decryptedString, "CHECKSUM_KEY_PLACEHOLDER")
                    // A null hash means neither branch runs, and the activity stays open with the
                    // web view hidden.
                    if (newString != null) {

                        // The comparison ignores case, so a checksum in upper case matches a
                        // lower-case hash.
                        if (byIndicating.isNotEmpty() && newString.equals(
                                byIndicating[byIndicating.size-1],
                                true
                                )
                        ) {
                            // On a checksum match, segment 0 becomes the result and segment 3 the
                            // receipt, so the data must hold at least four segments.
                            finishWithResult(byIndicating[0], byIndicating[3],"Web_Payment")
                        } else {
                            // On a checksum mismatch, the result is "401" with an empty receipt.
                            finishWithResult("401", "","Web_Payment")
                        }

                    }
                }

                // The navigation is always marked as handled, so the close URL itself is never
                // loaded.
                return true
            }
        }

        // Sends postData as the POST body of the initial checkout request.
        mSecurePaymentView.postUrl(paymentUrl, EncodingUtils.getBytes(postData, "BASE64"))
    }


    /**
     * Stops any running timer, clears the polling flag, and opens SecurePaymentStatus with the
     * result, receipt, purchase name, amount and mode. This screen then finishes.
     */
    @SuppressLint("DefaultLocale")
    private fun finishWithResult(payResult: String, paymentReceipt: String, paymentModes: String) {
        // Cancelling here stops a pending timer or a UPI timer from delivering a second result
        // after this one.
        mCountDownTimer?.cancel()
        mLoading = false
        val intent = Intent(this, SecurePaymentStatus::class.java)
        intent.putExtra("Result", payResult)
        intent.putExtra("ReceiptNumber", paymentReceipt)
        intent.putExtra("PaymentOf", paymentOf)
        intent.putExtra("Amount", payableAmount)
        intent.putExtra("Payment_Mode", paymentModes)

        // Plan upgrades also forward the SelectedPlan extra from the launching intent. The !!
        // throws if that intent has no extras.
        if (paymentOf.lowercase().contains("upgrade")) {
            val bundle = this.intent.extras
            intent.putExtra("SelectedPlan", bundle!!.getSerializable("SelectedPlan"))
        }

        // The status screen is started before finish(), so the user lands on it and cannot go back
        // to this screen.
        startActivityForResult(intent, 999)
        finish()
    }

    /**
     * Runs when a UPI app icon is tapped. It hides the sheet and the web view, shows the timer,
     * starts the five-minute UPI timer, and opens the decrypted deep link in the chosen app under
     * TXN_REQUEST_CODE.
     */
    private fun showResult(packageName: String) {

        if (NetworkChecker().isNetworkAvailable(applicationContext)) {
            // Hidden with isHideable set first, the same way as in shouldOverrideUrlLoading.
            if (mBottomSheetBehaviour.state != BottomSheetBehavior.STATE_HIDDEN) {
                mBottomSheetBehaviour.isHideable = true
                mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN

            }
            val upiWebView = findViewById<RelativeLayout>(R.id.rl_webView)!!
            upiWebView.visibility = View.GONE
            val timerLayout = findViewById<LinearLayout>(R.id.ll_timer)!!
            timerLayout.visibility = View.VISIBLE

            // The timer starts before the UPI app opens, so the five minutes include the time
            // spent in that app.
            startUpiTimer()
            val decryptUpi = Security.cbcDecrypt(upiUrl)
            val uri = Uri.parse(decryptUpi)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // Restricting the intent to one package sends the deep link only to the app the user
            // picked.
            intent.setPackage(packageName)
            startActivityForResult(intent, TXN_REQUEST_CODE)

        } else
            displayDialog.showNoNetworkDialog(false)

    }

    /**
     * Parses a query string such as "txnId=1&txnRef=AB12&Status=Success" into pairs and returns
     * the trimmed value of txnRef, here "AB12". A missing key gives the text "null". A pair
     * without '=' throws, and onActivityResult turns that into a failure result.
     */
    private fun extractTxnRef(string: String): String {
        val queryPair: MutableMap<String, String> = HashMap<String, String>()
        val pairs =
            string.split("&").toTypedArray()
        for (pair in pairs) {
            val idx = pair.split("=").toTypedArray()
            // Only the part after the first '=' is kept, and a repeated key keeps its last value.
            queryPair[idx[0]] = idx[1]
        }
        // toString on the nullable lookup turns an absent value into the four-letter text "null".
        return queryPair["txnRef"].toString().trim()
    }


    /**
     * Asks the server for the status of the given UPI transaction. The answer arrives in
     * onTaskCompleted, because this activity is passed as the TaskListener.
     */
    private fun openUpiApp(txnRef: String) {
        if (NetworkChecker().isNetworkAvailable(this)) {
            val webService = WebServiceClient()
            // The request carries the account number from the intent, the transaction reference
            // and the payable amount.
            webService.getUpiTxnStatus(
                this@SecurePaymentScreen,
                mAccountNumber, txnRef, payableAmount,this@SecurePaymentScreen
            )
        } else {
            // Without a network, polling stops here and the no-network dialog is shown with true.
            displayDialog.showNoNetworkDialog(true)
        }
    }

    /**
     * The toolbar back arrow and the system back button both show the exit dialog, so neither
     * leaves the screen directly.
     */
    private fun handleBackPress() {
        displayDialog.showExitDialog()
    }

    /**
     * Signs out of Amazon and marks the account as unlinked whether sign-out succeeds or fails.
     * The row then switches back to Link Account.
     */
    private fun delinkAmazonPay() {
        AuthorizationManager.signOut(this, object : Listener<Void, AuthError> {

            override fun onError(authError: AuthError) {
                // runOnUiThread keeps the field change and the adapter refresh on the main thread,
                // whichever thread the listener uses.
                runOnUiThread {
                    mAmazonPayLinked = false
                    mDialogShown = true
                    remoteAdapter.notifyDataSetChanged()
                }
            }

            override fun onSuccess(result: Void?) {
                runOnUiThread {
                    mAmazonPayLinked = false
                    mDialogShown = true
                    remoteAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Asks Amazon Pay for the wallet balance. A success means the account is linked and stores the
     * balance, while any error is treated as unlinked. Both outcomes redraw the payment options.
     */
    private fun fetchAmazonPayBalance() {
        amazonpay.silentpay.AmazonPay.getBalance(this, amazonpay.silentpay.GetBalanceRequest("AMAZON_PAY_MERCHANT_ID", false), object : amazonpay.silentpay.APayCallback {

            override fun onSuccess(bundle: Bundle) {

                val response = amazonpay.silentpay.GetBalanceResponse.fromBundle(bundle)

                // The flag and the balance are written together on the main thread before the
                // adapter redraws, which keeps the linked branch from reading an unset balance.
                runOnUiThread {
                    mAmazonPayLinked = true
                    mDialogShown = false
                    // Stored as received. The adapter trims it when building the HTML label.
                    amazonPayBalance = response.balance
                    remoteAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(aPayError: amazonpay.silentpay.APayError) {
                runOnUiThread {
                    mAmazonPayLinked = false
                    mDialogShown = true
                    remoteAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Builds a Custom Tab with the app's red toolbar, used both for linking and for charging with
     * Amazon Pay.
     */
    private fun buildCustomTabsIntent(): CustomTabsIntent {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(applicationContext, R.color.colorRed))
        return builder.build()
    }

    /**
     * Turns the arrow to 180 degrees over 1000 ms with a slight overshoot when the sheet expands.
     * collapseBottomSheet runs the same animation back to 0.
     */
    fun expandBottomSheet() {
        val animation = ViewCompat.animate(mImgArrowUp)
        animation.rotation(180.0f)
        animation.withLayer()
        animation.setDuration(1000)
        // An overshoot tension of 1.0 makes the arrow pass its target a little and then settle.
        animation.setInterpolator(OvershootInterpolator(1.0f))
        animation.start()
    }

    /**
     * Turns the arrow back to 0 degrees with the same timing and overshoot as expandBottomSheet.
     */
    fun collapseBottomSheet() {
        val animation = ViewCompat.animate(mImgArrowUp)
        animation.rotation(0.0f)
        animation.withLayer()
        animation.setDuration(1000)
        animation.setInterpolator(OvershootInterpolator(1.0f))
        animation.start()
    }

    /**
     * Shows one icon per installed UPI app. Tapping an icon logs an analytics event and starts
     * that app through showResult.
     */
    internal inner class UpiAppsAdapter :
        RecyclerView.Adapter<UpiAppsAdapter.UpiAppViewHolder>() {
        private var apps: List<UpiAppDO> = emptyList()
        override fun onBindViewHolder(holder: UpiAppViewHolder, i: Int) {
            holder.icon.setImageDrawable(apps[i].icon)
            // The listener uses the position from bind time, so it picks apps[i] from the list
            // that was current when the row was bound.
            holder.itemView.setOnClickListener {
                AnalyticsLogger.logEvent(mFireBaseAnalytics, apps[i].appName + "Click", BaseActivity2.ANALYTICS_SOURCE)
                showResult(apps[i].packageName)

            }
          }
  /**
   * Replaces the whole list and redraws every row.
   */
  fun setUpiApps(upiApps: List<UpiAppDO>) {
                apps = upiApps
                notifyDataSetChanged()
            }
        override fun getItemCount(): Int {
            return apps.size
        }

        /**
         * Each row is inflated from upi_recycler_item without attaching it to the parent.
         * RecyclerView adds it later.
         */
        override fun onCreateViewHolder(parent: ViewGroup, folder: Int): UpiAppViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.upi_recycler_item, parent, false)
            return UpiAppViewHolder(view)
        }

        internal inner class UpiAppViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.payment_img)!!
        }
    }

    /**
     * Shows the remote payment options. For the amazon_sdk row it switches between a Link Account
     * prompt and the live balance with pay and delink controls, depending on mAmazonPayLinked.
     */
    internal inner class PaymentOptionsAdapter :
        RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder>() {
        /**
         * Shared by all rows, so the 1000 ms debounce also covers taps on different rows.
         */
        private var lastClick: Long = 0
        /**
         * Starts empty and is replaced whole by setPaymentOptions.
         */
        private var paymentModesArray: List<PaymentOptionDO> = emptyList()

        /**
         * Every branch sets both visibility and text, because rows are recycled and would
         * otherwise keep another option's state.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: PaymentOptionViewHolder, position: Int) {
            holder.nameText.text = paymentModesArray[position].name
            // The icon URL is handed to the SimpleDraweeView, which loads the image itself.
            val uri = Uri.parse(paymentModesArray[position].icon_url)
            holder.icon.setImageURI(uri, applicationContext)

            //code to check offer.
            if (paymentModesArray[position].offer_message != null && paymentModesArray[position].offer_message!!.isNotEmpty() && paymentModesArray[position].offer_message != "") {
                // The offer line is shown only for a non-null, non-empty offer_message.
                holder.offerText.visibility = View.VISIBLE
                holder.offerText.text = paymentModesArray[position].offer_message
            } else {
                holder.offerText.visibility = View.GONE
            }

            //code to check payment button
            if (paymentModesArray[position].btn_text != null && paymentModesArray[position].btn_text!!.isNotEmpty() && paymentModesArray[position].btn_text != "") {
                holder.payButton.visibility = View.VISIBLE
                holder.payButton.text = paymentModesArray[position].btn_text
                holder.payButton.isClickable = true
            } else {
                holder.payButton.visibility = View.GONE
            }

            //conditions for clicking if pay with amazon or url
            if (paymentModesArray[position].action != null &&
                paymentModesArray[position].action!!.isNotEmpty() &&
                paymentModesArray[position].action != ""
            ) {
                // Only the "sdk" action with sdk_name "amazon_sdk" gets the balance, pay and
                // delink handling. A "url" action only makes the row clickable.
                if (paymentModesArray[position].action == "sdk") {
                    if (paymentModesArray[position].sdk_name == "amazon_sdk") {
                        holder.payButton.tag = paymentModesArray[position].sdk_name
                        holder.itemView.isClickable = false
                        // When the account is unlinked, the balance slot becomes a clickable Link
                        // Account prompt, and the pay and delink controls are hidden.
                        if (!mAmazonPayLinked) {
                            holder.balanceText.text = "Link Account"
                            holder.balanceText.setTextColor(
                                ContextCompat.getColor(
                                    applicationContext,
                                    R.color.aPay_color
                                )
                            )
                            holder.balanceText.isClickable = true
                            holder.payButton.visibility = View.GONE
                            holder.payButton.isClickable = false
                            holder.delinkText.visibility = View.GONE
                        } else {

                            // Builds an HTML label with an orange prefix and the trimmed balance.
                            // For example, a balance of " 250.00 " renders as "Pay balance:
                            // 250.00".
                            val bal =  "<font color=#FE9900>Pay balance: </font> <font color=#00000> " + amazonPayBalance.trim() + "</font>"
                            val SDK_INT = Build.VERSION.SDK_INT
                            // Html.fromHtml needs an explicit mode flag from API 24 (N) onward,
                            // and older versions use the one-argument form.
                            val bal2  = if (SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(bal, Html.FROM_HTML_MODE_LEGACY)
                            } else Html.fromHtml(bal)

                            holder.balanceText.text = bal2
                            holder.balanceText.isClickable = false
                            holder.payButton.visibility = View.VISIBLE
                            holder.payButton.isClickable = true
                            holder.delinkText.visibility = View.VISIBLE
                        }
                        holder.delinkText.isClickable = true
                    }
                } else if (paymentModesArray[position].action == "url") {
                    holder.itemView.isClickable = true

                }
            }
            // Linking is started only while the row shows the Link Account label. Once the balance
            // is shown, the same tap does nothing.
            holder.balanceText.setOnClickListener {
                if (holder.balanceText.text == "Link Account") {
                    launchAmazonPay()
                }
            }
            holder.delinkText.setOnClickListener {
                delinkAmazonPay()
            }

            // A tap within 1000 ms of the last accepted tap is ignored. For example, taps at 5000
            // and 5400 ms keep only the first, and a tap at 6100 ms is accepted because lastClick
            // is updated only on accepted taps.
            holder.payButton.setOnClickListener {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClick < 1000) {
                    return@setOnClickListener
                } else
                {
                    lastClick = SystemClock.elapsedRealtime();
                    // Only the Amazon Pay row starts a charge, and other rows' buttons pass the
                    // debounce without doing anything.
                    if (paymentModesArray[position].sdk_name == "amazon_sdk") {
                        startPayment()
                    }
                }

            }
            // The divider is hidden only when the list holds exactly one option.
            val row = paymentModesArray.size
            val divider = holder.divider
            if (row == 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

        /**
         * Called from the view model observer. Each call replaces the list and redraws all rows.
         */
        fun setPaymentOptions(paymentOptions: List<PaymentOptionDO>) {
            paymentModesArray = paymentOptions
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return paymentModesArray.size
        }

        /**
         * Inflates new_payment_options_item without attaching it, and the holder looks up all
         * child views once.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PaymentOptionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val listItem: View =
                layoutInflater.inflate(
                    R.layout.new_payment_options_item,
                    parent,
                    false
                )
            return PaymentOptionViewHolder(listItem)
        }

        /**
         * Holds the child views found once per row, so binding does not search the view tree
         * again. A missing id throws through the !!.
         */
        internal inner class PaymentOptionViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById(R.id.tv_payment_option_name)!!
            val balanceText: TextView =
                itemView.findViewById(R.id.tv_payment_option_balance_value)!!
            val offerText: TextView = itemView.findViewById(R.id.tv_offer_description)!!
            val icon: SimpleDraweeView =
                itemView.findViewById(R.id.iv_payment_mode_icon)!!
            val delinkText: TextView = itemView.findViewById(R.id.tv_delink_account)!!
            val payButton: Button =
                itemView.findViewById(R.id.btn_pay_with_amazon)!!
            val divider: LinearLayout = itemView.findViewById(R.id.divider)!!

        }
    }

    /**
     * Handles two results. UPI_REQUEST_CODE returns from Amazon Pay linking and refreshes the
     * balance. TXN_REQUEST_CODE returns from the UPI app with a "response" query string whose
     * Status decides whether to poll, fail, or wait.
     */
    @SuppressLint("LongLogTag", "SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Whatever the linking outcome, the balance call decides whether the account now counts as
        // linked.
        if (requestCode == UPI_REQUEST_CODE) {
            fetchAmazonPayBalance()
        } else if (requestCode == TXN_REQUEST_CODE){
            // Any exception here, including a missing "response" extra hit by !!, becomes a "400"
            // failure.
            try {
                // A UPI app that returns no extras, for example after the user backs out, is
                // treated as a failure.
                val extras = data?.extras

                if (extras != null) {
                    // Stops the five-minute UPI timer before a pending timer replaces it.
                    // Otherwise the old timer would still fail the payment when its time ran out.
                    mCountDownTimer?.cancel()
                    // The match ignores case but needs the leading '&'. For example,
                    // "txnId=1&Status=SUCCESS&txnRef=X" matches, but a response that starts with
                    // "Status=" does not.
                    if (extras.getString("response")!!.contains("&Status=Success", true)) {
                        startPendingTimer()
                        // Both success and submitted start the 60 s pending timer and a server
                        // status poll. The final result comes from onTaskCompleted or from the
                        // timer.
                        mTransactionId = extractTxnRef(extras.getString("response")!!)
                        mPaymentResult = "200"
                        openUpiApp(mTransactionId)
                    } else if (extras.getString("response")!!.contains("&Status=Submitted", true)) {
                        startPendingTimer()
                        mTransactionId = extractTxnRef(extras.getString("response")!!)
                        mPaymentResult = "300"
                        openUpiApp(mTransactionId)

                    } else if (extras.getString("response")!!.contains("&Status=Fail", true)) {
                        // A failure reported by the UPI app ends the flow at once, without asking
                        // the server.
                        mTransactionId = extractTxnRef(extras.getString("response")!!)
                        mPaymentResult = "400"
                        finishWithResult(mPaymentResult, resources.getString(R.string.payment_failed_message),"UPI_Payment")
                    } else {
                        // A response with none of the three statuses is reported as a failure.
                        mPaymentResult = "400"
                        finishWithResult(mPaymentResult, resources.getString(R.string.payment_failed_message),"UPI_Payment")
                    }
                }else{
                    // Null extras also stop any running timer before failing.
                    mCountDownTimer?.cancel()
                    mPaymentResult = "400"
                    finishWithResult(mPaymentResult, resources.getString(R.string.payment_failed_message),"UPI_Payment")
                }
            }catch (e:Exception){
                // The catch repeats the failure path, so the screen always closes with "400" after
                // an exception.
                mCountDownTimer?.cancel()
                mPaymentResult = "400"
                finishWithResult(mPaymentResult, resources.getString(R.string.payment_failed_message),"UPI_Payment")
            }
        }
    }


    /**
     * Routes the system back button to the exit dialog instead of closing the screen.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Reads the payment details from the intent, builds the view model, binds the views, and
     * starts the web checkout. It then observes the remote options, the UPI apps and the UPI offer
     * text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment3_dsecure)
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(mFireBaseAnalytics,"PaymentScreen",BaseActivity2.ANALYTICS_SOURCE)
        mFireBaseAnalytics.setCurrentScreen(this, "PaymentScreen", "PaymentScreen")
        // Every extra except CITY_ID is read with !!, so a missing string extra throws and the
        // screen cannot open.
        if (intent != null) {
            paymentUrl = intent.getStringExtra("URL")!!
            paymentOf = intent.getStringExtra("PaymentOf")!!
            payableAmount = intent.getStringExtra("Amount")!!
            postData = intent.getStringExtra("Data")!!
            paymentTransAccNum = intent.getStringExtra("sellerOrderId")!!
            paymentTransNum = intent.getStringExtra("customInformation")!!
            // getInt returns 0 when CITY_ID is absent, but the !! still needs the extras bundle to
            // exist.
            cityId = intent.extras!!.getInt("CITY_ID")
            upiUrl = intent.getStringExtra("UPI_Payment")!!
            mAccountNumber = intent.getStringExtra("Account_Number")!!
        }

        // The view model comes from a factory that receives the application and this activity.
        securePaymentScreenViewModel = ViewModelProvider(
            this,
            SecurePaymentScreenViewModelFactory(application, this)
        ).get(SecurePaymentScreenViewModel::class.java)
        // initViews must come before initWebView, because the web view client uses the progress
        // bar and the bottom sheet behavior.
        initViews()
        initWebView()
        // Each emission replaces the adapter's whole list.
        securePaymentScreenViewModel.remotePaymentOptions.observe(this, Observer<List<PaymentOptionDO>> { remotePaymentOptions ->
            remoteAdapter.setPaymentOptions(
                remotePaymentOptions
            )
        })

        // A non-empty list is kept in the upiApps field and shown. An empty list hides the whole
        // UPI section and tints the scroll area white on API 21 and above.
        securePaymentScreenViewModel.upiApps.observe(this, Observer<List<UpiAppDO>> { upiApps ->

            if (upiApps.isNotEmpty()) {
                this.upiApps = upiApps
                upiAppsAdapter.setUpiApps(upiApps)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    mNestedScrollView.backgroundTintList =
                        ContextCompat.getColorStateList(applicationContext, R.color.white)
                }
                // Once hidden, the UPI section is not shown again by a later non-empty list.
                mLLUpiLayout.visibility = View.GONE
            }
        })

        // The offer text appears only when it is non-empty and a non-empty app list has already
        // been stored.
        securePaymentScreenViewModel.upiOfferMessage
            .observe(this, Observer<String> { x ->
                if (x.isNullOrEmpty() || upiApps.isEmpty()){
                    mUPIAppsOffer.visibility = View.GONE
                } else {
                    mUPIAppsOffer.visibility = View.VISIBLE
                    mUPIAppsOffer.text = x
                }
            })
    }


    /**
     * Re-fetches the balance every time the screen returns, including after the Amazon Pay Custom
     * Tab closes.
     */
    override fun onResume() {
        fetchAmazonPayBalance()
        super.onResume()
    }


    /**
     * Receives the UPI status poll started by openUpiApp. A valid UpiTxnStatusDO finishes the
     * screen on 200 or 400. On 300 it either schedules another poll while the pending timer runs
     * or finishes as pending.
     */
    override fun onTaskCompleted(responseSource: ServiceResponse?, type: ServiceType?) {
        // A response that arrives after the screen started finishing is ignored, so it cannot open
        // a second status screen.
        if (isFinishing) return
        if (type != null) {
            // Only UPI status responses are handled here. A null type or response does nothing.
            if (type == ServiceType.WS_UPI_TXN_STATUS) {
                if (responseSource != null) {
                    // statusCode is the transport-level result, while resultObj.status further
                    // down is the payment status inside a successful response.
                    if (responseSource.statusCode == 200) {
                        if (!responseSource.isError) {
                            // A successful response that is flagged as an error or carries other
                            // data falls through to the "Alert" dialog.
                            if (responseSource.data is UpiTxnStatusDO) {
                                val resultObj = responseSource.data as UpiTxnStatusDO

                                // A confirmed payment finishes with the receipt number and the
                                // server's message.
                                if (resultObj.status == 200) {
                                    mPaymentResult = "200"
                                    finishWithResult(mPaymentResult, "Receipt NO# " + mTransactionId + " \n\n " + resultObj.message,"UPI_Payment")
                                } else if (resultObj.status == 300 ) {
                                    // While the pending timer runs, the poll is repeated after
                                    // 9000 ms. mLoading is checked again when the delay ends, so a
                                    // result or timeout in between stops the next poll.
                                    if (mLoading) {
                                        // With a 60 s timer and a 9 s delay plus response time,
                                        // this allows at most about six more polls.
                                        Handler().postDelayed({ if (mLoading) openUpiApp(mTransactionId) }, 9000)
                                        return
                                    }
                                    mPaymentResult = "300"
                                    finishWithResult(mPaymentResult, "Receipt NO# " + mTransactionId + " \n\n " + resultObj.message,"UPI_Payment")

                                } else if (resultObj.status == 400) {
                                    // A failed payment finishes with the server's message after a
                                    // fixed prefix.
                                    mPaymentResult = "400"
                                    finishWithResult(mPaymentResult, "Payment failed \n " + resultObj.message,"UPI_Payment")
                                }
                                // Returning here skips the alert dialogs, and a status other than
                                // 200, 300 or 400 returns without any further step.
                                return
                            }
                        }
                        // Shown with the title "Alert" when the HTTP status is 200 but the body is
                        // flagged as an error or is not UpiTxnStatusDO.
                        displayDialog.showAlertDialog(responseSource.message, "Alert", "OK", "")
                    } else {
                        // A non-200 status shows the server message with an empty title.
                        displayDialog.showAlertDialog(responseSource.message, "", "OK", "")
                    }
                }
            }

        }
    }

    /**
     * Each status request replaces the timer description with a wait notice. The text is
     * hard-coded rather than taken from resources.
     */
    @SuppressLint("SetTextI18n")
    override fun onTaskStarted(type: ServiceType?) {
        mTimerDesc.text = "Kindly wait while we check the transaction status for you. Please do not close the application."
    }
}
