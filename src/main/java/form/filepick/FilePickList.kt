/*
 * Shows the picked files of a file-pick form component in a RecyclerView, one row each. The
 * adapter is given whole lists through emitPages and replaces its contents with them. Each row it
 * binds is handed to PickedFileUploadAction together with that row's file.
 */
package form.filepick

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import adapter.PageSink
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import databinding.ItemFilePickerChildBinding

/** The list of picked files (one row a file or PDF page) of a form's file-pick component. */
object FilePickList {

    class Adapter(val owner: LifecycleOwner) :
        RecyclerView.Adapter<Adapter.FilePickItemHolder>(), PageSink<PickedFile, Adapter.FilePickItemHolder> {

        val files: MutableList<PickedFile> = mutableListOf()

        /**
         * Replaces the list rather than merging, so emitting an empty list clears every row; the
         * full refresh redraws all rows, not just changed ones.
         */
        override fun emitPages(pages: List<PickedFile>) {
            files.clear()
            files.addAll(pages)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilePickItemHolder =
            FilePickItemHolder(ItemFilePickerChildBinding.inflate(LayoutInflater.from(parent.context), parent, false), this)

        override fun onBindViewHolder(holder: FilePickItemHolder, position: Int) {
            PickedFileUploadAction(holder, files[position])
        }

        /**
         * Keeps the adapter as well as the binding, so code working on a single row can reach the
         * whole list and its lifecycle owner.
         */
        class FilePickItemHolder(val binding: ItemFilePickerChildBinding, val adapter: Adapter) :
            RecyclerView.ViewHolder(binding.root)
    }
}
