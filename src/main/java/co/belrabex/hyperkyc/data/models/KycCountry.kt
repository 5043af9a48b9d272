package co.belrabex.hyperkyc.data.models

/** A country of the country list, with its documents. */
data class KycCountry(
    val id: String? = null,
    val name: String? = null,
    val region: String? = null,
    val baseUrl: String? = null,
    val documents: List<KycDocument>? = null,
)
