/*
 * Sends HTTP requests with OkHttp and hands back the response wrapped in a Result instead of
 * throwing. apiGet and apiPost only fix the method and pass through to makeApiCall. makeApiCall
 * builds a fresh client for each call, optionally attaches a disk cache shared through the caches
 * map, and executes the request synchronously inside ContextRunner.runInBackground.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import java.io.File
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cache
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import util.ContextRunner
import util.DebugFlags
import util.LogTagSanitizer

private const val GET = "GET"
private const val POST = "POST"

/** One Cache per directory: OkHttp forbids two caches on one directory at once (the calls run in parallel). */
private val caches = ConcurrentHashMap<File, Cache>()

suspend fun apiGet(
    url: String,
    headers: Map<String, String> = mapOf(),
    body: String? = null,
    cacheDir: File? = null
): Result<Response> {
    return makeApiCall(GET, url, headers, body, cacheDir)
}

suspend fun apiPost(
    url: String,
    headers: Map<String, String> = mapOf(),
    body: String? = null,
    cacheDir: File? = null
): Result<Response> {
    return makeApiCall(POST, url, headers, body, cacheDir)
}

suspend fun makeApiCall(
    method: String,
    url: String,
    headers: Map<String, String> = mapOf(),
    body: String? = null,
    cacheDir: File? = null
): Result<Response> {
    return ContextRunner.runInBackground { scope ->
        val result = runCatching {
            // Runs only when the build is not a release build and logging is enabled.
            if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
                // Log tag taken from the calling class name
                var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: scope.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.pattern.matcher(tag)
                if (matcher.find()) {
                    tag = matcher.replaceAll("")
                }
                if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
                Objects.toString(headers)
            }
            // A new client is built for every call, so nothing but the cache is shared between
            // calls.
            val builder = OkHttpClient().newBuilder()
            if (cacheDir != null) {
                // The map is keyed by File, which compares path names, so the same path always
                // reuses one 10485760-byte (10 MiB) cache under its okhttp-cache folder.
                builder.cache(caches.computeIfAbsent(File(cacheDir, "okhttp-cache")) { Cache(it, 10485760L) })
            }
            val client = builder.build()
            val request = Request.Builder()
                .url(url)
                .headers(headers.toHeaders())
                .method(
                    method = method,
                    body = if (body != null) body.toRequestBody("application/json".toMediaType()) else null
                )
                .build()
            // The response is returned open, and non-2xx statuses still count as success.
            client.newCall(request).execute()
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            DebugFlags.isReleaseBuild()
            if (DebugFlags.isLoggingEnabled()) {
                // Log tag taken from the calling class name
                var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: scope.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.pattern.matcher(tag)
                if (matcher.find()) {
                    tag = matcher.replaceAll("")
                }
                if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
                Objects.toString(error)
            }
        }
        // Failures are returned unchanged; logging never alters the result.
        result
    }
}
