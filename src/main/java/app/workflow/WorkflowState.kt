/*
 * Sealed hierarchy of flow items, so a when over WorkflowState can be exhaustive. validateWorkflow
 * builds a DocumentUiState for each module of type "document" and a ModuleUiState for every other
 * module. It passes only the id, so every other DocumentUiState field takes its default, and
 * flowKey and flowTitle equal the module id. DocumentItemState carries one side of the picked
 * document with its own settings. Because these are data classes, two items holding the same
 * values are equal.
 */
package app.workflow

import co.belrabex.hyperkyc.data.models.KycDocument
import co.belrabex.hypersnapsdk.objects.HVDocConfig

/** One item of the running flow. */
sealed class WorkflowState {
    /**
     * The key that getCurrentModuleId reads for the item at the current position.
     */
    abstract val moduleId: String

    /** A module without a screen of its own here (form, face, API call ...). */
    data class ModuleUiState(override val moduleId: String, val type: String) : WorkflowState()

    /** The document picker of a document module, with the capture settings for its sides. */
    data class DocumentUiState(
        override val moduleId: String,
        val flowKey: String = moduleId,
        val flowTitle: String = moduleId,
        val ocrRequired: Boolean = false,
        val barcodeEnabled: Boolean = false,
        val maxAttempts: Int = 3,
        val maxRetries: Int = 3,
        val pageIndexes: List<Int>? = null,
        val inputParams: Map<String, String> = emptyMap(),
        val resultParams: Map<String, String> = emptyMap(),
        val metadata: Map<String, String>? = null,
        val showGuide: Boolean = true,
        val allowedTypes: String? = null,
        val enableFlash: Boolean = false,
        val enableCrop: Boolean = false,
        val allowGallery: Boolean = false,
        val isRequired: Boolean = true,
        val isReadOnly: Boolean = false,
    ) : WorkflowState()

    /** The capture of one side of the picked document. */
    data class DocumentItemState(
        override val moduleId: String,
        val document: KycDocument,
        val docConfig: HVDocConfig,
        val side: String,
        val documentType: String,
        val docType: String,
        val pageIndexes: List<Int>?,
        val ocrDisabled: Boolean,
        val metadata: Map<String, String>?,
        val inputParams: Map<String, String>,
        val resultParams: Map<String, String>,
        val isRequired: Boolean,
        val isReadOnly: Boolean,
    ) : WorkflowState()
}
