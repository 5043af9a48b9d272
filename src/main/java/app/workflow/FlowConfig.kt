/*
 * Mutable holder that one session fills in steps; countries and texts start empty, so readers
 * never meet null.
 */
package app.workflow

import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.WorkflowConfig

/** What a session has loaded: the host's config, the workflow and what the loaders fetched. */
class FlowConfig(val hyperKycConfig: HyperKycConfig) {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, and
     * validateWorkflow reads it first thing.
     */
    lateinit var workflowConfig: WorkflowConfig
    var remoteConfig: HSRemoteConfig? = null
    var countries: List<KycCountry> = emptyList()
    var textConfig: Map<String, Map<String, Any>> = emptyMap()
}
