/*
 * Keeps the flow's items and a cursor over them in a ViewModel, so both survive activity
 * recreation. validateWorkflow fills the list and resets the cursor. moveNext, navigateBack and
 * reset then move only the cursor and never touch the list.
 */
package app.workflow

import androidx.lifecycle.ViewModel

/** The running flow: its items in order and the position of the current one. */
class WorkflowViewModel : ViewModel() {
    val workflowUIStateList: MutableList<WorkflowState> = mutableListOf()
    var currentFlowPos: Int = 0
        private set

    /**
     * Null when the list is empty or the cursor has moved one past the last item.
     */
    fun getCurrentModuleId(): String? = workflowUIStateList.getOrNull(currentFlowPos)?.moduleId

    fun moveNext() {
        // The cursor can reach size: with 3 items it goes 0, 1, 2, 3 and then stays at 3, one past
        // the last item.
        if (currentFlowPos < workflowUIStateList.size) currentFlowPos++
    }

    /** One step back; false at the first step. */
    fun navigateBack(): Boolean {
        if (currentFlowPos == 0) return false
        currentFlowPos--
        return true
    }

    fun reset() {
        currentFlowPos = 0
    }

    /**
     * Checks the workflow's modules (present, each with an id and type, ids unique) and lays
     * them out as the flow's items.
     */
    fun validateWorkflow(config: FlowConfig): Pair<Boolean, String?> {
        val workflow = config.workflowConfig
        val modules = workflow.modules
        if (modules.isNullOrEmpty()) {
            return false to "workflow ${config.hyperKycConfig.workflowId} has no modules"
        }
        modules.firstOrNull { it.id.isNullOrBlank() || it.type.isNullOrBlank() }?.let {
            return false to "module ${it.id ?: "(no id)"} has no id or type"
        }
        modules.groupBy { it.id }.entries.firstOrNull { it.value.size > 1 }?.let {
            return false to "module id ${it.key} is used more than once"
        }
        // The list is cleared only after every check has passed, so a rejected workflow leaves the
        // previous items in place.
        workflowUIStateList.clear()
        modules.forEach {
            workflowUIStateList += if (it.type == "document") {
                // The blank check above rules out a null id or type here.
                WorkflowState.DocumentUiState(it.id!!)
            } else {
                WorkflowState.ModuleUiState(it.id!!, it.type!!)
            }
        }
        currentFlowPos = 0
        return true to null
    }
}
