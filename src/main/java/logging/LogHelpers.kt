/*
 * Forwards to the util package's logging switches and tag pattern; every logging check here
 * returns util.DebugFlags.isLoggingEnabled(), and load and ensureInitialized do nothing.
 */
package logging

import java.util.regex.Pattern

object DebugFlags {
    val isRelease: Boolean get() = util.DebugFlags.isRelease
    fun isLoggingEnabled(): Boolean = util.DebugFlags.isLoggingEnabled()
    fun isDebug(): Boolean = isLoggingEnabled()
    fun isEnabled(): Boolean = isLoggingEnabled()
    fun load() {}
    fun ensureInitialized() {}
}

object LogTagSanitizer {
    val pattern: Pattern = util.LogTagSanitizer.pattern
    val TAG_PATTERN: Pattern = pattern
    val classSuffixPattern: Pattern = pattern
}

object StackTraceReader {
    /**
     * Index 1 is the frame that called callerFrame; the result is null when the trace is shorter.
     */
    fun callerFrame(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
}
