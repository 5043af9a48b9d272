/*
 * Checks NetworkRepo end to end against a local BackendStub server. Setup starts the server and
 * points the four hyperkyc base-URL system properties at it, so every request NetworkRepo builds
 * goes there. The fetches write into a TemporaryFolder cache, which JUnit deletes after each test,
 * and a review finish is posted with the app's id and key. Failures are expected to reach the
 * caller in two ways: as an HTTP status inside a successful Result, or as a thrown exception.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.data.models.FinishReview
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import com.beltavex.stubs.BackendStub
import com.beltavex.stubs.KycEndpoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class NetworkRepoTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun pointAtStandIn() {
        val url = BackendStub.start().url()
        listOf("config", "central-config", "config-store", "api").forEach { System.setProperty("hyperkyc.$it.base.url", url) }
    }

    @Test
    fun fetchesTheConfigsAndFinishesTheTransaction() = runBlocking {
        val cache = folder.root
        val appId = KycEndpoints.APP_ID
        assertEquals(appId, NetworkRepo.fetchRemoteConfig(appId, cache).appId)
        val countries = NetworkRepo.fetchCountries(cache)
        assertEquals(listOf("Bangladesh", "India", "United Arab Emirates"), countries.map { it.name })
        assertEquals(listOf("front", "back"), countries[1].documents!![0].sides)
        val workflow = NetworkRepo.fetchWorkflowConfig(appId, "kyc_rooted", cache)
        assertEquals(true, workflow.properties?.mobile?.exitIfRooted)
        assertEquals("#212121", NetworkRepo.fetchUIColorConfig(appId, cache, workflowId = "kyc_basic").color("titleTextColor"))
        assertEquals("kyc_basic", NetworkRepo.fetchTextConfig(appId, "en", "kyc_basic", cache)["docPicker"]?.get("source"))
        // Each text config answer names the workflow it came from in its source entry: kyc_basic
        // for en and default for hi.
        assertEquals("default", NetworkRepo.fetchTextConfig(appId, "hi", "default", cache)["docPicker"]?.get("source"))
        // a second fetch goes through the same cache
        assertEquals(3, NetworkRepo.fetchCountries(cache).size)

        val config = HyperKycConfig(appId = appId, appKey = KycEndpoints.APP_KEY, workflowId = "kyc_basic")
        NetworkRepo.performReviewFinish(FinishReview(appId, "txn-42", "auto_approved"), config).getOrThrow().use {
            assertEquals(200, it.code)
        }
        assertEquals("auto_approved", KycEndpoints.finishedStatus("txn-42"))
    }

    @Test
    fun failuresReachTheCaller() = runBlocking {
        val cache = folder.root
        val wrongKey = HyperKycConfig(appId = KycEndpoints.APP_ID, appKey = "other", workflowId = "kyc_basic")
        // A wrong appKey still yields a successful Result, so getOrThrow passes and the 401 has to
        // be read from the response itself.
        NetworkRepo.performReviewFinish(FinishReview(KycEndpoints.APP_ID, "txn-43", "auto_declined"), wrongKey).getOrThrow().use {
            assertEquals(401, it.code)
        }
        assertEquals(null, KycEndpoints.finishedStatus("txn-43"))
        // An unknown workflow id makes fetchWorkflowConfig throw, and runCatching turns that into
        // a failed Result.
        val failed = runCatching { NetworkRepo.fetchWorkflowConfig(KycEndpoints.APP_ID, "kyc_unknown", cache) }
        assertTrue(failed.isFailure)
    }
}
