package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import amazonpay.silentpay.d_2;
import amazonpay.silentpay.e_2;

/**
 * Turns the server reply (payload, key, iv) into an e_2 and queries the charge status. A later
 * pending result comes back here through requestStatus with the same payload.
 */
class ChargeStatusHandler implements Handler.Callback {
	final APayComplete payComplete;
	ChargeStatusHandler(APayComplete payComplete) {
		this.payComplete = payComplete;
	}


	final void requestStatus(e_2 payload) {
		d_2.a(payComplete, payload, new ChargeStatusListener(this, payload));
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Missing bundle keys reach e_2 as null; the false flag is passed through as given.
		e_2 payload = new e_2(
				bundle.getString("payload"),bundle.getString("key"),
				bundle.getString("iv"),false);
		requestStatus(payload);
		return true;
	}
}
