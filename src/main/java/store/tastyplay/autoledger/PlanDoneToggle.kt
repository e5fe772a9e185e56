/*
 * Click handler that flips the done flag of one plan and passes the updated garage to saveLedger,
 * together with the prefs, lock, message and car selection state.
 */
package store.tastyplay.autoledger

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

internal class PlanDoneToggle(
    private val garageState: MutableState<Garage>,
    private val plan: ServicePlan,
    private val prefs: SharedPreferences,
    private val storageLockedState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val selectedCarIdState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val garage = garageState.value
        saveLedger(
            prefs,
            storageLockedState,
            messageState,
            garageState,
            selectedCarIdState,
            garage.copy(
                plans = garageState.value.plans.map {
                    // Matching is by id, so the flag is flipped on the copy currently held in the
                    // garage even if the captured plan is stale. All other plans pass through
                    // unchanged.
                    if (it.id == plan.id) {
                        it.copy(done = !it.done)
                    } else {
                        it
                    }
                }
            )
        )
    }
}
