/*
 * Runs as a suspend block that builds a request URL from the plugin's base URL, the given query
 * parameters and the path chosen by the operation. It then performs the request and packs the
 * reply into a Bundle. Validation replies are stored whole under "response"; other replies are
 * decoded as query parameters, and their payload, key and iv values are copied across. Any non-OK
 * status or exception is logged and yields null, so callers must treat null as failure.
 */
package com.beltavex.amazon_pay

import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import java.net.HttpURLConnection
import java.net.URL

internal class AmazonPayPluginProcessPaymentClosure2(private val paymentOperation: PaymentOperation,
                                                     private val plugin: AmazonPayPlugin,
                                                     private val queryParam: HashMap<String, String>) : suspend (CoroutineScope) -> Bundle? {
    /**
     * The scope argument is unused; reading the response code blocks until the server answers.
     */
    override suspend fun invoke(scope: CoroutineScope): Bundle? {
        try {

            val url: URL = when (paymentOperation) {
                PaymentOperation.PROCESS_CHARGE ->{
                    plugin.createUrl(URL(plugin.baseURL)
                        ,queryParam, AmazonConstance.PROCESS_CHARGE_PATH)
                }
                PaymentOperation.GET_CHARGE_STATUS -> {
                    plugin.createUrl(URL(plugin.baseURL)
                        ,queryParam, AmazonConstance.GET_CHARGE_STATUS_PATH)
                }
                PaymentOperation.VALIDATE -> {
                    plugin.createUrl(URL(plugin.baseURL)
                        ,queryParam, AmazonConstance.VALIDATION_PATH )
                }
            }
             Log.d(plugin.TAG, "Url =$url")
            val connection = url.openConnection() as HttpURLConnection

            val responseCode = connection.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream

                // Strips the first match of a fixed charge-status URL prefix so the rest parses as
                // a bare query string; the escaped question mark keeps that character literal in
                // the regex.
                val response = plugin.readStream(inputStream).replaceFirst("https://amazonpay.amazon.in/api/chargeStatus\\?".toRegex(), "")

                Log.wtf(plugin.TAG, "response length:${response.length}")

                val bundle = Bundle()

                if (paymentOperation == PaymentOperation.VALIDATE) {
                    bundle.putString("response", response)
                } else {
                    val param = plugin.getDecodedQueryParameters(response)

                   // If decoding returns null, the bundle is returned empty; any of the three keys
                   // absent from the reply is stored as a null string.
                   param?.let {
                        for (key in param.keys) {
                            Log.d(plugin.TAG, "key:$key")
                        }
                        bundle.putString("payload", param["payload"])
                        bundle.putString("key", param["key"])
                        bundle.putString("iv", param["iv"])
                    }
                }

                return bundle
            } else {
                Log.e(plugin.TAG
                    ,String.format("Unable to sign payload. Received following status code: %d"
                    ,responseCode))

                val response = plugin.readStream(connection.errorStream)

                Log.e(plugin.TAG,String.format("Unable to sign payload. Received following response: %s",response))
            }
        } catch (e: Exception) {
            Log.e(plugin.TAG,"processPayment: $e")

        }

        return null
    }
}
