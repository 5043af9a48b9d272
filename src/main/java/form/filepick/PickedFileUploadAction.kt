/*
 * Binds a picked file into a file-picker child row by launching PickedFileRowBinder as a coroutine
 * in the lifecycle scope of the holder's adapter owner, which cancels it when that lifecycle is
 * destroyed.
 */
package form.filepick

import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import databinding.ItemFilePickerChildBinding
import form.filepick.FilePickList.Adapter.FilePickItemHolder
import kotlinx.coroutines.launch

object PickedFileUploadAction : (FilePickItemHolder, PickedFile) -> Unit {
    override fun invoke(holder: FilePickItemHolder, file: PickedFile) {
        val binding: ItemFilePickerChildBinding = holder.binding
        holder.adapter.owner.lifecycleScope.launch(block = PickedFileRowBinder(file, holder, binding))
    }
}
