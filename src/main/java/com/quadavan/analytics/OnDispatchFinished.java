package com.quadavan.analytics;

/**
 * Interface used to notify the completion of dispatching of events to server
 */
public interface OnDispatchFinished {
	/**
	 * Raised when the dispatch of events completed.
	 */
	public void onFinished();

}
