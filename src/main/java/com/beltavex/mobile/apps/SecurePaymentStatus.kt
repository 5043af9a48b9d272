/*
 * Shows the outcome of a payment made by UPI, Amazon Pay or a web payment, picking the flow from
 * the "Payment_Mode" extra. UPI and web results arrive as extras and are shown at once. An Amazon
 * Pay result is parsed from the intent, checked through two PaymentStatusTask calls (validate,
 * then charge status), and shown via showResult. The result and paymentOf fields chosen by that
 * flow then decide which screen the back, close, retry and proceed actions open. Views must be
 * bound before any result is shown, so setupContent binds them before it dispatches on the mode.
 */
package com.beltavex.mobile.apps

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.beltavex.mobile.apps.analytics.AnalyticsLogger
import com.beltavex.mobile.apps.analytics.NetworkChecker
import com.beltavex.mobile.apps.analytics.PreferenceHelper
import com.beltavex.mobile.apps.models.ServiceResponse
import com.beltavex.mobile.apps.prospect.DocumentListProspect
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen
import com.beltavex.mobile.apps.referral.ReferFriendActivity
import com.beltavex.mobile.apps.webaccess.ServiceType
import com.beltavex.mobile.apps.webaccess.TaskListener
import com.beltavex.mobile.apps.webaccess.WebServiceClient
import com.beltavex.mobile.apps.webviews.VASActivity
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.TimeUnit

/**
 * The layout holds two status panels. The main panel ("content") has a heading, image, message and
 * action buttons. The prospect panel ("contentProspect") has its own image, two messages and a
 * left/right button row inside layoutButton. showSuccess, showPending, showFailure and showResult
 * show one panel and hide the other, depending on paymentOf.
 */
class SecurePaymentStatus : BaseActivity2(), View.OnClickListener {

    // Views
    private lateinit var content: LinearLayout
    /**
     * Prospect panel; shown in place of content when paymentOf contains "Payment for prospect".
     */
    private lateinit var contentProspect: LinearLayout
    private lateinit var layoutButton: LinearLayout
    /**
     * Holds the Retry/Proceed pair of the prospect panel; showPending hides it and shows
     * btnProsHome instead.
     */
    private lateinit var llRetryProceedPros: LinearLayout

    private lateinit var status: TextView
    private lateinit var message: TextView
    /**
     * First line of the prospect message, for example "Payment Successful \n <receipt>.".
     */
    private lateinit var messagePros1: TextView
    private lateinit var messagePros2: TextView

    private lateinit var statusImage: ImageView
    private lateinit var statusImagePros: ImageView

    private lateinit var tryAgain: Button
    private lateinit var payForAnotherAcc: Button
    private lateinit var refer: Button
    private lateinit var vas: Button
    private lateinit var btnClose: Button
    /**
     * The text of btnLeft and btnRight is set per outcome, and onClick branches on that text. Any
     * label change must match in both places.
     */
    private lateinit var btnLeft: Button
    private lateinit var btnRight: Button
    private lateinit var btnProsHome: Button

    // Data
    private lateinit var result: String
    /**
     * Receipt text from the "ReceiptNumber" extra, or the info string passed to showResult on an
     * Amazon Pay success.
     */
    private lateinit var receiptNumber: String
    /**
     * Free text from the "PaymentOf" extra, matched only with case-sensitive contains(). "Switch
     * Payment for prospect" also contains "Payment for prospect", so the order and exclusions of
     * the checks below matter.
     */
    private lateinit var paymentOf: String
    /**
     * One of "UPI_Payment", "Amazon_Pay" or "Web_Payment"; read by setupContent and by
     * handleBackPress. Any other value leads to no handler and no back navigation.
     */
    private lateinit var paymentMode: String
    /**
     * Passed to every PaymentStatusTask. Bundle.getInt returns 0 when "CITY_ID" is absent, so a
     * missing extra gives 0 rather than an error.
     */
    private var cityId: Int = 0
    /**
     * Set only in setupActionButtons when the parsed response has this type. The validate callback
     * reads it to request the charge status, so it must be assigned before that callback runs.
     */
    internal lateinit var processChargeResponse: amazonpay.silentpay.ProcessChargeResponse


    private lateinit var mFireBaseAnalytics: FirebaseAnalytics
    /**
     * Created in setupContent before bindViews, which applies it to every text view and button.
     */
    private lateinit var customFont: Typeface

