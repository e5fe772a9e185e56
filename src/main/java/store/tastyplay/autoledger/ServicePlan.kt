/*
 * Describes one planned service for a vehicle and decides whether it is currently due, by mileage
 * or by date.
 */
package store.tastyplay.autoledger

import java.time.LocalDate

data class ServicePlan(
    val id: String,
    val vehicleId: String,
    val title: String,
    val dueOdometer: Int?,
    val dueDate: LocalDate?,
    val done: Boolean,
) {
    fun isDue(currentOdometer: Int, today: LocalDate): Boolean {
        if (done) return false
        if (dueOdometer != null && currentOdometer >= dueOdometer) return true
        // Counts as due on the due date itself; either limit alone suffices.
        if (dueDate != null && !today.isBefore(dueDate)) return true
        return false
    }
}
