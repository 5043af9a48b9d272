/*
 * Nested model of one workflow: required inputs, SDK version bounds by key, and mobile settings.
 */
package co.belrabex.hyperkyc.data.models

/** A workflow as the workflow config server gives it. */
data class WorkflowConfig(
    val id: String? = null,
    val properties: Properties? = null,
    val modules: List<WorkflowModule>? = null,
) {
    data class Properties(
        val inputsRequired: Map<String, String>? = null,
        val sdkVersions: Map<String, SdkVersion>? = null,
        val mobile: Mobile? = null,
    )

    data class SdkVersion(val minimum: String, val maximum: String)

    /**
     * Nullable, so an absent flag stays distinct from false.
     */
    data class Mobile(val exitIfRooted: Boolean? = null)
}
