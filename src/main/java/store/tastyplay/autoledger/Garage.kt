/*
 * Holds one garage's vehicles, log entries and service plans as a single immutable value.
 */
package store.tastyplay.autoledger

data class Garage(
    val vehicles: List<Vehicle> = emptyList(),
    val entries: List<LogItem> = emptyList(),
    val plans: List<ServicePlan> = emptyList(),
)
