/*
 * Drives MainActivity under Robolectric with a HyperKycConfig in its launch intent, against a
 * BackendStub server that setup points the hyperkyc base-URL properties at. Loading runs off the
 * main thread, so each test polls with waitFor until a sign of the outcome appears. The signs are
 * a hidden image view when loading is done, a visible retry button, a showing dialog, or a
 * finishing activity. Results are then read from the activity's config, view model and bindings,
 * or from the error code and message in the result intent set when it ends.
 */
package co.belrabex.hyperkyc.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import app.kyc.flow.DocumentSession
import app.workflow.WorkflowState
import base.BaseActivity
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hypersnapsdk.HyperSnapSDK
import com.beltavex.stubs.BackendStub
import com.beltavex.stubs.KycEndpoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun pointAtStandIn() {
        val url = BackendStub.start().url()
        listOf("config", "central-config", "config-store", "api").forEach { System.setProperty("hyperkyc.$it.base.url", url) }
    }

    /**
     * Uses the stub's app id and key with the given workflow id and inputs, passes the config
     * under HyperKycConfig.ARG_KEY, and takes the activity through setup (create, start, resume)
     * before returning it.
     */
    private fun launch(workflowId: String, inputs: Map<String, String> = emptyMap()): MainActivity {
        val config = HyperKycConfig(
            appId = KycEndpoints.APP_ID, appKey = KycEndpoints.APP_KEY, workflowId = workflowId, inputs = inputs,
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(HyperKycConfig.ARG_KEY, config)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * Idles the main looper before each check so results posted from background work are handled
     * first. It allows 400 tries with 20 ms sleeps, about 8 seconds plus idling time, before
     * failing with an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads EXTRA_ERROR_CODE from the result intent; -1 means the intent holds no code.
     */
    private fun MainActivity.errorCode(): Int = shadowOf(this).resultIntent.getIntExtra(BaseActivity.EXTRA_ERROR_CODE, -1)

    @Test
    fun startInitsTheSdkRunsTheChecksAndLoadsEverythingInParallel() {
        val activity = launch("kyc_basic")
        waitFor { activity.binding.imageView.visibility == View.GONE }

        assertTrue(HyperSnapSDK.isInitialised())
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, activity.binding.button.visibility)
        assertEquals(listOf("Bangladesh", "India", "United Arab Emirates"), activity.config.countries.map { it.name })
        assertEquals(KycEndpoints.APP_ID, activity.config.remoteConfig?.appId)
        assertEquals("#1565C0", activity.uiColorConfig.color("primaryButtonBackgroundColor"))
        assertEquals("Choose a document", activity.config.textConfig["docPicker"]?.get("title"))
        val items = activity.viewModel.workflowUIStateList
        assertEquals(listOf("country", "doc", "selfie"), items.map { it.moduleId })
        assertTrue(items[1] is WorkflowState.DocumentUiState)
    }

    @Test
    fun pickingADocumentOfTheLoadedCountryListLaysOutItsSides() {
        val activity = launch("kyc_basic")
        waitFor { activity.binding.imageView.visibility == View.GONE }
        val aadhaar = activity.config.countries.first { it.name == "India" }.documents!!.first()
        // moveNext takes the view model past the country step before the document is set through
        // DocumentSession. India's first document has front and back sides, so the single doc item
        // grows to three doc items, two of them DocumentItemState.
        activity.viewModel.moveNext()
        DocumentSession(activity.viewModel).document = aadhaar

        val items = activity.viewModel.workflowUIStateList
        assertEquals(listOf("country", "doc", "doc", "doc", "selfie"), items.map { it.moduleId })
        assertEquals(listOf("front", "back"), items.filterIsInstance<WorkflowState.DocumentItemState>().map { it.side })
    }

    @Test
    fun sdkVersionOutsideTheWorkflowsRangeEndsWith105() {
        val activity = launch("kyc_new_sdk")
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(105, activity.errorCode())
    }

    @Test
    fun missingOrMistypedInputsEndWith102() {
        val missing = launch("kyc_inputs")
        waitFor { missing.isFinishing }
        assertEquals(102, missing.errorCode())
        // Both missing input names are listed in the message, separated by a comma.
        assertEquals("name, consent not found in inputs",
            shadowOf(missing).resultIntent.getStringExtra(BaseActivity.EXTRA_ERROR_MESSAGE))

        // consent given as yes rather than true also ends with 102, while the same inputs with
        // true let loading finish.
        val mistyped = launch("kyc_inputs", mapOf("name" to "Asha", "consent" to "yes"))
        waitFor { mistyped.isFinishing }
        assertEquals(102, mistyped.errorCode())

        val good = launch("kyc_inputs", mapOf("name" to "Asha", "consent" to "true"))
        waitFor { good.binding.imageView.visibility == View.GONE }
        assertFalse(good.isFinishing)
    }

    @Test
    fun invalidWorkflowAndRootedDeviceAreToldAndEnd() {
        val invalid = launch("kyc_duplicate")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(invalid.isFinishing)
        assertEquals(104, invalid.errorCode())

        // With test-keys among the build tags the device counts as rooted, and kyc_rooted has
        // exitIfRooted set. A dialog with the rooted message therefore shows first, and only
        // pressing it ends the activity with 114.
        ShadowBuild.setTags("release-keys,test-keys")
        val rooted = launch("kyc_rooted")
        // Requiring the new activity to still be open keeps the check from passing before its own
        // dialog has been answered.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && !rooted.isFinishing }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(rooted.getString(R.string.hk_device_rooted_error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(114, rooted.errorCode())
    }

    @Test
    fun unknownWorkflowShowsRetry() {
        val activity = launch("kyc_unknown")
        // A workflow the server does not know is not fatal: the load error text and the retry
        // button show, and the activity stays open.
        waitFor { activity.binding.button.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.hk_workflow_load_error), activity.binding.textView.text.toString())
        assertFalse(activity.isFinishing)
    }
}
