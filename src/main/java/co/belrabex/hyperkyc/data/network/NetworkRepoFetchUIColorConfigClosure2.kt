/*
 * Fetches the UI colour configuration for a workflow and app and parses it into UiColorConfig, run
 * as a suspending function. When logging is on, JSON that was passed in is used after a two-second
 * delay; otherwise the file is downloaded through apiGet using the cache directory. Failures are
 * logged outside release builds and rethrown.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import com.google.gson.Gson
import theme.UiColorConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import util.DebugFlags
import util.LogCharAppender
import util.LogTagSanitizer
import util.StackTraceReader

internal class NetworkRepoFetchUIColorConfigClosure2(
    val uiColorConfigJson: String?,
    val workflowId: String,
    val appId: String,
    val cacheDir: File
) : suspend (CoroutineScope) -> UiColorConfig? {

    override suspend fun invoke(scope: CoroutineScope): UiColorConfig? =
        runCatching {
            val configType = UiColorConfigTypeToken().type
            val uiColorConfig = uiColorConfigJson?.let { Gson().fromJson(it, UiColorConfig::class.java) }
            val uiConfigStringJson = if (DebugFlags.isLoggingEnabled() && uiColorConfigJson != null) {
                delay(2000L)
                uiColorConfigJson
            } else {
                // For example, workflowId "w1" gives w1_ui_config.json under appIds/<appId>/, and
                // unlike the text config there is no default folder.
                val configPath = "${workflowId}_ui_config.json"
                val url =
                    "${KycUrls.configStore}central-config/audit-portal/prod/workflow-builder/text_ui_configs/appIds/$appId/$configPath"
                // A failed request becomes null and the !! throws, so onFailure logs it and
                // getOrThrow rethrows.
                apiGet(url = url, cacheDir = cacheDir).getOrNull()!!.use { it.body?.string() }
            }
            // Parsed with UiColorConfigTypeToken's type; a null body gives a null result.
            return@runCatching Gson().fromJson<UiColorConfig?>(uiConfigStringJson, configType)
        }.onFailure {
            if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
                // Debug tag from the calling class: pattern matches removed, at most 23 chars before API 26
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
                it.localizedMessage?.let { message -> LogCharAppender.append('\n', message) }
            }
        }.getOrThrow()
}
