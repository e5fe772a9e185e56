/*
 * Click handler that sets its plan as the one being edited, then raises the flag that shows the
 * plan editor.
 */
package store.tastyplay.autoledger

import androidx.compose.runtime.MutableState

internal class PlanEditClick(
    private val plan: ServicePlan,
    private val editingPlan: MutableState<ServicePlan?>,
    private val showPlanEditor: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingPlan.value = plan
        showPlanEditor.value = true
    }
}
