/*
 * Gives read's caller frame: index 0 is read itself, and the result is null when that frame is
 * absent.
 */
package app.debug

object StackTraceReader {
    fun read(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
}
