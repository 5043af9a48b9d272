/*
 * Builds a Locale from the language code, makes it the JVM-wide default and pushes it into the
 * context's resources, so later string lookups through them use it.
 */
package com.zennetia.android.sdk.scanid.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the scanner's texts to the configured language. */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The current configuration is copied so that only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Views that already show text keep it until they are created again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
