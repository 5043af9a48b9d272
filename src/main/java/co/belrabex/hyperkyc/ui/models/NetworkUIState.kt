/*
 * Represents a network request as loading, succeeded with data, or failed with an optional reason.
 */
package co.belrabex.hyperkyc.ui.models

sealed class NetworkUIState<out T> {
    object Loading : NetworkUIState<Nothing>()
    data class Success<out T>(val data: T) : NetworkUIState<T>()
    data class Failed(val reason: String? = null) : NetworkUIState<Nothing>()
}