    /**
     * Inflates the payment_failed layout into the base container, then logs the screen view. It
     * reads the payment mode, binds and styles the views, hides both the content and button
     * panels, and hands off to the mode's handler. The handler reveals whatever it needs. Unknown
     * modes leave the screen blank apart from the toolbar.
     */
    @SuppressLint("InflateParams")
    override fun setupContent() {
        childView = inflater.inflate(R.layout.payment_failed, null)
        contentContainer.addView(
            childView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this)
        AnalyticsLogger.logEvent(mFireBaseAnalytics, "SecPayStatusScreen", ANALYTICS_SOURCE)
        mFireBaseAnalytics.setCurrentScreen(this, "SecPayStatusScreen", "SecPayStatusScreen")

        // Must run before bindViews, which reads customFont. A lateinit read before this point
        // would throw.
        customFont = Typeface.createFromAsset(context.assets, "Roboto-Regular.ttf")

        // "Payment_Mode" is required: the !! throws if it is missing. If the intent were null,
        // paymentMode would stay uninitialised and the when below would throw.
        if (intent != null) {
            paymentMode = intent.getStringExtra("Payment_Mode")!!
        }

        bindViews()

        // Both panels start hidden. UPI and web handlers make content visible at once, while
        // Amazon Pay keeps it hidden until showResult runs.
        content.visibility = View.GONE
        layoutButton.visibility = View.GONE

        when (paymentMode) {
            "UPI_Payment" -> handleUpiResult()
            "Amazon_Pay" -> handleAmazonPay()
            "Web_Payment" -> handleWebResult()
        }
    }

    /**
     * Starts the Amazon Pay flow. It shows the loader, reads paymentOf and cityId, then lets
     * setupActionButtons parse the charge response. The loader stays up until hideLoader is
     * called: by setupActionButtons when parsing gives another type, by a network-check failure,
     * or by showResult.
     */
    private fun handleAmazonPay() {
        if (intent != null) {
            showLoader()
            paymentOf = intent.getStringExtra("PaymentOf")!!
            // extras!! throws when the intent has no extras at all, even though a missing
            // "CITY_ID" key alone gives 0.
            cityId = intent.extras!!.getInt("CITY_ID")
            setupActionButtons()
        }
    }

    /**
     * Reads the UPI outcome extras, each required by !!. It maps the code to a screen: "200" to
     * showSuccess, "300" to showPending, "400" to showFailure. The receipt number itself is the
     * message text. Any other code leaves the content panel visible with its layout defaults.
     */
    private fun handleUpiResult() {
        if (intent != null) {
            result = intent.getStringExtra("Result")!!
            receiptNumber = intent.getStringExtra("ReceiptNumber")!!
            intent.getStringExtra("Amount")!!
            paymentOf = intent.getStringExtra("PaymentOf")!!
        }

        // Revealed before the status check, so an unmatched code still shows the default panel
        // rather than a blank screen.
        content.visibility = View.VISIBLE
        if (result.equals("200", ignoreCase = true)) {
            showSuccess(receiptNumber)
        } else if (result.equals("300", ignoreCase = true)) {
            showPending(receiptNumber)
        } else if (result.equals("400", ignoreCase = true)) {
            showFailure(receiptNumber)
        }
    }

    /**
     * Same extras as the UPI path, but the message text differs. Success shows "Receipt NO#
     * <number>", and pending and failure use string resources instead of the receipt. Unlike UPI,
     * every code other than "200" and "300" falls into failure, for example "400" or "abc".
     */
    private fun handleWebResult() {
        if (intent != null) {
            result = intent.getStringExtra("Result")!!
            receiptNumber = intent.getStringExtra("ReceiptNumber")!!
            intent.getStringExtra("Amount")!!
            paymentOf = intent.getStringExtra("PaymentOf")!!
        }

        content.visibility = View.VISIBLE
        if (result.equals("200", ignoreCase = true)) {
            showSuccess("Receipt NO# $receiptNumber")
        } else if (result.equals("300", ignoreCase = true)) {
            showPending(resources.getString(R.string.pending_payment_message))
        } else {
            showFailure(resources.getString(R.string.payment_failed_message))
        }
    }

