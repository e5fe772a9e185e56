package store.tastyplay.autoledger

import kotlin.comparisons.compareValues

/**
 * Odometer only breaks ties; when previous returns 0 for items that are not ServicePlan, the cast
 * throws ClassCastException.
 */
class ThenByDueOdometer<T>(
    private val previous: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        // Plans without a due odometer sort last
        val dueA = (a as ServicePlan).dueOdometer ?: Int.MAX_VALUE
        val dueB = (b as ServicePlan).dueOdometer ?: Int.MAX_VALUE
        return compareValues(dueA, dueB)
    }
}
