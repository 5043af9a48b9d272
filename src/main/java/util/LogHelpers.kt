/*
 * Small helpers for logging, threading and JSON. logMessage writes failure messages into
 * LogCharAppender's shared buffer, and only when logging is on. The other helpers stand alone.
 */
package util

import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Strips the "$1" suffixes of anonymous and inner classes from a log tag. */
object LogTagSanitizer {
    /**
     * Matches one or more trailing groups of $ and digits: in Outer$Inner$1$2 it matches $1$2 and
     * leaves the named inner class.
     */
    val pattern: Pattern = Pattern.compile("(\\$\\d+)+$")
    val anonymousClassPattern: Pattern = pattern
}

/** The caller's stack frame (the label names what is read). */
object StackTraceReader {
    fun read(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
}

/** Joins a separator and a message into the debug log buffer. */
object LogCharAppender {
    val buffer = StringBuilder()

    fun append(separator: Char, message: String): StringBuilder = buffer.append(separator).append(message)
}

/** Runs network and file work off the main thread. */
object ContextRunner {
    /**
     * The block's result is cast to T unchecked, so a wrong T surfaces as a ClassCastException
     * where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> runInBackground(block: suspend (CoroutineScope) -> Any?): T =
        withContext(Dispatchers.IO) { block(this) } as T
}

/** Reads a dotted path ("result.error.code") out of a JSON text; null when absent or not JSON. */
object HeaderFormatter {
    /**
     * For {"result":{"error":{"code":42}}} and result.error.code it returns "42"; a null or
     * malformed text, or a step that is not an object, gives null.
     */
    fun extractField(json: String?, path: String): String? = runCatching {
        var node: Any? = JSONObject(json!!)
        for (key in path.split('.')) {
            node = (node as? JSONObject)?.opt(key) ?: return@runCatching null
        }
        node?.toString()
    }.getOrNull()
}

/** Debug log of a failure; the message is built only when logging is on. */
fun Throwable.logMessage(message: () -> String = { localizedMessage ?: toString() }) {
    // Checked first, so a costly message lambda never runs while logging is off.
    if (DebugFlags.isLoggingEnabled()) {
        LogCharAppender.append('\n', message())
    }
}

/** The headers of a capture response as a plain map of strings. */
fun JSONObject?.normalizeHeaders(): Map<String, String>? = this?.let { headers ->
    headers.keys().asSequence().associateWith { headers.opt(it)?.toString() ?: "" }
}

/** Puts "code" and "message" when both are present; tells whether it did. */
fun MutableMap<String, String>.putIfNotNullOrEmpty(code: String?, message: String?): Boolean {
    if (code.isNullOrEmpty() || message.isNullOrEmpty()) return false
    put("code", code)
    put("message", message)
    return true
}

/** Masks all but the last four characters of an id before it leaves the SDK. */
fun String.redact(): String = if (length <= 4) this else "*".repeat(length - 4) + takeLast(4)
