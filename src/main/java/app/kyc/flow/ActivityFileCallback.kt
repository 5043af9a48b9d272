/*
 * Moves the activity's view model to its next step whenever a file is delivered, without using the
 * file.
 */
package app.kyc.flow

import co.belrabex.hyperkyc.ui.MainActivity
import java.io.File

internal class ActivityFileCallback(
    private val activity: MainActivity
) : (File) -> Unit {
    override fun invoke(file: File) {
        activity.viewModel.moveNext()
    }

}
