package co.belrabex.hyperkyc.data.models

/** A document the user can pick, with its sides ("front", "back") and per-side settings. */
data class KycDocument(
    val id: String,
    val name: String? = null,
    val sides: List<String> = listOf("front"),
    val barcodeSides: List<String> = emptyList(),
    val noOcrSides: List<String> = emptyList(),
) {
    fun readBarcode(side: String): Boolean = side in barcodeSides

    fun disableOCR(side: String): Boolean = side in noOcrSides
}
