/*
 * Wraps AmountFormatter.computeChecksum as a static call for Java callers and turns an empty
 * result into null.
 */
package com.beltavex.mobile.apps.utils

import com.beltavex.mobile.apps.analytics.AmountFormatter

/** The checksum of the payment gateway's return data (HMAC-SHA256 with the key, hex). */
object HashGenerator {
    @JvmStatic
    fun hash(text: String, key: String): String? {
        return AmountFormatter.computeChecksum(text, key).ifEmpty { null }
    }
}
