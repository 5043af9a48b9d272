/*
 * Gives subclasses lazily built access to the host's config, the session's FlowConfig and the
 * WorkflowViewModel. It also provides the one way the screen ends: finishWithResult, which
 * showAlert's OK button reaches too. Everything is built on first access, so the first read must
 * come once the intent is set.
 */
package base

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.workflow.FlowConfig
import app.workflow.WorkflowViewModel
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData

/**
 * Base of the SDK's screen: the host's config (intent extra HyperKycConfig.ARG_KEY), what the
 * session loads, the running flow, and the result handed back to the host.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Throws IllegalStateException with this message when the extra is absent, and only on the
     * first read.
     */
    val hyperKycConfig: HyperKycConfig by lazy {
        checkNotNull(intent.getParcelableExtra<HyperKycConfig>(HyperKycConfig.ARG_KEY)) {
            "${HyperKycConfig.ARG_KEY} is missing from the intent"
        }
    }

    /**
     * Belongs to this activity instance, so a recreated activity starts with a fresh FlowConfig.
     * ViewModelProvider hands the same WorkflowViewModel back to it, so the flow is kept.
     */
    val config: FlowConfig by lazy { FlowConfig(hyperKycConfig) }

    val viewModel: WorkflowViewModel by lazy { ViewModelProvider(this).get(WorkflowViewModel::class.java) }

    val sdkFlow: WorkflowViewModel get() = viewModel

    /**
     * Ends the screen with the status ("auto_approved", "user_cancelled", "error" ...), the data
     * collected so far and, on an error, its code and message.
     */
    fun finishWithResult(
        status: String,
        data: HyperKycData? = null,
        errorCode: Int? = null,
        message: String? = null,
    ) {
        val result = Intent()
            .putExtra(EXTRA_STATUS, status)
            .putExtra(HyperKycData.ARG_KEY, data ?: HyperKycData())
        errorCode?.let { result.putExtra(EXTRA_ERROR_CODE, it) }
        message?.let { result.putExtra(EXTRA_ERROR_MESSAGE, it) }
        // Only "error" and "user_cancelled" give RESULT_CANCELED; any other status, such as
        // "auto_approved", gives RESULT_OK.
        setResult(if (status == "error" || status == "user_cancelled") Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        finish()
    }

    /** Tells the user why the session ends; OK ends it with that result. */
    fun showAlert(status: String, errorCode: Int? = null, message: String? = null) {
        // Not cancelable, so back or an outside tap cannot skip finishing. Data goes as null, so
        // the result carries an empty HyperKycData.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finishWithResult(status, null, errorCode, message) }
            .show()
    }

    companion object {
        const val EXTRA_STATUS = "status"
        const val EXTRA_ERROR_CODE = "errorCode"
        const val EXTRA_ERROR_MESSAGE = "errorMessage"
    }
}