    /**
     * Looks up every view (each !! throws if an id is missing from the layout), applies the font,
     * text size and padding, and sets the user-type visibility of the three extra buttons. It also
     * registers this activity as click listener and sets up the action bar. It depends on
     * childView from setupContent and on customFont being set.
     */
    private fun bindViews() {
        status = childView.findViewById(R.id.status)!!
        message = childView.findViewById(R.id.message)!!
        statusImage = childView.findViewById(R.id.statusImage)!!
        tryAgain = childView.findViewById(R.id.tryAgain)!!
        payForAnotherAcc = childView.findViewById(R.id.payment)!!
        refer = childView.findViewById(R.id.refer)!!
        vas = childView.findViewById(R.id.vas)!!
        btnClose = childView.findViewById(R.id.btnClose)!!
        content = childView.findViewById(R.id.content)!!
        contentProspect = childView.findViewById(R.id.content_propect)!!
        statusImagePros = childView.findViewById(R.id.statusImage_pros)!!
        messagePros1 = childView.findViewById(R.id.message_pros1)!!
        messagePros2 = childView.findViewById(R.id.message_pros2)!!
        btnLeft = childView.findViewById(R.id.btn_left)!!
        btnRight = childView.findViewById(R.id.btn_right)!!
        btnProsHome = childView.findViewById(R.id.btn_pros_home)!!
        layoutButton = childView.findViewById(R.id.layout_button)!!
        llRetryProceedPros = childView.findViewById(R.id.ll_retry_proceed_pros)!!


        status.typeface = customFont
        message.typeface = customFont
        tryAgain.typeface = customFont
        payForAnotherAcc.typeface = customFont
        refer.typeface = customFont
        vas.typeface = customFont
        btnClose.typeface = customFont
        messagePros1.typeface = customFont
        messagePros2.typeface = customFont
        btnLeft.typeface = customFont
        btnRight.typeface = customFont
        btnProsHome.typeface = customFont

        // textSize, textPadding, buttonPadding, contentPadding and userType come from the
        // BaseActivity2 base class; the values here are read as they stand at bind time.
        status.textSize = textSize.toFloat()
        tryAgain.textSize = textSize.toFloat()
        payForAnotherAcc.textSize = textSize.toFloat()
        refer.textSize = textSize.toFloat()
        vas.textSize = textSize.toFloat()
        btnClose.textSize = textSize.toFloat()
        messagePros1.textSize = textSize.toFloat()
        messagePros2.textSize = textSize.toFloat()
        btnLeft.textSize = textSize.toFloat()
        btnRight.textSize = textSize.toFloat()
        btnProsHome.textSize = textSize.toFloat()
        message.textSize = textSize.toFloat()
        // This overrides the shared text size applied to status at 178, giving the status heading
        // a larger 38sp size.
        status.textSize = 38f

        status.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        tryAgain.setPadding(
            buttonPadding,
            buttonPadding,
            buttonPadding,
            buttonPadding
        )
        payForAnotherAcc.setPadding(
            buttonPadding,
            buttonPadding,
            buttonPadding,
            buttonPadding
        )
        refer.setPadding(
            buttonPadding,
            buttonPadding,
            buttonPadding,
            buttonPadding
        )
        vas.setPadding(
            buttonPadding,
            buttonPadding,
            buttonPadding,
            buttonPadding
        )
        statusImage.setPadding(
            contentPadding,
            textPadding,
            contentPadding,
            textPadding
        )
        message.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        btnClose.setPadding(
            buttonPadding,
            buttonPadding,
            buttonPadding,
            buttonPadding
        )
        // These textPadding calls come after the buttonPadding calls above, so tryAgain,
        // payForAnotherAcc, refer and vas end up with textPadding.
        tryAgain.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        payForAnotherAcc.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        refer.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        vas.setPadding(
            textPadding,
            textPadding,
            textPadding,
            textPadding
        )
        content.setPadding(
            contentPadding,
            contentPadding,
            contentPadding,
            contentPadding
        )

        // Only when userType is 2 are the pay-another-account, refer and VAS buttons shown. The
        // result screens later re-hide refer and vas on failure.
        if (userType == 2) {
            payForAnotherAcc.visibility = View.VISIBLE
            refer.visibility = View.VISIBLE
            vas.visibility = View.VISIBLE
        } else {
            payForAnotherAcc.visibility = View.GONE
            refer.visibility = View.GONE
            vas.visibility = View.GONE
        }

        // Each listener is this activity; onClick tells the buttons apart by view id.
        tryAgain.setOnClickListener(this)
        payForAnotherAcc.setOnClickListener(this)
        refer.setOnClickListener(this)
        vas.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnRight.setOnClickListener(this)
        btnLeft.setOnClickListener(this)
        btnProsHome.setOnClickListener(this)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // The span sets the title's font family across the whole string, from 0 to its length.
        val s = SpannableString("Payment Status")
        s.setSpan(TypefaceSpan("sans-serif"), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        supportActionBar!!.title = s
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_button)

        // The toolbar's up arrow uses the same navigation as the system back key, without the
        // extra super.onBackPressed step.
        toolbar.setNavigationOnClickListener { handleBackPress() }
    }

