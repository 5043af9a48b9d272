/*
 * Sends an event name and its string map to the HyperSnapSDK instance, catching any exception the
 * call throws. When debug logging is on, a class-name tag is built at three points: before the
 * call, after it succeeds, and on failure. Each tag comes from a stack frame's class name, has a
 * suffix pattern removed, and is shortened to 23 characters on API levels below 26.
 */
package sdk.internal

import android.os.Build
import co.belrabex.hypersnapsdk.HyperSnapSDK
import logging.DebugFlags
import logging.LogTagSanitizer
import trace.StackTraceReader

object EventLogger {

    fun logEvent(
        event: String,
        map: Map<String, String>
    ): Unit {
        // Tag and message are only built for debug logging; the values themselves are not used further.
        if (DebugFlags.isRelease.not() && DebugFlags.isLoggingEnabled()) {
            // The result is cast to a nullable frame, so a null result falls through to the
            // fallback names below.
            val readStackTrace = StackTraceReader.readStackTrace("Throwable().stackTrace") as StackTraceElement?
            val actualClassName = readStackTrace?.className
            // Keeps only the part after the last dot, so "a.b.FooImpl" becomes "FooImpl". If there
            // is no frame, it uses EventLogger's canonical name, then "N/A".
            val extractClassName = actualClassName
                ?.substringAfterLast('.')
                ?: EventLogger::class.java.canonicalName
                ?: "N/A"
            val matcher = LogTagSanitizer.classSuffixPattern.matcher(extractClassName)
            // replaceAll is only run when find() matches, and it removes every match in the name.
            val sanitizedName = if (matcher.find()) matcher.replaceAll("") else extractClassName
            // Android limits log tags to 23 characters before API 26, so a 30-character name on
            // API 25 keeps only its first 23 characters.
            val finalClassName = if (sanitizedName.length > 23) {
                if (Build.VERSION.SDK_INT < 26) {
                    sanitizedName.substring(0, 23)
                } else {
                    sanitizedName
                }
            } else {
                sanitizedName
            }
            val finalMessage = map.toString()
        }

        // Any exception from the SDK call ends up in onFailure instead
        // of propagating.
        runCatching {
            // getInstance() is inside runCatching, so a failure there is also sent to onFailure.
            HyperSnapSDK.getInstance().logEvent(
                event,
                map as? HashMap<String, String> ?: HashMap<String, String>(map)
            )
            if (DebugFlags.isRelease.not() && DebugFlags.isLoggingEnabled()) {
                // This branch reads the top frame of a new Throwable directly, and firstOrNull
                // handles an empty stack.
                val extractClassName = Throwable().stackTrace.firstOrNull()
                    ?.className
                    ?.substringAfterLast('.')
                    ?: EventLogger::class.java.canonicalName
                    ?: "N/A"
                val matcher = LogTagSanitizer.classSuffixPattern.matcher(extractClassName)
                val sanitizedName = if (matcher.find()) matcher.replaceAll("") else extractClassName
                val className = if (sanitizedName.length > 23) {
                    if (Build.VERSION.SDK_INT < 26) {
                        sanitizedName.substring(0, 23)
                    } else {
                        sanitizedName
                    }
                } else {
                    sanitizedName
                }
                val msg = map.toString()
            }
        }.onFailure { error ->
            if (DebugFlags.isRelease.not() && DebugFlags.isLoggingEnabled()) {
                val readStackTrace = StackTraceReader.readStackTrace("Throwable().stackTrace") as StackTraceElement?
                val actualClassName = readStackTrace?.className
                val extractClassName = actualClassName
                    ?.substringAfterLast('.')
                    ?: EventLogger::class.java.canonicalName
                    ?: "N/A"
                val matcher = LogTagSanitizer.classSuffixPattern.matcher(extractClassName)
                val sanitizedName = if (matcher.find()) matcher.replaceAll("") else extractClassName
                val className = if (sanitizedName.length > 23) {
                    if (Build.VERSION.SDK_INT < 26) {
                        sanitizedName.substring(0, 23)
                    } else {
                        sanitizedName
                    }
                } else {
                    sanitizedName
                }
                // On failure the message is the error's localized message, which can be null.
                val msg = error.localizedMessage
            }
        }
    }
}
