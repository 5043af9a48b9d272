/*
 * Helpers for the secure payment status flow: re-enabling a view, building the charge-status
 * request map, and two Handler callbacks. PaymentMessageHandler takes the server's encrypted
 * payload, key and iv from a message, asks the wallet SDK for the charge status, and hands the
 * reply to SecurePaymentStatus.validateTransaction. ResultMessageHandler turns the validation
 * answer into the shown result, always on the UI thread.
 */
package com.beltavex.mobile.apps

import android.os.Handler
import android.os.Message
import android.view.View
import amazonpay.silentpay.APayCallback
import amazonpay.silentpay.APayError
import amazonpay.silentpay.AmazonPay
import amazonpay.silentpay.EncryptedRequest
import amazonpay.silentpay.GetChargeStatusResponse

/** Enables a view again after SecurePaymentStatus disabled it against double taps. */
class EnableViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isClickable = true
        view.isEnabled = true
    }
}

/** The charge-status request's parameters: the wallet's transaction id. */
class TransactionParams(transactionId: String) : HashMap<String, String>() {
    init {
        put("transactionId", transactionId)
        // Every request sends the id type as the literal TRANSACTION_ID alongside the id itself.
        put("transactionIdType", "TRANSACTION_ID")
    }
}

/**
 * The server's charge-status reply (payload, key, iv) goes to the wallet as an encrypted request;
 * the wallet's status is then validated by SecurePaymentStatus.validateTransaction.
 */
class PaymentMessageHandler(private val status: SecurePaymentStatus) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.data
        val request = EncryptedRequest(bundle.getString("payload"), bundle.getString("key"), bundle.getString("iv"), false)
        AmazonPay.getChargeStatus(status, request, object : APayCallback {
            override fun onSuccess(bundle: android.os.Bundle) {
                val response = GetChargeStatusResponse.fromBundle(bundle)
                status.validateTransaction(response, response.transactionId, response.transactionStatus.name)
            }

            override fun onError(error: APayError) {
                // A wallet error shows the failure result with an empty request id, posted to the
                // UI thread.
                status.runOnUiThread { status.showResult("", "FAILURE") }
            }
        })
        // Returning true marks the message as handled by this callback.
        return true
    }
}

/** The validation of the wallet's status: "true" shows that status for the transaction, else failure. */
class ResultMessageHandler(
    private val status: SecurePaymentStatus,
    private val requestID: String,
    private val from: String
) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        // A missing response reads as null and compares unequal, so it also ends in failure.
        val valid = msg.data.getString("response").equals("true", ignoreCase = true)
        status.runOnUiThread { if (valid) status.showResult(requestID, from) else status.showResult("", "FAILURE") }
        return true
    }
}
