/*
 * Orders picked files so that valid ones, meaning they have a uri and no error, come before
 * invalid ones.
 */
package form.filepick

import co.belrabex.hyperkyc.ui.form.models.PickedFile
import kotlin.comparisons.compareValues

/**
 * Sort will place the lower value first
 */
class ValidFilesFirstComparator<T> : Comparator<PickedFile> {
    override fun compare(first: PickedFile, second: PickedFile): Int {
        val firstValid: Boolean = first.uri != null && !first.hasError()
        val secondValid: Boolean = second.uri != null && !second.hasError()
        // The arguments are swapped so that true sorts lower: a valid first and an invalid second
        // give compareValues(false, true), which is negative and places first ahead.
        return compareValues(secondValid, firstValid)
    }
}
