/*
 * Throws IllegalStateException through check when the response metadata transactionId differs from
 * the expected one, with both ids in the message.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.objects.HVResponse

class TransactionIdCheck(
    val response: HVResponse?,
    val expectedTransactionId: String,
) : () -> Unit {
    override fun invoke() {
        // If the response or apiResult is null this gives null, which fails the check.
        val responseTId = response?.apiResult?.getJSONObject("metadata")?.getString("transactionId")
        check(responseTId == expectedTransactionId) {
            "transactionId mismatch, responseTId: $responseTId, transactionId: $expectedTransactionId"
        }
    }
}
