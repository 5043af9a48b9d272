/*
 * Connects the SDK's initializer callback to a coroutine: an error resumes it with the HVError,
 * and success resumes it with null.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.listeners.InitializerCallback
import co.belrabex.hypersnapsdk.objects.HVError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class InitializerResumer(
    val continuation: Continuation<HVError?>,
) : InitializerCallback {
    override fun onError(error: HVError) {
        continuation.resume(error)
    }

    override fun onSuccess() {
        continuation.resume(null)
    }
}
