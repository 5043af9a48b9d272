/*
 * Exposes suspend entry points, each of which runs a closure through ContextRunner.runInBackground
 * and returns that closure's result. Six of them pass their arguments to dedicated closure
 * classes, and customApiCall builds and runs its OkHttp request inline. The object declares no
 * fields, and no call here depends on another having run first. customApiCall reports request
 * errors as a failed Result instead of throwing them.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import co.belrabex.hyperkyc.data.models.FinishReview
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import theme.UiColorConfig
import trace.StackTraceReader
import util.ContextRunner
import util.DebugFlags
import util.LogTagSanitizer

object NetworkRepo {

    internal suspend fun fetchRemoteConfig(
        appId: String,
        cacheDir: File,
    ): HSRemoteConfig = ContextRunner.runInBackground(NetworkRepoFetchRemoteConfigClosure2(appId, cacheDir))

    /**
     * countriesJson is passed to the closure ahead of cacheDir, which is the reverse of the order
     * in this signature.
     */
    internal suspend fun fetchCountries(
        cacheDir: File,
        countriesJson: String? = null,
    ): List<KycCountry> = ContextRunner.runInBackground(NetworkRepoFetchCountriesClosure2(countriesJson, cacheDir))

    internal suspend fun fetchWorkflowConfig(
        appId: String,
        workflowId: String,
        cacheDir: File,
        workflowConfigJson: String? = null,
    ): WorkflowConfig =
        ContextRunner.runInBackground(
            NetworkRepoFetchWorkflowConfigClosure2(appId, workflowId, cacheDir, workflowConfigJson)
        )

    /**
     * The closure takes its arguments in a different order from this signature (JSON, workflow,
     * app, cache), so any change to either side must keep the positions matched.
     */
    internal suspend fun fetchUIColorConfig(
        appId: String,
        cacheDir: File,
        uiColorConfigJson: String? = null,
        workflowId: String,
    ): UiColorConfig =
        ContextRunner.runInBackground(
            NetworkRepoFetchUIColorConfigClosure2(uiColorConfigJson, workflowId, appId, cacheDir)
        )

    internal suspend fun fetchTextConfig(
        appId: String,
        languageCode: String,
        source: String,
        cacheDir: File,
        textConfigJson: String? = null,
    ): Map<String, Map<String, Any>> =
        ContextRunner.runInBackground(
            NetworkRepoFetchTextConfigClosure2(textConfigJson, source, languageCode, appId, cacheDir)
        )

    internal suspend fun performReviewFinish(
        finishReview: FinishReview,
        hyperKycConfig: HyperKycConfig,
    ): Result<Response> =
        ContextRunner.runInBackground(NetworkRepoPerformReviewFinishClosure2(finishReview, hyperKycConfig))

    /**
     * A configurable method to make any type of API call. The caller is responsible for providing
     * headers and body.
     */
    internal suspend fun customApiCall(
        url: String,
        method: String,
        headers: Map<String, String> = emptyMap(),
        body: RequestBody? = null,
        timeoutSeconds: Long = 60L,
        socketFactory: SocketFactory = SocketFactory.getDefault(),
    ): Result<Response> = ContextRunner.runInBackground {
        // This block runs only outside release builds and only while logging is enabled, and it
        // derives a log tag from the calling stack frame.
        if (!DebugFlags.isReleaseBuild() && DebugFlags.isLoggingEnabled()) {
            // The tag is the simple class name of the caller frame; if that is null it falls back
            // to this closure's canonical name, and then to "N/A".
            var tag = (StackTraceReader.callerFrame("Throwable().stackTrace") as StackTraceElement?)
                ?.className?.substringAfterLast('.')
                ?: this.javaClass.canonicalName ?: "N/A"
            // Every match of the sanitizer's anonymous-class pattern is removed from the tag.
            val matcher = LogTagSanitizer.anonymousClassPattern.matcher(tag)
            if (matcher.find()) {
                tag = matcher.replaceAll("")
            }
            // Log tags are limited to 23 characters below API 26
            val logTag = if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
            headers.toString()
            body.toString()
        }
        // An exception from URL parsing, header conversion or the blocking execute() becomes a
        // failed Result instead of propagating to the caller.
        val result = runCatching {
            // A new client is built on each call, so the timeouts and socket factory apply to this
            // request only; with the default of 60, reads and writes each wait up to 60 seconds.
            OkHttpClient.Builder()
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .socketFactory(socketFactory)
                .build()
                .newCall(
                    Request.Builder()
                        .url(url)
                        .headers(headers.toHeaders())
                        .method(method, body)
                        .build()
                )
                .execute()
        }
        // This branch runs only when the request failed, and a successful result goes straight to
        // the return.
        result.exceptionOrNull()?.let { error ->
            DebugFlags.isReleaseBuild()
            if (DebugFlags.isLoggingEnabled()) {
                var tag = (StackTraceReader.callerFrame("Throwable().stackTrace") as StackTraceElement?)
                    ?.className?.substringAfterLast('.')
                    ?: this.javaClass.canonicalName ?: "N/A"
                val matcher = LogTagSanitizer.anonymousClassPattern.matcher(tag)
                if (matcher.find()) {
                    tag = matcher.replaceAll("")
                }
                // This is the same truncation as before: on API 25 a 30-character tag keeps its
                // first 23 characters, while on API 26 it stays whole.
                val logTag = if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
                error.toString()
            }
        }
        // On success the caller owns the Response, and under OkHttp it must close the body to
        // release the connection.
        result
    }
}
