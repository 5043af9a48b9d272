package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import amazonpay.silentpay.AmazonPay;
import amazonpay.silentpay.EncryptedRequest;

/**
 * Turns the server reply (payload, key, iv) into an EncryptedRequest and queries the charge status. A later
 * pending result comes back here through requestStatus with the same payload.
 */
class ChargeStatusHandler implements Handler.Callback {
	final APayComplete payComplete;
	ChargeStatusHandler(APayComplete payComplete) {
		this.payComplete = payComplete;
	}


	final void requestStatus(EncryptedRequest payload) {
		AmazonPay.getChargeStatus(payComplete, payload, new ChargeStatusListener(this, payload));
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Missing bundle keys reach EncryptedRequest as null; the false flag is passed through as given.
		EncryptedRequest payload = new EncryptedRequest(
				bundle.getString("payload"),bundle.getString("key"),
				bundle.getString("iv"),false);
		requestStatus(payload);
		return true;
	}
}
