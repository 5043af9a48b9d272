/*
 * Sends one file-pick UI event, wrapping the given supported file, into the view model's shared
 * event flow.
 */
package form.filepick

import co.belrabex.hyperkyc.data.models.WorkflowModule
import co.belrabex.hyperkyc.ui.form.models.FormFilePickUIEvent

class FilePickEventEmitter(
    private val viewModel: FilePickViewModel,
    private val file: WorkflowModule.Properties.Section.Component.SupportedFile
) {
    /**
     * Because the flow has no buffer, this suspends until every current collector has taken the
     * event, and returns at once if none is collecting.
     */
    suspend fun emit() {
        viewModel.mutableEvents.emit(
            value = FormFilePickUIEvent(file)
        )
    }
}
