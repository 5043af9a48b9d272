/*
 * Handles a charge-status callback: a pending status polls again for the same order, other
 * non-failure statuses go to signature verification, and a failure, a null response or an error
 * reports false through the plugin's result.
 */
package com.beltavex.amazon_pay

import amazonpay.silentpay.APayCallback
import amazonpay.silentpay.APayError
import amazonpay.silentpay.GetChargeStatusResponse
import android.os.Bundle
import android.util.Log

class AmazonPayPluginCheckStatusClosure1x1 internal constructor(private val plugin: AmazonPayPlugin,
                                                  private val orderId:String) : APayCallback {
    override fun onSuccess(bundle: Bundle?) {
        val response = GetChargeStatusResponse.fromBundle(bundle)

        if(response != null && response.transactionStatus == GetChargeStatusResponse.TransactionStatus.PENDING){
            plugin.checkStatus(orderId)
        } else if(response != null && response.transactionStatus != GetChargeStatusResponse.TransactionStatus.FAILURE) {
            plugin.verifySignature(response,true)
        }else{
            plugin.result?.success(false)
        }

    }

    override fun onError(aPayError: APayError?) {
        Log.d(plugin.TAG,"getChargeStatus#onError $aPayError")
        plugin.result?.success(false)
    }
}
