/*
 * Computes day boundaries in the device's time zone and formats times with the default locale.
 * formatRelativeDay compares a time against today's and yesterday's midnight to choose its label.
 */
package com.quadavan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the SDK: the current UTC time in milliseconds, midnight of today and yesterday, and the
 * inbox's day labels.
 */
public final class DateUtils {

    private static final String DATE_PATTERN = "dd MMM yyyy";

    private DateUtils() {
    }

    /** Milliseconds since the epoch (UTC). */
    public static long getUtcTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Local midnight that began today, in milliseconds. */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Local midnight that began yesterday, in milliseconds. */
    public static long getYesterdayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStartMillis());
        // Steps back one calendar day rather than 24 hours, so a day of 23 or 25 hours around a
        // clock change still lands on midnight.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /** The day of a date, e.g. "05 Mar 2024"; dates of one day give the same text. */
    public static String formatDate(Date date) {
        // A new formatter is made per call because a SimpleDateFormat instance must not be shared
        // between threads; month names follow the default locale.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /** The time of day of a time in milliseconds, e.g. "09:05 PM". */
    public static String formatTime12h(long timeMillis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** "Today", "Yesterday" or the formatted day of a time in milliseconds. */
    public static String formatRelativeDay(long timeMillis) {
        // Any time from today's midnight on, future times included, counts as "Today"; a time one
        // minute before that midnight is "Yesterday".
        if (timeMillis >= getTodayStartMillis()) {
            return "Today";
        }
        if (timeMillis >= getYesterdayStartMillis()) {
            return "Yesterday";
        }
        return formatDate(new Date(timeMillis));
    }
}
