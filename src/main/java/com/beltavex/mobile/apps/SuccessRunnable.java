/*
 * Shows the stored receipt and status through showResult when the second validation returns
 * "true".
 */
package com.beltavex.mobile.apps;

class SuccessRunnable implements Runnable {

	final ValidateResponseHandler handler;

	SuccessRunnable(ValidateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.payComplete.showResult(handler.receipt, handler.status);
	}
}
