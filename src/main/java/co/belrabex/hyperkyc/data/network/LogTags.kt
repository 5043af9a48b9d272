/*
 * Derives a log tag from the simple name of the class that called it, strips every match of the
 * sanitizer pattern, and then applies the length cap.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import kotlinx.coroutines.CoroutineScope
import util.LogTagSanitizer

// Builds a log tag from the calling class name, cut to 23 characters before API 26.
internal fun CoroutineScope.logTagOf(): String {
    // Frame 0 is this function, so frame 1 is its caller. If that lookup fails, the receiver's
    // canonical name is used, and "N/A" if that is null too.
    val rawSourceClassName = runCatching {
        Throwable().stackTrace[1].className.substringAfterLast('.')
    }.getOrNull() ?: javaClass.canonicalName ?: "N/A"
    val matcher =
        LogTagSanitizer.pattern.matcher(rawSourceClassName)
    val sourceClassName = if (matcher.find()) {
        matcher.replaceAll("")
    } else rawSourceClassName
    // For example, a 30-character name on API 25 keeps its first 23 characters.
    return if (sourceClassName.length <= 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) sourceClassName
    else sourceClassName.substring(0, 23);
}