    /**
     * Decides where back goes per mode. Amazon Pay reads the "Amazon_Payment_Status" extra:
     * "Cancelled" just finishes, and "Success_Or_Failure" goes through navigateHome. Any other
     * status, including null, does nothing here. UPI and web always use navigateHome.
     */
    internal fun handleBackPress() {
        when (paymentMode) {
            "Amazon_Pay" -> {
                if (intent.getStringExtra("Amazon_Payment_Status") == "Cancelled") {
                    finish()
                } else if (intent.getStringExtra("Amazon_Payment_Status") == "Success_Or_Failure") {
                    navigateHome()
                }
            }
            "UPI_Payment", "Web_Payment" -> navigateHome()
        }
    }

    /**
     * handleBackPress runs first, then the default back handling.
     */
    override fun onBackPressed() {
        handleBackPress()
        super.onBackPressed()
    }

    /**
     * Opens a home screen only after a confirmed success, then always finishes this activity. When
     * getUserDetails returns details, it opens the existing-user home with them. When it returns
     * null, it opens the new-user home with ShowHelp. After a failure or an unknown result, finish
     * alone returns to the previous screen.
     */
    private fun navigateHome() {
        // result is lateinit and may never be set, for example on an Amazon Pay back press before
        // showResult. The isInitialized check avoids a throw there, and the check is
        // case-insensitive, so "200" is the only value that passes.
        if (::result.isInitialized && result.equals("200", ignoreCase = true)) {
            val userDetails = getUserDetails()
            if (userDetails != null) {
                val intent = Intent(this, NewExistingUserHomeScreen::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("UserDetails", userDetails)
                intent.putExtra("From", false)
                startActivity(intent)
            } else {
                val intent = Intent(this, NewUserHomeScreen::class.java)
                intent.putExtra("ShowHelp", true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("TagNewFrom", false)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Parses the Amazon Pay response from the intent and starts validation only for a
     * ProcessChargeResponse. It then re-applies the userType rule to the extra buttons. The
     * message view is hidden first and passed to the parser together with the class name.
     */
    private fun setupActionButtons() {
        message.visibility = View.GONE
        val response = IntentParser.parse(
            intent, message, localClassName
        )
        // The charge response is kept and validated only when the parser returns that type. In any
        // other case no request is sent, and the loader shown in handleAmazonPay is hidden
        // here.
        if (response is amazonpay.silentpay.ProcessChargeResponse) {
            processChargeResponse = response
            validateChargeResponse(response)
        } else {
            hideLoader()
        }

        // Show/hide buttons based on user type
        if (userType == 2) {
            payForAnotherAcc.visibility = View.VISIBLE
            refer.visibility = View.VISIBLE
            vas.visibility = View.VISIBLE
        } else {
            payForAnotherAcc.visibility = View.GONE
            refer.visibility = View.GONE
            vas.visibility = View.GONE
        }

    }

    // ------------------ Payment Handling ------------------
    private fun validateChargeResponse(chargeResponse: amazonpay.silentpay.ProcessChargeResponse) {
        // Sends the charge's verification parameters for a VALIDATE call, with
        // createValidateCallback receiving the answer. When offline it hides the loader from
        // handleAmazonPay and shows the network dialog instead.
        if (NetworkChecker().isOnline(context)) {
            val task = PaymentStatusTask(cityId)
            task.execute(
                createValidateCallback(),
                PaymentStatusTask.Action.VALIDATE,
                chargeResponse.verificationParameters
            )
        } else {
            hideLoader()
            AlertDialogHelper.showNetworkDialog(false)
        }
    }

    /**
     * Second step of the Amazon Pay check, run only after validation answered "true". It requests
     * the charge status for the transaction id. The answer goes to PaymentMessageHandler, which is
     * built with this activity and so can reach its internal methods.
     */
    internal fun getChargeStatus(chargeResponse: amazonpay.silentpay.ProcessChargeResponse) {
        if (NetworkChecker().isOnline(context)) {
            val task = PaymentStatusTask(cityId)
            task.execute(
                createChargeStatusCallback(),
                PaymentStatusTask.Action.GET_CHARGE_STATUS,
                createTransactionParams(chargeResponse.transactionId)
            )
        } else {
            hideLoader()
            AlertDialogHelper.showNetworkDialog(false)
        }
    }

    /**
     * Sends the charge-status response's verification parameters for another VALIDATE call.
     * ResultMessageHandler receives the answer, built with requestID and from. Offline behaviour
     * matches the other two request methods.
     */
    internal fun validateTransaction(
        result: amazonpay.silentpay.GetChargeStatusResponse,
        requestID: String,
        from: String
    ) {
        if (NetworkChecker().isOnline(context)) {
            val task = PaymentStatusTask(cityId)
            task.execute(
                createRateCallback(requestID, from),
                PaymentStatusTask.Action.VALIDATE,
                result.verificationParameters
            )
        } else {
            hideLoader()
            AlertDialogHelper.showNetworkDialog(false)
        }
    }

    // ------------------ Callback Methods ------------------
    private fun createValidateCallback(): Handler.Callback {
        // Reads the "response" string from the message data; !! throws when the key is missing. A
        // case-insensitive "true" moves on to the charge-status request. Any other value shows the
        // generic failure on the UI thread. Returning true marks the message as handled.
        return Handler.Callback { m ->
            val value = m.data.getString("response")!!
            if (value.equals("true", ignoreCase = true)) {
                getChargeStatus(processChargeResponse)
            } else {
                // showResult("", "FAILURE") takes the final else branch: result becomes "failure"
                // and showFailure shows the retry text.
                runOnUiThread { showResult("", "FAILURE") }
            }
            true
        }
    }

    /**
     * Wraps the transaction id in a TransactionParams map for the GET_CHARGE_STATUS action.
     */
    private fun createTransactionParams(value: String): Map<String, String> {
        return TransactionParams(value)
    }

    private fun createRateCallback(requestID: String, from: String): Handler.Callback {
        return ResultMessageHandler(
            this,
            requestID, from
        )
    }

    private fun createChargeStatusCallback(): Handler.Callback {
        return PaymentMessageHandler(this)
    }

    // ------------------ UI Helper ------------------
    @SuppressLint("SetTextI18n")
    internal fun showResult(info: String, result: String) {
        // Maps an Amazon Pay status word, compared case-insensitively, to a screen. "SUCCESS" sets
        // result to "200", so back navigation later opens home, and shows the receipt. "No
        // Response" shows a gateway message on whichever panel paymentOf selects. Anything else
        // sets result to "failure" and uses showFailure. The loader is hidden last in every case.
        content.visibility = View.VISIBLE
        if (result.equals("SUCCESS", ignoreCase = true)) {
            this.result = "200"
            receiptNumber = info
            showSuccess("Receipt NO# $receiptNumber")
        } else if (result.equals("No Response", ignoreCase = true)) {
            // The prospect branch leaves result unchanged. On an Amazon Pay screen where result
            // was never set, navigateHome then just finishes.
            if (paymentOf.contains("Payment for prospect")) {
                content.visibility = View.GONE
                contentProspect.visibility = View.VISIBLE
                layoutButton.visibility = View.VISIBLE
                statusImagePros.setImageResource(R.drawable.payment_failed)
                messagePros1.text = "No Response from Gateway"
                messagePros2.text =
                    "The transaction was not successful.\n You can either retry or press cancel\n to go back to home screen."
                btnLeft.text = "Retry"
                btnRight.text = "Cancel"
            } else {
                this.result = "failure"
                status.text = "No Response from Gateway"
                statusImage.setImageResource(R.drawable.payment_failed)
                message.visibility = View.GONE
                tryAgain.visibility = View.VISIBLE
                refer.visibility = View.GONE
                vas.visibility = View.GONE
                if (userType == 2) payForAnotherAcc.visibility =
                    View.VISIBLE else payForAnotherAcc.visibility = View.GONE
            }
        } else {
            // For example "FAILURE", "PENDING" or an empty string all land here.
            this.result = "failure"
            showFailure("The transaction was not successful.\n You can either retry or press cancel\n to go back to home screen.")
        }
        // This hides the loader shown in handleAmazonPay once a result is known.
        hideLoader()
    }

    /**
     * Fills the main panel with the success heading and receipt, then picks follow-up work from
     * paymentOf. A "payment for subscriber" payment reloads the user details. A first prospect
     * payment switches to the prospect panel with Cancel/Proceed. A switch prospect payment sends
     * a prospect update. "Payment for switch" and all other payments show a rating prompt after
     * three seconds.
     */
    @SuppressLint("SetTextI18n")
    private fun showSuccess(receiptNo: String) {
        status.text = resources.getString(R.string.transaction_success)
        statusImage.setImageResource(R.drawable.payment_success)
        message.visibility = View.VISIBLE
        tryAgain.visibility = View.GONE
        message.text = receiptNo
        layoutButton.visibility = View.GONE
        if (paymentOf.contains("payment for subscriber")) {
            requestUserDetails()
        } else {
            // The exclusion is needed because "Switch Payment for prospect" contains "Payment for
            // prospect". Without it, a switch payment would open the document Proceed flow instead
            // of sending the prospect update.
            if (paymentOf.contains("Payment for prospect") && !paymentOf.contains("Switch Payment for prospect")) {
                content.visibility = View.GONE
                contentProspect.visibility = View.VISIBLE
                layoutButton.visibility = View.VISIBLE
                statusImagePros.setImageResource(R.drawable.payment_success)
                messagePros1.text =
                    "Payment Successful \n $receiptNo."
                messagePros2.text =
                    "We have received your payment.\n Request you to please proceed to submit your documents"
                btnLeft.text = "Cancel"
                btnRight.text = "Proceed"
            } else if (paymentOf.contains("Switch Payment for prospect")) {
                // The listener is context cast to TaskListener, so context must implement it or
                // the cast throws. The "2" argument is passed as is, with every other field empty.
                val webServiceClient = WebServiceClient()
                webServiceClient.updateProspect(
                    this,
                    accountNumber,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "2",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    context as TaskListener
                )
            } else if (paymentOf.contains("Payment for switch")) {
                // The last screen is stored at once, before the delayed prompt.
                PreferenceHelper.setLastScreen("ProspectDetails")
                // This Handler is bound to the calling thread's looper. The prompt runs three
                // seconds later even if the user has left the screen by then.
                Handler().postDelayed({
                    val number = PreferenceHelper.getString(
                        "loginCredentials",
                        "mobile_number"
                    )
                    showRatingPrompt(
                        "Rate us on your Booking experience.",
                        number,
                        userType,
                        "Sales "
                    )
                }, TimeUnit.SECONDS.toMillis(3))
            } else {
                Handler().postDelayed({
                    val number = PreferenceHelper.getString("loginCredentials", "mobile_number")
                    showRatingPrompt(
                        "Rate us on your Payment experience.",
                        number,
                        userType,
                        "Payment"
                    )
                }, TimeUnit.SECONDS.toMillis(3))
            }
        }
    }

    /**
     * Shows a failure with the given text. For any paymentOf containing "Payment for prospect",
     * including "Switch Payment for prospect" since there is no exclusion here, it uses the
     * prospect panel with Retry/Cancel. Otherwise it uses the main panel with Try Again, hiding
     * refer and vas and showing pay-another-account only for userType 2.
     */
    @SuppressLint("SetTextI18n")
    private fun showFailure(message: String) {
        if (paymentOf.contains("Payment for prospect")) {
            content.visibility = View.GONE
            contentProspect.visibility = View.VISIBLE
            layoutButton.visibility = View.VISIBLE
            statusImagePros.setImageResource(R.drawable.payment_failed)
            messagePros1.text = resources.getString(R.string.transaction_fail)
            messagePros2.text = message
            btnLeft.text = "Retry"
            btnRight.text = "Cancel"
        } else {
            status.text = resources.getString(R.string.transaction_fail)
            statusImage.setImageResource(R.drawable.payment_failed)
            // this.message is needed because the parameter named message shadows the TextView
            // field.
            this.message.visibility = View.GONE
            tryAgain.visibility = View.VISIBLE
            refer.visibility = View.GONE
            vas.visibility = View.GONE
            layoutButton.visibility = View.GONE
            if (userType == 2) {
                payForAnotherAcc.visibility = View.VISIBLE
            } else {
                payForAnotherAcc.visibility = View.GONE
            }
        }
    }

    /**
     * Shows "Payment Pending" with the given text and runs the same paymentOf dispatch as
     * showSuccess, with two differences. The prospect panel gets a single home button in place of
     * the Retry/Proceed row. "Payment for switch" only stores the last screen, with no rating
     * prompt.
     */
    @SuppressLint("SetTextI18n")
    private fun showPending(receiptNo: String) {
        status.text = "Payment Pending"
        statusImage.setImageResource(R.drawable.payment_pending)
        message.visibility = View.VISIBLE
        tryAgain.visibility = View.GONE
        message.text = receiptNo
        layoutButton.visibility = View.GONE
        if (paymentOf.contains("payment for subscriber")) {
            requestUserDetails()
        } else {
            if (paymentOf.contains("Payment for prospect") && !paymentOf.contains("Switch Payment for prospect")) {
                content.visibility = View.GONE
                contentProspect.visibility = View.VISIBLE
                layoutButton.visibility = View.VISIBLE
                statusImagePros.setImageResource(R.drawable.payment_pending)
                messagePros1.text =
                    "Payment Pending \n $receiptNo."
                messagePros2.text = resources.getString(R.string.pending_payment_message)
                btnProsHome.visibility = View.VISIBLE
                llRetryProceedPros.visibility = View.GONE
            } else if (paymentOf.contains("Switch Payment for prospect")) {
                val webServiceClient = WebServiceClient()
                webServiceClient.updateProspect(
                    this, accountNumber, "",
                    "", "", "", "", "", "", "", "", "2", "", "", "", "", "", "",
                    context as TaskListener
                )
            } else if (paymentOf.contains("Payment for switch")) {
                PreferenceHelper.setLastScreen("ProspectDetails")
            }
        }
    }

    // ------------------ Services ------------------
    fun requestUserDetails() {
        // Sends a user-details request with the saved user name and account number, with this
        // activity as listener. When offline it shows the network dialog with true, where the
        // other request methods pass false.
        if (NetworkChecker().isOnline(context)) {
            val webServiceClient = WebServiceClient()
            webServiceClient.sendRequest(
                this, savedUserName, accountNumber, this
            )
        } else AlertDialogHelper.showNetworkDialog(true)
    }

    // ------------------ Click Listener ------------------
    override fun onClick(v: View?) {
        // Each branch but btn_pros_home first disables the button for 200 ms against double taps.
        // Most branches log an analytics event, open a screen, and finish this activity. The
        // prospect buttons act on their current label rather than on the payment state.
        if (v == null) return
        when (v.id) {
            R.id.vas -> {
                disableViewBriefly(v)
                AnalyticsLogger.logEvent(
                    mFireBaseAnalytics, "SecPayStatusVasClk", ANALYTICS_SOURCE
                )
                val vas = Intent(this, VASActivity::class.java)
                vas.putExtra("UserDetails", getUserDetails())
                vas.putExtra("actionable", "vas")
                vas.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(vas)
            }

            // Opens the refer screen with the current user details and finishes this screen; the
            // VAS branch above opens its screen without finishing.
            R.id.refer -> {
                disableViewBriefly(v)
                AnalyticsLogger.logEvent(
                    mFireBaseAnalytics, "SecPayStatusReferClk", ANALYTICS_SOURCE
                )
                val refer = Intent(this, ReferFriendActivity::class.java)
                refer.putExtra("UserDetails", getUserDetails())
                refer.putExtra("actionable", "refer")
                refer.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(refer)
                finish()


            }

            R.id.payment -> {
                disableViewBriefly(v)
                AnalyticsLogger.logEvent(
                    mFireBaseAnalytics, "SecPayStatusPayOthrClk", ANALYTICS_SOURCE
                )
                val payAnotherAccount =
                    Intent(this, PayAnotherAccount::class.java)
                payAnotherAccount.putExtra(
                    "UserDetails",
                    getUserDetails()
                )
                payAnotherAccount.putExtra("actionable", "payotheraccount")
                payAnotherAccount.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(payAnotherAccount)
                finish()
            }

            R.id.tryAgain -> {
                disableViewBriefly(v)
                AnalyticsLogger.logEvent(
                    mFireBaseAnalytics,
                    "SecPayStatusTryAgainClk",
                    ANALYTICS_SOURCE
                )
                // Try Again only finishes, so the user goes back to the previous payment screen.
                finish()
            }

            R.id.btnClose -> {
                disableViewBriefly(v)
                AnalyticsLogger.logEvent(
                    mFireBaseAnalytics,
                    "SecPayStatusCloseClk",
                    ANALYTICS_SOURCE
                )
                // Same home choice as navigateHome, but without the success check: it always opens
                // a home screen.
                val userDetails = getUserDetails()
                if (userDetails != null) {
                    val existingUserHomeScreen = Intent(this, NewExistingUserHomeScreen::class.java)
                    existingUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    existingUserHomeScreen.putExtra("UserDetails", userDetails)
                    existingUserHomeScreen.putExtra("From", false)
                    startActivity(existingUserHomeScreen)
                } else {
                    val newUserHomeScreen = Intent(this, NewUserHomeScreen::class.java)
                    newUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    newUserHomeScreen.putExtra("ShowHelp", true)
                    newUserHomeScreen.putExtra("TagNewFrom", false)
                    startActivity(newUserHomeScreen)
                }
                finish()
            }
            // Only showPending shows this button, for a pending prospect payment; it has no click
            // delay or analytics event.
            R.id.btn_pros_home -> {
                val userDetails = getUserDetails()
                if (userDetails != null) {
                    val existingUserHomeScreen = Intent(this, NewExistingUserHomeScreen::class.java)
                    existingUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    existingUserHomeScreen.putExtra("UserDetails", userDetails)
                    existingUserHomeScreen.putExtra("From", false)
                    startActivity(existingUserHomeScreen)
                } else {
                    val newUserHomeScreen = Intent(this, NewUserHomeScreen::class.java)
                    newUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    newUserHomeScreen.putExtra("ShowHelp", true)
                    newUserHomeScreen.putExtra("TagNewFrom", false)
                    startActivity(newUserHomeScreen)
                }
                finish()
            }

            R.id.btn_left -> {
                disableViewBriefly(v)
                // "Retry" is set on failure and on no response, and just finishes. "Cancel" is set
                // on a prospect success and leads home, choosing the screen by whether user
                // details exist.
                if (btnLeft.text.toString().equals("Retry", ignoreCase = true)) {
                    finish()
                } else if (btnLeft.text.toString().equals("Cancel", ignoreCase = true)) {
                    val userDetails = getUserDetails()
                    if (userDetails != null) {
                        val existingUserHomeScreen = Intent(this, NewExistingUserHomeScreen::class.java)
                        existingUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        existingUserHomeScreen.putExtra("UserDetails", userDetails)
                        existingUserHomeScreen.putExtra("From", false)
                        startActivity(existingUserHomeScreen)
                    } else {
                        val newUserHomeScreen = Intent(this, NewUserHomeScreen::class.java)
                        newUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        newUserHomeScreen.putExtra("ShowHelp", true)
                        newUserHomeScreen.putExtra("TagNewFrom", false)
                        startActivity(newUserHomeScreen)
                    }
                    finish()
                }
            }

            R.id.btn_right -> {
                disableViewBriefly(v)
                // "Proceed" (prospect success) opens the document list. "Cancel" (prospect failure
                // or no response) always opens the new-user home, whatever the user details.
                if (btnRight.text.toString().equals("Proceed", ignoreCase = true)) {
                    val documentListProspect = Intent(this, DocumentListProspect::class.java)
                    startActivity(documentListProspect)
                    finish()
                } else if (btnRight.text.toString().equals("Cancel", ignoreCase = true)) {
                    val newUserHomeScreen = Intent(this, NewUserHomeScreen::class.java)
                    newUserHomeScreen.putExtra("ShowHelp", true)
                    newUserHomeScreen.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    newUserHomeScreen.putExtra("TagNewFrom", false)
                    startActivity(newUserHomeScreen)
                    finish()
                }
            }
        }
    }

    /**
     * Blocks repeat taps by disabling the view. EnableViewRunnable is then posted after 200 ms,
     * built with the same view.
     */
    private fun disableViewBriefly(v: View) {
        v.isClickable = false
        v.isEnabled = false
        Handler().postDelayed(EnableViewRunnable(v), 200)
    }

    /**
     * Handles web-service completions for this screen. WS_PROSPECT_UPDATE only hides the loader.
     * WS_PLANDETAILS hides the loader and shows the bill-payment rating prompt, whatever the
     * status code.
     */
    override fun onTaskCompleted(response: ServiceResponse?, serviceType: ServiceType?) {
        // The switch's prospect update (showSuccess/showPending) only hides the loader its start
        // showed.
        if (serviceType == ServiceType.WS_PROSPECT_UPDATE) {
            hideLoader()
        }
        if (serviceType != null && serviceType == ServiceType.WS_PLANDETAILS) {
            hideLoader()
            val success = response != null && response
                .statusCode == 200
            if (success) {
                val userResponse = response!!.success
            }
            // Passes an empty number, unlike the delayed prompts in showSuccess, which read the
            // stored mobile number.
            showRatingPrompt("Rate us on your Bill Payment experience.", "", userType, "Payment")
        }
    }

    /**
     * Shows the loader for every started service, so a service type not handled in onTaskCompleted
     * leaves it visible.
     */
    override fun onTaskStarted(serviceType: ServiceType) {
        showLoader()
    }
}
