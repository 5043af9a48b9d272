package a

object LogCharAppender {
    fun append(separator: Char, message: String): StringBuilder = util.LogCharAppender.append(separator, message)
}

object StackTraceReader {
    fun firstFrame(label: String): Any? = Throwable(label).stackTrace.getOrNull(1)
}
