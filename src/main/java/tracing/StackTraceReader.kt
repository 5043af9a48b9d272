/*
 * Returns the frame that called callerFrame, or null when the stack trace is shorter.
 */
package tracing

object StackTraceReader {
    fun callerFrame(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
}
