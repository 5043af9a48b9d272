/*
 * Holds file-pick state as a shared flow of file-pick UI events and a LiveData of UI state, each
 * also exposed through a read-only view of the same object.
 */
package form.filepick

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belrabex.hyperkyc.ui.form.models.FormFilePickUIEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import state.UiState

class FilePickViewModel : ViewModel() {
    /**
     * Built with no replay and no buffer, so an event emitted while nothing collects is lost and
     * is never replayed to later collectors.
     */
    val mutableEvents: MutableSharedFlow<FormFilePickUIEvent> = MutableSharedFlow()
    val events: SharedFlow<FormFilePickUIEvent> = mutableEvents
    val mutableStatus: MutableLiveData<UiState> = MutableLiveData()
    val status: LiveData<UiState> = mutableStatus
}
