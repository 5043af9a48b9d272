/*
 * Stateless helpers shared by the charts and the poll screens, apart from one shared Random.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Random;

/**
 * Small number helpers of the charts and the screens around them: totals, shares in percent,
 * dp to pixel conversion and random picks.
 */
public final class ChartMath {

    private static final Random RANDOM = new Random();

    private ChartMath() {
    }

    public static int sum(int[] values) {
        int sum = 0;
        if (values != null) {
            for (int value : values) {
                sum += value;
            }
        }
        return sum;
    }

    /** value's share of total in percent (0 when the total is 0). */
    public static float percentage(int value, int total) {
        // Example: 3 of 4 gives 75.0, and a zero total gives 0 instead of a division by zero.
        return total == 0 ? 0f : value * 100f / total;
    }

    /** The share rounded to whole percent. */
    public static int percent(int value, int total) {
        // 2 of 3 is 66.67 and rounds to 67.
        return Math.round(percentage(value, total));
    }

    /** The rounded share as text without the sign, e.g. "75". */
    public static String formatPercent(int value, int total) {
        return String.valueOf(percent(value, total));
    }

    public static float dpToPx(float dp) {
        // Uses the system display metrics, so no context is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int toPixels(float dp) {
        return Math.round(dpToPx(dp));
    }

    /** A random int from min (inclusive) to max (exclusive). */
    public static int randomBetween(int min, int max) {
        // max must be greater than min, because Random.nextInt throws for a bound of 0 or less;
        // randomBetween(1, 4) gives 1, 2 or 3.
        return min + RANDOM.nextInt(max - min);
    }

    /** A random int from min (inclusive) to max (exclusive). */
    public static int randomInt(int min, int max) {
        return randomBetween(min, max);
    }
}
