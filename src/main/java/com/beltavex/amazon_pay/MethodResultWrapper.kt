package com.beltavex.amazon_pay

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Exposes a [MethodChannel.Result] interface that can be called from a background thread safely.
 *
 *
 * The underlying [MethodChannel.Result.success] or [ ][MethodChannel.Result.error] methods
 * are called from the main (platform) thread with the incoming result parameter passed in.
 */
 internal class MethodResultWrapper(private val methodResult: MethodChannel.Result) : MethodChannel.Result {
        /**
         * Bound to the main looper at construction, so the wrapper can be built off the main
         * thread.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())
         override fun success(result: Any?) {
             // Posting to the main looper lets callers finish the result from any thread; each
             // call still must happen at most once per result.
             handler.post { methodResult.success(result) }
        }

         override fun error(
            errorCode: String, errorMessage: String?, errorDetails: Any?) {
            handler.post { methodResult.error(errorCode, errorMessage, errorDetails) }
        }

         override fun notImplemented() {
            handler.post { methodResult.notImplemented() }
        }
    }
