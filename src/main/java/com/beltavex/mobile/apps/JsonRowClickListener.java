/*
 * Opens the enquiry dialog with text taken from a JSON row.
 */
package com.beltavex.mobile.apps;

import android.view.View;

import org.json.JSONObject;

/** A row built from JSON: shows its "message" with its "subCategory" link. */
class JsonRowClickListener implements View.OnClickListener {

    final PaymentEnquiry screen;
    final JSONObject json;

    JsonRowClickListener(PaymentEnquiry screen, JSONObject json) {
        this.screen = screen;
        this.json = json;
    }

    @Override
    public void onClick(View view) {
        // optString gives an empty string for a missing key, so a row without "message" or
        // "subCategory" still opens the dialog.
        screen.showEnquiryDialog(json.optString("message"), json.optString("subCategory"), true, false, false);
    }
}
