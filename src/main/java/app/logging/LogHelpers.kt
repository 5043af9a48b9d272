/*
 * Forwards the logging switches and the tag-stripping pattern to util; isMuted is always false.
 */
package app.logging

import java.util.regex.Pattern

object DebugFlags {
    fun isMuted(): Boolean = false
    fun isEnabled(): Boolean = util.DebugFlags.isLoggingEnabled()
}

object LogTag {
    val stripPattern: Pattern = util.LogTagSanitizer.pattern
}
