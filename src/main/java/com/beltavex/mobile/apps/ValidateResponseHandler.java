/*
 * Callback for the final VALIDATE task started by verifyPayment. It carries the charge's receipt
 * and status and posts either a success or a failure runnable to the UI thread; both runnables
 * call showResult.
 */
package com.beltavex.mobile.apps;

import android.os.Handler;
import android.os.Message;

class ValidateResponseHandler implements
		Handler.Callback {
	final APayComplete payComplete;
	final String receipt;
	final String status;
	ValidateResponseHandler(APayComplete payComplete, String receipt, String status) {
		this.payComplete = payComplete;
		this.receipt =receipt;
		this.status = status;
	}
	@Override
	public boolean handleMessage(Message msg) {
		String response = msg.getData().getString("response");
		if (response.equalsIgnoreCase("true")) {
			payComplete.runOnUiThread(new SuccessRunnable(this));
		} else {
			payComplete.runOnUiThread(new FailureRunnable(this));
		}
		return true;
	}

}
