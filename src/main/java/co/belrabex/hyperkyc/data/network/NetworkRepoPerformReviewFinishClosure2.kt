/*
 * Posts a review's finishTransaction request as a suspend function object and hands back apiPost's
 * Result. The appId and JSON content-type headers are always sent. The appKey and Authorization
 * headers come from the config values after DebugFlags.filter. The body is the finishReview
 * serialized with Gson.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.data.models.FinishReview
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response
import util.DebugFlags

internal class NetworkRepoPerformReviewFinishClosure2(
    private val finishReview: FinishReview,
    private val hyperKycConfig: HyperKycConfig
) : suspend (CoroutineScope) -> Result<Response> {

    override suspend fun invoke(scope: CoroutineScope): Result<Response> {
        // Debug tag and message are only evaluated; nothing is written out.
        if (!DebugFlags.isLoggingSuppressed() && DebugFlags.isLoggingEnabled()) {
            scope.logTagOf()
            finishReview.toString()
        }
        val qUrl = "${KycUrls.api}v2/finishTransaction"

        val hashMap = mutableMapOf(
            "appId" to finishReview.appId, "Content-Type" to "application/json"
        )
        // When filter returns null, that header is left out. The token goes into Authorization as
        // given, with no prefix added.
        DebugFlags.filter(hyperKycConfig.appKey)?.let { hashMap["appKey"] = it }
        DebugFlags.filter(hyperKycConfig.accessToken)?.let { hashMap["Authorization"] = it }
        val requestBody = Gson().toJson(finishReview)
        return apiPost(
            url = qUrl, headers = hashMap, body = requestBody
        )
    }
}
