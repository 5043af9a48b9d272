package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.os.Bundle;

import amazonpay.silentpay.b_2;
import amazonpay.silentpay.c_2;
import amazonpay.silentpay.e_2;
import amazonpay.silentpay.h_2;

/**
 * Receives charge-status results. An error shows FAILURE, PENDING polls again after 2000 ms with
 * no limit, any other state is checked again on the server, and a null result shows "No Response".
 */
class ChargeStatusListener implements b_2 {

	final ChargeStatusHandler handler;
	final e_2 payload;

	ChargeStatusListener(ChargeStatusHandler handler, e_2 payload) {
		this.handler = handler;
		this.payload = payload;
	}

	@Override
	public void a(c_2 error) {
		handler.payComplete.showResult("","FAILURE");
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void a(Bundle resultBundle) {

		h_2 result = h_2.a(resultBundle);

		if (result != null
				&& result.d() == h_2.b_2.PENDING) {
			// Still pending: ask for the charge status again after a short delay
			new android.os.Handler().postDelayed(new PendingRetryRunnable(this), 2000);
		} else if (result != null) {
			// The receipt comes from result.c() and the status from the enum name, such as
			// "SUCCESS", which showResult matches.
			handler.payComplete.verifyPayment(result,result.c(),
					result.d().name());
		} else {
			handler.payComplete.showResult("","No Response");
		}
	}
}
