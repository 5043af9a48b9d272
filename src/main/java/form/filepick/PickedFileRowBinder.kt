/*
 * Fills one file-pick row when run as a suspending block given a coroutine scope: the file name
 * always, and the error text, which is shown only when the file reports an error.
 */
package form.filepick

import android.view.View
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import databinding.ItemFilePickerChildBinding
import form.filepick.FilePickList.Adapter.FilePickItemHolder
import kotlinx.coroutines.CoroutineScope

/** Shows a picked file in its row: its name, and its error when it has one. */
class PickedFileRowBinder(
    private val file: PickedFile,
    private val holder: FilePickItemHolder,
    private val binding: ItemFilePickerChildBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.tvFileName.text = file.name
        binding.tvFileError.text = file.error
        // GONE rather than INVISIBLE, so a row without an error takes no space for the error line.
        binding.tvFileError.visibility = if (file.hasError()) View.VISIBLE else View.GONE
    }
}
