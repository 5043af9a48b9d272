/*
 * Pairs the flow's WorkflowViewModel with the picked document, held through DocumentObserver, and
 * an insertion-ordered set of bound document ids. updateDocumentBinding adds an id to that set or
 * removes it, and adding the same id twice still leaves one entry.
 */
package app.kyc.flow

import app.workflow.WorkflowViewModel
import co.belrabex.hyperkyc.data.models.KycDocument

/** The document picked in the running flow; picking one lays out its sides as flow items. */
class DocumentSession(val workflowViewModel: WorkflowViewModel) {

    var document: KycDocument? by DocumentObserver(null, this)

    /** Ids of the documents bound to this session. */
    val boundDocumentIds: MutableSet<String> = linkedSetOf()

    companion object {
        fun updateDocumentBinding(document: KycDocument, session: DocumentSession, bound: Boolean) {
            if (bound) session.boundDocumentIds += document.id else session.boundDocumentIds -= document.id
        }
    }
}
