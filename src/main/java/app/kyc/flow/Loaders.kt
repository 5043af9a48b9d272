/*
 * Four loaders fetch the session's countries, remote config, UI colours and texts through
 * NetworkRepo, each run as a suspend function on a coroutine scope. Each catches any failure of
 * its fetch and stores the result or its fallback on MainActivity before resuming. Code that runs
 * after the continuation therefore already finds the value in config or uiColorConfig. Each invoke
 * resumes its continuation exactly once.
 */
package app.kyc.flow

import binding.ButtonImageTextBinding
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.network.NetworkRepo
import co.belrabex.hyperkyc.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import theme.UiColorConfig

/** Loads the country list; resumes with it (empty when the load failed). */
internal class CountryLoader(
    private val activity: MainActivity,
    private val binding: ButtonImageTextBinding,
    private val cont: Continuation<List<KycCountry>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed fetch gives null, and orEmpty turns it into an empty list, so config.countries
        // is never null.
        val countries = runCatching { NetworkRepo.fetchCountries(activity.cacheDir) }.getOrNull().orEmpty()
        activity.config.countries = countries
        cont.resume(countries)
    }
}

/** Loads the app's remote config; resumes with it (null when the load failed). */
internal class RemoteConfigLoader(
    private val activity: MainActivity,
    private val binding: ButtonImageTextBinding,
    private val cont: Continuation<HSRemoteConfig?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A missing appId is sent as an empty string instead of stopping the load.
        val appId = activity.hyperKycConfig.appId.orEmpty()
        val remoteConfig = runCatching { NetworkRepo.fetchRemoteConfig(appId, activity.cacheDir) }.getOrNull()
        // On failure null is stored, replacing any config an earlier run had set.
        activity.config.remoteConfig = remoteConfig
        cont.resume(remoteConfig)
    }
}

/** Loads the workflow's UI colours; resumes with them (defaults when the load failed). */
internal class UiColorConfigLoader(
    private val activity: MainActivity,
    private val binding: ButtonImageTextBinding,
    private val cont: Continuation<UiColorConfig>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = activity.hyperKycConfig
        // The explicit nullable type lets the elvis below cover both a thrown failure and a null
        // answer with default colours.
        val colors = runCatching<UiColorConfig?> {
            NetworkRepo.fetchUIColorConfig(config.appId.orEmpty(), activity.cacheDir, workflowId = config.workflowId)
        }.getOrNull() ?: UiColorConfig()
        activity.uiColorConfig = colors
        cont.resume(colors)
    }
}

/** Loads the workflow's texts in the device language; resumes with them (empty when failed). */
internal class TextConfigLoader(
    private val activity: MainActivity,
    private val binding: ButtonImageTextBinding,
    private val cont: Continuation<Map<String, Map<String, Any>>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = activity.hyperKycConfig
        // First of the device's preferred locales; language keeps only its code, so en-GB and
        // en-US both ask for en.
        val language = activity.resources.configuration.locales[0].language
        val texts = runCatching<Map<String, Map<String, Any>>?> {
            NetworkRepo.fetchTextConfig(config.appId.orEmpty(), language, config.workflowId, activity.cacheDir)
        }.getOrNull().orEmpty()
        activity.config.textConfig = texts
        cont.resume(texts)
    }
}
