/*
 * Turns text into numbers leniently: commas are removed and surrounding spaces trimmed before
 * Double.parseDouble, and null or unparsable text gives 0. The other parsers narrow that double,
 * format rounds it to two decimals, and computeChecksum signs text with HMAC-SHA256.
 */
package com.beltavex.mobile.apps.analytics;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Parses and formats the amounts and numbers the screens show; text that is no number counts as 0. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    public static double parseAmount(String text) {
        return parseDouble(text);
    }

    public static double parse(String text) {
        return parseDouble(text);
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    public static double parseDouble(String text) {
        if (text == null) {
            return 0.0;
        }
        try {
            // Commas are dropped wherever they appear: "1,234.5 " gives 1234.5, and "1,5" gives 15
            // because a comma is never read as a decimal mark.
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static float parseFloat(String text) {
        return (float) parseDouble(text);
    }

    public static int toInt(String text) {
        // The cast truncates toward zero, so "12.9" gives 12 and "-12.9" gives -12; values beyond
        // the int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) parseDouble(text);
    }

    /** The amount rounded to two decimals, e.g. "1,234.567" as 1234.57 (the "Amount" extra that PaymentDetail reads). */
    public static double format(String amount) {
        // Math.round rounds half up on the scaled value: 1234.567 becomes 123456.7, which rounds
        // to 123457 and divides back to 1234.57.
        return Math.round(parseDouble(amount) * 100) / 100.0;
    }

    /** The HMAC-SHA256 of the text with the key, in upper-case hex, as the payment gateway checks it. */
    public static String computeChecksum(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null text or key throws NullPointerException, which is not caught here.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // %02X writes two upper-case hex digits per byte, so the 32-byte digest always
                // gives 64 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // A missing algorithm or a rejected key gives "" instead of an exception.
            return "";
        }
    }
}
