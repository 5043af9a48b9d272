/*
 * Checks that EventLogger.logEvent hands events to HyperSnapSDK whether the caller passes a
 * HashMap or a read-only Map. The events are read back from the SDK's in-memory loggedEvents. The
 * SDK must be initialised first, because logEvent throws before init. The count taken before
 * logging leaves only this test's entries to compare, since the SDK singleton keeps events from
 * earlier tests.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.HyperSnapSDK
import co.belrabex.hypersnapsdk.analytics.Event
import co.belrabex.hypersnapsdk.listeners.InitializerCallback
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HyperSnapParams
import org.junit.Assert.assertEquals
import org.junit.Test

class EventLoggerTest {

    @Test
    fun eventsGoToTheSdkWhateverTheMapsType() {
        HyperSnapSDK.init(null, "kyc_demo_app", "kyc_demo_key", HyperSnapParams.Region.INDIA, object : InitializerCallback {
            // Throwing here turns a failed init into a test failure, because init answers through
            // the callback before it returns.
            override fun onError(error: HVError) = throw AssertionError(error.errorMessage)
            override fun onSuccess() {}
        })
        val before = HyperSnapSDK.getInstance().loggedEvents.size

        EventLogger.logEvent(Event.EVENT_DOCUMENT_SELECTED, hashMapOf("documentId" to "aadhaar"))
        // a read-only map is copied into the HashMap the SDK takes
        EventLogger.logEvent(Event.EVENT_COUNTRY_SELECTED, mapOf("countryId" to "ind"))

        // Drops events logged before this test, so the comparison sees only these two, in logging
        // order.
        val logged = HyperSnapSDK.getInstance().loggedEvents.drop(before)
        // Each logged entry carries the event name under the "event" key next to its properties.
        assertEquals(listOf(Event.EVENT_DOCUMENT_SELECTED, Event.EVENT_COUNTRY_SELECTED), logged.map { it["event"] })
        assertEquals("aadhaar", logged[0]["documentId"])
        assertEquals("ind", logged[1]["countryId"])
    }
}
