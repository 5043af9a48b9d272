/*
 * Four rating styles with integer codes 0 to 3; fromValue maps a code back to its constant.
 */
package com.quadavan.activity.ratings;

public enum RatingType {
	RATING_LIKE_DISLIKE(0), RATING_STAR(1), RATING_EMOJI(2), RATING_SLIDER(3);

	private final int value;
	RatingType(int val){
		value = val;
	}
	public int getValue() {
        return value;
    }
	public static RatingType fromValue(int value) {
		for (RatingType status: values()) {
			if (value == status.value) {
				return status;
			}
		}
		// Codes outside 0 to 3, such as 4 or -1, return null rather than throwing.
		return null;
	}
}
