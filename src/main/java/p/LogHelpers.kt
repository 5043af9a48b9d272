package p

import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Logging switches of the network layer (see util.DebugFlags). */
object DebugFlags {
    fun isLoggingEnabled(): Boolean = util.DebugFlags.isLoggingEnabled()
    fun isReleaseBuild(): Boolean = util.DebugFlags.isReleaseBuild()
    fun isRelease(): Boolean = isReleaseBuild()
    fun isDebug(): Boolean = isLoggingEnabled()
    fun isSuppressed(): Boolean = false
    fun isEnabled(): Boolean = isLoggingEnabled()

    /** A credential for a header: null when absent or blank. */
    fun filter(value: String?): String? = value?.takeIf { it.isNotBlank() }
}

object LogTagSanitizer {
    val pattern: Pattern = util.LogTagSanitizer.pattern
    val PATTERN: Pattern = pattern
    val ANONYMOUS_CLASS: Pattern = pattern
}

/** Runs a blocking network call on the IO dispatcher. */
suspend fun <T> atomiccStack(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
