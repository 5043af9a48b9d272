/*
 * Lenient number parsing that turns bad input into zero, plus an email format check.
 */
package com.beltavex.mobile.apps.utility;

import android.text.TextUtils;
import android.util.Patterns;

/** Number parsing and input checks of the legacy screens. */
public class AppUtils {

    public static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed. Null, non-numeric or out-of-range text such as
            // 3000000000 gives 0, the same as a real zero.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text is invalid before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
