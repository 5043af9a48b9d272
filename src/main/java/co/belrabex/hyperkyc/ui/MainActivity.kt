/*
 * Sets up and runs the KYC flow. On creation it initialises the HyperSnap SDK, or only refreshes
 * its credentials if the SDK is already initialised, then resets the flow, fetches the workflow
 * config and hands control to StartupChecks. Failures end the activity through finishWithResult
 * with a status string and a numeric code. A failed workflow fetch instead shows the retry title
 * and button, and a click repeats the reset and the fetch. The companion's extension functions
 * take the activity as receiver, so they share its hyperKycConfig, sdkFlow and finishWithResult;
 * validateInputs and checkSdkVersion report a problem by finishing with an error and returning
 * false.
 */
package co.belrabex.hyperkyc.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.kyc.flow.StartupChecks
import base.BaseActivity
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycError
import co.belrabex.hyperkyc.data.network.NetworkRepo
import co.belrabex.hypersnapsdk.HyperSnapSDK
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HyperSnapParams
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import binding.ButtonImageTextBinding
import logging.StackTraceReader
import sdk.ConfigHolder
import sdk.HVErrorException
import sdk.internal.InitializerResumer
import state.ModuleState.ApiCallUiState
import state.ModuleState.BarcodeUiState
import state.ModuleState.FaceUiState
import theme.UiColorConfig
import util.DebugFlags
import util.LogTagSanitizer
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import java.io.File

internal class MainActivity : BaseActivity() {

