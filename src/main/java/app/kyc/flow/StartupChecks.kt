/*
 * Runs the activity's startup checks in order: an optional root check, SDK and input validation,
 * then four configuration loaders in parallel, and finally workflow validation. Each loader is a
 * block launched on the activity's lifecycle scope, wrapped in a suspend call that waits until the
 * block resumes its continuation. A failed check returns early, so a later step runs only after
 * every earlier one has passed.
 */
package app.kyc.flow

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.kyc.util.hasRootAccess
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.ui.MainActivity
import co.belrabex.hyperkyc.ui.MainActivity.Companion.checkSdkVersion
import co.belrabex.hyperkyc.ui.MainActivity.Companion.validateInputs
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

internal class StartupChecks(private val activity: MainActivity) {

    suspend fun run(scope: CoroutineScope): Unit = with(activity) {
        val isRooted = config.workflowConfig.properties?.mobile?.exitIfRooted
        // The root scan runs only when the workflow asks to exit on rooted devices. A null
        // property counts as false.
        if (isRooted == true && isDeviceRooted(activity)) {
            showAlert("error", errorCode = 114, message = getString(R.string.hk_device_rooted_error))
            return
        }
        if (!checkSdkVersion(config.workflowConfig)) {
            return
        }
        if (!validateInputs(config.workflowConfig)) {
            return
        }

        // The loaders run at the same time. awaitAll keeps the order of this list, so results
        // arrive as three, four, two, one, and it fails if any loader throws.
        val result = listOf(
            scope.async { spinnerTaskThree() },
            scope.async { spinnerTaskFour() },
            scope.async { spinnerTaskTwo() },
            scope.async { spinnerTaskOne() }
        ).awaitAll()

        binding.imageView.run {
            setVisibility(View.GONE)
            clearAnimation()
        }
        // Index 3 is spinnerTaskOne, the country loader. An empty country list shows the retry
        // control and stops before workflow validation.
        if ((result[3] as List<*>).isNotEmpty()) {
            showRetry(false)
        } else {
            showRetry(true, R.string.hk_country_picker_load_error)
            return
        }

        val (isValid, message) = viewModel.validateWorkflow(config)
        if (!isValid) {
            showAlert("error", errorCode = 104, message = message)
        }
    }

    /**
     * Suspends until the loader block resumes the continuation it is handed. The block must resume
     * it exactly once, or startup never moves on.
     */
    private suspend fun spinnerTaskOne() = suspendCoroutine { cont ->
        activity.lifecycleScope.launch(block = CountryLoader(activity, activity.binding, cont))
    }

    private suspend fun spinnerTaskTwo() = suspendCoroutine { cont ->
        activity.lifecycleScope.launch(block = RemoteConfigLoader(activity, activity.binding, cont))
    }

    private suspend fun spinnerTaskThree() = suspendCoroutine { cont ->
        activity.lifecycleScope.launch(block = UiColorConfigLoader(activity, activity.binding, cont))
    }

    private suspend fun spinnerTaskFour() = suspendCoroutine { cont ->
        activity.lifecycleScope.launch(block = TextConfigLoader(activity, activity.binding, cont))
    }

    private fun isDeviceRooted(context: Context): Boolean {
        val charset = Charset.forName("UTF-8")
        val rootIndicators = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su", "/su/bin", "/system/xbin/daemonsu"
        )
        val rootApps = arrayOf(
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "com.koushikdutta.superuser", "com.thirdparty.superuser",
            "eu.chainfire.supersu", "com.noshufou.android.su"
        )

        // The checks stop at the first hit, in this order: build tags, known su paths,
        // hasRootAccess, then installed package names.
        if (Build.TAGS?.contains("test-keys") == true) {
            return true
        } else {
            for (index in rootIndicators.indices) {
                // runCatching swallows errors from exists(), so a path that can't be read counts
                // as absent. The return inside it still leaves the function.
                runCatching {
                    if (File(rootIndicators[index]).exists()) {
                        return true
                    }
                }
            }
            if (hasRootAccess(charset)) {
                return true
            } else {
                val packageManager: PackageManager = context.packageManager ?: return false
                for (index in rootApps.indices) {
                    try {
                        // getPackageInfo throws NameNotFoundException when a package is not
                        // installed, so reaching the return means a listed package is present.
                        packageManager.getPackageInfo(rootApps[index], 0)
                        return true
                    } catch (e: PackageManager.NameNotFoundException) {
                        // No action needed in the catch block
                    }
                }
            }
        }
        return false
    }

}
