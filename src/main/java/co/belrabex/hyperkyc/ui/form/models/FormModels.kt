/*
 * Form models for picking a file: the request for a file kind and the picked result.
 */
package co.belrabex.hyperkyc.ui.form.models

import android.net.Uri
import co.belrabex.hyperkyc.data.models.WorkflowModule

/** Asks the form to let the user pick a file of this kind. */
data class FormFilePickUIEvent(val file: WorkflowModule.Properties.Section.Component.SupportedFile)

/** A file the user picked, with its local copy and the error found while checking it. */
data class PickedFile(
    val name: String,
    val uri: Uri? = null,
    val localPath: String? = null,
    val error: String? = null,
) {
    /**
     * Lowercased text after the last dot: "Scan.PDF" gives pdf, and "a.tar.gz" gives gz. A name
     * without a dot gives an empty string.
     */
    val extension: String get() = name.substringAfterLast('.', "").lowercase()

    fun hasError(): Boolean = error != null
}
