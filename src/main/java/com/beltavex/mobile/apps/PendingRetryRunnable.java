/*
 * After the 2000 ms pending delay, queries the charge status again with the same encrypted
 * request.
 */
package com.beltavex.mobile.apps;

class PendingRetryRunnable implements Runnable {
	final ChargeStatusListener listener;

	PendingRetryRunnable(ChargeStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.handler.requestStatus(listener.payload);
	}
}
