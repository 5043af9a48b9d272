/*
 * Frame 1 is the caller of callerFrame, which for readStackTrace is readStackTrace itself.
 */
package trace

object StackTraceReader {
    fun callerFrame(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
    fun readStackTrace(label: String): Any? = callerFrame(label)
}
