/*
 * Reads a wallet charge response from an intent. When there is none it writes a notice to the
 * given message view and logs it under the caller's tag.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import amazonpay.silentpay.ProcessChargeResponse;

/**
 * Reads the wallet's answer from the intent that opened the result screen: the charge response,
 * or null when the intent carries none, in which case the message view says so.
 */
final class IntentParser {
    /**
     * Only the static parse method is used, so no instances are made.
     */
    private IntentParser() {
    }

    /**
     * Returns Object, so callers cast the result and must allow for null.
     */
    static Object parse(Intent intent, TextView messageText, String screen) {
        ProcessChargeResponse response = ProcessChargeResponse.fromIntent(intent);
        // When there is no response the message view shows payments_no_wallet_response and null is
        // returned.
        if (response == null) {
            Log.d(screen, "no charge response in " + intent);
            messageText.setText(R.string.payments_no_wallet_response);
        }
        return response;
    }
}
