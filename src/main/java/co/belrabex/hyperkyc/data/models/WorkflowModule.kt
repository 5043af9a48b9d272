/*
 * Module model that nests sections, their components and the file kinds each component accepts;
 * FormFilePickUIEvent carries one SupportedFile.
 */
package co.belrabex.hyperkyc.data.models

/** One step of a workflow. */
data class WorkflowModule(
    val id: String? = null,
    val type: String? = null,
    val properties: Properties? = null,
) {
    data class Properties(val sections: List<Section>? = null) {
        data class Section(val id: String? = null, val components: List<Component>? = null) {
            data class Component(val id: String? = null, val supportedFiles: List<SupportedFile>? = null) {
                /**
                 * A file kind with no listed extensions gets an empty list.
                 */
                data class SupportedFile(val type: String, val extensions: List<String> = emptyList())
            }
        }
    }
}
