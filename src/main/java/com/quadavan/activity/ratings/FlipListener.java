/*
 * Callback with a single no-argument method, onFlip.
 */
package com.quadavan.activity.ratings;

public interface FlipListener {
	public void onFlip();
}
