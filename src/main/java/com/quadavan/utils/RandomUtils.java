/*
 * The last index is kept in static state shared by all callers, and synchronized guards it with
 * the class lock. A bound of zero or less makes nextInt throw IllegalArgumentException.
 */
package com.quadavan.utils;

import java.util.Random;

/** Random picks that avoid repeating the previous pick. */
public final class RandomUtils {

    private static final Random RANDOM = new Random();
    private static int lastPick = -1;

    private RandomUtils() {
    }

    /**
     * A random index from 0 (inclusive) to bound (exclusive), other than the one returned last
     * time whenever there is more than one to choose from.
     */
    public static synchronized int nextDistinctRandom(int bound) {
        int pick = RANDOM.nextInt(bound);
        if (bound > 1 && pick == lastPick) {
            // Shifting by 1 to bound-1 steps reaches every other index with equal odds. Example:
            // bound 4, a repeated pick of 2, and nextInt(3) returning 1 give (2+1+1)%4 = 0.
            pick = (pick + 1 + RANDOM.nextInt(bound - 1)) % bound;
        }
        lastPick = pick;
        return pick;
    }
}
