/*
 * Detail models read from the answers of the capture calls.
 */
package co.belrabex.hyperkyc.data.network

/** One detail of a document capture answer: the fields read from the document. */
data class DocCaptureApiDetail(
    val type: String? = null,
    val fieldsExtracted: Map<String, Map<String, String>>? = null,
)

/** One detail of a selfie capture answer: liveness and its error. */
data class FaceCaptureApiDetail(
    val live: String? = null,
    val liveFace: Map<String, String>? = null,
    val error: String? = null,
) {
    /**
     * Either field equal to yes, in any case, counts as live. With both null, equals against yes
     * is false, so the face is not live.
     */
    fun isFaceLive(): Boolean = live.equals("yes", true) || liveFace?.get("value").equals("yes", true)
}
