/*
 * Plain model of a document the user can pick; the two helpers look up settings for each side.
 */
package co.belrabex.hyperkyc.data.models

/**
 * A document the user can pick, with its sides ("front", "back") and per-side settings. Every
 * parameter has a default, so Gson builds it through the no-argument constructor and a list the
 * server leaves out keeps its default instead of coming out null.
 */
data class KycDocument(
    val id: String = "",
    val name: String? = null,
    val sides: List<String> = listOf("front"),
    val barcodeSides: List<String> = emptyList(),
    val noOcrSides: List<String> = emptyList(),
) {
    /**
     * False for any side not listed, so with the empty default no side reads a barcode.
     */
    fun readBarcode(side: String): Boolean = side in barcodeSides

    fun disableOCR(side: String): Boolean = side in noOcrSides
}
