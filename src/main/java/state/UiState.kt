/*
 * Has three outcomes; only Failed carries data, a message that may be null.
 */
package state

/** State of a screen part that loads or sends something. */
sealed class UiState {
    object Loading : UiState()
    object Done : UiState()
    data class Failed(val message: String?) : UiState()
}
