package co.belrabex.hyperkyc.core.hv.models

/** The app's remote SDK settings. */
data class HSRemoteConfig(
    val appId: String? = null,
    val useBranding: Boolean = true,
    val enableSentry: Boolean = false,
    val enableMixpanel: Boolean = false,
)
