/*
 * Tests how DocumentSession turns a picked document into per-side steps of a two-step workflow: a
 * barcode-enabled document step followed by a selfie module. Picking expands the document step
 * into one item per side, and a repick replaces those items. Picking the same id again leaves the
 * flow unchanged, and picking once the flow has moved past the document step throws
 * IllegalStateException.
 */
package app.kyc.flow

import app.workflow.WorkflowState
import app.workflow.WorkflowViewModel
import co.belrabex.hyperkyc.data.models.KycDocument
import co.belrabex.hypersnapsdk.objects.HVDocConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DocumentObserverTest {

    private fun flow() = WorkflowViewModel().apply {
        workflowUIStateList += WorkflowState.DocumentUiState("doc", barcodeEnabled = true)
        workflowUIStateList += WorkflowState.ModuleUiState("selfie", "face")
    }

    @Test
    fun pickingADocumentRecordsEachSideAndMovesOn() {
        val flow = flow()
        val session = DocumentSession(flow)
        // Only the back side is listed for barcodes and the step has barcodes enabled, so only the
        // second side's config should read one.
        session.document = KycDocument("aadhaar", sides = listOf("front", "back"), barcodeSides = listOf("back"))

        val sides = flow.workflowUIStateList.filterIsInstance<WorkflowState.DocumentItemState>()
        assertEquals(listOf("front", "back"), sides.map { it.side })
        assertEquals(listOf("front", "back"), sides.map { it.inputParams["expectedDocumentSide"] })
        assertEquals(HVDocConfig.DocumentSide.BACK, sides[1].docConfig.documentSide)
        assertTrue(sides[1].docConfig.isShouldReadBarcode)
        assertEquals("selfie", flow.workflowUIStateList.last().moduleId)
        assertEquals(1, flow.currentFlowPos)
        assertEquals(setOf("aadhaar"), session.boundDocumentIds)
    }

    @Test
    fun repickingReplacesTheSidesAndSameIdChangesNothing() {
        val flow = flow()
        val session = DocumentSession(flow)
        session.document = KycDocument("aadhaar", sides = listOf("front", "back"))
        // Goes back to the document step so the next pick is accepted.
        flow.navigateBack()
        session.document = KycDocument("pan", sides = listOf("front"))
        assertEquals(listOf("doc", "doc", "selfie"), flow.workflowUIStateList.map { it.moduleId })
        assertEquals(setOf("pan"), session.boundDocumentIds)

        // Same id as the bound document: even with a new side list, the flow's size and position
        // stay as they were.
        session.document = KycDocument("pan", sides = listOf("front", "back"))
        assertEquals(1, flow.currentFlowPos)
        assertEquals(3, flow.workflowUIStateList.size)
    }

    @Test
    fun pickingOutsideTheDocumentStepFails() {
        val flow = flow()
        // Moves past the document step before the session is created, so the pick has no document
        // step to act on.
        flow.moveNext()
        val session = DocumentSession(flow)
        assertThrows(IllegalStateException::class.java) { session.document = KycDocument("pan") }
    }
}
