/*
 * Parses the text with one SimpleDateFormat pattern and formats it with another, both in English
 * so month and day names do not follow the device locale. Null gives "", and text that does not
 * parse is returned unchanged.
 */
package com.beltavex.mobile.apps.analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Re-formats a date text from one pattern to another; text that does not parse comes back as it is. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String reformat(String fromPattern, String toPattern, String date) {
        if (date == null) {
            return "";
        }
        try {
            // New formatters are made on every call because SimpleDateFormat is not thread-safe;
            // an invalid pattern throws IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String convertDate(String fromPattern, String toPattern, String date) {
        return reformat(fromPattern, toPattern, date);
    }
}
