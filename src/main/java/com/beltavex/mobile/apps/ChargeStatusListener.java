package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.os.Bundle;

import amazonpay.silentpay.APayCallback;
import amazonpay.silentpay.APayError;
import amazonpay.silentpay.EncryptedRequest;
import amazonpay.silentpay.GetChargeStatusResponse;

/**
 * Receives charge-status results. An error shows FAILURE, PENDING polls again after 2000 ms with
 * no limit, any other state is checked again on the server, and a null result shows "No Response".
 */
class ChargeStatusListener implements APayCallback {

	final ChargeStatusHandler handler;
	final EncryptedRequest payload;

	ChargeStatusListener(ChargeStatusHandler handler, EncryptedRequest payload) {
		this.handler = handler;
		this.payload = payload;
	}

	@Override
	public void onError(APayError error) {
		handler.payComplete.showResult("","FAILURE");
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onSuccess(Bundle resultBundle) {

		GetChargeStatusResponse result = GetChargeStatusResponse.fromBundle(resultBundle);

		if (result != null
				&& result.getTransactionStatus() == GetChargeStatusResponse.TransactionStatus.PENDING) {
			// Still pending: ask for the charge status again after a short delay
			new android.os.Handler().postDelayed(new PendingRetryRunnable(this), 2000);
		} else if (result != null) {
			// The receipt comes from result.getTransactionId() and the status from the enum name, such as
			// "SUCCESS", which showResult matches.
			handler.payComplete.verifyPayment(result,result.getTransactionId(),
					result.getTransactionStatus().name());
		} else {
			handler.payComplete.showResult("","No Response");
		}
	}
}
