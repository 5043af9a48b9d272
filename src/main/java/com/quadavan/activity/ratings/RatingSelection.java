/*
 * Three rating states, each with a fixed integer code from 0 to 2.
 */
package com.quadavan.activity.ratings;

public enum RatingSelection {

	RATING_UNSELECTED(0), RATING_LIKE(1), RATING_DIS_LIKE(2);

	private final int value;

	RatingSelection(int val) {
		value = val;
	}

	public int getValue() {
		return value;
	}
}
