/*
 * Keeps the currently chosen KycDocument as an observable property and rebuilds the session's
 * workflow steps whenever the chosen document's id changes. On a change it unbinds the old
 * document from the DocumentSession and binds the new one. It then replaces the document-item
 * steps of the current module that sit after the current position with one step per side of the
 * new document, and finally advances the workflow view model. The entry at the current position
 * must be a DocumentUiState when a non-null document is set.
 */
package app.kyc.flow

import android.os.Build
import app.debug.StackTraceReader
import app.logging.DebugFlags
import app.logging.LogTag
import app.workflow.WorkflowState
import app.workflow.WorkflowViewModel
import co.belrabex.hyperkyc.data.models.KycDocument
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import sdk.internal.DocConfigFactory
import sdk.internal.EventLogger
import java.util.Objects

/**
 * The initialValue argument is ignored, so the property always starts out null.
 */
class DocumentObserver(
    @Suppress("UNUSED_PARAMETER") initialValue: Any?,
    val session: DocumentSession
) : ObservableProperty<KycDocument?>(null) {

    override fun afterChange(property: KProperty<*>, oldValue: KycDocument?, newValue: KycDocument?) {
        // Reassigning a document with the same id, or setting null over null, skips unbinding,
        // rebuilding and moveNext entirely.
        if (oldValue?.id != newValue?.id) {
            if (!DebugFlags.isMuted() && DebugFlags.isEnabled()) {
                val stackTraceElement = StackTraceReader.read("Throwable().stackTrace")
                val string = sanitizeLogTag(stackTraceElement as StackTraceElement?, DocumentSession::class.java)
                Objects.toString(oldValue)
                Objects.toString(newValue)
            }
            // The old document is unbound before the new one is bound, so the session sees the
            // release of the previous binding first.
            oldValue?.let {
                DocumentSession.updateDocumentBinding(it, session, false)
            }
            newValue?.let {
                DocumentSession.updateDocumentBinding(it, session, true)
            }
            newValue?.let {
                // If this throws because the current step is not a DocumentUiState, the exception
                // leaves afterChange before moveNext runs.
                addDocumentStatesToWorkflowUIStateList(it)
            }
            if (newValue != null) {
                newValue.id
                session.workflowViewModel.getCurrentModuleId()
                if (!DebugFlags.isMuted() && DebugFlags.isEnabled()) {
                    val stackTraceElement = StackTraceReader.read("Throwable().stackTrace")
                    val string = sanitizeLogTag(stackTraceElement as StackTraceElement?, EventLogger::class.java)
                }
            }
            // This runs for every id change, including a change to null, where no steps were
            // inserted.
            session.workflowViewModel.moveNext()
        }
    }

    private fun addDocumentStatesToWorkflowUIStateList(newDocument: KycDocument) {
        val workflowViewModel = session.workflowViewModel
        if (!DebugFlags.isMuted() && DebugFlags.isEnabled()) {
            val stackTraceElement = StackTraceReader.read("Throwable().stackTrace")
            val string = sanitizeLogTag(stackTraceElement as StackTraceElement?, WorkflowViewModel::class.java)
            newDocument.toString()
        }
        // Requires currentFlowPos to be a valid index into the list. Otherwise list access fails
        // before the type check.
        val currentDocumentState = workflowViewModel.workflowUIStateList[workflowViewModel.currentFlowPos]
            as? WorkflowState.DocumentUiState
            ?: throw IllegalStateException("Cannot update documents if current flow item is not PickDocument")

        val moduleId = currentDocumentState.moduleId
        val ocrRequired = currentDocumentState.ocrRequired
        val enableBarcode = currentDocumentState.barcodeEnabled
        val maxRetries = currentDocumentState.maxAttempts
        val pageIndexes = currentDocumentState.pageIndexes
        val docType = currentDocumentState.flowTitle
        val documentType = currentDocumentState.flowKey
        // Copied into mutable maps so that writing expectedDocumentSide does not modify the maps
        // held by the current DocumentUiState.
        val localInputParams = currentDocumentState.inputParams.toMutableMap()
        val localResultParams = currentDocumentState.resultParams.toMutableMap()
        val metaData = currentDocumentState.metadata
        val showOnboarding = currentDocumentState.showGuide
        val defaultCameraFacing = currentDocumentState.allowedTypes
        val enableFlash = currentDocumentState.enableFlash
        val showAlertAfterImageRejection = currentDocumentState.enableCrop
        val allowGalleryUpload = currentDocumentState.allowGallery
        val maxRetriesInCurrentSession = currentDocumentState.maxRetries
        val selfiePageIndex = currentDocumentState.isRequired
        val isReadOnly = currentDocumentState.isReadOnly

        // This is the view model's own list, not a copy, so the removals and insertions below
        // change workflow state in place.
        val mutableDocument = workflowViewModel.workflowUIStateList

        // Drop document items of this module that were added after the current position earlier
        mutableDocument.filterIndexed { index, state ->
            index > workflowViewModel.currentFlowPos && state is WorkflowState.DocumentItemState && state.moduleId == moduleId
        }.apply {
            // Clears steps left over from a previously chosen document of the same module, so that
            // choosing again does not stack duplicate sides.
            mutableDocument.removeAll(this.toSet())
        }

        val updatedWorkflowUIStateList = mutableDocument.apply {
            newDocument.sides.forEachIndexed { docSideIndex, documentSideType ->
                val hvDocConfig = DocConfigFactory.create(
                    documentSideType,
                    showOnboarding,
                    defaultCameraFacing,
                    enableFlash,
                    showAlertAfterImageRejection,
                    newDocument.readBarcode(documentSideType),
                    enableBarcode,
                    maxRetries,
                    allowGalleryUpload,
                    maxRetriesInCurrentSession
                )
                // The same maps are reused across sides. Each step gets its own side value only
                // because toMap below snapshots them during each iteration.
                localInputParams["expectedDocumentSide"] = documentSideType
                localResultParams["expectedDocumentSide"] = documentSideType
                val disableOCR = newDocument.disableOCR(documentSideType)
                // Sides are inserted in order directly after the picker step. With currentFlowPos
                // 3 and two sides, they land at indexes 4 and 5.
                add(
                    workflowViewModel.currentFlowPos + docSideIndex + 1,
                    WorkflowState.DocumentItemState(
                        moduleId,
                        newDocument,
                        hvDocConfig,
                        documentSideType,
                        documentType,
                        docType,
                        pageIndexes,
                        ocrRequired || disableOCR,
                        metaData,
                        localInputParams.toMap(),
                        localResultParams.toMap(),
                        selfiePageIndex,
                        isReadOnly
                    )
                )
            }
        }

        if (!DebugFlags.isMuted() && DebugFlags.isEnabled()) {
            val stackTraceElement = StackTraceReader.read("Throwable().stackTrace")
            val string = sanitizeLogTag(stackTraceElement as StackTraceElement?, WorkflowViewModel::class.java)
            updatedWorkflowUIStateList.map { state ->
                state::class.java.simpleName
            }.toString()
        }
    }

    // Builds a log tag from the caller's simple class name, falling back to the given class
    private fun sanitizeLogTag(element: StackTraceElement?, fallbackClass: Class<*>): String {
        // For a caller class "a.b.Foo$Bar" this gives "Foo$Bar". The fallback uses the fallback
        // class's full dotted canonical name, and "N/A" is used when that name is null.
        var tag = element?.className?.substringAfterLast('.')
            ?: fallbackClass.canonicalName
            ?: "N/A"
        val matcher = LogTag.stripPattern.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Android versions before API 26 reject log tags longer than 23 characters, so a
        // 30-character tag is cut to its first 23 characters there.
        return if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
    }
}
