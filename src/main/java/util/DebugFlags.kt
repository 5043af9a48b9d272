/*
 * Derives every logging and release switch from one system property, read anew on each call, so
 * setting the property at run time takes effect at once.
 */
package util

import android.view.View

/**
 * Logging switches of the SDK. Logging is on only when the system property
 * "hyperkyc.logging" is "true"; release behaviour (no inline JSON, real requests) otherwise.
 */
object DebugFlags {
    val isRelease: Boolean get() = !isLoggingEnabled()
    val isLogEnabled: Boolean get() = isLoggingEnabled()

    fun isLoggingEnabled(): Boolean = System.getProperty("hyperkyc.logging") == "true"

    fun isLoggingSuppressed(): Boolean = false

    /**
     * Gives the same value as isRelease, for callers that want a function.
     */
    fun isReleaseBuild(): Boolean = isRelease

    /** A credential for a header: null when absent or blank. */
    fun filter(value: String?): String? = value?.takeIf { it.isNotBlank() }

    /** Applies the same change to each view. */
    fun applyToViews(vararg views: View, change: (View) -> Unit) {
        views.forEach(change)
    }
}
