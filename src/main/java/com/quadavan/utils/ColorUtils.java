/*
 * Validates colour strings from the server before use.
 */
package com.quadavan.utils;

import java.util.regex.Pattern;

/** Checks of colours that the server sends as text. */
public final class ColorUtils {

    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    private ColorUtils() {
    }

    /** True for #RRGGBB and #AARRGGBB. */
    public static boolean isValidHexColor(String color) {
        // The text is trimmed first, so " #FF0000 " passes; three-digit forms and a missing #
        // fail.
        return color != null && HEX_COLOR.matcher(color.trim()).matches();
    }
}
