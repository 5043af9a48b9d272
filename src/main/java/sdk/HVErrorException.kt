package sdk

import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse

/** A capture-core error raised out of a flow step, with the response it came with. */
class HVErrorException(
    val hvError: HVError?,
    val response: HVResponse? = null,
) : Exception(hvError?.errorMessage)
