/*
 * Produces a WorkflowConfig for one app and workflow, as a suspend function object that runs in
 * the caller's scope. When logging is enabled and JSON was supplied, it waits two seconds and
 * parses that JSON. Otherwise it fetches the workflow file from the central config host through
 * apiGet, which is given cacheDir. Any failure is optionally logged and then rethrown.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.data.models.WorkflowConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import util.DebugFlags
import util.LogCharAppender
import java.io.File

internal class NetworkRepoFetchWorkflowConfigClosure2(
    private val appId: String,
    private val workflowId: String,
    private val cacheDir: File,
    private val workflowConfigJson: String?
) : suspend (CoroutineScope) -> WorkflowConfig {

    override suspend fun invoke(scope: CoroutineScope): WorkflowConfig {
        // Debug tag and message are only evaluated; nothing is written out.
        if (!DebugFlags.isLoggingSuppressed() && DebugFlags.isLoggingEnabled()) {
            scope.logTagOf()
            cacheDir.toString()
        }
        try {
            // The supplied JSON is parsed before a source is chosen, so a parse error goes
            // straight to the catch.
            workflowConfigJson?.let { Gson().fromJson(it, WorkflowConfig::class.java) }
            // With logging off, the network is used even when JSON was supplied.
            val response = if (!DebugFlags.isLoggingEnabled() || workflowConfigJson == null) {
                val qUrl =
                    "${KycUrls.centralConfig}audit-portal/prod/workflow-builder/workflows/appIds/$appId/$workflowId.json"
                val responseResult = apiGet(qUrl, cacheDir = cacheDir)
                // A failed result gives null, and the !! throws inside the try. The use call
                // closes the response after the body is read.
                responseResult.getOrNull()!!.use { it.body?.string() }
            } else {
                delay(2000L)
                workflowConfigJson
            }
            return Gson().fromJson(response, WorkflowConfig::class.java)
        } catch (qThrowable: Throwable) {
            DebugFlags.isLoggingSuppressed()
            if (DebugFlags.isLoggingEnabled()) {
                scope.logTagOf()
                qThrowable.localizedMessage?.let { LogCharAppender.append('\n', it) }
            }
            // Rethrows the original exception, so callers see it unchanged.
            throw qThrowable
        }
    }
}
