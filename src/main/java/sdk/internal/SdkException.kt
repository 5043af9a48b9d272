/*
 * A Throwable that carries the SDK error together with its response.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse

class SdkException(
    val error: HVError,
    val response: HVResponse,
) : Throwable()
