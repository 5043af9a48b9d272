/*
 * Whitespace counts as content, so text holding only spaces returns true.
 */
package com.quadavan.utils;

/** Small text checks. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text is neither null nor empty. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
