/*
 * Counts completed years between two dates given in either order, comparing them as year, month,
 * day triples.
 */
package com.beltavex.mobile.apps.utility;

/** Whole years between two dates written year-month-day (the month as the date picker gives it). */
public class AgeCalculator {

    public int yearsBetween(String date, String otherDate) {
        int[] a = parse(date);
        int[] b = parse(otherDate);
        // Swapping makes a the later date, so the result is never negative.
        if (compare(a, b) < 0) {
            int[] t = a;
            a = b;
            b = t;
        }
        int years = a[0] - b[0];
        // One year less while the later date's month and day fall before the earlier one's:
        // 2000-5-20 and 2024-5-19 give 23.
        if (a[1] < b[1] || (a[1] == b[1] && a[2] < b[2])) {
            years--;
        }
        return years;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }

    private static int[] parse(String date) {
        // Needs three dash-separated integers; anything else throws.
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())};
    }
}
