/*
 * Shows the stored receipt and status through showResult when the second validation does not
 * return true.
 */
package com.beltavex.mobile.apps;

class FailureRunnable implements Runnable {
	final ValidateResponseHandler handler;

	FailureRunnable(ValidateResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.payComplete.showResult(handler.receipt, handler.status);
	}
}
