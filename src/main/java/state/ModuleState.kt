/*
 * Gives the UI state of one workflow module, keyed by moduleId; only API calls carry extra data,
 * their url.
 */
package state

/** The UI state of each kind of workflow module. */
sealed class ModuleState {
    abstract val moduleId: String

    data class ApiCallUiState(override val moduleId: String, val url: String) : ModuleState()
    data class BarcodeUiState(override val moduleId: String) : ModuleState()
    data class FaceUiState(override val moduleId: String) : ModuleState()
}
