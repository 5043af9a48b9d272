/*
 * Pure helpers that turn server strings into Android values: a font file name into a font resource
 * id, and a colour string plus opacity into an ARGB int.
 */
package com.quadavan.activity.tutorials.coachmarks;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Helpers of the coach-mark screens: fonts the server names and colours with opacity.
 */
public final class CoachMarkUtils {

    private CoachMarkUtils() {
    }

    /**
     * The id of the font resource (res/font) named like fontName, without its extension and in
     * resource-name form ("Open Sans-Bold.ttf" -> open_sans_bold); 0 when there is none.
     */
    public static int getFontResourceId(Context context, String fontName, String packageName) {
        if (TextUtils.isEmpty(fontName)) {
            return 0;
        }
        // Example: "fonts/Open Sans-Bold.ttf" loses its folder and then its extension. It is then
        // lowercased, and every character outside a-z, 0-9 and underscore is replaced, giving
        // open_sans_bold.
        String name = fontName;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole instead of emptying it.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = name.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        return context.getResources().getIdentifier(name, "font", packageName);
    }

    /** The colour (#RRGGBB or #AARRGGBB) with the given opacity 0..1; fallback when it does not parse. */
    public static int colorWithOpacity(String color, double opacity, int fallback) {
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (Exception e) {
            parsed = fallback;
        }
        // Opacity 0.5 on "#FF0000" gives round(127.5) = 128, so argb(128, 255, 0, 0). An opacity
        // of 0 or outside 0..1 keeps the parsed colour's own alpha.
        int alpha = opacity > 0 && opacity <= 1 ? (int) Math.round(opacity * 255) : Color.alpha(parsed);
        return Color.argb(alpha, Color.red(parsed), Color.green(parsed), Color.blue(parsed));
    }
}
