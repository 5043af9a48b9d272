/*
 * Reports two picked files as matching in content exactly when their hashCode values are equal.
 */
package form.filepick

import co.belrabex.hyperkyc.ui.form.models.PickedFile

object PickedFileContentComparator : (PickedFile, PickedFile) -> Boolean {
    override fun invoke(old: PickedFile, new: PickedFile): Boolean =
        old.hashCode() == new.hashCode()
}
