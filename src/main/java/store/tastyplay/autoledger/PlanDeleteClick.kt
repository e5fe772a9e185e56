/*
 * Click handler that stores its plan in shared state as the one pending deletion.
 */
package store.tastyplay.autoledger

import androidx.compose.runtime.MutableState

internal class PlanDeleteClick(
    private val plan: ServicePlan,
    private val deletingPlan: MutableState<ServicePlan?>
) : () -> Unit {
    override fun invoke() {
        deletingPlan.value = plan
    }
}
