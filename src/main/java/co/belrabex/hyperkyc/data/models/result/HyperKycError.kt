/*
 * Error codes, and the mapping applied before a code reaches the host.
 */
package co.belrabex.hyperkyc.data.models.result

/** Error codes the SDK returns to the host. */
object HyperKycError {
    /**
     * mapIfRequired(12) gives this 106, while 150 and null pass unchanged.
     */
    const val SDK_INTERNAL_ERROR = 106

    /** Codes of the capture core (below 100) become the SDK's internal error; the SDK's own pass. */
    fun mapIfRequired(code: Int?): Int? = if (code != null && code < 100) SDK_INTERNAL_ERROR else code
}
