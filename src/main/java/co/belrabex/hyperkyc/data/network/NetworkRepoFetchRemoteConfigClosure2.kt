/*
 * Fetches the remote SDK client configuration for one app id as a suspend function that takes a
 * coroutine scope. The URL is built from KycUrls.config and appId and requested through apiGet
 * with the given cache directory. The response body is then mapped by Gson into HSRemoteConfig.
 * Failures pass through the same debug-only handling as the country fetch and are then rethrown by
 * getOrThrow.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import logging.DebugFlags
import logging.LogTagSanitizer
import util.LogCharAppender
import util.StackTraceReader
import java.io.File

internal class NetworkRepoFetchRemoteConfigClosure2(
    private val appId: String,
    private val cacheDir: File
) : suspend (CoroutineScope) -> HSRemoteConfig? {

    override suspend fun invoke(scope: CoroutineScope): HSRemoteConfig? = runCatching {
        apiGet(
            "${KycUrls.config}central-config/sdk-client-config/client-sdk/v1/$appId.json",
            cacheDir = cacheDir
        ).getOrNull()!!.use {
            Gson().fromJson(it.body?.string(), HSRemoteConfig::class.java)
        }
    }.onFailure {
        DebugFlags.load()
        if (DebugFlags.isDebug()) {
            // Tag is taken from the caller's class name; nothing is written out
            var tag = (StackTraceReader.read("Throwable().stackTrace") as StackTraceElement?)
                ?.className?.substringAfterLast('.')
                ?: scope.javaClass.canonicalName ?: "N/A"
            val matcher = LogTagSanitizer.TAG_PATTERN.matcher(tag)
            if (matcher.find()) {
                tag = matcher.replaceAll("")
            }
            if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
                tag.substring(0, 23)
            }
            it.localizedMessage?.let { message -> LogCharAppender.append('\n', message) }
        }
    }.getOrThrow()
}
