/*
 * Draws one row of a lazy plan list as a PlanCard, passing current as the mileage and building
 * remembered handlers for toggling, editing and deleting the plan. Only the toggle handler carries
 * the prefs and ledger state needed to save; edit and delete write only shared dialog state.
 */
package store.tastyplay.autoledger

import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class PlanListContent(
    private val items: List<ServicePlan>,
    private val current: Int,
    private val prefs: SharedPreferences,
    private val garageState: MutableState<Garage>,
    private val storageLockedState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val selectedCarIdState: MutableState<String?>,
    private val editingPlan: MutableState<ServicePlan?>,
    private val showPlanEditor: MutableState<Boolean>,
    private val deletingPlan: MutableState<ServicePlan?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val plan = items[index]
        PlanCard(
            plan = plan,
            currentMileage = current,
            onToggleDone = remember(prefs, plan) {
                PlanDoneToggle(garageState, plan, prefs, storageLockedState, messageState, selectedCarIdState)
            },
            onEdit = remember(plan) { PlanEditClick(plan, editingPlan, showPlanEditor) },
            onDelete = remember(plan) { PlanDeleteClick(plan, deletingPlan) }
        )
    }
}
