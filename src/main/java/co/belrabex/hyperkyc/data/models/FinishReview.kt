package co.belrabex.hyperkyc.data.models

/** The body of the finish-transaction call. */
data class FinishReview(
    val appId: String,
    val transactionId: String,
    val status: String,
)