    /**
     * As a lateinit property, any read before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiColorConfig: UiColorConfig

    /**
     * Built on first access by inflating hk_activity_main without a parent and looking up four
     * required children. The nested checks stop at the first missing view, and id still holds that
     * view's ID so the exception can name it.
     */
    val binding: ButtonImageTextBinding by lazy {
        val view = layoutInflater.inflate(R.layout.hk_activity_main, null, false)
        var id = R.id.btnRetry
        val btnRetry = ViewBindings.findChildViewById<MaterialButton>(view, id)
        if (btnRetry != null) {
            id = R.id.flContent
            val flContent = ViewBindings.findChildViewById<FrameLayout>(view, id)
            if (flContent != null) {
                id = R.id.progressSpinnerImageView
                val progressSpinnerImageView = ViewBindings.findChildViewById<ImageView>(view, id)
                if (progressSpinnerImageView != null) {
                    id = R.id.tvRetryTitle
                    val tvRetryTitle = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                    if (tvRetryTitle != null) {
                        // The root is cast to ConstraintLayout, so a layout with another root type
                        // throws ClassCastException here.
                        return@lazy ButtonImageTextBinding(
                            view as ConstraintLayout,
                            btnRetry,
                            flContent,
                            progressSpinnerImageView,
                            tvRetryTitle,
                        )
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if flContent is absent, id is
        // still R.id.flContent and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        debugLog { savedInstanceState.toString() }
        setContentView(binding.rootView)

        // The isFinishing guard skips the workflow fetch when the activity is already closing,
        // such as after initSdk reported an init error through finishWithResult.
        lifecycleScope.launch {
            initSdk()
            softRecovery()
            if (!isFinishing) startFlow()
        }

        setupListeners()
        // This second reset is launched separately and does not wait for the first coroutine to
        // finish.
        lifecycleScope.launch { resetFlow() }
    }

    fun setupListeners() {
        binding.button.setOnClickListener(::onRetryClick)
    }

    /**
     * Registered dispatcher callbacks take priority. Otherwise the flow is asked to step back, and
     * only when sdkFlow.navigateBack returns false does the activity finish as user_cancelled with
     * code 103.
     */
    override fun onBackPressed() {
        debugLog()
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            debugLog()
            super.onBackPressed()
        } else {
            debugLog()
            if (!sdkFlow.navigateBack()) {
                finishWithResult("user_cancelled", errorCode = 103)
            }
        }
    }

    fun resetFlow() {
        debugLog()
        sdkFlow.reset()
    }

    /**
     * HVErrorException results go through the recovery branch. Any other throwable finishes with
     * status error, the unmapped internal code and the throwable's message, so on that path
     * throwable must be non-null.
     */
    fun handleError(
        code: String,
        throwable: Throwable?,
        internalErrorCode: Int?,
        internalErrorMessage: String?,
    ) {
        errorLog { "$code $throwable" }
        if (throwable is HVErrorException) {
            errorLog { "${throwable.hvError?.errorMessage} ${throwable.response}" }

            // Example: errorCode 3 with navigateBack true leaves the condition false, so the flow
            // continues and nothing finishes. errorCode 3 with navigateBack false finishes as
            // user_cancelled. Any other code skips navigateBack and finishes as error.
            val internalErrorIsGenericFlowTermination = throwable.hvError?.errorCode == 3
            val shouldRecover = when {
                internalErrorIsGenericFlowTermination -> sdkFlow.navigateBack()
                else -> true
            }
            debugLog()
            if (!internalErrorIsGenericFlowTermination || !shouldRecover) {
                finishWithResult(
                    if (internalErrorIsGenericFlowTermination) "user_cancelled" else "error",
                    errorCode = HyperKycError.mapIfRequired(internalErrorCode),
                    message = internalErrorMessage ?: throwable.message,
                )
            }
            return
        }

        errorLog { throwable?.localizedMessage?.let { "\n$it" } }

        finishWithResult(
            "error",
            errorCode = internalErrorCode,
            message = throwable!!.message,
        )
    }

    /**
     * The title is replaced only when titleRes is non-null, so showRetry(false) from softRecovery
     * keeps the previous text and only passes showRecovery to the visibility update of the title
     * and button.
     */
    fun showRetry(showRecovery: Boolean, titleRes: Int? = null, message: String? = null) {
        debugLog()
        binding.apply {
            titleRes?.let { textView.setText(it) }
            DebugFlags.applyToViews(textView, button) { it.isVisible = showRecovery }
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise it finishes with status error, code
     * 102 and the given message.
     */
    fun showError(message: String) {
        if (this@MainActivity.isFinishing) return

        finishWithResult("error", null, 102, message)
    }

    /**
     * Repeats the reset-then-fetch sequence from onCreate without calling initSdk again.
     * softRecovery hides the retry views before the fetch starts.
     */
    private fun onRetryClick(view: View) {
        lifecycleScope.launch {
            softRecovery()
            startFlow()
        }
    }

    // Loads the workflow, then runs the startup checks with the four loaders.
    private suspend fun startFlow() {
        // runCatching turns any exception from the fetch into null, which leads to the retry
        // screen, and a null appId is passed as an empty string.
        val workflowConfig = runCatching {
            NetworkRepo.fetchWorkflowConfig(hyperKycConfig.appId.orEmpty(), hyperKycConfig.workflowId, cacheDir)
        }.getOrNull()
        if (workflowConfig == null) {
            showRetry(true, R.string.hk_workflow_load_error)
            return
        }
        // The config is stored before the checks start, so anything reading config.workflowConfig
        // during them sees this fetch's result.
        config.workflowConfig = workflowConfig
        // coroutineScope makes startFlow wait for every coroutine that StartupChecks launches in
        // this scope, and a failure in one of them cancels the rest.
        coroutineScope { StartupChecks(this@MainActivity).run(this) }
    }

    /**
     * Both calls are ordinary functions, so the reset always completes before the retry views are
     * hidden.
     */
    private suspend fun softRecovery() {
        coroutineScope {
            resetFlow()
            showRetry(false)
        }
    }

    /**
     * The message lambda and logTag run only when logging is enabled and not suppressed, so a
     * message such as savedInstanceState.toString() is never built otherwise.
     */
    private inline fun debugLog(message: () -> Any? = {}) {
        if (!DebugFlags.isLoggingSuppressed() && DebugFlags.isLoggingEnabled()) {
            logTag()
            message()
        }
    }

    /**
     * The branch here depends only on isLoggingEnabled, so error messages are built whenever
     * logging is enabled.
     */
    private inline fun errorLog(message: () -> Any? = {}) {
        DebugFlags.isLoggingSuppressed()
        if (DebugFlags.isLoggingEnabled()) {
            logTag()
            message()
        }
    }

    // Inlined so that the inspected stack frame belongs to the calling method
    private inline fun logTag(): String {
        // The frame's class name loses its package, so co.belrabex.hyperkyc.ui.MainActivity
        // becomes MainActivity. With no frame, it falls back to the canonical class name and then
        // N/A.
        val element = StackTraceReader.callerFrame("Throwable().stackTrace") as StackTraceElement?
        var tag = element?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName
            ?: "N/A"
        // Any text matching LogTagSanitizer.pattern is removed from the tag.
        val matcher = LogTagSanitizer.pattern.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            // For example, a 30-character tag on API 25 keeps its first 23 characters, while API
            // 26 and later keep it whole.
            tag = tag.substring(0, 23)
        }
        return tag
    }

    companion object {
        /**
         * With the SDK already initialised, only credentials are refreshed: appKey when
         * isAppIdAppKeyInit is set, accessToken otherwise, with appId in both cases. Otherwise the
         * coroutine suspends until the continuation given to InitializerResumer is resumed, and a
         * non-null HVError finishes with code 106.
         */
        suspend fun MainActivity.initSdk() {
            val config = hyperKycConfig

            if (HyperSnapSDK.isInitialised()) {
                // ConfigHolder is updated on both paths before any SDK credential is written.
                ConfigHolder.update(config)

                if (config.isAppIdAppKeyInit) {
                    HyperSnapSDK.getInstance().hyperSnapSDKConfig.appId =
                        config.appId
                    HyperSnapSDK.getInstance().hyperSnapSDKConfig.appKey =
                        config.appKey
                } else {
                    HyperSnapSDK.getInstance().hyperSnapSDKConfig.appId =
                        config.appId
                    HyperSnapSDK.getInstance().hyperSnapSDKConfig.accessToken =
                        config.accessToken
                }
            } else {
                val useLocation = hyperKycConfig.useLocation

                val error = suspendCoroutine<HVError?> { continuation ->
                    HyperSnapSDK.setShouldUseLocation(applicationContext, useLocation)
                    ConfigHolder.update(config)
                    val callback = InitializerResumer(continuation)
                    if (config.isAppIdAppKeyInit) {
                        // appId and appKey, or appId and accessToken on the token path, must be
                        // non-null here, or the !! throws NullPointerException out of
                        // suspendCoroutine.
                        HyperSnapSDK.init(
                            applicationContext,
                            config.appId!!,
                            config.appKey!!,
                            HyperSnapParams.Region.INDIA,
                            callback
                        )
                    } else {
                        HyperSnapSDK.initWithToken(
                            applicationContext,
                            config.appId!!,
                            config.accessToken!!,
                            HyperSnapParams.Region.INDIA,
                            callback
                        )
                    }
                }

                if (error != null) {
                    finishWithResult("error", null, 106, error.errorMessage)
                }
            }
        }

        /**
         * Each runStep function returns a successful Result holding the same uiState it was given.
         */
        suspend fun MainActivity.runStepOne(uiState: ApiCallUiState): Result<ApiCallUiState> =
            coroutineScope {
                runCatching { uiState }
            }

        suspend fun MainActivity.runStepTwo(uiState: BarcodeUiState): Result<BarcodeUiState> =
            coroutineScope {
                runCatching { uiState }
            }

        suspend fun MainActivity.runStepThree(uiState: FaceUiState): Result<FaceUiState> =
            coroutineScope {
                runCatching { uiState }
            }

        /**
         * Checks run in two passes. First, every key in inputsRequired must exist in
         * hyperKycConfig.inputs, and all missing names are joined into one message. Then each
         * value must match its declared type. With no properties or no inputsRequired, the result
         * is true.
         */
        fun MainActivity.validateInputs(workflowConfig: WorkflowConfig): Boolean {
            val invalidInputs = workflowConfig.properties?.inputsRequired?.keys?.filter {
                it !in hyperKycConfig.inputs.keys
            }
            if (!invalidInputs.isNullOrEmpty()) {
                showError("${invalidInputs.joinToString()} not found in inputs")
                return false
            }

            return workflowConfig.properties?.inputsRequired?.let { inputs ->
                for ((inputKey, type) in inputs) {
                    val value = hyperKycConfig.inputs[inputKey]
                    // For boolean, toBooleanStrict accepts only "true" or "false", so "yes" throws
                    // and fails. A null value makes the safe call return null, which counts as
                    // success.
                    val isValid =
                        when (type) {
                            "string" -> !value.isNullOrBlank()
                            "boolean" -> runCatching { value?.toBooleanStrict() }.isSuccess
                            "image" -> {
                                // A null value makes value!! throw inside runCatching, and
                                // getOrDefault turns that failure into false, giving the "does not
                                // exist" message. A SecurityException from exists() gets the
                                // permissions message instead.
                                val fileExists = runCatching { File(value!!).exists() }
                                if (fileExists.exceptionOrNull() is SecurityException) {
                                    showError(
                                        "File $value is not accessible, please ensure necessary permissions are granted",
                                    )
                                    return false
                                }
                                if (!fileExists.getOrDefault(false)) {
                                    showError("File $value does not exist")
                                    return false
                                }
                                true
                            }

                            else -> TODO("Unsupported type: $type")
                        }
                    if (!isValid) {
                        showError("value \"$value\" for key \"$inputKey\" is not of the expected type \"$type\"")
                        return false
                    }
                }
                true
            } ?: true

        }

        /**
         * Checks only when sdkVersions has a mobile entry. The built-in 0.12.0 parses to 12, so
         * minimum 0.10.0 (10) with maximum 1.2.0 (1002) accepts it, while minimum 0.13 (13)
         * rejects it and finishes with code 105.
         */
        fun MainActivity.checkSdkVersion(workflowConfig: WorkflowConfig): Boolean {
            workflowConfig.properties?.sdkVersions?.get("mobile")?.let { platformSdk ->
                val minimumSdkVersion =
                    platformSdk.minimum.parseVersion()
                val maximumSdkVersion =
                    platformSdk.maximum.parseVersion()
                val sdkVersion = "0.12.0".parseVersion()

                if (!(sdkVersion in minimumSdkVersion..maximumSdkVersion)) {
                    finishWithResult(
                        "error",
                        errorCode = 105,
                        message = "workflow ${hyperKycConfig.workflowId} does not support the current SDK version - 0.12.0, please use SDK from ${platformSdk.minimum} to ${platformSdk.maximum}"
                    )
                    return false
                }
            }
            return true
        }

        // Only major and minor are compared, encoded as major * 1000 + minor
        fun String.parseVersion(): Int {
            // For example, "2.15.3" keeps 2 and 15 and gives 2 * 1000 + 15 = 2015. Parts that are
            // not numbers are dropped, not counted as zero.
            return split(".").take(2).mapNotNull { it.toIntOrNull() }.fold(0) { acc, i -> acc * 1000 + i }
        }
    }
}
