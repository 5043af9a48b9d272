/*
 * Two layout directions, horizontal and vertical, held as plain enum constants.
 */
package com.quadavan.activity.survey;

public enum Orientation {
	O_HORIZONTAL, O_VERTICAL,
}
