/*
 * Base URLs read from system properties on every access, each with a built-in default.
 */
package co.belrabex.hyperkyc.data.network

/**
 * Base URLs of the SDK's config and API servers. Each keeps its given value unless the system
 * property of the same purpose is set (the tests point them at the local stand-in).
 */
internal object KycUrls {
    /**
     * A getter rather than a stored value, so a property set later takes effect on the next read.
     */
    val config: String get() = System.getProperty("hyperkyc.config.base.url", "https://config.example/")
    val centralConfig: String get() = System.getProperty("hyperkyc.central-config.base.url", "https://central-config.example/")
    val configStore: String get() = System.getProperty("hyperkyc.config-store.base.url", "https://config-store.example/")
    val api: String get() = System.getProperty("hyperkyc.api.base.url", "https://api.example/")
}
