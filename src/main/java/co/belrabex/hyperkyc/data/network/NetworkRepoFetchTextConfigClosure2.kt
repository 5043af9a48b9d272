/*
 * Loads a text configuration for a source and language as a nested map, run as a suspending
 * function with the caller's coroutine scope. When logging is on and JSON was passed in, that JSON
 * is used after a two-second delay. Otherwise the file is downloaded through apiGet with the given
 * cache directory. The text is parsed by Gson against TextConfigTypeToken's type, and any failure
 * is logged outside release builds, then rethrown.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import com.google.gson.Gson
import java.io.File
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import util.DebugFlags
import util.LogCharAppender
import util.LogTagSanitizer
import util.StackTraceReader

internal class NetworkRepoFetchTextConfigClosure2(
    val textConfigJson: String?,
    val source: String,
    val languageCode: String,
    val appId: String?,
    val cacheDir: File
) : suspend (CoroutineScope) -> Map<String?, Map<String?, Any?>?>? {

    override suspend fun invoke(scope: CoroutineScope): Map<String?, Map<String?, Any?>?>? =
        runCatching {
            if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
                // Debug tag from the calling class: pattern matches removed, at most 23 chars before API 26
                var userLogTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: scope.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.anonymousClassPattern.matcher(userLogTag)
                if (matcher.find()) {
                    userLogTag = matcher.replaceAll("")
                }
                if (userLogTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    userLogTag.substring(0, 23)
                }
                Objects.toString(cacheDir)
            }
            val configType = TextConfigTypeToken().type
            val configBody =
                textConfigJson?.let { Gson().fromJson(it, configType.javaClass) }
            // If no JSON was supplied, the network path runs even when logging is on, and no delay
            // happens.
            val textConfigStringJson = if (DebugFlags.isLoggingEnabled() && textConfigJson != null) {
                delay(2000L)
                textConfigJson
            } else {
                val configPath =
                    "${source}_${languageCode}_text_config.json"
                // equals with ignoreCase false is an exact match, so only the source "default"
                // reads from the shared default folder; source "default" with language "en" gives
                // default/default_en_text_config.json, while any other source is looked up under
                // appIds/<appId>/.
                val url = if (source.equals("default", false)) {
                    "${KycUrls.configStore}central-config/audit-portal/prod/workflow-builder/text_ui_configs/default/$configPath"
                } else {
                    "${KycUrls.configStore}central-config/audit-portal/prod/workflow-builder/text_ui_configs/appIds/$appId/$configPath"
                }
                // A failed request becomes null and the !! then throws inside runCatching; use
                // closes the response once its body is read, and a missing body gives null text.
                apiGet(url = url, cacheDir = cacheDir).getOrNull()!!.use { it.body?.string() }
            }
            if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
                var userLogTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: scope.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.anonymousClassPattern.matcher(userLogTag)
                if (matcher.find()) {
                    userLogTag = matcher.replaceAll("")
                }
                if (userLogTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    userLogTag.substring(0, 23)
                }
            }
            // Gson returns null for null text, so a missing body produces a null result rather
            // than an exception.
            Gson().fromJson<Map<String?, Map<String?, Any?>?>?>(textConfigStringJson, configType)
        }.onFailure {
            if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
                var userLogTag = (StackTraceReader.read("Throwable().stackTrace") as StackTraceElement?)
                    ?.className?.substringAfterLast('.')
                    ?: scope.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.anonymousClassPattern.matcher(userLogTag)
                if (matcher.find()) {
                    userLogTag = matcher.replaceAll("")
                }
                if (userLogTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    userLogTag.substring(0, 23)
                }
                // Only the localized message is passed on, after a newline; an exception without a
                // message adds nothing here.
                it.localizedMessage?.let { message -> LogCharAppender.append('\n', message) }
            }
        }.getOrThrow()
}
