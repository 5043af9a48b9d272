/*
 * Bridges a Flutter method channel named "amazon_pay" to the Amazon Pay and Login with Amazon SDKs
 * and to a backend reached over HTTP. A payment runs as a chain. payNow asks the backend for an
 * encrypted charge request, and the SDK reports back through PaymentBroadcastReceiver. That
 * receiver rebroadcasts inside the app to mAmazonReceiver, and verifySignature and checkStatus
 * then make more backend and SDK calls until one boolean goes back to Dart. The instance keeps the
 * latest channel Result, the "init" settings and the payNow parameters, and later steps read them.
 * "init" must run before the other methods, and the in-app receivers exist only while an activity
 * is attached.
 */
package com.beltavex.amazon_pay

import amazonpay.silentpay.APayCallback
import amazonpay.silentpay.APayError
import amazonpay.silentpay.AmazonPay
import amazonpay.silentpay.EncryptedRequest
import amazonpay.silentpay.GetBalanceRequest
import amazonpay.silentpay.GetBalanceResponse
import amazonpay.silentpay.GetChargeStatusResponse
import amazonpay.silentpay.ProcessChargeResponse

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.amazon.identity.auth.device.AuthError
import com.amazon.identity.auth.device.api.Listener
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AmazonPayPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    /**
     * Replaced on every channel call by onMethodCall, so each asynchronous step answers whichever
     * call arrived last; a late reply from an earlier call lands on the newer one.
     */
    internal var result: Result? = null
    /**
     * Set by "init"; processPayment parses it into a URL, so a null or malformed value makes every
     * backend step return null.
     */
    internal var baseURL: String? = null
    /**
     * Set only by "init"; reading it earlier throws, which getBalance's catch turns into "-1".
     */
    private lateinit var MERCHANT_ID: String
    internal val TAG = "AmazonPayPlugin"
    /**
     * Passed into every EncryptedRequest and GetBalanceRequest; "init" defaults it to true when
     * the argument is missing.
     */
    private var isSandbox: Boolean = true
    /**
     * Filled by payNow; verifySignature and checkStatus read "cityid" from it, so those steps rely
     * on a payNow having run in this instance.
     */
    private lateinit var callParams: HashMap<String, String>

    //we need activity for amazon SDK
    private lateinit var activity: Activity

    /**
     * Gets the in-app rebroadcast for account linking and for both failure actions:
     * PaymentBroadcastReceiver sets RESULT true only for a link success and false for any action
     * other than the two success actions.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing RESULT extra reads as false.
            result?.success(intent.getBooleanExtra("RESULT", false))
        }
    }

    /**
     * Gets the pay-success rebroadcast and carries the payment chain on into signature
     * verification.
     */
    private val mAmazonReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, intent.action.toString())
            Log.d(TAG, intent.extras.toString())

            // Create a new Intent to be passed to ProcessChargeResponse.fromIntent()
            val intentForParsing = Intent().apply {
                // The SDK's original extras arrive nested as one Bundle under "EXTRAS", so they
                // are unpacked back onto the top level where fromIntent reads them.
                intent.getParcelableExtra<Bundle>("EXTRAS")?.let { extras ->
                    Log.d(TAG, "Received extras: $extras")
                    putExtras(extras) // Copy all extras from the original Intent
                }

                // Extract the RESPONSE string
                val response = intent.getStringExtra("RESPONSE")
                // RESPONSE holds the original intent's data URI as a string; setting it back as
                // data rebuilds the shape the SDK intent had. If the original had no data, the
                // string is "null".
                response?.let { json ->
                    Log.d(TAG, "Received response: $json")
                    // Parse it into a Uri and set it as the data
                    setData(Uri.parse(json))
                }
            }

            // A parsed response goes on to verifySignature, which answers the call later; a null
            // parse ends the payment with false.
            ProcessChargeResponse.fromIntent(intentForParsing)?.let {
                verifySignature(it)
            } ?: run {
                Log.e(TAG, "Received null or invalid intent")
                result?.success(false)
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The name must match the channel name used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "amazon_pay")
        channel.setMethodCallHandler(this)
    }

    /**
     * Every branch except the default replies later through this.result rather than
     * resultCallBack, so the wrapper is stored before dispatching.
     */
    override fun onMethodCall(call: MethodCall, resultCallBack: Result) {
        this.result = MethodResultWrapper(resultCallBack)
        when (call.method) {
            "init" -> {
                // Missing arguments become empty strings and sandbox defaults to true; nothing is
                // validated here.
                val baseUrl = call.argument<String>("baseUrl") ?: ""
                val merchantId = call.argument<String>("merchantId") ?: ""
                val isSandbox = call.argument<Boolean>("isSandbox") ?: true
                init(baseUrl, merchantId, isSandbox)
            }
            "linkAccount" -> {
                linkAccount()
            }
            "getBalance" -> {
                getBalance()
            }
            "signOutAccount" -> {
                signOutAccount()
            }
            "payNow" -> {
                // Every key is present, with an empty string for a missing argument, so later
                // lookups such as callParams["cityid"] never find the key absent. These pairs
                // become the query of the backend charge request.
                callParams = hashMapOf(
                    "orderTotalAmount" to (call.argument<String>("orderTotalAmount")?:""),
                    "orderTotalCurrencyCode" to (call.argument<String>("orderTotalCurrencyCode")?:""),
                    "sellerNote" to (call.argument<String>("sellerNote")?:""),
                    "customInformation" to (call.argument<String>("customInformation")?:""),
                    "sellerStoreName" to (call.argument<String>("sellerStoreName")?:""),
                    "sellerOrderId" to (call.argument<String>("sellerOrderId")?:""),
                    "cityid" to (call.argument<String>("cityid")?:"")
                )
                payNow()
            }
            else -> resultCallBack.notImplemented()
        }
    }


    /**
     * Only stores settings and answers true; no SDK or network call is made, so bad values show up
     * only in later calls.
     */
    private fun init(baseURL: String, merchantId: String, isSandbox: Boolean) {
        Log.d(TAG, "init AmazonPay- baseUrl: $baseURL")
        Log.d(TAG, "init AmazonPay- merchantId: $merchantId")
        Log.d(TAG, "init AmazonPay- isSandbox: $isSandbox")
        this.baseURL = baseURL
        MERCHANT_ID = merchantId
        this.isSandbox = isSandbox
        result?.success(true)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    // ActivityAware implementation

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Stored for SDK calls, PendingIntent creation and receiver registration; every SDK method
        // here needs it set before running.
        activity = binding.activity
        // Register BroadcastReceiver
        registerAppReceiver(
            mReceiver,
            IntentFilter(AmazonConstance.INTENT_ACTION)
        )
        // Both receivers are registered together here and unregistered together in
        // onDetachedFromActivity.
        registerAppReceiver(
            mAmazonReceiver,
            IntentFilter(AmazonConstance.INTENT_PAY_ACTION)
        )
    }

    // Registers a receiver that only accepts broadcasts sent from within this app.
    private fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other apps
        // from reaching these receivers. Below it a receiver is always exported, so it takes only
        // broadcasts from senders holding the signature permission that the manifest declares for
        // this app alone (as AndroidX's ContextCompat does).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter,
                activity.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change unregisters both receivers, and
        // onReattachedToActivityForConfigChanges registers them again on the new activity, so
        // registrations stay paired.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // Unregister receiver
        activity.unregisterReceiver(mReceiver)
        // A broadcast sent while no activity is attached finds no receiver, so the pending call
        // gets no reply.
        activity.unregisterReceiver(mAmazonReceiver)
    }

    //amazon pay SDK functions

    private fun linkAccount() {
        Log.d(TAG, "linkAccount")
        // Create pending intents
        CoroutineScope(Dispatchers.Main).launch {
            // Both intents name PaymentBroadcastReceiver explicitly; only the action differs.
            val successIntent = Intent(activity, PaymentBroadcastReceiver::class.java)
            successIntent.action = "com.beltavex.ACTION_AMAZON_LINK_SUCCESS"

            val failureIntent = Intent(activity, PaymentBroadcastReceiver::class.java)
            failureIntent.action = "com.beltavex.ACTION_AMAZON_LINK_FAILED"

            // Request code 0 is shared, but PendingIntents are matched with Intent.filterEquals,
            // which compares the action, so the success and failure intents stay separate.
            val successPendingIntent = PendingIntent.getBroadcast(
                activity,
                0,
                successIntent,
                PendingIntent.FLAG_MUTABLE
            )
            val failurePendingIntent =
                PendingIntent.getBroadcast(
                    activity,
                    0,
                    failureIntent,
                    PendingIntent.FLAG_MUTABLE
                )

            // Call AmazonPay.authorize with pending intents
            AmazonPay.authorize(activity, successPendingIntent, failurePendingIntent)
        }
    }

    // Get Balance
    private fun getBalance() {
        Log.d(TAG, "getBalance")
        // Any exception while building or starting the request, including reading an unset
        // MERCHANT_ID, is answered with "-1", the same value an SDK error gives.
        try {
            // Create a GetBalanceRequest object
            val getBalanceRequest = GetBalanceRequest(MERCHANT_ID, isSandbox)

            // Initiate the getBalance call with AmazonPay
            AmazonPay.getBalance(activity, getBalanceRequest, object : APayCallback {
                override fun onSuccess(args: Bundle) {
                    // Call was successful - parse the response object
                    val getBalanceResponse = GetBalanceResponse.fromBundle(args)
                    // Access response parameters
                    Log.d(TAG, "getBalance#onSuccess $getBalanceResponse -- $args")
                    result?.success(getBalanceResponse.balance)
                }

                override fun onError(apayError: APayError) {
                    Log.d(TAG, "getBalance#onError $apayError")
                    result?.success("-1")
                }
            })
        } catch (e: Exception) {
            result?.success("-1")
        }

    }

    // Sign out Amazon Account
    private fun signOutAccount() {
        Log.d(TAG, "signOutAccount")
        // Answers true or false through the stored result once the listener fires.
        AuthorizationManager.signOut(
            activity,
            object : Listener<Void, AuthError> {
                override fun onSuccess(response: Void?) {
                    Log.d(TAG, "Amazon sign-out success")
                    result?.success(true)
                }

                override fun onError(error: AuthError?) {
                    Log.e(TAG, "Amazon sign-out error: $error")
                    result?.success(false)
                }
            }
        )
    }

    //pay now
    private fun payNow() {
        Log.d(TAG, "payNow")
        // Captures the current map before the coroutine, so this request keeps its own parameters
        // even if a later payNow replaces callParams.
        val params = callParams
        Log.d(TAG, "params: $callParams")
        // Runs on the main thread because the SDK and PendingIntent calls use the activity;
        // processPayment moves the HTTP work to Dispatchers.IO itself.
        CoroutineScope(Dispatchers.Main).launch {
            val response = processPayment(PaymentOperation.PROCESS_CHARGE, params)
            Log.d(TAG, "processPayment: ${response?.keySet()}")
            // The decoded backend response must carry "payload", "key" and "iv", since a missing
            // one reaches EncryptedRequest as null. A null response from a failed request or an
            // empty body answers false at once.
            response?.let { bundle ->
                val successIntent = Intent(activity, PaymentBroadcastReceiver::class.java)
                successIntent.action = "com.beltavex.ACTION_AMAZON_PAY_SUCCESS"

                val failureIntent = Intent(activity, PaymentBroadcastReceiver::class.java)
                failureIntent.action = "com.beltavex.ACTION_AMAZON_PAY_FAILED"

                val successPendingIntent = PendingIntent.getBroadcast(
                    activity,
                    0,
                    successIntent,
                    PendingIntent.FLAG_MUTABLE
                )
                val failurePendingIntent =
                    PendingIntent.getBroadcast(
                        activity,
                        0,
                        failureIntent,
                        PendingIntent.FLAG_MUTABLE
                    )

                //take payload, key and IV values from process response and form new encrypted request
                val encryptedRequest =
                    EncryptedRequest(
                        bundle.getString("payload"),
                        bundle.getString("key"),
                        bundle.getString("iv"),
                        isSandbox
                    )
                //Start Amazon Process Payment using callback handler intents
                AmazonPay.processCharge(
                    activity,
                    successPendingIntent,
                    failurePendingIntent,
                    encryptedRequest
                )
            } ?: run {
                result?.success(false)
            }
        }
    }

    /**
     * Sends the SDK response's verification parameters to the backend and picks the next step.
     * With isCheckStatus false, a fresh charge that passes moves on to checkStatus. With true, the
     * status result passed back from checkStatus, a pass ends the chain with true. Other response
     * types add no verification parameters.
     */
    internal fun verifySignature(response: Any, isCheckStatus: Boolean = false) {
        Log.d(TAG, "verifySignature")
        val params = HashMap<String, String>()
        // Added first, so a verification parameter with the same key overwrites it.
        params.put("cityid", callParams["cityid"].toString())
        when (response) {
            is ProcessChargeResponse -> params.putAll(response.verificationParameters)
            is GetChargeStatusResponse -> params.putAll(response.verificationParameters)
        }
        Log.d(TAG, "params: $params")

        CoroutineScope(Dispatchers.Main).launch {
            val auth = processPayment(PaymentOperation.VALIDATE, params)
            Log.d(TAG, "verifySignature: $auth")
            auth?.let { bundle ->
                val resp = bundle.getString("response")?.trim()?.replace(" ", "")
                Log.d(TAG, "verifySignature resp: $resp")
                if (resp == "true") {
                    if (!isCheckStatus) {
                        // amazonOrderId must be among the verification parameters; without it the
                        // payment answers false.
                        params["amazonOrderId"]?.let { checkStatus(it) } ?: run {
                            result?.success(false)
                        }
                    } else {
                        result?.success(true)
                    }
                } else {
                    result?.success(false)
                }
            } ?: run {
                result?.success(false)
            }
        }
    }

    /**
     * Asks the backend for an encrypted status request for the order and passes it to
     * AmazonPay.getChargeStatus. The SDK's answer goes back through verifySignature with
     * isCheckStatus true, so the call ends with true only when both signature checks pass.
     */
    internal fun checkStatus(amazonOrderId: String) {
        Log.d(TAG, "checkStatus")

        val params = HashMap<String, String>()
        params.put("transactionId", amazonOrderId)
        // Tells the backend the given id is a transaction id.
        params.put("transactionIdType", "TRANSACTION_ID")
        params.put("cityid", callParams["cityid"].toString())
        Log.d(TAG, "params: $params")
        CoroutineScope(Dispatchers.Main).launch {
            val response = processPayment(PaymentOperation.GET_CHARGE_STATUS, params)
            Log.d(TAG, "checkStatus: ${response?.keySet()}")
            response?.let { bundle ->
                AmazonPay.getChargeStatus(
                    activity, EncryptedRequest(
                        bundle.getString("payload"),
                        bundle.getString("key"),
                        bundle.getString("iv"),
                        isSandbox
                    ), object : APayCallback {
                        override fun onSuccess(args: Bundle) {
                            Log.d(TAG, "checkStatus#onSuccess $amazonOrderId -- $args")
                            // Verify the signature of the charge status response
                            verifySignature(GetChargeStatusResponse.fromBundle(args), true)
                        }

                        override fun onError(apayError: APayError) {
                            Log.e(TAG, "checkStatus#onError $amazonOrderId -- $apayError")
                            result?.success(false)
                        }
                    }
                )
            } ?: run {
                result?.success(false)
            }
        }
    }

    // Runs the given payment operation against the backend off the main thread
    // and returns the decoded response values, or null on failure.
    private suspend fun processPayment(
        operation: PaymentOperation,
        params: HashMap<String, String>
    ): Bundle? = withContext(Dispatchers.IO) {
        // The operation picks the backend path. The try covers URL parsing, connecting, reading
        // and decoding, so any exception in them yields null instead of reaching the caller.
        try {
            val url = createUrl(URL(baseURL), params, when (operation) {
                PaymentOperation.PROCESS_CHARGE -> AmazonConstance.PROCESS_CHARGE_PATH
                PaymentOperation.GET_CHARGE_STATUS -> AmazonConstance.GET_CHARGE_STATUS_PATH
                PaymentOperation.VALIDATE -> AmazonConstance.VALIDATION_PATH
            })
            // Opening only creates the connection; reading inputStream sends the request. An HTTP
            // error status makes inputStream throw, which also yields null.
            val connection = url.openConnection() as HttpURLConnection
            try {
                val values = getDecodedQueryParameters(readStream(connection.inputStream))
                    ?: return@withContext null
                // Every decoded pair becomes a string entry, so callers read results with
                // getString.
                Bundle().apply {
                    for ((key, value) in values) {
                        putString(key, value)
                    }
                }
            } finally {
                // Runs on success, on the early null return and on exceptions alike.
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.e(TAG, "processPayment failed", e)
            null
        }
    }

    // Add broadcast receiver to handle the result
    class PaymentBroadcastReceiver : BroadcastReceiver() {
        /**
         * Has its own copy of the tag because this nested class has no access to the outer
         * instance.
         */
        private val TAG = "AmazonPayPlugin"
        /**
         * Handles the PendingIntents passed to the SDK. For example, ACTION_AMAZON_PAY_FAILED maps
         * to "", so it is rebroadcast as INTENT_ACTION with RESULT false and reaches mReceiver,
         * answering false. ACTION_AMAZON_PAY_SUCCESS maps to INTENT_PAY_ACTION and reaches
         * mAmazonReceiver.
         */
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, intent.action.toString())
            val actionId = when (intent.action) {
                "com.beltavex.ACTION_AMAZON_PAY_SUCCESS" -> AmazonConstance.INTENT_PAY_ACTION
                "com.beltavex.ACTION_AMAZON_LINK_SUCCESS" -> AmazonConstance.INTENT_ACTION
                else -> ""
            }
            // Send the result back to the plugin's receivers
            val resultIntent = Intent(actionId.takeIf { it.isNotEmpty() } ?: AmazonConstance.INTENT_ACTION)
            // Limits delivery to this app's own receivers.
            resultIntent.setPackage(context.packageName)
            resultIntent.putExtra("RESULT", actionId.isNotEmpty())
            // Only a pay success passes the SDK's extras and data on, packed as "EXTRAS" and the
            // string "RESPONSE", which mAmazonReceiver unpacks again.
            if (actionId.isNotEmpty() && actionId == AmazonConstance.INTENT_PAY_ACTION) {
                // Copy extras from the original intent to the result intent
                intent.extras?.let {
                    resultIntent.putExtra("EXTRAS", it)
                }
                resultIntent.putExtra("RESPONSE", intent.data.toString())
            }
            context.sendBroadcast(resultIntent)
        }
    }


    // Generate a URL that contains the provided parameters. In addition, append
    // the path (if any) to the type endpoint URL. Return the generated URL.
    internal fun createUrl(
        endPoint: URL,
        parameters: HashMap<String, String>,
        path: String?
    ): URL {
        var uriBuilder = Uri.parse(endPoint.toString())
        // path() replaces any path already in endPoint rather than appending to it, so the base
        // URL's own path is dropped when a path is given.
        if (!path.isNullOrEmpty()) {
            uriBuilder = uriBuilder.buildUpon().path(path).build()
        }
        if (parameters.isNotEmpty()) {
            // Parameters are appended after any query the base URL already has.
            uriBuilder = addQueryParameters(uriBuilder, parameters)
        }
        return URL(uriBuilder.toString())
    }

    // Add the provided parameters as query parameters to the provided Uri and
    // then return the resulting Uri.
    private fun addQueryParameters(uri: Uri, parameters: Map<String, String>): Uri {
        var uriBuilder = uri
        // appendQueryParameter encodes each key and value; the order follows HashMap iteration, so
        // it is not fixed.
        for (key in parameters.keys) {
            uriBuilder =
                uriBuilder.buildUpon().appendQueryParameter(key, parameters[key]).build()
        }
        return uriBuilder
    }

    /**
     * Reads the whole stream with the default charset and drops line breaks, so a body "a=1"
     * newline "&b=2" becomes "a=1&b=2". An IOException partway through keeps and returns what was
     * read so far.
     */
    internal fun readStream(inputStream: InputStream): String {
        val strBuilder = StringBuilder()
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        try {
            var line = bufferedReader.readLine()
            while (line != null) {
                strBuilder.append(line)
                line = bufferedReader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val response = strBuilder.toString()
        // Trims spaces and control characters at both ends and removes every "<br/>". For example,
        // " a=1<br/>&b=2 " becomes "a=1&b=2".
        return response.trim { it <= ' ' }.replace("<br/>".toRegex(), "")
    }

    // Returns a map of the decoded name and value of each parameter passed in the provided query string.
    internal fun getDecodedQueryParameters(query: String?): Map<String, String>? {
        // Return null if the query string does not exist or the query string is empty.
        if (query == null) return null
        // A blank body is treated like a missing one.
        if (query.trim { it <= ' ' }.isEmpty()) return null

        // Get the parameters from the query string
        val parameters = HashMap<String, String>()
        // Trailing empty pieces from a final "&" are dropped. A piece without "=" makes substring
        // throw, which processPayment turns into null.
        val splitQuery = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (splitParameter in splitQuery.toTypedArray()) {
            // Splits at the first "=", so a value may contain "=": "iv=ab==" gives key "iv" and
            // value "ab==".
            val separatorIndex = splitParameter.indexOf("=")
            val key = URLDecoder.decode(splitParameter.substring(0, separatorIndex), "UTF-8").trim { it <= ' ' }
            // URLDecoder turns "+" into a space and %XX escapes into UTF-8 characters before
            // trimming, so "a%2Bb+c" becomes "a+b c".
            val value = URLDecoder.decode(splitParameter.substring(separatorIndex + 1), "UTF-8").trim { it <= ' ' }
            // A repeated key keeps its last value.
            parameters[key] = value
        }
        return parameters
    }


}
