/*
 * Ten colours in a fixed order; cycling them by index modulo the length, as DataSet.getColor does
 * with its list, gives an eleventh option the first colour again.
 */
package com.quadavan.activity.opinionpoll.pojos;

/**
 * Colours of the poll and trivia graphs (bars, slices and legend swatches), used in order and
 * repeated when there are more options than colours.
 */
public final class OpinionPollPalette {

    public static final int[] DEFAULT_COLORS = {
            0xFF50C8FF, 0xFFFF7043, 0xFF66BB6A, 0xFFFFCA28, 0xFFAB47BC,
            0xFF26A69A, 0xFFEC407A, 0xFF8D6E63, 0xFF5C6BC0, 0xFF9CCC65
    };

    private OpinionPollPalette() {
    }
}
